/*
 * Sets up the app-wide singleton and the Sentry client when the process starts. onCreate stores
 * this instance in a static field that DeviceHelper and AndroidUDID reach through getInstance. It
 * then adds four builder helpers from the SentryDataProvider singleton, so events the client
 * builds pass through them.
 */
package com.prirero.android;

import android.app.Application;

import com.prirero.android.reporting.SentryDataProvider;

import io.sentry.Sentry;
import io.sentry.SentryClient;

public class PrireRoApplication extends Application {

	private static PrireRoApplication instance;

	/**
	 * Returns null until onCreate has run, so any helper that calls it must run after the app
	 * starts.
	 */
	public static PrireRoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// The DSN comes from the SENTRY_DSN setting; without one the client drops its events.
		SentryClient sentryClient = Sentry.init();
		SentryDataProvider sentryDataProvider = SentryDataProvider.getInstance();
		sentryClient.addBuilderHelper(sentryDataProvider.getUserInfoBuilderHelper());
		sentryClient.addBuilderHelper(sentryDataProvider.getBreadCrumbsBuilderHelper());
		sentryClient.addBuilderHelper(sentryDataProvider.getAppInfoBuilderHelper());
		sentryClient.addBuilderHelper(sentryDataProvider.getDeviceInfoBuilderHelper());
	}
}
