// Stand-in for SnappyDB's SnappydbException: SnappyDB's storage is a native library built for
// Android devices and can't load on Robolectric's JVM. See README.
package com.snappydb;

public class SnappydbException extends Exception {

	public SnappydbException(String message) {
		super(message);
	}

	public SnappydbException(Throwable cause) {
		super(cause);
	}
}
