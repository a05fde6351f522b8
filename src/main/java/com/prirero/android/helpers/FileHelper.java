/*
 * Static helpers for files in the app's cache directory and for sharing them. Streams are copied
 * into named files in the cache dir, or in a subdirectory that is created when needed. Cached
 * files can be looked up by name, folders are deleted recursively, and files become content Uris
 * through the FileProvider authority from BuildConfig. Methods without a Context parameter use the
 * application instance.
 */
package com.prirero.android.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.prirero.android.BuildConfig;
import com.prirero.android.PrireRoApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileHelper {
	private static int kiloByteLength = 1024;
	/**
	 * 100 × 1024 = 102,400 bytes, the size of the copy buffer in createFile.
	 */
	public static int readBufferDefaultSize = kiloByteLength * 100;

	private FileHelper() {
	}

	public static File createCacheDirFile(InputStream body, String fileName, Context context)
			throws IOException {

		return createFile(body, fileName, ExternalStorageHelper.getCacheDir(context));
	}

	public static File createCacheSubDirFile(InputStream body, String subDir, String fileName)
			throws IOException {

		// subDir is resolved relative to the cache dir and may contain several levels.
		File dir = new File(ExternalStorageHelper.getCacheDir(getAppContext()), subDir);

		// exists is checked first because mkdirs returns false for a directory that is already
		// there; mkdirs also creates missing parents.
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("Unable to create dir: " + subDir);

		return createFile(body, fileName, dir);
	}

	/**
	 * Replaces any file of that name in dir. Closes body once it is copied, or on failure, so
	 * callers must not reuse the stream.
	 */
	@NonNull
	public static File createFile(InputStream body, String fileName, File dir) throws IOException {

		File file = new File(dir, fileName);

		if (file.exists()) {
			file.delete();
		}

		try (InputStream input = body; FileOutputStream fout = new FileOutputStream(file)) {

			byte[] buffer = new byte[readBufferDefaultSize];

			int bufferLength = 0;

			// read returns -1 at end of stream, which ends the loop.
			while ((bufferLength = input.read(buffer)) > 0) {

				fout.write(buffer, 0, bufferLength);
			}
			fout.flush();
		}
		return file;
	}

	public static void deleteFolder(File folder) {

		if (folder != null && folder.exists()) {

			if (folder.isDirectory()) {

				// Children go first because File.delete fails on a non-empty directory.
				for (File child : folder.listFiles()) {

					deleteFolder(child);
				}
			}

			folder.delete();
		}
	}

	private static PrireRoApplication getAppContext() {

		return PrireRoApplication.getInstance();
	}

	public static File getFileCached(String filename, Context context) {

		File cacheDir = ExternalStorageHelper.getCacheDir(context);

		File validImage = new File(cacheDir, filename);

		if (validImage.exists()) {
			return validImage;
		}

		// A missing file gives null, so callers must check before use.
		return null;
	}

	public static Uri getUriFromFile(File file) {

		// getUriForFile throws IllegalArgumentException if the file lies outside the paths
		// configured for this provider.
		return FileProvider.getUriForFile(getAppContext(), BuildConfig.FILE_PROVIDER_AUTHORITY, file);
	}

	public static boolean isContentUri(@NonNull Uri uri) {

		String scheme = uri.getScheme();
		// The scheme is compared without regard to case; a Uri without a scheme gives false.
		return (scheme != null && scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT));
	}

	public static boolean isValid(File file) {
		// Null, missing and unreadable files all count as invalid.
		return file != null && file.exists() && file.canRead();
	}

	public static void validate(File image) throws FileNotFoundException {

		if (!isValid(image)) {
			throw new FileNotFoundException("File not found or unable to read from file");
		}
	}

	public static int getReadPermissionFlags() {

		// Grants the receiver of an Intent temporary read access to a content Uri, such as one
		// from getUriFromFile.
		return Intent.FLAG_GRANT_READ_URI_PERMISSION;
	}
}
