/*
 * Singleton that gathers context for Sentry error events. Its EventBuilderHelper implementations
 * add build tags, device tags, the current user and recent history to each event as it is built.
 * The history is kept in two bounded queues: the last 100 breadcrumb messages and the last 7
 * handled exceptions. recordSentryBreadcrumb and recordSentryHandledException fill them, and
 * BreadCrumbsBuilderHelper renders them as text extras. Queue access is synchronized on the
 * provider, so recording and rendering can run on different threads. The user name and description
 * are set through setters and are read each time the user helper runs.
 */
package com.prirero.android.reporting;

import android.os.Build;

import com.google.common.base.Throwables;
import com.google.common.collect.EvictingQueue;
import com.prirero.android.BuildConfig;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.utils.AndroidUDID;

import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;
import io.sentry.event.interfaces.UserInterface;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SentryDataProvider {

	/**
	 * Day, month and time without year or seconds, e.g. "05.03 14:07".
	 */
	private static DateTimeFormatter shortFormatter = DateTimeFormat.forPattern("dd.MM HH:mm");
	private static SentryDataProvider instance = new SentryDataProvider();
	/**
	 * Stays none until setUsername is called.
	 */
	private ReportingUtils.UserName userName = ReportingUtils.UserName.none();
	private String userNameDescription = "no user name yet";

	private int maxBreadcrumbsCount = 100;
	private int maxHandledExceptionCount = 7;
	/**
	 * Field initializers run in declaration order, so the capacity fields must stay above these
	 * queues. Moved below, the queues would be created with capacity 0. Once a queue is full,
	 * EvictingQueue drops its oldest entry: the 101st breadcrumb pushes out the first.
	 */
	private EvictingQueue<BreadCrumbInfo> breadcrumbs = EvictingQueue.create(maxBreadcrumbsCount);
	private EvictingQueue<HandledExceptionInfo> handledExceptions = EvictingQueue.create(maxHandledExceptionCount);
	/**
	 * Both queues draw numbers from this one counter. Breadcrumb 1, exception 2, breadcrumb 3 thus
	 * show their order relative to each other in the report.
	 */
	private int breadcrumbsCounter = 0;

	/**
	 * These helpers keep a reference back to this provider and read its state when each event is
	 * built, not when they are created.
	 */
	private EventBuilderHelper userInfoBuilderHelper = new UserInfoBuilderHelper(this);
	private BreadCrumbsBuilderHelper breadCrumbsBuilderHelper = new BreadCrumbsBuilderHelper(this);
	private AppInfoBuilderHelper appInfoBuilderHelper = new AppInfoBuilderHelper();
	private DeviceInfoBuilderHelper deviceInfoBuilderHelper = new DeviceInfoBuilderHelper();


	private SentryDataProvider() {
	}

	public static SentryDataProvider getInstance() {
		return instance;
	}
	
	public AppInfoBuilderHelper getAppInfoBuilderHelper() {
		return appInfoBuilderHelper;
	}

	protected String getBreadCrumbsAsStringTag() {
		StringBuilder sb = new StringBuilder();
		// The lock covers the loop because EvictingQueue is not thread-safe; an add during
		// iteration could throw ConcurrentModificationException.
		synchronized (this){
			for (BreadCrumbInfo breadcrumb : breadcrumbs){
				// Each entry becomes e.g. "12. (05.03 14:07)  message" plus a line separator.
				sb.append(breadcrumb.sequentialNumber);
				sb.append(". ");
				sb.append("(");
				sb.append(shortFormatter.print(breadcrumb.dateTime));
				sb.append(")  ");
				sb.append(breadcrumb.message);
				sb.append(System.lineSeparator());
			}
		}
		return sb.toString();
	}
	
	public BreadCrumbsBuilderHelper getBreadCrumbsBuilderHelper() {
		return breadCrumbsBuilderHelper;
	}
	
	public DeviceInfoBuilderHelper getDeviceInfoBuilderHelper() {
		return deviceInfoBuilderHelper;
	}

	protected String getHandledExceptionsAsStringTag() {
		StringBuilder sb = new StringBuilder();
		synchronized (this){
			for (HandledExceptionInfo handledException : handledExceptions){
				sb.append(handledException.sequentialNumber);
				sb.append(". ");
				sb.append("(");
				sb.append(shortFormatter.print(handledException.dateTime));
				sb.append(")  ");
				// The full stack trace, with a blank line after each entry to separate them.
				sb.append(Throwables.getStackTraceAsString(handledException.error));
				sb.append(System.lineSeparator());
				sb.append(System.lineSeparator());
			}
		}
		return sb.toString();
	}

	public EventBuilderHelper getUserInfoBuilderHelper() {
		return userInfoBuilderHelper;
	}
	
	public String getUserNameDescription() {
		return userNameDescription;
	}

	public ReportingUtils.UserName getUsername() {
		return userName;
	}

	public void recordSentryBreadcrumb(String message) {
		synchronized (this){
			// Pre-increment makes the first number 1.
			breadcrumbs.add(new BreadCrumbInfo(message, ++breadcrumbsCounter, DateTime.now()));
		}
	}
	public void recordSentryHandledException(Throwable e) {
		synchronized (this){
			// Uses the breadcrumb counter, so exception numbers continue the same sequence.
			handledExceptions.add(new HandledExceptionInfo(e, ++ breadcrumbsCounter, DateTime.now()));
		}
	}

	public void setUserNameDescription(String userNameDescription) {
		this.userNameDescription = userNameDescription;
	}

	public void setUsername(ReportingUtils.UserName userName) {
		this.userName = userName;
	}

	public static class AppInfoBuilderHelper implements EventBuilderHelper {
		private AppInfoBuilderHelper() {
		}

		@Override
		public void helpBuildingEvent(EventBuilder eventBuilder) {
			// Tags come from BuildConfig constants, so they are the same for every event of one
			// build.
			eventBuilder.withRelease(BuildConfig.SOURCE_VERSION)
					.withTag("app_id", BuildConfig.APPLICATION_ID)
					.withTag("branding_id", BuildConfig.BRANDING_CODE)
					.withTag("branding_build_version", BuildConfig.SEM_VERSION);
		}
	}

	private static class UserInfoBuilderHelper implements EventBuilderHelper {
		SentryDataProvider sentryDataProvider;

		private UserInfoBuilderHelper(SentryDataProvider sentryDataProvider) {
			this.sentryDataProvider = sentryDataProvider;
		}

		@Override
		public void helpBuildingEvent(EventBuilder eventBuilder)
		{
			String userNameDescription = sentryDataProvider.getUserNameDescription();
			ReportingUtils.UserName userName = sentryDataProvider.getUsername();

			// The person id becomes the Sentry user id and the description the username; the IP
			// address is looked up at the moment the event is built.
			eventBuilder
					.withSentryInterface(new UserInterface(userName.getPersonId(), userNameDescription, NetworkHelper.getIpAddress(), ""))
					.withTag("eid", userName.getEventId())
					.withTag("activation_uuid", userName.getActivationUuid());

		}
	}

	public static class BreadCrumbsBuilderHelper implements EventBuilderHelper {
		final SentryDataProvider sentryDataProvider;

		private BreadCrumbsBuilderHelper(SentryDataProvider sentryDataProvider) {
			this.sentryDataProvider = sentryDataProvider;
		}

		@Override
		public void helpBuildingEvent(EventBuilder eventBuilder) {
			// Both histories are rendered when the event is built, so each event carries a
			// snapshot of the queues at that moment.
			eventBuilder
					.withExtra("bread_crumbs", sentryDataProvider.getBreadCrumbsAsStringTag())
					.withExtra("handled_exceptions", sentryDataProvider.getHandledExceptionsAsStringTag());
		}
	}

	/**
	 * An entry of the handled-exception queue; sequentialNumber comes from the shared breadcrumb
	 * counter.
	 */
	public static class HandledExceptionInfo {
		public final int sequentialNumber;
		public final Throwable error;
		public final DateTime dateTime;

		public HandledExceptionInfo(Throwable error, int sequentialNumber, DateTime dateTime) {
			this.sequentialNumber = sequentialNumber;
			this.error = error;
			this.dateTime = dateTime;
		}

	}

	/**
	 * An entry of the breadcrumb queue, printed in order by getBreadCrumbsAsStringTag.
	 */
	public static class BreadCrumbInfo {
		public final int sequentialNumber;
		public final String message;
		public final DateTime dateTime;

		public BreadCrumbInfo(String message, int sequentialNumber, DateTime dateTime) {
			this.sequentialNumber = sequentialNumber;
			this.message = message;
			this.dateTime = dateTime;
		}
	}

	public static class DeviceInfoBuilderHelper implements EventBuilderHelper {
		private DeviceInfoBuilderHelper() {
		}

		@Override
		public void helpBuildingEvent(EventBuilder eventBuilder) {
			// Values are read anew for each event, so locale and orientation reflect the device
			// state when the event is built.
			eventBuilder.withTag("locale", DeviceHelper.getSystemDefaultLocaleString())
					.withTag("device_model", DeviceHelper.getDeviceModelName())
					.withTag("device_manufacturer", DeviceHelper.getDeviceManufacturer())
					.withTag("platform", BuildConfig.OS)
					.withTag("platform_version", String.valueOf(Build.VERSION.SDK_INT))
					.withTag("form_factor", DeviceHelper.getDeviceFormFactor().toString())
					.withTag("device_id", AndroidUDID.getUdid())
					.withExtra("resolution", DeviceHelper.getDeviceResolution())
					.withExtra("orientation", DeviceHelper.getDeviceOrientationString())
					.withExtra("display_density", DeviceHelper.getReadableDensity());
		}
	}


}
