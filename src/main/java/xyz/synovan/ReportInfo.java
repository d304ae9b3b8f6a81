/*
 * Serializes a report record of seven values to and from a field-tagged binary Protocol and a
 * JSONObject. Each value has a ProtectedString descriptor holding its key, a type code (11 for
 * strings, 10 for the 64-bit timestamp) and a field id from 1 to 7. The binary reader dispatches
 * on that id, and the JSON methods use the key. String values are omitted when null, while the
 * timestamp is always written. equals compares all seven values, and hashCode returns a constant
 * consistent with it.
 */
package xyz.synovan;

import org.json.JSONObject;

public final class ReportInfo implements Struct {

    private static final StructDesc STRUCT_DESC = new StructDesc("");

    /**
     * The first four descriptors take their key through ProtocolSchema, while the three further
     * down use plain names and a null schema; both JSON methods read the key through getValue().
     */
    public static final ProtectedString REQUEST_ID_FIELD = new ProtectedString("6FB1D96AE01061FF4F6C9CCC3FAF4D38",
            (byte) 11, (short) 1, ProtocolSchema.getInstance());

    public static final ProtectedString SESSION_KEY_FIELD = new ProtectedString("14616498FE8D1E24FD902E69D462D22A",
            (byte) 11, (short) 2, ProtocolSchema.getInstance());

    public static final ProtectedString TIMESTAMP_FIELD = new ProtectedString("B009F423E98ED023285542C3AC68738F",
            (byte) 10, (short) 3, ProtocolSchema.getInstance());

    public static final ProtectedString EXTRA_INFO_FIELD = new ProtectedString("154018FCD9AB1C98985F47717AB1C559",
            (byte) 11, (short) 4, ProtocolSchema.getInstance());

    /**
     * The creative that an ad server response carries: the markup (MRAID HTML or a VAST
     * document), the base URL it loads against, and the URL to call when it is shown.
     */
    public static final ProtectedString BASE_URL_FIELD = new ProtectedString("baseUrl",
            (byte) 11, (short) 5, null);

    public static final ProtectedString CONTENT_FIELD = new ProtectedString("content",
            (byte) 11, (short) 6, null);

    public static final ProtectedString IMPRESSION_URL_FIELD = new ProtectedString("impressionUrl",
            (byte) 11, (short) 7, null);

    public String requestId;

    public String sessionKey;

    /**
     * Private and set only by readFromBinary and readFromJson; it stays 0 otherwise, and both
     * writers then emit 0.
     */
    private long timestamp;

    public String extraInfo;

    public String baseUrl;

    public String content;

    public String impressionUrl;

    /**
     * Slot 0 is set when a timestamp is read from either format; equals and both writers do not
     * consult it, so 0 is written and compared whether or not a timestamp was read.
     */
    private boolean[] issetFlags = new boolean[1];

    /**
     * A string field counts as present when it is non-null; the timestamp needs no such check
     * because it is a primitive.
     */
    private boolean hasRequestId() {
        return requestId != null;
    }

    private boolean hasSessionKey() {
        return sessionKey != null;
    }

    private boolean hasExtraInfo() {
        return extraInfo != null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof ReportInfo) {
            return this.isEqualTo((ReportInfo) other);
        }
        return false;
    }

    /**
     * For each string field, present on one side only means unequal, both absent counts as equal,
     * and both present compare by value; the timestamp is always compared. For example, requestId
     * "a" against null is unequal, and null against null is equal.
     */
    public final boolean isEqualTo(ReportInfo other) {
        if (other == null) {
            return false;
        }
        boolean this_present_requestId = hasRequestId();
        boolean other_present_requestId = other.hasRequestId();
        if (this_present_requestId || other_present_requestId) {
            if (!(this_present_requestId && other_present_requestId)) {
                return false;
            }
            if (!this.requestId.equals(other.requestId)) {
                return false;
            }
        }
        boolean this_present_sessionKey = hasSessionKey();
        boolean other_present_sessionKey = other.hasSessionKey();
        if (this_present_sessionKey || other_present_sessionKey) {
            if (!(this_present_sessionKey && other_present_sessionKey)) {
                return false;
            }
            if (!this.sessionKey.equals(other.sessionKey)) {
                return false;
            }
        }
        if ((this.timestamp != other.timestamp)) {
            return false;
        }
        boolean this_present_extraInfo = hasExtraInfo();
        boolean other_present_extraInfo = other.hasExtraInfo();
        if (this_present_extraInfo || other_present_extraInfo) {
            if (!(this_present_extraInfo && other_present_extraInfo)) {
                return false;
            }
            if (!this.extraInfo.equals(other.extraInfo)) {
                return false;
            }
        }
        // sameString applies the same null and value rule to the three creative fields.
        return sameString(this.baseUrl, other.baseUrl) && sameString(this.content, other.content)
                && sameString(this.impressionUrl, other.impressionUrl);
    }

    private static boolean sameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public final int hashCode() {
        // Equal objects get equal hashes, as equals requires, because every instance shares this
        // one value.
        return 0;
    }

    @Override
    public final void readFromBinary(final Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        ProtectedString curField = iprot.readFieldBegin();
        // type code 0 marks the end of the fields
        while (curField.typeCode != 0) {
            // Fields are matched by the id held in curField.version. A field whose type code
            // differs from the one expected is skipped instead of read, and unknown ids are
            // skipped too, so extra fields from the sender do not stop parsing.
            switch (curField.version) {
                case 1: {
                    if (curField.typeCode == 11) {
                        this.requestId = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, curField.typeCode);
                    }
                    break;
                }
                case 2: {
                    if (curField.typeCode == 11) {
                        this.sessionKey = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, curField.typeCode);
                    }
                    break;
                }
                case 3: {
                    if (curField.typeCode == 10) {
                        this.timestamp = iprot.readI64();
                        // The timestamp is the only field with a set flag, because a primitive
                        // long cannot be null.
                        issetFlags[0] = true;
                    } else {
                        ProtocolUtil.skip(iprot, curField.typeCode);
                    }
                    break;
                }
                case 4: {
                    if (curField.typeCode == 11) {
                        this.extraInfo = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, curField.typeCode);
                    }
                    break;
                }
                // Ids 5 to 7 share one read path and are told apart by id after the string is
                // read.
                case 5:
                case 6:
                case 7: {
                    if (curField.typeCode == 11) {
                        String value = iprot.readString();
                        if (curField.version == 5) {
                            this.baseUrl = value;
                        } else if (curField.version == 6) {
                            this.content = value;
                        } else {
                            this.impressionUrl = value;
                        }
                    } else {
                        ProtocolUtil.skip(iprot, curField.typeCode);
                    }
                    break;
                }
                default: {
                    ProtocolUtil.skip(iprot, curField.typeCode);
                }
            }
            // readFieldEnd runs after each field, read or skipped, before the next header is
            // fetched.
            iprot.readFieldEnd();
            curField = iprot.readFieldBegin();
        }
        iprot.readStructEnd();
    }

    @Override
    public final void writeToBinary(final Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        if (this.requestId != null) {
            oprot.writeFieldBegin(REQUEST_ID_FIELD);
            oprot.writeString(this.requestId);
            oprot.writeFieldEnd();
        }
        if (this.sessionKey != null) {
            oprot.writeFieldBegin(SESSION_KEY_FIELD);
            oprot.writeString(this.sessionKey);
            oprot.writeFieldEnd();
        }
        // The timestamp has no presence check and is written on every call.
        oprot.writeFieldBegin(TIMESTAMP_FIELD);
        oprot.writeI64(this.timestamp);
        oprot.writeFieldEnd();
        if (this.extraInfo != null) {
            oprot.writeFieldBegin(EXTRA_INFO_FIELD);
            oprot.writeString(this.extraInfo);
            oprot.writeFieldEnd();
        }
        // Null creative fields are skipped, the same way the null checks above skip fields 1, 2
        // and 4.
        writeString(oprot, BASE_URL_FIELD, this.baseUrl);
        writeString(oprot, CONTENT_FIELD, this.content);
        writeString(oprot, IMPRESSION_URL_FIELD, this.impressionUrl);
        oprot.writeStructEnd();
    }

    private static void writeString(Protocol oprot, ProtectedString field, String value) {
        if (value != null) {
            oprot.writeFieldBegin(field);
            oprot.writeString(value);
            oprot.writeFieldEnd();
        }
    }

    @Override
    public final void readFromJson(final JSONObject json) throws ProtocolException {
        try {
            // Fields 1 to 4 change only when their key is present, so absent keys keep the current
            // values; optLong gives 0 when the value is not a number.
            if (json.has(REQUEST_ID_FIELD.getValue())) {
                this.requestId = json.optString(REQUEST_ID_FIELD.getValue());
            }
            if (json.has(SESSION_KEY_FIELD.getValue())) {
                this.sessionKey = json.optString(SESSION_KEY_FIELD.getValue());
            }
            if (json.has(TIMESTAMP_FIELD.getValue())) {
                this.timestamp = json.optLong(TIMESTAMP_FIELD.getValue());
                issetFlags[0] = true;
            }
            if (json.has(EXTRA_INFO_FIELD.getValue())) {
                this.extraInfo = json.optString(EXTRA_INFO_FIELD.getValue());
            }
            // For fields 5 to 7 the current value is the fallback of optString, so a missing key
            // leaves the field unchanged, which matches the has() checks above.
            this.baseUrl = json.optString(BASE_URL_FIELD.getValue(), this.baseUrl);
            this.content = json.optString(CONTENT_FIELD.getValue(), this.content);
            this.impressionUrl = json.optString(IMPRESSION_URL_FIELD.getValue(), this.impressionUrl);
        } catch (Exception e) {
            // Any failure, such as a JSONException, is rethrown wrapped in ProtocolException.
            throw new ProtocolException(e);
        }
    }

    @Override
    public final void writeToJson(final JSONObject json) throws ProtocolException {
        try {
            if (requestId != null) {
                String tmp = this.requestId;
                json.put(REQUEST_ID_FIELD.getValue(), tmp);
            }
            if (sessionKey != null) {
                String tmp = this.sessionKey;
                json.put(SESSION_KEY_FIELD.getValue(), tmp);
            }
            // The timestamp is boxed and always put, even when it is 0.
            Long tmp = this.timestamp;
            json.put(TIMESTAMP_FIELD.getValue(), tmp);
            if (extraInfo != null) {
                String tmp2 = this.extraInfo;
                json.put(EXTRA_INFO_FIELD.getValue(), tmp2);
            }
            // putOpt does nothing for a null value, so null creative fields are left out of the
            // JSON.
            json.putOpt(BASE_URL_FIELD.getValue(), this.baseUrl);
            json.putOpt(CONTENT_FIELD.getValue(), this.content);
            json.putOpt(IMPRESSION_URL_FIELD.getValue(), this.impressionUrl);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
