/*
 * Holds a timed entry of two optional strings and four long times; ItemCollection stores these as
 * its list elements. It converts the entry to and from a binary Protocol struct and a JSONObject.
 * The binary reader dispatches on field id and type code and skips anything it does not recognise,
 * while the JSON reader checks each key with has() first. Strings are left out of output when
 * null, but all four times are always written. __presentFlags records which times a reader or the
 * full constructor has supplied.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * A timed entry.
 */
public final class TimedEntry implements Struct {
    // Statics
    // Field type codes: 0 stop, 10 i64, 11 string.

    private static final StructDesc STRUCT_DESC = new StructDesc("");
    /**
     * The type code and field id of each descriptor match the cases readFromBinary accepts: 11 for
     * ids 1 and 2, and 10 for ids 3 to 6.
     */
    public static final ProtectedString LABEL_DESC = new ProtectedString("7E8BC859D4E317E674CD8CAC6396F64C", (byte) 11, (short) 1, ProtocolRegistry.getInstance());
    public static final ProtectedString TAG_DESC = new ProtectedString("D74CFFD6125EF6C5F09F25D1DFD67B64", (byte) 11, (short) 2, ProtocolRegistry.getInstance());
    public static final ProtectedString BEGIN_TIME_DESC = new ProtectedString("BD646402BA65FFC269D5DE8D304B483C", (byte) 10, (short) 3, ProtocolRegistry.getInstance());
    public static final ProtectedString FINISH_TIME_DESC = new ProtectedString("8951C3815B3C7323A484685B7E381AEE", (byte) 10, (short) 4, ProtocolRegistry.getInstance());
    public static final ProtectedString CREATED_TIME_DESC = new ProtectedString("972D39D7193BA85D0D49B65CAF2B35D7", (byte) 10, (short) 5, ProtocolRegistry.getInstance());
    public static final ProtectedString UPDATED_TIME_DESC = new ProtectedString("042515A2C8DAB0A4E09716234CC3F583", (byte) 10, (short) 6, ProtocolRegistry.getInstance());

    // Fields

    private String label;
    private String tag;
    /**
     * Times default to 0, and since they are always written, a time that was never set goes out as
     * 0.
     */
    private long beginTime;
    public long finishTime;
    private long createdTime;
    public long updatedTime;
    /**
     * Index 0 marks beginTime, 1 finishTime, 2 createdTime and 3 updatedTime. A flag is set true
     * by the full constructor or when a reader decodes that time, and it is never cleared in this
     * class.
     */
    public boolean[] __presentFlags = new boolean[4];

    public TimedEntry() {
    }
    /**
     * Sets all four times and marks each one present. tag is left null, so it is omitted from
     * output until a reader fills it.
     */
    public TimedEntry(String label, long beginTime, long finishTime, long createdTime, long updatedTime) {
        this();
        this.label = label;
        this.tag = null;
        this.beginTime = beginTime;
        this.__presentFlags[0] = true;
        this.finishTime = finishTime;
        this.__presentFlags[1] = true;
        this.createdTime = createdTime;
        this.__presentFlags[2] = true;
        this.updatedTime = updatedTime;
        this.__presentFlags[3] = true;
    }
    private boolean hasLabel() {
        return label != null;
    }
    private boolean hasTag() {
        return tag != null;
    }

    // EQ

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof TimedEntry))
            return false;
        TimedEntry __other = (TimedEntry) obj;
        if (__other == null)
            return false;
        // Strings follow the two-sided presence rule: both null matches and exactly one null
        // fails. Times are compared by value with the flags ignored, so an unset time equals an
        // explicit 0.
        boolean __this_present_label = this.hasLabel();
        boolean __other_present_label = __other.hasLabel();
        if (__this_present_label || __other_present_label) {
            if (!__this_present_label || !__other_present_label)
                return false;
            if (!this.label.equals(__other.label))
                return false;
        }
        boolean __this_present_tag = this.hasTag();
        boolean __other_present_tag = __other.hasTag();
        if (__this_present_tag || __other_present_tag) {
            if (!__this_present_tag || !__other_present_tag)
                return false;
            if (!this.tag.equals(__other.tag))
                return false;
        }
        if (this.beginTime != __other.beginTime)
            return false;
        if (this.finishTime != __other.finishTime)
            return false;
        if (this.createdTime != __other.createdTime)
            return false;
        if (this.updatedTime != __other.updatedTime)
            return false;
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
        // The loop stops at the field with type code 0. Every other field is consumed, either by a
        // case or by ProtocolUtil.skip, and then closed with readFieldEnd, which leaves the stream
        // positioned for the next field.
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.typeCode == 0) {
                break;
            }
            // Example: field id 3 with type code 10 sets beginTime and flag 0. The same id
            // arriving with type code 11 is skipped, leaving beginTime and its flag as they were.
            switch (__field.version) {
                case 1: {
                    if (__field.typeCode == 11) {
                        this.label = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 2: {
                    if (__field.typeCode == 11) {
                        this.tag = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 3: {
                    if (__field.typeCode == 10) {
                        this.beginTime = iprot.readI64();
                        this.__presentFlags[0] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 4: {
                    if (__field.typeCode == 10) {
                        this.finishTime = iprot.readI64();
                        this.__presentFlags[1] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 5: {
                    if (__field.typeCode == 10) {
                        this.createdTime = iprot.readI64();
                        this.__presentFlags[2] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 6: {
                    if (__field.typeCode == 10) {
                        this.updatedTime = iprot.readI64();
                        this.__presentFlags[3] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                // Unknown ids are skipped according to their type code, so input that carries
                // extra fields still decodes.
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
        // Fields go out in id order 1 to 6. Example: new TimedEntry("x", 1, 2, 3, 4) writes the
        // label, then the times 1, 2, 3 and 4. tag is absent because the constructor leaves it
        // null.
        oprot.writeStructBegin();
        if (this.label != null) {
            oprot.writeFieldBegin(LABEL_DESC);
            oprot.writeString(this.label);
            oprot.writeFieldEnd();
        }
        if (this.tag != null) {
            oprot.writeFieldBegin(TAG_DESC);
            oprot.writeString(this.tag);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(BEGIN_TIME_DESC);
        oprot.writeI64(this.beginTime);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FINISH_TIME_DESC);
        oprot.writeI64(this.finishTime);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(CREATED_TIME_DESC);
        oprot.writeI64(this.createdTime);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(UPDATED_TIME_DESC);
        oprot.writeI64(this.updatedTime);
        oprot.writeFieldEnd();
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        // A missing key leaves its field unchanged. optLong yields 0 for a value that is not a
        // number, and the flag is set anyway. Any exception is rethrown as ProtocolException.
        try {
            if (iprot.has(LABEL_DESC.getValue())) {
                this.label = iprot.optString(LABEL_DESC.getValue());
            }
            if (iprot.has(TAG_DESC.getValue())) {
                this.tag = iprot.optString(TAG_DESC.getValue());
            }
            if (iprot.has(BEGIN_TIME_DESC.getValue())) {
                this.beginTime = iprot.optLong(BEGIN_TIME_DESC.getValue());
                this.__presentFlags[0] = true;
            }
            if (iprot.has(FINISH_TIME_DESC.getValue())) {
                this.finishTime = iprot.optLong(FINISH_TIME_DESC.getValue());
                this.__presentFlags[1] = true;
            }
            if (iprot.has(CREATED_TIME_DESC.getValue())) {
                this.createdTime = iprot.optLong(CREATED_TIME_DESC.getValue());
                this.__presentFlags[2] = true;
            }
            if (iprot.has(UPDATED_TIME_DESC.getValue())) {
                this.updatedTime = iprot.optLong(UPDATED_TIME_DESC.getValue());
                this.__presentFlags[3] = true;
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            if (this.label != null) {
                String label___value = this.label;
                oprot.put(LABEL_DESC.getValue(), label___value);
            }
            if (this.tag != null) {
                String tag___value = this.tag;
                oprot.put(TAG_DESC.getValue(), tag___value);
            }
            // The times are boxed to Long and always put, so reading this JSON back sets all four
            // flags on the receiver.
            Long beginTime___value = this.beginTime;
            oprot.put(BEGIN_TIME_DESC.getValue(), beginTime___value);
            Long finishTime___value = this.finishTime;
            oprot.put(FINISH_TIME_DESC.getValue(), finishTime___value);
            Long createdTime___value = this.createdTime;
            oprot.put(CREATED_TIME_DESC.getValue(), createdTime___value);
            Long updatedTime___value = this.updatedTime;
            oprot.put(UPDATED_TIME_DESC.getValue(), updatedTime___value);
        } catch (Exception e) {
            // Any runtime failure from put is wrapped, matching readFromJson, so callers handle
            // only ProtocolException.
            throw new ProtocolException(e);
        }
    }
}
