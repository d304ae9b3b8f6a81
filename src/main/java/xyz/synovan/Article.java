/*
 * Holds one article record made of six optional strings, an int count and two long times, and
 * converts it to and from two encodings. The binary pair walks a Protocol field by field, matching
 * a numeric field id and a type code. The JSON pair reads and writes a JSONObject keyed by each
 * descriptor's getValue() text. Both readers assign only the fields whose data is present, so
 * reading into an instance that already holds values merges into it. equals treats a null string
 * as absent and compares the numeric fields directly. The readers set __presentFlags for the three
 * numeric fields.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * This represents an article struct.
 */
public final class Article implements Struct {
    // Statics
    // Field type codes: 0 stop, 8 i32, 10 i64, 11 string.

    private static final StructDesc STRUCT_DESC = new StructDesc("");
    /**
     * Each descriptor pairs a JSON key, returned by getValue(), with a wire type code and a field
     * id for binary. The codes and ids used here are 11 with ids 1 to 6, 8 with id 7, and 10 with
     * ids 8 and 9. These are exactly the ones the readFromBinary switch accepts, so a change on
     * one side needs the matching change on the other.
     */
    public static final ProtectedString TITLE_DESC = new ProtectedString("4FA990A9F8C2F20272455DB93F708A09", (byte) 11, (short) 1, ProtocolRegistry.getInstance());
    public static final ProtectedString SUMMARY_DESC = new ProtectedString("F65E724238AC946182AF94207758E95F", (byte) 11, (short) 2, ProtocolRegistry.getInstance());
    public static final ProtectedString AUTHOR_DESC = new ProtectedString("6D27A7CDA2BC80964B4A057F5E8FF263", (byte) 11, (short) 3, ProtocolRegistry.getInstance());
    public static final ProtectedString LOCATION_DESC = new ProtectedString("F5B6439082620DF67C9369A513C81B70", (byte) 11, (short) 4, ProtocolRegistry.getInstance());
    public static final ProtectedString CATEGORY_DESC = new ProtectedString("AD7712B3A20A08D11E7B22CB0215B662", (byte) 11, (short) 5, ProtocolRegistry.getInstance());
    public static final ProtectedString NOTE_DESC = new ProtectedString("BFDB8EC70490B3B34B9AC44C23D32CB1", (byte) 11, (short) 6, ProtocolRegistry.getInstance());
    public static final ProtectedString COUNT_DESC = new ProtectedString("29E2953E0772B2CD29930D615E338129CB0374BF5E9A4F44FF0C17B427F00EC4", (byte) 8, (short) 7, ProtocolRegistry.getInstance());
    public static final ProtectedString START_TIME_DESC = new ProtectedString("DCB28377160822ED91483FFB9890A64E", (byte) 10, (short) 8, ProtocolRegistry.getInstance());
    public static final ProtectedString END_TIME_DESC = new ProtectedString("013FC0497A49586A617378E4CD96F0AD", (byte) 10, (short) 9, ProtocolRegistry.getInstance());

    // Fields

    public String title;
    public String summary;
    public String author;
    public String location;
    public String category;
    public String note;
    /**
     * count, startTime and endTime default to 0 and are written by both writers every time, so
     * unlike the strings they are never absent from output.
     */
    public int count;
    public long startTime;
    public long endTime;
    /**
     * Index 0 marks count, 1 marks startTime and 2 marks endTime. A flag is set true when a reader
     * decodes that value and is never set back to false in this class.
     */
    public boolean[] __presentFlags = new boolean[3];

    public Article() {
    }
    /**
     * A string field counts as present exactly when it is non-null, so an empty string is present
     * and is written out.
     */
    private boolean hasTitle() {
        return title != null;
    }
    private boolean hasSummary() {
        return summary != null;
    }
    private boolean hasAuthor() {
        return author != null;
    }
    private boolean hasLocation() {
        return location != null;
    }
    private boolean hasCategory() {
        return category != null;
    }
    private boolean hasNote() {
        return note != null;
    }

    // EQ

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof Article))
            return false;
        Article __other = (Article) obj;
        if (__other == null)
            return false;
        // For each string: if either side has it, both must have it and the values must match, and
        // two nulls count as equal. Example: a title of null on one side and "" on the other fails
        // at the presence check and returns false.
        boolean __this_present_title = this.hasTitle();
        boolean __other_present_title = __other.hasTitle();
        if (__this_present_title || __other_present_title) {
            if (!__this_present_title || !__other_present_title)
                return false;
            if (!this.title.equals(__other.title))
                return false;
        }
        boolean __this_present_summary = this.hasSummary();
        boolean __other_present_summary = __other.hasSummary();
        if (__this_present_summary || __other_present_summary) {
            if (!__this_present_summary || !__other_present_summary)
                return false;
            if (!this.summary.equals(__other.summary))
                return false;
        }
        boolean __this_present_author = this.hasAuthor();
        boolean __other_present_author = __other.hasAuthor();
        if (__this_present_author || __other_present_author) {
            if (!__this_present_author || !__other_present_author)
                return false;
            if (!this.author.equals(__other.author))
                return false;
        }
        boolean __this_present_location = this.hasLocation();
        boolean __other_present_location = __other.hasLocation();
        if (__this_present_location || __other_present_location) {
            if (!__this_present_location || !__other_present_location)
                return false;
            if (!this.location.equals(__other.location))
                return false;
        }
        boolean __this_present_category = this.hasCategory();
        boolean __other_present_category = __other.hasCategory();
        if (__this_present_category || __other_present_category) {
            if (!__this_present_category || !__other_present_category)
                return false;
            if (!this.category.equals(__other.category))
                return false;
        }
        boolean __this_present_note = this.hasNote();
        boolean __other_present_note = __other.hasNote();
        if (__this_present_note || __other_present_note) {
            if (!__this_present_note || !__other_present_note)
                return false;
            if (!this.note.equals(__other.note))
                return false;
        }
        // Numeric fields are compared by value alone, with the flags not consulted. A count that
        // was never read therefore equals an explicit count of 0.
        if (this.count != __other.count)
            return false;
        if (this.startTime != __other.startTime)
            return false;
        if (this.endTime != __other.endTime)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which keeps hashCode consistent with equals for any pair of
        // equal articles.
        int __h = 0;
        return __h;
    }

    // Read/write from binary

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        ProtectedString __field;
        // After readStructBegin, fields arrive one at a time until one with type code 0 marks the
        // end. readFieldEnd follows each consumed field before the next readFieldBegin, and
        // readStructEnd closes the struct.
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.typeCode == 0) {
                break;
            }
            // The field id picks the target. A known id carrying an unexpected type code is
            // skipped with ProtocolUtil.skip, and so is an unknown id, so the stream stays aligned
            // and the later fields still decode.
            switch (__field.version) {
                case 1: {
                    if (__field.typeCode == 11) {
                        this.title = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 2: {
                    if (__field.typeCode == 11) {
                        this.summary = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 3: {
                    if (__field.typeCode == 11) {
                        this.author = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 4: {
                    if (__field.typeCode == 11) {
                        this.location = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 5: {
                    if (__field.typeCode == 11) {
                        this.category = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 6: {
                    if (__field.typeCode == 11) {
                        this.note = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 7: {
                    if (__field.typeCode == 8) {
                        this.count = iprot.readI32();
                        // The int itself cannot be null, so presence of a primitive is recorded in
                        // the flag array instead.
                        this.__presentFlags[0] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 8: {
                    if (__field.typeCode == 10) {
                        this.startTime = iprot.readI64();
                        this.__presentFlags[1] = true;
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 9: {
                    if (__field.typeCode == 10) {
                        this.endTime = iprot.readI64();
                        // If an id repeats in the stream, the later value overwrites the earlier
                        // one, and the flag stays true.
                        this.__presentFlags[2] = true;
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
        // Fields are written in id order. Each string is emitted only when it is non-null, while
        // the three numbers are always emitted. Example: an Article with only title "A" set writes
        // the title, then count 0, startTime 0 and endTime 0, then the struct end.
        oprot.writeStructBegin();
        if (this.title != null) {
            oprot.writeFieldBegin(TITLE_DESC);
            oprot.writeString(this.title);
            oprot.writeFieldEnd();
        }
        if (this.summary != null) {
            oprot.writeFieldBegin(SUMMARY_DESC);
            oprot.writeString(this.summary);
            oprot.writeFieldEnd();
        }
        if (this.author != null) {
            oprot.writeFieldBegin(AUTHOR_DESC);
            oprot.writeString(this.author);
            oprot.writeFieldEnd();
        }
        if (this.location != null) {
            oprot.writeFieldBegin(LOCATION_DESC);
            oprot.writeString(this.location);
            oprot.writeFieldEnd();
        }
        if (this.category != null) {
            oprot.writeFieldBegin(CATEGORY_DESC);
            oprot.writeString(this.category);
            oprot.writeFieldEnd();
        }
        if (this.note != null) {
            oprot.writeFieldBegin(NOTE_DESC);
            oprot.writeString(this.note);
            oprot.writeFieldEnd();
        }
        // Because these three are unconditional, a binary round trip always sets all three flags
        // on the reading side.
        oprot.writeFieldBegin(COUNT_DESC);
        oprot.writeI32(this.count);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(START_TIME_DESC);
        oprot.writeI64(this.startTime);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(END_TIME_DESC);
        oprot.writeI64(this.endTime);
        oprot.writeFieldEnd();
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        // A missing key leaves its field untouched. Any exception raised while reading is rethrown
        // wrapped in ProtocolException.
        try {
            // Checking has() before each optString call is what keeps a missing key from
            // overwriting the field with optString's default.
            if (iprot.has(TITLE_DESC.getValue())) {
                this.title = iprot.optString(TITLE_DESC.getValue());
            }
            if (iprot.has(SUMMARY_DESC.getValue())) {
                this.summary = iprot.optString(SUMMARY_DESC.getValue());
            }
            if (iprot.has(AUTHOR_DESC.getValue())) {
                this.author = iprot.optString(AUTHOR_DESC.getValue());
            }
            if (iprot.has(LOCATION_DESC.getValue())) {
                this.location = iprot.optString(LOCATION_DESC.getValue());
            }
            if (iprot.has(CATEGORY_DESC.getValue())) {
                this.category = iprot.optString(CATEGORY_DESC.getValue());
            }
            if (iprot.has(NOTE_DESC.getValue())) {
                this.note = iprot.optString(NOTE_DESC.getValue());
            }
            if (iprot.has(COUNT_DESC.getValue())) {
                // optInt falls back to 0 for a value it cannot read as a number, and the flag is
                // set in that case too.
                this.count = iprot.optInt(COUNT_DESC.getValue());
                this.__presentFlags[0] = true;
            }
            if (iprot.has(START_TIME_DESC.getValue())) {
                this.startTime = iprot.optLong(START_TIME_DESC.getValue());
                this.__presentFlags[1] = true;
            }
            if (iprot.has(END_TIME_DESC.getValue())) {
                this.endTime = iprot.optLong(END_TIME_DESC.getValue());
                this.__presentFlags[2] = true;
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            // Null strings produce no key, so calling readFromJson on this output leaves those
            // fields of the receiver as they were.
            if (this.title != null) {
                String title___value = this.title;
                oprot.put(TITLE_DESC.getValue(), title___value);
            }
            if (this.summary != null) {
                String summary___value = this.summary;
                oprot.put(SUMMARY_DESC.getValue(), summary___value);
            }
            if (this.author != null) {
                String author___value = this.author;
                oprot.put(AUTHOR_DESC.getValue(), author___value);
            }
            if (this.location != null) {
                String location___value = this.location;
                oprot.put(LOCATION_DESC.getValue(), location___value);
            }
            if (this.category != null) {
                String category___value = this.category;
                oprot.put(CATEGORY_DESC.getValue(), category___value);
            }
            if (this.note != null) {
                String note___value = this.note;
                oprot.put(NOTE_DESC.getValue(), note___value);
            }
            // The primitives are boxed and always put, so the output holds all three numeric keys
            // even when the values are 0.
            Integer count___value = this.count;
            oprot.put(COUNT_DESC.getValue(), count___value);
            Long startTime___value = this.startTime;
            oprot.put(START_TIME_DESC.getValue(), startTime___value);
            Long endTime___value = this.endTime;
            oprot.put(END_TIME_DESC.getValue(), endTime___value);
        } catch (Exception e) {
            // Any runtime failure from put is wrapped here, so callers of both JSON methods see
            // only ProtocolException.
            throw new ProtocolException(e);
        }
    }
}
