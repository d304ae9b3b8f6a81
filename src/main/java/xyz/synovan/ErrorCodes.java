package xyz.synovan;

import java.net.SocketTimeoutException;

public final class ErrorCodes
{

	/**
	 * An ad network had no ad for the request. It sits in the gap of the project's 1000xx codes.
	 */
	public static final int NO_FILL = 100007;

	/**
	 * An ad network failed for a reason of its own (the IronSource adapters' show errors other
	 * than no fill).
	 */
	public static final int INTERNAL = 100000;

	/**
	 * HttpDnsException keeps its own code; timeouts give 10001 and everything else gives 10000.
	 */
	public static int getErrorCode(Throwable t)
	{
		if (t instanceof HttpDnsException) {
			return ((HttpDnsException) t).errorCode;
		} else if (t instanceof SocketTimeoutException) {
			return 10001;
		} else {
			return 10000;
		}
	}
}
