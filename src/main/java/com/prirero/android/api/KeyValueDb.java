/*
 * Namespaces one SnappyDB store that all instances share. Each instance adds its prefix and a
 * colon to ids in get, getArray and put, and deleteAll removes every key that starts with that
 * prefix. The store is opened once when the class loads, and these methods reach it through db(),
 * which turns a store that failed to open into a SnappydbException. Each public method wraps
 * SnappydbException in KeyValueDbException, an IOException, so callers deal with one checked type.
 */
package com.prirero.android.api;

import com.annimon.stream.Stream;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.prirero.android.BuildConfig;
import com.prirero.android.PrireRoApplication;

import java.io.IOException;
import java.io.Serializable;

import timber.log.Timber;

public class KeyValueDb {

	private final String dbNamePrefix;
	/**
	 * Shared by every instance; it stays null if the static open fails.
	 */
	static DB snappyDb = null;

	static {
		// Open failures are only logged, so class loading still succeeds and snappyDb stays null;
		// each call then raises KeyValueDbException through db().
		// UnsatisfiedLinkError is caught because SnappyDB depends on a native library.
		try
		{
			snappyDb = DBFactory.open(PrireRoApplication.getInstance(), BuildConfig.APPLICATION_ID);
		}
		catch (SnappydbException e)
		{
			Timber.e("Unable to open key value db", e);
		}
		catch (UnsatisfiedLinkError e)
		{
			Timber.e("Unable to link to library", e);
		}
	}

	/**
	 * Extends IOException so callers can handle store failures together with other I/O errors.
	 */
	public static class KeyValueDbException extends IOException {
		public KeyValueDbException(Throwable e) {
			super(e);
		}
	}

	private static DB db() throws SnappydbException {
		if (snappyDb == null)
			throw new SnappydbException("Key value db is not open");
		return snappyDb;
	}

	public KeyValueDb(String dbNamePrefix) {
		// Prefix "cart" turns id "42" into key "cart:42"; the colon also keeps deleteAll for
		// "cart" from matching keys under a prefix such as "carts".
		this.dbNamePrefix = dbNamePrefix + ":";
	}

	public void deleteAll() throws KeyValueDbException {
		try {
			// Stream.ofNullable treats a null key array as empty. findKeys returns full stored
			// keys, so they go to remove without a second prefix; a key that fails is only logged,
			// and the rest are still removed.
			Stream.ofNullable(db().findKeys(dbNamePrefix))	.forEach(key -> removeSilent(key));
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}

	private void removeSilent(String s) {
		try
		{
			remove(s);
		}
		catch (KeyValueDbException e)
		{
			Timber.e("Unable to remove doc: "+s, e);
		}
	}

	public String get(String id) throws KeyValueDbException {

		try {
			return db().get(dbNamePrefix + id);
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}

	public <T extends Serializable> T[] getArray(String id, Class<T> returnType) throws
			KeyValueDbException {

		try {
			return db().getArray(dbNamePrefix + id, returnType);
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}

	public void put(String id, Serializable content) throws KeyValueDbException {

		try {
			db().put(dbNamePrefix + id, content);
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}

	public void remove(String id) throws KeyValueDbException {

		try {
			// The id is used as given, without the prefix, so it must be the full stored key, as
			// deleteAll supplies it.
			db().del(id);
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}

	public <T extends Serializable> T get(String id, Class<T> returnType) throws
			KeyValueDbException {

		try {
			return db().get(dbNamePrefix + id, returnType);
		} catch (SnappydbException e) {
			throw new KeyValueDbException(e);
		}
	}
}
