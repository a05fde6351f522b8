/*
 * Static helpers that describe the running device as short strings or an enum, which the tests
 * show ending up in report tags and extras. The screen-based ones read the Resources of the app
 * held by PrireRoApplication.getInstance, so they need that app's onCreate to have run first.
 */
package com.prirero.android.helpers;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.prirero.android.PrireRoApplication;

import java.util.Locale;

public final class DeviceHelper {

	/**
	 * The smallest width, in dp, from which a device counts as a tablet.
	 */
	private static final int TABLET_SMALLEST_WIDTH_DP = 600;

	public enum FormFactor {
		PHONE, TABLET
	}

	private DeviceHelper() {
	}

	private static Resources getResources() {
		return PrireRoApplication.getInstance().getResources();
	}

	public static String getSystemDefaultLocaleString() {
		return Locale.getDefault().toString();
	}

	public static String getDeviceModelName() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static FormFactor getDeviceFormFactor() {
		// smallestScreenWidthDp is the smaller screen side, so the answer holds in either
		// orientation; e.g. sw600dp gives TABLET, while 599 gives PHONE.
		return getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP
				? FormFactor.TABLET : FormFactor.PHONE;
	}

	/**
	 * Width x height in pixels.
	 */
	public static String getDeviceResolution() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes are in the current orientation; e.g. a 320 by 470 pixel portrait display gives
		// "320x470".
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getDeviceOrientationString() {
		// Every orientation other than landscape, undefined included, is reported as portrait.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "landscape" : "portrait";
	}

	/**
	 * The name of the density bucket that the display's density falls in.
	 */
	public static String getReadableDensity() {
		int densityDpi = getResources().getDisplayMetrics().densityDpi;

		// Each check is an upper bound, so a density between two buckets goes to the higher one;
		// e.g. 200 dpi is above DENSITY_MEDIUM (160) but at most DENSITY_HIGH (240), giving hdpi.
		if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		}
		if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return "xxhdpi";
		}
		// Any density above DENSITY_XXHIGH lands here, however high it is.
		return "xxxhdpi";
	}
}
