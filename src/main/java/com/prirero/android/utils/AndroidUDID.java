/*
 * Reads the device's Android id from secure settings through the app's content resolver; it can be
 * null where none is set.
 */
package com.prirero.android.utils;

import android.provider.Settings;

import com.prirero.android.PrireRoApplication;

public final class AndroidUDID {

	private AndroidUDID() {
	}

	public static String getUdid() {

		return Settings.Secure.getString(PrireRoApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
