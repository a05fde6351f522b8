package com.prirero.android.helpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkHelper {

	private NetworkHelper() {
	}

	/**
	 * The device's first non-loopback IP address, or null when it has none.
	 */
	public static String getIpAddress() {

		try {
			// Takes the first match in interface order, which may be IPv4 or IPv6 and need not be
			// the network in use.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {

				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {

					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// The interfaces can't be read, so no address is known.
		}
		return null;
	}
}
