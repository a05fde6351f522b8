package com.prirero.android.helpers;

import android.content.Context;

import java.io.File;

public final class ExternalStorageHelper {

	private ExternalStorageHelper() {
	}

	/**
	 * The app's external cache dir, or its internal cache dir when there is no external one.
	 */
	public static File getCacheDir(Context context) {

		// This is null when shared storage isn't available, which is why the internal cache dir is
		// the fallback.
		File externalCacheDir = context.getExternalCacheDir();

		return externalCacheDir != null ? externalCacheDir : context.getCacheDir();
	}
}
