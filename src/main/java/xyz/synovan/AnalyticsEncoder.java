/*
 * Turns four kinds of record objects into JSON-encoded bytes. Each method creates a fresh
 * JSONObject and has the record fill it through writeToJson. It then converts the object to a
 * string, logs that string when verbose logging is on, and encodes it with the charset named by
 * EncodedStringConstants.CHARSET_NAME.
 */
package xyz.synovan;

import org.json.JSONObject;

public class AnalyticsEncoder {

    final static Logger2 logger = Logger2Factory.getLogger(AnalyticsEncoder.class);

    /**
     * Only this method accepts a null argument, returning null instead of bytes; the other three
     * call writeToJson directly on what they receive.
     */
    public static byte[] encodeUserInfo(RecordStruct userInfo) throws Exception {
        if (null == userInfo)
            return null;
        JSONObject object = new JSONObject();
        userInfo.writeToJson(object);
        String data = object.toString();
        if (logger.isVerboseEnabled())
            logger.verbose("encode userInfo:" + data);
        // getBytes with a charset name throws UnsupportedEncodingException for an unknown name,
        // and the declared throws Exception passes it to the caller.
        return data.getBytes(EncodedStringConstants.CHARSET_NAME);
    }

    public static byte[] encodeEventsRequest(Settings2 eventsRequest) throws Exception {
        JSONObject object = new JSONObject();
        eventsRequest.writeToJson(object);
        String data = object.toString();
        if (logger.isVerboseEnabled())
            logger.verbose("encode eventsRequest:" + data);
        return data.getBytes(EncodedStringConstants.CHARSET_NAME);
    }

    public static byte[] encodePageEvents(ItemCollection pageEventsResponse) throws Exception {
        JSONObject object = new JSONObject();
        pageEventsResponse.writeToJson(object);
        String data = object.toString();
        if (logger.isVerboseEnabled())
            logger.verbose("encode pageEvents:" + data);
        return data.getBytes(EncodedStringConstants.CHARSET_NAME);
    }

    public static byte[] encodeAttachmentsRequest(RecordBatch attachmentsRequest) throws Exception {
        JSONObject object = new JSONObject();
        attachmentsRequest.writeToJson(object);
        String data = object.toString();
        if (logger.isVerboseEnabled())
            logger.verbose("encode attachmentsRequest:" + data);
        return data.getBytes(EncodedStringConstants.CHARSET_NAME);
    }

}
