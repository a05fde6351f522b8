/*
 * Runs the app's main pieces once and prints their results. It shows KeyValueDb namespaces where
 * one name is a prefix of the other, a cached file turned into a share URI, and a Sentry report
 * built after a breadcrumb, a handled exception and a user have been recorded.
 */
package com.prirero.android;

import android.provider.Settings;

import com.prirero.android.api.KeyValueDb;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.reporting.SentryDataProvider;

import io.sentry.Sentry;
import io.sentry.connection.EventSendCallback;
import io.sentry.event.Event;
import io.sentry.event.interfaces.UserInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Robolectric boots the app from its manifest, then each job runs once and prints what it
 * returned. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		PrireRoApplication app = PrireRoApplication.getInstance();
		// A device has its Android id set; Robolectric's has none until the host sets one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");

		KeyValueDb notes = new KeyValueDb("notes");
		// notesX begins with notes, so the print after deleteAll shows that clearing notes leaves
		// keys of a longer name that begins with it.
		KeyValueDb otherNotes = new KeyValueDb("notesX");
		notes.put("title", "Shopping");
		notes.put("items", new String[] {"milk", "bread"});
		otherNotes.put("title", "Work");
		System.out.println("notes title: " + notes.get("title"));
		System.out.println("notes items: " + Arrays.toString(notes.getArray("items", String.class)));
		notes.deleteAll();
		System.out.println("after notes.deleteAll, notesX title: " + otherNotes.get("title"));
		// Reading an id after deleteAll throws KeyValueDbException, so the catch prints the
		// exception in place of a value.
		try {
			notes.get("title");
		} catch (KeyValueDb.KeyValueDbException e) {
			System.out.println("after notes.deleteAll, notes title: " + e);
		}

		File file = FileHelper.createCacheDirFile(
				new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)), "hello.txt", app);
		System.out.println("cached file: " + file);
		System.out.println("share URI: " + FileHelper.getUriFromFile(file));

		SentryDataProvider sentryDataProvider = SentryDataProvider.getInstance();
		sentryDataProvider.recordSentryBreadcrumb("opened notes");
		sentryDataProvider.recordSentryHandledException(new IllegalStateException("example failure"));
		sentryDataProvider.setUsername(new ReportingUtils.UserName("person-1", "event-1", "uuid-1"));
		sentryDataProvider.setUserNameDescription("Example user");
		// onFailure forwards to onSuccess, so the built event is printed the same way whether
		// sending succeeded or failed.
		Sentry.getStoredClient().addEventSendCallback(new EventSendCallback() {
			@Override
			public void onFailure(Event event, Exception exception) {
				onSuccess(event);
			}

			@Override
			public void onSuccess(Event event) {
				// get returns null if no user interface was attached, and the prints below would
				// then throw.
				UserInterface user = (UserInterface) event.getSentryInterfaces().get(UserInterface.USER_INTERFACE);
				System.out.println("report user: id=" + user.getId() + " username=" + user.getUsername()
						+ " ip=" + user.getIpAddress());
				System.out.println("report tags: " + event.getTags());
				System.out.println("report extras: " + event.getExtra());
			}
		});
		// The callback is added first so it sees this event, which the client builds with the
		// helpers added in PrireRoApplication.onCreate.
		Sentry.getStoredClient().sendMessage("Example report");
	}
}
