// Stand-in for SnappyDB's DB: SnappyDB's storage is a native library built for Android devices and
// can't load on Robolectric's JVM. This one keeps its keys in the pure-Java LevelDB, with each value
// written by Java serialization. See README.
package com.snappydb;

import org.iq80.leveldb.DBException;
import org.iq80.leveldb.DBIterator;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DB {

	private final org.iq80.leveldb.DB store;

	DB(File dir) throws SnappydbException {
		try {
			// The LevelDB store opened here is never released, because this stub has no close() or
			// destroy(), unlike SnappyDB's DB, which has both.
			store = Iq80DBFactory.factory.open(dir, new Options().createIfMissing(true));
		} catch (IOException | DBException e) {
			throw new SnappydbException(e);
		}
	}

	public String get(String key) throws SnappydbException {
		return get(key, String.class);
	}

	public <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
		return className.cast(read(key, className));
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException {
		return (T[]) read(key, Array.newInstance(className, 0).getClass());
	}

	public void put(String key, Serializable value) throws SnappydbException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
			out.flush();
			store.put(bytes(key), bytes.toByteArray());
		} catch (IOException | DBException e) {
			throw new SnappydbException(e);
		}
	}

	public void del(String key) throws SnappydbException {
		try {
			store.delete(bytes(key));
		} catch (DBException e) {
			throw new SnappydbException(e);
		}
	}

	/**
	 * The full stored keys that begin with prefix.
	 */
	public String[] findKeys(String prefix) throws SnappydbException {
		List<String> keys = new ArrayList<>();
		try (DBIterator iterator = store.iterator()) {
			for (iterator.seek(bytes(prefix)); iterator.hasNext(); ) {
				String key = new String(iterator.next().getKey(), StandardCharsets.UTF_8);
				if (!key.startsWith(prefix)) {
					break;
				}
				keys.add(key);
			}
		} catch (IOException | DBException e) {
			throw new SnappydbException(e);
		}
		return keys.toArray(new String[0]);
	}

	/**
	 * The value stored under key, which must be of the given type.
	 */
	private Object read(String key, Class<?> type) throws SnappydbException {
		byte[] stored;
		try {
			stored = store.get(bytes(key));
		} catch (DBException e) {
			throw new SnappydbException(e);
		}
		if (stored == null) {
			throw new SnappydbException("No value for key: " + key);
		}
		Object value;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored))) {
			value = in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new SnappydbException(e);
		}
		if (!type.isInstance(value)) {
			throw new SnappydbException("Value of key " + key + " is not a " + type.getName());
		}
		return value;
	}

	private static byte[] bytes(String key) {
		return key.getBytes(StandardCharsets.UTF_8);
	}
}
