// Stand-in for the security SDK's native library (librallaro-appvest) under Robolectric: no tunnel,
// a direct connection. init and setTimeouts succeed, an added port is its own local port, and the
// client IP is this machine's own address.
package org.cocos2dx.host;

import com.rallaro.security.appvest.android.sdk.AppVest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppVest.class)
public class ShadowAppVest {

	private final Set<Integer> ports = new HashSet<Integer>();

	@Implementation
	protected int init(String serverIP, String serverPort) {
		return 0;
	}

	@Implementation
	protected int setTimeouts(int seconds, int blockTimeoutTimes) {
		return 0;
	}

	@Implementation
	protected int addListeningPort(int port) {
		ports.add(port);
		return 0;
	}

	@Implementation
	protected int getLocalPort(int tcpPort) {
		return ports.contains(tcpPort) ? tcpPort : -1;
	}

	@Implementation
	protected String getClientIP() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
