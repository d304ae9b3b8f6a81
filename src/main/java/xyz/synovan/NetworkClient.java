/*
 * Sends a URL with bytes and headers, with bytes and a string, or with headers alone, returning a
 * string and throwing HttpException on failure.
 */
package xyz.synovan;

import java.util.Map;

public interface NetworkClient {
    String postBytes(String str, byte[] bArr, Map<String, String> map) throws HttpException;

    String postString(String str, byte[] bArr, String str2) throws HttpException;

    String request(String str, Map<String, String> map) throws HttpException;
}
