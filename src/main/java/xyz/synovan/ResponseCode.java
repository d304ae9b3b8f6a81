/*
 * Pairs an HTTP status with the "code" string read from a JSON body, which throws JSONException if
 * absent.
 */
package xyz.synovan;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseCode
{

	int statusCode;

	String code;

	ResponseCode(int statusCode, String body)
			throws JSONException
	{
		this.statusCode = statusCode;
		code = new JSONObject(body).getString("code");
	}
}
