/*
 * Holds process-wide static DNS settings: the active server list, a fixed fallback list, cached
 * host records and connection defaults, with synchronized setters for the primary host and server
 * list.
 */
package xyz.synovan;

import java.util.List;

final class HttpDnsConfig
{
	static String[] serverIps = {
			"203.107.1.1"
	};
	static final String[] defaultServerIps = {
			"203.107.1.97",
			"203.107.1.100",
			"httpdns-sc.aliyuncs.com"
	};

	static final String[] emptyHosts = new String[] {};

	static List<HostRecord> cachedRecords = null;

	static String primaryHost;
	static String port = "80";
	static String scheme = "http://";
	static int timeoutMillis = 15000;

	static synchronized void setPrimaryHost(String host)
	{
		primaryHost = host;
	}

	/**
	 * Replaces serverIps only with a non-empty array; null or empty input keeps the current list
	 * and returns false.
	 */
	static synchronized boolean updateServerIps(String[] preResolveHosts)
	{
		boolean isUpdated = false;
		if (preResolveHosts != null && preResolveHosts.length != 0) {
			serverIps = preResolveHosts;
			isUpdated = true;
		}

		return isUpdated;
	}
}
