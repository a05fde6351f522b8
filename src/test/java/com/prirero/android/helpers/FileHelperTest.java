/*
 * Exercises FileHelper against the Robolectric app's storage. It covers writing streams into the
 * cache dir and a named subfolder, finding a cached file by name, overwriting and deleting, and
 * serving a cached file as a content URI that the app's resolver can read. It also checks that
 * validate rejects a missing file.
 */
package com.prirero.android.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

	/**
	 * The Robolectric application, whose cache dirs FileHelper writes into.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static InputStream body(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	@Test
	public void cachesFindsReplacesAndDeletesFiles() throws Exception {
		File first = FileHelper.createCacheDirFile(body("one"), "one.txt", app);
		// Unlike createCacheDirFile, this call takes no Context, so the file's parent is the
		// folder named sub.
		File second = FileHelper.createCacheSubDirFile(body("two"), "sub", "two.txt");

		assertEquals("one", read(first));
		assertEquals("two", read(second));
		// Lookup is by file name alone, and an absent name gives null rather than an exception.
		assertEquals(first, FileHelper.getFileCached("one.txt", app));
		assertNull(FileHelper.getFileCached("absent.txt", app));

		// Writing the same name into the same folder replaces the content instead of failing or
		// adding a second file.
		FileHelper.createFile(body("new"), "one.txt", first.getParentFile());
		assertEquals("new", read(first));

		// The folder goes together with the file inside it.
		FileHelper.deleteFolder(second.getParentFile());
		assertFalse(second.getParentFile().exists());
	}

	@Test
	public void sharesCachedFileAsContentUri() throws Exception {
		File file = FileHelper.createCacheDirFile(body("shared"), "shared.txt", app);

		Uri uri = FileHelper.getUriFromFile(file);

		// The authority is compared with a fixed string, so changing the provider's authority
		// breaks this test.
		assertEquals("com.prirero.aevic16.fileprovider", uri.getAuthority());
		assertTrue(FileHelper.isContentUri(uri));
		assertFalse(FileHelper.isContentUri(Uri.fromFile(file)));
		// Reading through the resolver proves the provider really serves the cached bytes, not
		// just that the URI is well formed.
		try (InputStream shared = app.getContentResolver().openInputStream(uri)) {
			assertEquals("shared", new String(shared.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void validateThrowsForMissingFile() {
		assertThrows(FileNotFoundException.class,
				() -> FileHelper.validate(new File(app.getCacheDir(), "missing.txt")));
	}
}
