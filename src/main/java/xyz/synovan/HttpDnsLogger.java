package xyz.synovan;

import android.util.Log;

public final class HttpDnsLogger
{
	private static boolean debugEnabled = false;
	private static int callerDepth = -1;

	/**
	 * Finds the frame of the method named "getCallerInfo" and reads the frame one deeper. If no
	 * such frame exists, callerDepth stays -1 and the search runs again on the next call.
	 */
	private static String getCallerInfo()
	{
		String str;

		try {
			// Locate the stack depth once and reuse it for later calls
			if (callerDepth == -1) {
				StackTraceElement[] stack = Thread.currentThread().getStackTrace();
				int length = stack.length;
				int i = 0;
				int idx = 0;
				while (true) {
					if (idx < length) {
						StackTraceElement ste = stack[idx];
						if (ste.getMethodName().equals("getCallerInfo")) {
							callerDepth = i + 1;
							break;
						}
						i++;
						idx++;
					} else {
						break;
					}
				}
			}
			StackTraceElement caller = Thread.currentThread().getStackTrace()[callerDepth + 1];
			StringBuilder append = new StringBuilder().append(caller.getFileName()).append(":")
					.append(caller.getLineNumber()).append(" - [");
			str = append.append(caller.getMethodName()).append("]").toString();
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	public static void debug(String msg)
	{
		String traceInfo;

		// Nothing is logged unless debugEnabled is set, and null messages are dropped.
		if (debugEnabled) {
			if (msg != null) {
				long id = Thread.currentThread().getId();
				traceInfo = id + " - " + getCallerInfo() + " - " + msg;
				Log.d("HttpDnsSDK", traceInfo);
			}
		}
	}

	public static void printException(Throwable t)
	{
		if (debugEnabled) {
			t.printStackTrace();
		}
	}

	public static void error(String msg)
	{
		String traceInfo;

		if (debugEnabled) {
			if (msg != null) {
				long id = Thread.currentThread().getId();
				traceInfo = id + " - " + getCallerInfo() + " - " + msg;
				Log.e("HttpDnsSDK", traceInfo);
			}
		}
	}

	public static void info(String msg)
	{
		String traceInfo;

		if (debugEnabled) {
			if (msg != null) {
				long id = Thread.currentThread().getId();
				traceInfo = id + " - " + getCallerInfo() + " - " + msg;
				Log.i("HttpDnsSDK", traceInfo);
			}
		}
	}
}
