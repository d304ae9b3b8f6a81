/*
 * Keeps a single per-process tracker whose session ID is a random 12-character alphanumeric
 * string, and turns the detector's numeric network type into a label.
 */
package xyz.synovan;

import android.util.Log;

import java.util.Random;

public final class SessionTracker
{
	public static final class SingletonHolder
	{
		private static final SessionTracker instance = new SessionTracker();

		public static SessionTracker getInstance()
		{
			return instance;
		}
	}

	public static String getNetworkType()
	{
		String netType;

		// Codes 1 to 4 map to wifi, 2g, 3g and 4g; 0, 255 and any other value give unknown.
		switch (NetworkDetector.SingletonHolder.getInstance().networkType) {
		case 0:
		case 255:
			netType = "unknown";
			break;
		case 1:
			netType = "wifi";
			break;
		case 2:
			netType = "2g";
			break;
		case 3:
			netType = "3g";
			break;
		case 4:
			netType = "4g";
			break;
		default:
			netType = "unknown";
			break;
		}
		return netType;
	}

	public String sessionId;

	private SessionTracker()
	{
		// If this throws, sessionId stays null and the error is only logged.
		try {
			Random rand = new Random();
			String src = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			StringBuilder sb = new StringBuilder();
			int length = 12;
			for (int i = 0; i < length; i++) {
				sb.append(src.charAt(rand.nextInt(src.length())));
			}
			sessionId = sb.toString();
		} catch (Exception e) {
			String str = "SessionTrackMgr";
			String msg = e.getMessage();
			Log.d(str, msg, e);
		}
	}
}
