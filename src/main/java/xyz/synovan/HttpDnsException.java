/*
 * Checked exception carrying a numeric error code with its message.
 */
package xyz.synovan;

public final class HttpDnsException extends Exception
{
	public int errorCode;

	public HttpDnsException(int code, String msg)
	{
		super(msg);
		errorCode = code;
	}
}
