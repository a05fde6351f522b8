/*
 * Checks the Sentry events built by the client that PrireRoApplication sets up. These carry
 * numbered breadcrumb and handled-exception trails in the extras, user fields, a release and tags
 * naming the app and device, and screen extras. sendEvent captures the built event through a send
 * callback, so each test first records data on the shared SentryDataProvider singleton and then
 * sends. The trails are capped at 100 breadcrumbs and 7 handled exceptions, with the earliest
 * entries dropped.
 */
package com.prirero.android.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.prirero.android.helpers.NetworkHelper;

import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.connection.EventSendCallback;
import io.sentry.event.Event;
import io.sentry.event.interfaces.UserInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SentryDataProviderTest {

	/**
	 * Entries are found by text and compared by their numbers relative to each other, so the
	 * checks hold whatever the singleton's trails already contain.
	 */
	private final SentryDataProvider provider = SentryDataProvider.getInstance();

	/**
	 * Sends one event through the client that the app set up, and returns it as it was built.
	 */
	private static Event sendEvent() {
		// Both outcomes are recorded because only the built event matters, not whether it reached
		// a server; get(0) throws if no callback has run by the time sendMessage returns.
		List<Event> events = new ArrayList<>();
		SentryClient client = Sentry.getStoredClient();
		client.addEventSendCallback(new EventSendCallback() {
			@Override
			public void onFailure(Event event, Exception exception) {
				events.add(event);
			}

			@Override
			public void onSuccess(Event event) {
				events.add(event);
			}
		});
		client.sendMessage("test report");
		return events.get(0);
	}

	private static Matcher entry(String trail, String text) {
		// Matches a trail line made of a number and a period, a parenthesised dd.dd dd:dd stamp,
		// two spaces, then the text; (?m) lets ^ match at each line start, and Pattern.quote keeps
		// dots in the text literal.
		Matcher matcher = Pattern.compile("(?m)^(\\d+)\\. \\(\\d\\d\\.\\d\\d \\d\\d:\\d\\d\\)  " + Pattern.quote(text))
				.matcher(trail);
		// Passing the trail as the message shows the whole trail whenever the entry is missing.
		assertTrue(trail, matcher.find());
		return matcher;
	}

	@Test
	public void eventCarriesTrailUserAppAndDevice() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "android-id-1");
		provider.recordSentryBreadcrumb("opened notes");
		provider.recordSentryHandledException(new IllegalStateException("disk full"));
		provider.recordSentryBreadcrumb("closed notes");
		provider.setUsername(new ReportingUtils.UserName("person-1", "event-1", "uuid-1"));
		provider.setUserNameDescription("Jane");

		Event event = sendEvent();

		String breadcrumbs = (String) event.getExtra().get("bread_crumbs");
		String handled = (String) event.getExtra().get("handled_exceptions");
		// Breadcrumbs and handled exceptions share one counter: if opened notes is 5, the
		// exception recorded next is 6 and closed notes is 7.
		int opened = Integer.parseInt(entry(breadcrumbs, "opened notes").group(1));
		assertEquals(opened + 1,
				Integer.parseInt(entry(handled, "java.lang.IllegalStateException: disk full").group(1)));
		assertEquals(opened + 2, Integer.parseInt(entry(breadcrumbs, "closed notes").group(1)));

		UserInterface user = (UserInterface) event.getSentryInterfaces().get(UserInterface.USER_INTERFACE);
		// The id comes from personId and the username from the description set afterwards; the IP
		// is whatever NetworkHelper finds, and null on both sides also passes.
		assertEquals("person-1", user.getId());
		assertEquals("Jane", user.getUsername());
		assertEquals(NetworkHelper.getIpAddress(), user.getIpAddress());

		// These literals are tied to the app's build settings, so they must change whenever those
		// settings do.
		assertEquals("1.50.1", event.getRelease());
		Map<String, String> tags = event.getTags();
		assertEquals("event-1", tags.get("eid"));
		assertEquals("uuid-1", tags.get("activation_uuid"));
		assertEquals("com.prirero.aevic16", tags.get("app_id"));
		assertEquals("aevic16", tags.get("branding_id"));
		assertEquals("1.50.1+1", tags.get("branding_build_version"));
		assertEquals(Locale.getDefault().toString(), tags.get("locale"));
		assertEquals(Build.MODEL, tags.get("device_model"));
		assertEquals(Build.MANUFACTURER, tags.get("device_manufacturer"));
		assertEquals("android", tags.get("platform"));
		assertEquals("35", tags.get("platform_version"));
		assertEquals("PHONE", tags.get("form_factor"));
		assertEquals("android-id-1", tags.get("device_id"));
		// With no @Config qualifiers these follow Robolectric's default display, which this test
		// expects to be 320x470, portrait and mdpi.
		assertEquals("320x470", event.getExtra().get("resolution"));
		assertEquals("portrait", event.getExtra().get("orientation"));
		assertEquals("mdpi", event.getExtra().get("display_density"));
	}

	@Test
	public void keepsOnlyLastHundredBreadcrumbsAndSevenHandledExceptions() {
		provider.recordSentryBreadcrumb("dropped crumb");
		provider.recordSentryHandledException(new IllegalStateException("dropped exception"));
		// One of each is recorded first and then exactly the cap more, so 1 + 100 crumbs leaves
		// 100 and 1 + 7 exceptions leaves 7, with the first of each pushed out.
		for (int i = 0; i < 100; i++) {
			provider.recordSentryBreadcrumb("kept crumb");
		}
		for (int i = 0; i < 7; i++) {
			provider.recordSentryHandledException(new IllegalStateException("kept exception"));
		}

		Event event = sendEvent();

		String breadcrumbs = (String) event.getExtra().get("bread_crumbs");
		String handled = (String) event.getExtra().get("handled_exceptions");
		assertFalse(breadcrumbs.contains("dropped crumb"));
		// Each kept crumb is one line, and since the 100 newest all come from the loop, nothing
		// older is left.
		assertEquals(100, breadcrumbs.split(System.lineSeparator()).length);
		assertFalse(handled.contains("dropped exception"));
		// With limit -1, split keeps trailing empty pieces, so pieces minus one counts every
		// occurrence, even one at the very end; e.g. "a x b x" split on "x" gives 3 pieces, so 2
		// occurrences.
		assertEquals(7, handled.split("kept exception", -1).length - 1);
	}

	@Test
	@Config(qualifiers = "sw600dp-land-xhdpi")
	public void tabletInLandscapeIsReportedSo() {
		Event event = sendEvent();

		assertEquals("TABLET", event.getTags().get("form_factor"));
		assertEquals("landscape", event.getExtra().get("orientation"));
		assertEquals("xhdpi", event.getExtra().get("display_density"));
	}
}
