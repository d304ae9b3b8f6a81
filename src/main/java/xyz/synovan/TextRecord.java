/*
 * Holds a record made of three optional strings and an optional nested ReportInfo, and converts it
 * to and from the field-tagged binary protocol and JSON. Every field starts null and is written
 * only when set, and the readers overwrite just the fields present in the input. Each
 * ProtectedString descriptor pairs a type code and a field number: readFromBinary matches them and
 * writeToBinary emits them, and its getValue() string is the JSON property name.
 */
package xyz.synovan;

import org.json.JSONObject;

public class TextRecord implements Struct {
    public ReportInfo extra;
    public String title;
    private static final StructDesc EMPTY_NAME = new StructDesc("");
    /**
     * Code 12 with field 10 must match the struct case in readFromBinary; the string descriptors
     * below use code 11 with fields 3, 2 and 1.
     */
    public static final ProtectedString EXTRA_KEY = new ProtectedString("14616498FE8D1E24FD902E69D462D22A", (byte) 12, (short) 10, ProtocolSchema.getInstance());
    /**
     * Private with no setter in this class, so label, like summary, is only filled by
     * readFromBinary or readFromJson.
     */
    private String label;
    public static final ProtectedString LABEL_KEY = new ProtectedString("B22A3D0FBB55654861072DD5CAC95FC5", (byte) 11, (short) 3, ProtocolSchema.getInstance());
    public static final ProtectedString SUMMARY_KEY = new ProtectedString("4ED5E1A75405EC4DDC9046A85D0DAB61", (byte) 11, (short) 2, ProtocolSchema.getInstance());
    private String summary;
    public static final ProtectedString TITLE_KEY = new ProtectedString("293A46717C46F96C3F0D5D0C13A4FC65", (byte) 11, (short) 1, ProtocolSchema.getInstance());

    private boolean hasTitle() {
        return this.title != null;
    }

    private boolean hasSummary() {
        return this.summary != null;
    }

    private boolean hasLabel() {
        return this.label != null;
    }

    private boolean hasExtra() {
        return this.extra != null;
    }

    /**
     * A field null on both sides counts as equal, and a field set on only one side makes the
     * records unequal. Strings are compared with String.equals and extra with
     * ReportInfo.isEqualTo. The hasTitle and protoHasTitle locals are reused for each of the four
     * fields in turn.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof TextRecord)) {
            return false;
        }
        TextRecord proto = (TextRecord) o;
        if (proto == null) {
            return false;
        }
        boolean hasTitle = hasTitle();
        boolean protoHasTitle = proto.hasTitle();
        if (hasTitle || protoHasTitle) {
            if (!hasTitle || !protoHasTitle) {
                return false;
            }
            if (!this.title.equals(proto.title)) {
                return false;
            }
        }
        hasTitle = hasSummary();
        protoHasTitle = proto.hasSummary();
        if (hasTitle || protoHasTitle) {
            if (!hasTitle || !protoHasTitle) {
                return false;
            }
            if (!this.summary.equals(proto.summary)) {
                return false;
            }
        }
        hasTitle = hasLabel();
        protoHasTitle = proto.hasLabel();
        if (hasTitle || protoHasTitle) {
            if (!hasTitle || !protoHasTitle) {
                return false;
            }
            if (!this.label.equals(proto.label)) {
                return false;
            }
        }
        hasTitle = hasExtra();
        protoHasTitle = proto.hasExtra();
        if (hasTitle || protoHasTitle) {
            if (!hasTitle || !protoHasTitle) {
                return false;
            }
            if (!this.extra.isEqualTo(proto.extra)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a constant, which stays consistent with equals for any pair of records.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Loops over field headers until type code 0. Fields 1 to 3 are read as strings and field 10
     * as a ReportInfo, each only when the type code matches. Anything else is skipped, so unknown
     * or mistyped fields do not stop the read, and absent fields keep their previous values.
     */
    @Override
    public final void readFromBinary(Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        while (true) {
            ProtectedString ___key = iprot.readFieldBegin();
            if (___key.typeCode == (byte) 0) {
                break;
            }
            switch (___key.version) {
                case (short) 1:
                    if (___key.typeCode != (byte) 11) {
                        ProtocolUtil.skip(iprot, ___key.typeCode);
                        break;
                    } else {
                        this.title = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (___key.typeCode != (byte) 11) {
                        ProtocolUtil.skip(iprot, ___key.typeCode);
                        break;
                    } else {
                        this.summary = iprot.readString();
                        break;
                    }
                case (short) 3:
                    if (___key.typeCode != (byte) 11) {
                        ProtocolUtil.skip(iprot, ___key.typeCode);
                        break;
                    } else {
                        this.label = iprot.readString();
                        break;
                    }
                case (short) 10:
                    if (___key.typeCode != (byte) 12) {
                        ProtocolUtil.skip(iprot, ___key.typeCode);
                        break;
                    } else {
                        // A fresh ReportInfo is created for each occurrence, so a repeated field
                        // 10 replaces the earlier value rather than merging into it.
                        this.extra = new ReportInfo();
                        this.extra.readFromBinary(iprot);
                        break;
                    }
                default:
                    ProtocolUtil.skip(iprot, ___key.typeCode);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Writes only the non-null fields, in field-number order 1, 2, 3 and 10. A record with every
     * field null produces just the struct begin and end markers.
     */
    @Override
    public final void writeToBinary(Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        if (this.title != null) {
            oprot.writeFieldBegin(TITLE_KEY);
            oprot.writeString(this.title);
            oprot.writeFieldEnd();
        }
        if (this.summary != null) {
            oprot.writeFieldBegin(SUMMARY_KEY);
            oprot.writeString(this.summary);
            oprot.writeFieldEnd();
        }
        if (this.label != null) {
            oprot.writeFieldBegin(LABEL_KEY);
            oprot.writeString(this.label);
            oprot.writeFieldEnd();
        }
        if (this.extra != null) {
            oprot.writeFieldBegin(EXTRA_KEY);
            this.extra.writeToBinary(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    /**
     * Any exception from org.json or ReportInfo is rethrown as ProtocolException. optString turns
     * a non-string value such as the number 7 into the text "7".
     */
    @Override
    public final void readFromJson(JSONObject json) throws ProtocolException {
        try {
            if (json.has(TITLE_KEY.getValue())) {
                this.title = json.optString(TITLE_KEY.getValue());
            }
            if (json.has(SUMMARY_KEY.getValue())) {
                this.summary = json.optString(SUMMARY_KEY.getValue());
            }
            if (json.has(LABEL_KEY.getValue())) {
                this.label = json.optString(LABEL_KEY.getValue());
            }
            if (json.has(EXTRA_KEY.getValue())) {
                this.extra = new ReportInfo();
                // optJSONObject returns null when the property is not a JSON object, and that null
                // is passed on to ReportInfo.readFromJson.
                this.extra.readFromJson(json.optJSONObject(EXTRA_KEY.getValue()));
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    /**
     * Puts only non-null fields, so JSON output has the same set of present fields as the binary
     * form. extra is serialized into its own JSONObject before being attached.
     */
    @Override
    public final void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            if (this.title != null) {
                oprot.put(TITLE_KEY.getValue(), this.title);
            }
            if (this.summary != null) {
                oprot.put(SUMMARY_KEY.getValue(), this.summary);
            }
            if (this.label != null) {
                oprot.put(LABEL_KEY.getValue(), this.label);
            }
            if (this.extra != null) {
                JSONObject e_extra = new JSONObject();
                this.extra.writeToJson(e_extra);
                oprot.put(EXTRA_KEY.getValue(), e_extra);
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
