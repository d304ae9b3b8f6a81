/*
 * Checked exception carrying an HTTP status code with its message; NetworkClient methods declare
 * it.
 */
package xyz.synovan;

public final class HttpException extends Exception {
    public int statusCode;

    public HttpException(int statusCode2, String str) {
        super(str);
        statusCode = statusCode2;
    }
}
