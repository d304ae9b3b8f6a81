/*
 * Holds an optional key string and an optional value string. It converts them to and from a binary
 * Protocol struct, using field ids 1 and 2, and to and from a JSONObject keyed by each
 * descriptor's getValue(). Both readers assign a part only when its data is present, and both
 * writers omit a part that is null, so a null part comes back from a round trip as absent.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * String pair.
 */
public final class StringPair implements Struct {
    // Statics
    // Field type codes: 0 stop, 11 string.

    private static final StructDesc STRUCT_DESC = new StructDesc("");
    public static final ProtectedString KEY_DESC = new ProtectedString("3B88812D8FC42CECC14B7AC8494B649F", (byte) 11, (short) 1, ProtocolRegistry.getInstance());
    public static final ProtectedString VALUE_DESC = new ProtectedString("F5B6439082620DF67C9369A513C81B70", (byte) 11, (short) 2, ProtocolRegistry.getInstance());

    // Fields

    public String key;
    public String value;

    public StringPair() {
    }
    /**
     * Either argument may be null, and a null part is then treated as absent by equals and by both
     * writers.
     */
    public StringPair(String key, String value) {
        this();
        this.key = key;
        this.value = value;
    }
    private boolean hasKey() {
        return key != null;
    }
    private boolean hasValue() {
        return value != null;
    }

    // EQ

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof StringPair))
            return false;
        StringPair __other = (StringPair) obj;
        if (__other == null)
            return false;
        // Both null counts as a match, exactly one null does not, and two non-null parts are
        // compared with String.equals. Example: ("a", null) equals ("a", null) but not ("a", "").
        boolean __this_present_key = this.hasKey();
        boolean __other_present_key = __other.hasKey();
        if (__this_present_key || __other_present_key) {
            if (!__this_present_key || !__other_present_key)
                return false;
            if (!this.key.equals(__other.key))
                return false;
        }
        boolean __this_present_value = this.hasValue();
        boolean __other_present_value = __other.hasValue();
        if (__this_present_value || __other_present_value) {
            if (!__this_present_value || !__other_present_value)
                return false;
            if (!this.value.equals(__other.value))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which keeps hashCode consistent with equals.
        int __h = 0;
        return __h;
    }

    // Read/write from binary

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        ProtectedString __field;
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.typeCode == 0) {
                break;
            }
            // Id 1 fills key and id 2 fills value, but only with type code 11. Any other
            // combination is skipped, so the remaining fields stay readable.
            switch (__field.version) {
                case 1: {
                    if (__field.typeCode == 11) {
                        this.key = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 2: {
                    if (__field.typeCode == 11) {
                        this.value = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                default: {
                    ProtocolUtil.skip(iprot, __field.typeCode);
                    break;
                }
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        // Only non-null parts are written, so an all-null pair produces nothing but the struct
        // begin and end.
        if (this.key != null) {
            oprot.writeFieldBegin(KEY_DESC);
            oprot.writeString(this.key);
            oprot.writeFieldEnd();
        }
        if (this.value != null) {
            oprot.writeFieldBegin(VALUE_DESC);
            oprot.writeString(this.value);
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        try {
            // A missing key leaves that part unchanged. Any exception is rethrown as ProtocolException.
            if (iprot.has(KEY_DESC.getValue())) {
                this.key = iprot.optString(KEY_DESC.getValue());
            }
            if (iprot.has(VALUE_DESC.getValue())) {
                this.value = iprot.optString(VALUE_DESC.getValue());
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            // Because null parts are omitted, calling readFromJson on this output leaves those
            // parts of the receiver unchanged.
            if (this.key != null) {
                String key___value = this.key;
                oprot.put(KEY_DESC.getValue(), key___value);
            }
            if (this.value != null) {
                String value___value = this.value;
                oprot.put(VALUE_DESC.getValue(), value___value);
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
