package com.prirero.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prirero.aevic16";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "casual";
  public static final String OS = "android";
  public static final String BRANCH = "";
  public static final String LAST_BRANCH_COMMIT = "17b4481";
  public static final int VERSION_CODE = 1500101;
  public static final String VERSION_NAME = ":1.50.1+1";
  public static final String SOURCE_VERSION = "1.50.1";
  public static final String SEM_VERSION = "1.50.1+1";
  public static final String BUILD_ISO8610_DATE_TIME = "2020-03-17T23:06:30Z";
  public static final String BRANDING_CODE = "aevic16";
  public static final String DS_SERVER_URL = "";
  public static final String IDS_SERVER_URL = "";
  public static final String WIKITUDE_LICENSE = "";
  public static final String FILE_PROVIDER_AUTHORITY = "com.prirero.aevic16.fileprovider";
  public static final boolean APP_LOGS_ENABLED = false;
}
