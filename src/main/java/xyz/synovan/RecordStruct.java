/*
 * Holds eight optional string fields and converts them between a binary protocol form and a JSON
 * object form. Each static descriptor supplies one field's JSON key, its type code 11 and its id
 * from 1 to 8. Writers emit only the non-null fields, in id order. Readers set only the fields
 * they find and leave the rest as they were, so reading into a used instance mixes old and new
 * values. Equality compares all eight fields through TextUtils.equals, under which two nulls
 * match.
 */
package xyz.synovan;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The device/user record that goes with page events (ItemCollection.item) and that
 * AnalyticsEncoder encodes as the user info: the device token, the app id (the launch count), the
 * channel, app key and version of the analytics config, and the package, OS version and model.
 * No hidden names exist for its fields, so its JSON keys are plain names.
 */
public final class RecordStruct implements Struct {
    // Statics
    // Field type codes: 0 stop, 11 string.
    public static final ProtectedString DEVICE_TOKEN_DESC = new ProtectedString("deviceToken", (byte) 11, (short) 1, ProtocolRegistry.getInstance());
    /**
     * The short id in each descriptor is what readFromBinary's switch matches, so an id changed
     * here must change there too, or the field is written under one id and skipped on read.
     */
    public static final ProtectedString APP_ID_DESC = new ProtectedString("appId", (byte) 11, (short) 2, ProtocolRegistry.getInstance());
    public static final ProtectedString CHANNEL_DESC = new ProtectedString("channel", (byte) 11, (short) 3, ProtocolRegistry.getInstance());
    public static final ProtectedString APP_KEY_DESC = new ProtectedString("appKey", (byte) 11, (short) 4, ProtocolRegistry.getInstance());
    public static final ProtectedString APP_VERSION_DESC = new ProtectedString("appVersion", (byte) 11, (short) 5, ProtocolRegistry.getInstance());
    public static final ProtectedString PACKAGE_NAME_DESC = new ProtectedString("packageName", (byte) 11, (short) 6, ProtocolRegistry.getInstance());
    public static final ProtectedString OS_VERSION_DESC = new ProtectedString("osVersion", (byte) 11, (short) 7, ProtocolRegistry.getInstance());
    public static final ProtectedString DEVICE_MODEL_DESC = new ProtectedString("deviceModel", (byte) 11, (short) 8, ProtocolRegistry.getInstance());

    // Fields

    public String deviceToken;
    public String appId;
    public String channel;
    public String appKey;
    public String appVersion;
    public String packageName;
    public String osVersion;
    public String deviceModel;

    /**
     * Every field starts null, so a fresh instance writes an empty struct in both forms and equals
     * any other fresh instance.
     */
    public RecordStruct() {
    }

    // EQ

    /** Each field is null in both or equal in both. */
    public boolean fieldsEqual(RecordStruct __other) {
        // A null other gives false; equals never passes null here, since its instanceof test fails
        // first.
        if (__other == null)
            return false;
        if (!TextUtils.equals(this.deviceToken, __other.deviceToken))
            return false;
        if (!TextUtils.equals(this.appId, __other.appId))
            return false;
        if (!TextUtils.equals(this.channel, __other.channel))
            return false;
        if (!TextUtils.equals(this.appKey, __other.appKey))
            return false;
        if (!TextUtils.equals(this.appVersion, __other.appVersion))
            return false;
        if (!TextUtils.equals(this.packageName, __other.packageName))
            return false;
        if (!TextUtils.equals(this.osVersion, __other.osVersion))
            return false;
        if (!TextUtils.equals(this.deviceModel, __other.deviceModel))
            return false;
        return true;
    }

    /**
     * Matches only another RecordStruct with the same eight values; two records that differ only
     * in deviceModel, for example, are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecordStruct && fieldsEqual((RecordStruct) obj);
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, so equal records always share a hash code.
        return 0;
    }

    // Read/write from binary

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        // Reads until type 0. Unknown ids and type mismatches are skipped.
        ProtectedString __field;
        // Must be paired with the readStructEnd after the loop, which reads field headers one at a
        // time until the stop header.
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            // The stop header closes the field list, so no readFieldEnd follows it.
            if (__field.typeCode == 0) {
                break;
            }
            // Every field here is a string, so a header of any other type is passed over whatever
            // its id: id 1 with type 8 skips that value and keeps deviceToken as it was.
            if (__field.typeCode != 11) {
                ProtocolUtil.skip(iprot, __field.typeCode);
                iprot.readFieldEnd();
                continue;
            }
            // The header's version holds the field id, mapped as in the descriptors: id 5, for
            // instance, lands in appVersion.
            switch (__field.version) {
                case 1:
                    this.deviceToken = iprot.readString();
                    break;
                case 2:
                    this.appId = iprot.readString();
                    break;
                case 3:
                    this.channel = iprot.readString();
                    break;
                case 4:
                    this.appKey = iprot.readString();
                    break;
                case 5:
                    this.appVersion = iprot.readString();
                    break;
                case 6:
                    this.packageName = iprot.readString();
                    break;
                case 7:
                    this.osVersion = iprot.readString();
                    break;
                case 8:
                    this.deviceModel = iprot.readString();
                    break;
                // A string under an unknown id, such as 9, is read past so that the next header
                // starts at the right place in the stream.
                default:
                    ProtocolUtil.skip(iprot, __field.typeCode);
                    break;
            }
            // Reached for every field that went through the switch, whether stored or skipped, so
            // begin and end calls stay paired.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        // Null fields get no header at all, so a reader of this output keeps whatever it already
        // had for them rather than getting null.
        oprot.writeStructBegin();
        if (this.deviceToken != null) {
            oprot.writeFieldBegin(DEVICE_TOKEN_DESC);
            oprot.writeString(this.deviceToken);
            oprot.writeFieldEnd();
        }
        if (this.appId != null) {
            oprot.writeFieldBegin(APP_ID_DESC);
            oprot.writeString(this.appId);
            oprot.writeFieldEnd();
        }
        if (this.channel != null) {
            oprot.writeFieldBegin(CHANNEL_DESC);
            oprot.writeString(this.channel);
            oprot.writeFieldEnd();
        }
        if (this.appKey != null) {
            oprot.writeFieldBegin(APP_KEY_DESC);
            oprot.writeString(this.appKey);
            oprot.writeFieldEnd();
        }
        if (this.appVersion != null) {
            oprot.writeFieldBegin(APP_VERSION_DESC);
            oprot.writeString(this.appVersion);
            oprot.writeFieldEnd();
        }
        if (this.packageName != null) {
            oprot.writeFieldBegin(PACKAGE_NAME_DESC);
            oprot.writeString(this.packageName);
            oprot.writeFieldEnd();
        }
        if (this.osVersion != null) {
            oprot.writeFieldBegin(OS_VERSION_DESC);
            oprot.writeString(this.osVersion);
            oprot.writeFieldEnd();
        }
        if (this.deviceModel != null) {
            oprot.writeFieldBegin(DEVICE_MODEL_DESC);
            oprot.writeString(this.deviceModel);
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        // A missing key leaves its field unchanged.
        try {
            // has tests presence first, so an absent key keeps the field; optString turns a
            // non-string value into its text, so 42 becomes "42".
            if (iprot.has(DEVICE_TOKEN_DESC.getValue())) {
                this.deviceToken = iprot.optString(DEVICE_TOKEN_DESC.getValue());
            }
            if (iprot.has(APP_ID_DESC.getValue())) {
                this.appId = iprot.optString(APP_ID_DESC.getValue());
            }
            if (iprot.has(CHANNEL_DESC.getValue())) {
                this.channel = iprot.optString(CHANNEL_DESC.getValue());
            }
            if (iprot.has(APP_KEY_DESC.getValue())) {
                this.appKey = iprot.optString(APP_KEY_DESC.getValue());
            }
            if (iprot.has(APP_VERSION_DESC.getValue())) {
                this.appVersion = iprot.optString(APP_VERSION_DESC.getValue());
            }
            if (iprot.has(PACKAGE_NAME_DESC.getValue())) {
                this.packageName = iprot.optString(PACKAGE_NAME_DESC.getValue());
            }
            if (iprot.has(OS_VERSION_DESC.getValue())) {
                this.osVersion = iprot.optString(OS_VERSION_DESC.getValue());
            }
            if (iprot.has(DEVICE_MODEL_DESC.getValue())) {
                this.deviceModel = iprot.optString(DEVICE_MODEL_DESC.getValue());
            }
        } catch (Exception e) {
            // Any failure, such as a JSONException, surfaces as ProtocolException; fields set
            // before it stay set.
            throw new ProtocolException(e);
        }
    }

    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        // Puts only non-null fields; keys already in oprot under other names are kept, and a key
        // of the same name is overwritten.
        try {
            if (this.deviceToken != null) {
                oprot.put(DEVICE_TOKEN_DESC.getValue(), this.deviceToken);
            }
            if (this.appId != null) {
                oprot.put(APP_ID_DESC.getValue(), this.appId);
            }
            if (this.channel != null) {
                oprot.put(CHANNEL_DESC.getValue(), this.channel);
            }
            if (this.appKey != null) {
                oprot.put(APP_KEY_DESC.getValue(), this.appKey);
            }
            if (this.appVersion != null) {
                oprot.put(APP_VERSION_DESC.getValue(), this.appVersion);
            }
            if (this.packageName != null) {
                oprot.put(PACKAGE_NAME_DESC.getValue(), this.packageName);
            }
            if (this.osVersion != null) {
                oprot.put(OS_VERSION_DESC.getValue(), this.osVersion);
            }
            if (this.deviceModel != null) {
                oprot.put(DEVICE_MODEL_DESC.getValue(), this.deviceModel);
            }
        } catch (Exception e) {
            // Fields put before a failure stay in oprot.
            throw new ProtocolException(e);
        }
    }
}
