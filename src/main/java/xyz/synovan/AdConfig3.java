/*
 * Holds the bridge's seven ad settings and moves them to and from two encodings: a tagged binary
 * stream through Protocol and a flat JSONObject. The static descriptors pair each field's JSON key
 * with its binary type code and field id, and both readers and both writers walk the fields in id
 * order 1 to 7. Readers set the matching flags entry for each field they actually take from input.
 * Writers leave out null strings, so a null field is absent after a round trip and reads back as
 * null.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * The ads bridge's config, as Unity passes it to UnityAdsBridge.init.
 */
public final class AdConfig3 implements Struct {
    private static final StructDesc STRUCT_DESC = new StructDesc("AdConfig3");

    /**
     * Each descriptor gives the key, the wire type code and the field id. readFromBinary expects 2
     * for the booleans and 11 for the strings, and each id picks a switch case and the flags index
     * one below it, so id 4 sets flags[3].
     */
    public static final ProtectedString ENABLED_FIELD = new ProtectedString("enabled", (byte) 2, (short) 1, null);
    public static final ProtectedString APP_ID_FIELD = new ProtectedString("appId", (byte) 11, (short) 2, null);
    public static final ProtectedString APP_KEY_FIELD = new ProtectedString("appKey", (byte) 11, (short) 3, null);
    public static final ProtectedString TEST_MODE_FIELD = new ProtectedString("testMode", (byte) 2, (short) 4, null);
    public static final ProtectedString SECRET_FIELD = new ProtectedString("secret", (byte) 11, (short) 5, null);
    public static final ProtectedString USER_ID_FIELD = new ProtectedString("userId", (byte) 11, (short) 6, null);
    public static final ProtectedString TEST_DEVICE_ID_FIELD = new ProtectedString("testDeviceId", (byte) 11, (short) 7, null);

    /**
     * The booleans start false and the strings null until a reader or the caller sets them.
     */
    public boolean enabled;
    public String appId;
    public String appKey;
    public boolean testMode;
    public String secret;
    public String userId;
    public String testDeviceId;

    /** flags[i] is set once field i (in declaration order) has been read from input. */
    public final boolean[] flags = new boolean[7];

    public AdConfig3() {
    }

    /**
     * Tests for null only, not the flags entry, so a userId assigned directly by code counts even
     * though flags[5] stays false.
     */
    public boolean hasUserId() {
        return this.userId != null;
    }

    public boolean hasTestDeviceId() {
        return this.testDeviceId != null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdConfig3 && isEqualTo((AdConfig3) other);
    }

    /**
     * Compares the seven fields in turn and stops at the first difference. Two null strings count
     * as equal, a null and a non-null one do not, and a null argument gives false.
     */
    public boolean isEqualTo(AdConfig3 other) {
        if (other == null) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        if (this.appId == null ? other.appId != null : !this.appId.equals(other.appId)) {
            return false;
        }
        if (this.appKey == null ? other.appKey != null : !this.appKey.equals(other.appKey)) {
            return false;
        }
        if (this.testMode != other.testMode) {
            return false;
        }
        if (this.secret == null ? other.secret != null : !this.secret.equals(other.secret)) {
            return false;
        }
        if (this.userId == null ? other.userId != null : !this.userId.equals(other.userId)) {
            return false;
        }
        if (this.testDeviceId == null ? other.testDeviceId != null : !this.testDeviceId.equals(other.testDeviceId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Fields may arrive in any order and any subset. Each is matched by id first and then by type
     * code, so a known id with the wrong type, such as id 2 sent as a boolean, is skipped and
     * leaves appId and flags[1] as they were.
     */
    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        ProtectedString field;
        // A header with type code 0 ends the struct, and the loop exits before calling
        // readFieldEnd for it.
        while ((field = iprot.readFieldBegin()).typeCode != 0) {
            switch (field.version) {
                case 1:
                    if (field.typeCode == 2) {
                        this.enabled = iprot.readBool();
                        this.flags[0] = true;
                    } else {
                        // A wrong type for a known id is consumed rather than read, which keeps
                        // the stream aligned for the next header.
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 2:
                    if (field.typeCode == 11) {
                        this.appId = iprot.readString();
                        this.flags[1] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 3:
                    if (field.typeCode == 11) {
                        this.appKey = iprot.readString();
                        this.flags[2] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 4:
                    if (field.typeCode == 2) {
                        this.testMode = iprot.readBool();
                        this.flags[3] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 5:
                    if (field.typeCode == 11) {
                        this.secret = iprot.readString();
                        this.flags[4] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 6:
                    if (field.typeCode == 11) {
                        this.userId = iprot.readString();
                        this.flags[5] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 7:
                    if (field.typeCode == 11) {
                        this.testDeviceId = iprot.readString();
                        this.flags[6] = true;
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                // Unknown ids are skipped by their type code, so input carrying extra fields still
                // reads.
                default:
                    ProtocolUtil.skip(iprot, field.typeCode);
            }
            // Closes each field header read in the loop, whether its value was taken or skipped.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Writes the booleans every time and each string only when non-null, in id order. Nothing is
     * checked against flags, so a false enabled is written even if it was never read.
     */
    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        oprot.writeFieldBegin(ENABLED_FIELD);
        oprot.writeBool(this.enabled);
        oprot.writeFieldEnd();
        if (this.appId != null) {
            oprot.writeFieldBegin(APP_ID_FIELD);
            oprot.writeString(this.appId);
            oprot.writeFieldEnd();
        }
        if (this.appKey != null) {
            oprot.writeFieldBegin(APP_KEY_FIELD);
            oprot.writeString(this.appKey);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(TEST_MODE_FIELD);
        oprot.writeBool(this.testMode);
        oprot.writeFieldEnd();
        if (this.secret != null) {
            oprot.writeFieldBegin(SECRET_FIELD);
            oprot.writeString(this.secret);
            oprot.writeFieldEnd();
        }
        if (this.userId != null) {
            oprot.writeFieldBegin(USER_ID_FIELD);
            oprot.writeString(this.userId);
            oprot.writeFieldEnd();
        }
        if (this.testDeviceId != null) {
            oprot.writeFieldBegin(TEST_DEVICE_ID_FIELD);
            oprot.writeString(this.testDeviceId);
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    /**
     * Only keys present in json change a field and set its flags entry. Absent keys keep the old
     * value, and a fresh object keeps false and null. Any failure from the JSON calls is wrapped
     * in ProtocolException.
     */
    @Override
    public void readFromJson(JSONObject json) throws ProtocolException {
        try {
            if (json.has(ENABLED_FIELD.getValue())) {
                this.enabled = json.optBoolean(ENABLED_FIELD.getValue());
                this.flags[0] = true;
            }
            if (json.has(APP_ID_FIELD.getValue())) {
                this.appId = json.optString(APP_ID_FIELD.getValue());
                this.flags[1] = true;
            }
            if (json.has(APP_KEY_FIELD.getValue())) {
                this.appKey = json.optString(APP_KEY_FIELD.getValue());
                this.flags[2] = true;
            }
            if (json.has(TEST_MODE_FIELD.getValue())) {
                this.testMode = json.optBoolean(TEST_MODE_FIELD.getValue());
                this.flags[3] = true;
            }
            if (json.has(SECRET_FIELD.getValue())) {
                this.secret = json.optString(SECRET_FIELD.getValue());
                this.flags[4] = true;
            }
            if (json.has(USER_ID_FIELD.getValue())) {
                this.userId = json.optString(USER_ID_FIELD.getValue());
                this.flags[5] = true;
            }
            if (json.has(TEST_DEVICE_ID_FIELD.getValue())) {
                this.testDeviceId = json.optString(TEST_DEVICE_ID_FIELD.getValue());
                this.flags[6] = true;
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    /**
     * Booleans are always put, but putOpt drops a null value, so null strings leave their key out,
     * as the binary writer does.
     */
    @Override
    public void writeToJson(JSONObject json) throws ProtocolException {
        try {
            json.put(ENABLED_FIELD.getValue(), this.enabled);
            json.putOpt(APP_ID_FIELD.getValue(), this.appId);
            json.putOpt(APP_KEY_FIELD.getValue(), this.appKey);
            json.put(TEST_MODE_FIELD.getValue(), this.testMode);
            json.putOpt(SECRET_FIELD.getValue(), this.secret);
            json.putOpt(USER_ID_FIELD.getValue(), this.userId);
            json.putOpt(TEST_DEVICE_ID_FIELD.getValue(), this.testDeviceId);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
