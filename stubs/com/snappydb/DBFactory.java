// Stand-in for SnappyDB's DBFactory: SnappyDB's storage is a native library built for Android
// devices and can't load on Robolectric's JVM. See README.
package com.snappydb;

import android.content.Context;

import java.io.File;

public final class DBFactory {

	private DBFactory() {
	}

	/**
	 * Opens, or creates, the store called name in the app's files dir.
	 */
	public static DB open(Context context, String name) throws SnappydbException {
		return new DB(new File(context.getFilesDir(), name));
	}
}
