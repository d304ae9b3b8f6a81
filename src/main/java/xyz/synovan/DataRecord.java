/*
 * Holds one flat record of string and int fields and converts it to and from two forms: a tagged
 * binary stream driven through a Protocol, and a JSONObject. Each field pairs with a static
 * ProtectedString descriptor. The descriptor carries the field's type code and numeric id for the
 * binary form and, through getValue(), its JSON key. The binary writer emits fields in ascending
 * id order, and both readers accept fields in any order. String fields count as absent when null
 * and are left out of output, while int fields are always written and record their arrival in
 * fieldSet when read. equals compares every field value, and hashCode is a constant.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * Implements Struct through the readFromBinary, writeToBinary, readFromJson and writeToJson
 * overrides below. Fields are public and mutated in place, so a reader call fills whatever
 * instance it is given rather than building a new one.
 */
public final class DataRecord implements Struct {

    /**
     * String fields use null to mean absent. equals treats two nulls as a match, and both writers
     * skip a null field entirely, so after a round trip it is still null rather than an empty
     * string.
     */
    public String name;
    public String author;
    public String description;

    /**
     * Int fields have no absent state, because 0 is both the default and a real value. Readers
     * therefore flag arrival in fieldSet (rating is index 0, count index 1), while writers emit
     * the value unconditionally.
     */
    public int rating;
    public String category;
    public int count;
    public String label;

    /**
     * Six strings occupying ids 20 to 25, each handled by the same null-check pattern in equals
     * and in every reader and writer.
     */
    public String url;
    public String iconUrl;
    public String coverUrl;
    public String thumbUrl;
    public String previewUrl;
    public String sourceUrl;

    /**
     * level is field id 26 and fieldSet index 2.
     */
    public int level;

    public String code;

    /**
     * token, secret and key (ids 28 to 30) get no handling beyond that of any other string: equals
     * compares them and both writers emit them when non-null.
     */
    public String token;
    public String secret;
    public String key;

    /**
     * width and height are ids 31 and 32, tracked at fieldSet indexes 3 and 4, and are written as
     * a consecutive pair between key and tag.
     */
    public int width;
    public int height;

    public String extraA;
    public String extraB;
    public String extraC;
    public String tag;
    public String note;

    /**
     * weight (id 80) maps to fieldSet index 5 and flags (id 100) to index 6, the last slot of the
     * seven-entry array.
     */
    public int weight;
    public String hash;
    public String signature;
    public int flags;

    // Tracks which int fields have been set
    public boolean[] fieldSet = new boolean[7];

    private static final StructDesc EMPTY_STRUCT = new StructDesc("");

    /**
     * Each descriptor bundles a hex string constant, a type code (11 for string, 8 for 32-bit int,
     * matching readFromBinary), a field id and the shared ProtocolRegistry instance.
     * writeFieldBegin receives the whole descriptor, while the JSON methods use only getValue() as
     * the object key.
     */
    public static final ProtectedString NAME_FIELD = new ProtectedString(
            "421355787D0810BF567561D867AAFD9D", (byte) 11, (short) 1,
            ProtocolRegistry.getInstance());

    public static final ProtectedString AUTHOR_FIELD = new ProtectedString(
            "FF6A645FEA1AF96BAFCAC18C8EA811DA", (byte) 11, (short) 2,
            ProtocolRegistry.getInstance());

    public static final ProtectedString DESCRIPTION_FIELD = new ProtectedString(
            "3509B2DF812079654F12494AAF774497", (byte) 11, (short) 3,
            ProtocolRegistry.getInstance());

    /**
     * Rating is the first int descriptor, with type code 8 and id 4. The id must equal the case
     * label in readFromBinary, or the value is skipped on read.
     */
    public static final ProtectedString RATING_FIELD = new ProtectedString(
            "3F214B51D9B60C815AED4631AC244E9B", (byte) 8, (short) 4,
            ProtocolRegistry.getInstance());

    public static final ProtectedString CATEGORY_FIELD = new ProtectedString(
            "0FFF53FF69736DEE8639AC9124589B99", (byte) 11, (short) 5,
            ProtocolRegistry.getInstance());

    public static final ProtectedString COUNT_FIELD = new ProtectedString(
            "964C4C050CCEE3AE10991F4190464CD0", (byte) 8, (short) 6,
            ProtocolRegistry.getInstance());

    public static final ProtectedString LABEL_FIELD = new ProtectedString(
            "BAA7078B9700E7C818A41C69937201B8", (byte) 11, (short) 7,
            ProtocolRegistry.getInstance());

    /**
     * Ids jump from 7 to 20 here. Gaps do not matter to the reader, whose default branch skips any
     * id without a case.
     */
    public static final ProtectedString URL_FIELD = new ProtectedString(
            "C41B58A555621865CAB1306E5E578C52", (byte) 11, (short) 20,
            ProtocolRegistry.getInstance());

    public static final ProtectedString ICON_URL_FIELD = new ProtectedString(
            "1BEC1ACFEE95E09BA56D49BCCCFEB70F", (byte) 11, (short) 21,
            ProtocolRegistry.getInstance());

    public static final ProtectedString COVER_URL_FIELD = new ProtectedString(
            "F731EF7C6CF1BD79C0E40EEB71AE2382", (byte) 11, (short) 22,
            ProtocolRegistry.getInstance());

    public static final ProtectedString THUMB_URL_FIELD = new ProtectedString(
            "4FD518744D2E8BFDF9779A164C096C0C", (byte) 11, (short) 23,
            ProtocolRegistry.getInstance());

    public static final ProtectedString PREVIEW_URL_FIELD = new ProtectedString(
            "1BCDCA41665B82D628788B79096398AD", (byte) 11, (short) 24,
            ProtocolRegistry.getInstance());

    public static final ProtectedString SOURCE_URL_FIELD = new ProtectedString(
            "522903270B0B14CE02E06F0CFCDFAC0C", (byte) 11, (short) 25,
            ProtocolRegistry.getInstance());

    /**
     * level keeps id 26 between the source URL (25) and code (27), so the binary writer places it
     * between those two strings.
     */
    public static final ProtectedString LEVEL_FIELD = new ProtectedString(
            "2918271EB9DA4DB640073C967E36D1E7", (byte) 8, (short) 26,
            ProtocolRegistry.getInstance());

    public static final ProtectedString CODE_FIELD = new ProtectedString(
            "D474528D9AAEE391A065182D4DE6FDAF", (byte) 11, (short) 27,
            ProtocolRegistry.getInstance());

    public static final ProtectedString TOKEN_FIELD = new ProtectedString(
            "A6171001E81712616FB1F2825501CC36", (byte) 11, (short) 28,
            ProtocolRegistry.getInstance());

    public static final ProtectedString SECRET_FIELD = new ProtectedString(
            "2F88649EED5A8A29C4F61327F101D706", (byte) 11, (short) 29,
            ProtocolRegistry.getInstance());

    public static final ProtectedString KEY_FIELD = new ProtectedString(
            "4EC08D81692C548F2035A00465084728", (byte) 11, (short) 30,
            ProtocolRegistry.getInstance());

    public static final ProtectedString WIDTH_FIELD = new ProtectedString(
            "3965217157FA0BDC7DA760D0F5A36B4C", (byte) 8, (short) 31,
            ProtocolRegistry.getInstance());

    public static final ProtectedString HEIGHT_FIELD = new ProtectedString(
            "2053AF402DE74B3469BCCC9475968003", (byte) 8, (short) 32,
            ProtocolRegistry.getInstance());

    /**
     * Declared before TAG_FIELD but numbered 93 to 95. Declaration order has no effect, since
     * writeToBinary lists its own field order explicitly and puts these after signature (82).
     */
    public static final ProtectedString EXTRA_A_FIELD = new ProtectedString(
            "D6B2B13EB4C68B5C9724B899C32D3017", (byte) 11, (short) 93,
            ProtocolRegistry.getInstance());

    public static final ProtectedString EXTRA_B_FIELD = new ProtectedString(
            "DB649683E26500568CD168758BA885BD", (byte) 11, (short) 94,
            ProtocolRegistry.getInstance());

    public static final ProtectedString EXTRA_C_FIELD = new ProtectedString(
            "0BA78B8DA194D530E8FF1B6F68333D1F", (byte) 11, (short) 95,
            ProtocolRegistry.getInstance());

    /**
     * TAG_FIELD (40) and NOTE_FIELD (47) leave gaps in the numbering, so a field arriving with an
     * id from 41 to 46 falls through to the skip branch.
     */
    public static final ProtectedString TAG_FIELD = new ProtectedString(
            "CFD8A6D06E3AB513EC342EE2AD130084", (byte) 11, (short) 40,
            ProtocolRegistry.getInstance());

    public static final ProtectedString NOTE_FIELD = new ProtectedString(
            "5A24EED24A1D9666EBD7BA61715E3EB4", (byte) 11, (short) 47,
            ProtocolRegistry.getInstance());

    public static final ProtectedString WEIGHT_FIELD = new ProtectedString(
            "F3AD9217C3392F7E8C39664618A0AD0B", (byte) 8, (short) 80,
            ProtocolRegistry.getInstance());

    public static final ProtectedString HASH_FIELD = new ProtectedString(
            "B6A9C306FD993AF228C9C5706A1D56B2", (byte) 11, (short) 81,
            ProtocolRegistry.getInstance());

    public static final ProtectedString SIGNATURE_FIELD = new ProtectedString(
            "A94CCBDC6FB1D07A0A69C42EF08BFF89", (byte) 11, (short) 82,
            ProtocolRegistry.getInstance());

    /**
     * Highest id in the record, so flags is the last field written before the struct end.
     */
    public static final ProtectedString FLAGS_FIELD = new ProtectedString(
            "6FBA948E454AD7D3311EBF663E60BD37", (byte) 8, (short) 100,
            ProtocolRegistry.getInstance());

    /**
     * Presence helpers used by equals. They read the field directly, so a value set to null after
     * reading counts as absent.
     */
    private boolean hasName() { return name != null; }
    private boolean hasAuthor() { return author != null; }
    private boolean hasDescription() { return description != null; }

    private boolean hasCategory() { return category != null; }
    private boolean hasLabel() { return label != null; }

    private boolean hasUrl() { return url != null; }
    private boolean hasIconUrl() { return iconUrl != null; }
    private boolean hasCoverUrl() { return coverUrl != null; }
    private boolean hasThumbUrl() { return thumbUrl != null; }
    private boolean hasPreviewUrl() { return previewUrl != null; }
    private boolean hasSourceUrl() { return sourceUrl != null; }

    private boolean hasCode() { return code != null; }
    private boolean hasToken() { return token != null; }
    private boolean hasSecret() { return secret != null; }
    private boolean hasKey() { return key != null; }

    private boolean hasExtraA() { return extraA != null; }
    private boolean hasExtraB() { return extraB != null; }
    private boolean hasExtraC() { return extraC != null; }

    private boolean hasTag() { return tag != null; }
    private boolean hasNote() { return note != null; }

    private boolean hasHash() { return hash != null; }
    private boolean hasSignature() { return signature != null; }

    /**
     * Sets the last fieldSet slot, the one belonging to flags. Both readers call this for flags,
     * while every other int field sets its index inline.
     */
    public final void markFlagsSet() { fieldSet[6] = true; }

    /**
     * Every instance hashes to 0, which keeps records that equals treats as equal hashing alike
     * whatever their contents.
     */
    @Override
    public final int hashCode() { return 0; }

    /**
     * Compares every data field in declaration order and returns false at the first difference.
     * fieldSet is not compared, so a record whose ints were read equals one built in code with the
     * same values.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DataRecord)) {
            return false;
        }
        DataRecord that = (DataRecord) obj;
        if (that == null) return false;
        // Each string goes through the same three outcomes: both null matches and moves on,
        // exactly one null returns false, and two non-null values must match by String.equals. For
        // example, name null against "a" returns false here, before any int is examined.
        boolean thisHasName = this.hasName();
        boolean thatHasName = that.hasName();
        if (thisHasName || thatHasName) {
            if (!thisHasName || !thatHasName) return false;
            if (!this.name.equals(that.name)) return false;
        }
        boolean thisHasAuthor = this.hasAuthor();
        boolean thatHasAuthor = that.hasAuthor();
        if (thisHasAuthor || thatHasAuthor) {
            if (!thisHasAuthor || !thatHasAuthor) return false;
            if (!this.author.equals(that.author)) return false;
        }
        boolean thisHasDescription = this.hasDescription();
        boolean thatHasDescription = that.hasDescription();
        if (thisHasDescription || thatHasDescription) {
            if (!thisHasDescription || !thatHasDescription) return false;
            if (!this.description.equals(that.description)) return false;
        }
        // Int fields are compared by value with no regard to fieldSet, so a rating of 0 that was
        // never read equals a rating explicitly read as 0.
        if (this.rating != that.rating) return false;
        boolean thisHasCategory = this.hasCategory();
        boolean thatHasCategory = that.hasCategory();
        if (thisHasCategory || thatHasCategory) {
            if (!thisHasCategory || !thatHasCategory) return false;
            if (!this.category.equals(that.category)) return false;
        }
        if (this.count != that.count) return false;
        boolean thisHasLabel = this.hasLabel();
        boolean thatHasLabel = that.hasLabel();
        if (thisHasLabel || thatHasLabel) {
            if (!thisHasLabel || !thatHasLabel) return false;
            if (!this.label.equals(that.label)) return false;
        }
        boolean thisHasUrl = this.hasUrl();
        boolean thatHasUrl = that.hasUrl();
        if (thisHasUrl || thatHasUrl) {
            if (!thisHasUrl || !thatHasUrl) return false;
            if (!this.url.equals(that.url)) return false;
        }
        boolean thisHasIconUrl = this.hasIconUrl();
        boolean thatHasIconUrl = that.hasIconUrl();
        if (thisHasIconUrl || thatHasIconUrl) {
            if (!thisHasIconUrl || !thatHasIconUrl) return false;
            if (!this.iconUrl.equals(that.iconUrl)) return false;
        }
        boolean thisHasCoverUrl = this.hasCoverUrl();
        boolean thatHasCoverUrl = that.hasCoverUrl();
        if (thisHasCoverUrl || thatHasCoverUrl) {
            if (!thisHasCoverUrl || !thatHasCoverUrl) return false;
            if (!this.coverUrl.equals(that.coverUrl)) return false;
        }
        boolean thisHasThumbUrl = this.hasThumbUrl();
        boolean thatHasThumbUrl = that.hasThumbUrl();
        if (thisHasThumbUrl || thatHasThumbUrl) {
            if (!thisHasThumbUrl || !thatHasThumbUrl) return false;
            if (!this.thumbUrl.equals(that.thumbUrl)) return false;
        }
        boolean thisHasPreviewUrl = this.hasPreviewUrl();
        boolean thatHasPreviewUrl = that.hasPreviewUrl();
        if (thisHasPreviewUrl || thatHasPreviewUrl) {
            if (!thisHasPreviewUrl || !thatHasPreviewUrl) return false;
            if (!this.previewUrl.equals(that.previewUrl)) return false;
        }
        boolean thisHasSourceUrl = this.hasSourceUrl();
        boolean thatHasSourceUrl = that.hasSourceUrl();
        if (thisHasSourceUrl || thatHasSourceUrl) {
            if (!thisHasSourceUrl || !thatHasSourceUrl) return false;
            if (!this.sourceUrl.equals(that.sourceUrl)) return false;
        }
        if (this.level != that.level) return false;
        boolean thisHasCode = this.hasCode();
        boolean thatHasCode = that.hasCode();
        if (thisHasCode || thatHasCode) {
            if (!thisHasCode || !thatHasCode) return false;
            if (!this.code.equals(that.code)) return false;
        }
        boolean thisHasToken = this.hasToken();
        boolean thatHasToken = that.hasToken();
        if (thisHasToken || thatHasToken) {
            if (!thisHasToken || !thatHasToken) return false;
            if (!this.token.equals(that.token)) return false;
        }
        boolean thisHasSecret = this.hasSecret();
        boolean thatHasSecret = that.hasSecret();
        if (thisHasSecret || thatHasSecret) {
            if (!thisHasSecret || !thatHasSecret) return false;
            if (!this.secret.equals(that.secret)) return false;
        }
        boolean thisHasKey = this.hasKey();
        boolean thatHasKey = that.hasKey();
        if (thisHasKey || thatHasKey) {
            if (!thisHasKey || !thatHasKey) return false;
            if (!this.key.equals(that.key)) return false;
        }
        if (this.width != that.width) return false;
        if (this.height != that.height) return false;
        boolean thisHasExtraA = this.hasExtraA();
        boolean thatHasExtraA = that.hasExtraA();
        if (thisHasExtraA || thatHasExtraA) {
            if (!thisHasExtraA || !thatHasExtraA) return false;
            if (!this.extraA.equals(that.extraA)) return false;
        }
        boolean thisHasExtraB = this.hasExtraB();
        boolean thatHasExtraB = that.hasExtraB();
        if (thisHasExtraB || thatHasExtraB) {
            if (!thisHasExtraB || !thatHasExtraB) return false;
            if (!this.extraB.equals(that.extraB)) return false;
        }
        boolean thisHasExtraC = this.hasExtraC();
        boolean thatHasExtraC = that.hasExtraC();
        if (thisHasExtraC || thatHasExtraC) {
            if (!thisHasExtraC || !thatHasExtraC) return false;
            if (!this.extraC.equals(that.extraC)) return false;
        }
        boolean thisHasTag = this.hasTag();
        boolean thatHasTag = that.hasTag();
        if (thisHasTag || thatHasTag) {
            if (!thisHasTag || !thatHasTag) return false;
            if (!this.tag.equals(that.tag)) return false;
        }
        boolean thisHasNote = this.hasNote();
        boolean thatHasNote = that.hasNote();
        if (thisHasNote || thatHasNote) {
            if (!thisHasNote || !thatHasNote) return false;
            if (!this.note.equals(that.note)) return false;
        }
        if (this.weight != that.weight) return false;
        boolean thisHasHash = this.hasHash();
        boolean thatHasHash = that.hasHash();
        if (thisHasHash || thatHasHash) {
            if (!thisHasHash || !thatHasHash) return false;
            if (!this.hash.equals(that.hash)) return false;
        }
        boolean thisHasSignature = this.hasSignature();
        boolean thatHasSignature = that.hasSignature();
        if (thisHasSignature || thatHasSignature) {
            if (!thisHasSignature || !thatHasSignature) return false;
            if (!this.signature.equals(that.signature)) return false;
        }
        if (this.flags != that.flags) return false;
        // Reaching this point means all 29 data fields, 22 strings and 7 ints, matched.
        return true;
    }

    // Type codes: 0 ends the struct, 8 is a 32-bit int, 11 is a string
    @Override
    public final void readFromBinary(final Protocol tprot) throws ProtocolException {
        // Reads fields until a header with type code 0 ends the struct. Fields may arrive in any
        // order, and a field that never arrives keeps whatever value this instance already held,
        // since nothing is reset first.
        tprot.readStructBegin();
        while (true) {
            // The returned descriptor's typeCode tells how the value is encoded, and its version
            // holds the field id that selects the case below.
            ProtectedString dataReader = tprot.readFieldBegin();
            // Type 0 is the stop marker, so the loop has no other exit short of an exception from
            // the Protocol.
            if (dataReader.typeCode == 0) {
                break;
            }
            // Each case checks that the wire type matches the declared type before reading. A
            // mismatch, such as id 4 arriving as a string (11) instead of an int (8), is skipped
            // whole so the stream stays aligned for the next header.
            switch (dataReader.version) {
                case 1:
                    if (dataReader.typeCode == 11) {
                        this.name = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 2:
                    if (dataReader.typeCode == 11) {
                        this.author = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 3:
                    if (dataReader.typeCode == 11) {
                        this.description = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 4:
                    if (dataReader.typeCode == 8) {
                        this.rating = tprot.readI32();
                        // The flag is set only after readI32 returns, so a read that throws leaves
                        // fieldSet[0] false.
                        this.fieldSet[0] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 5:
                    if (dataReader.typeCode == 11) {
                        this.category = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 6:
                    if (dataReader.typeCode == 8) {
                        // fieldSet indexes follow the order of the int fields rather than their
                        // ids: rating 4 maps to 0, count 6 to 1, level 26 to 2, width 31 to 3,
                        // height 32 to 4, weight 80 to 5 and flags 100 to 6.
                        this.count = tprot.readI32();
                        this.fieldSet[1] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 7:
                    if (dataReader.typeCode == 11) {
                        this.label = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 20:
                    if (dataReader.typeCode == 11) {
                        this.url = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 21:
                    if (dataReader.typeCode == 11) {
                        this.iconUrl = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 22:
                    if (dataReader.typeCode == 11) {
                        this.coverUrl = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 23:
                    if (dataReader.typeCode == 11) {
                        this.thumbUrl = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 24:
                    if (dataReader.typeCode == 11) {
                        this.previewUrl = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 25:
                    if (dataReader.typeCode == 11) {
                        this.sourceUrl = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 26:
                    if (dataReader.typeCode == 8) {
                        this.level = tprot.readI32();
                        this.fieldSet[2] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 27:
                    if (dataReader.typeCode == 11) {
                        this.code = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 28:
                    if (dataReader.typeCode == 11) {
                        this.token = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 29:
                    if (dataReader.typeCode == 11) {
                        this.secret = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 30:
                    if (dataReader.typeCode == 11) {
                        this.key = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 31:
                    if (dataReader.typeCode == 8) {
                        this.width = tprot.readI32();
                        this.fieldSet[3] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 32:
                    if (dataReader.typeCode == 8) {
                        this.height = tprot.readI32();
                        this.fieldSet[4] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 40:
                    if (dataReader.typeCode == 11) {
                        this.tag = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 47:
                    if (dataReader.typeCode == 11) {
                        this.note = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 80:
                    if (dataReader.typeCode == 8) {
                        this.weight = tprot.readI32();
                        this.fieldSet[5] = true;
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 81:
                    if (dataReader.typeCode == 11) {
                        this.hash = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 82:
                    if (dataReader.typeCode == 11) {
                        this.signature = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 93:
                    if (dataReader.typeCode == 11) {
                        this.extraA = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 94:
                    if (dataReader.typeCode == 11) {
                        this.extraB = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 95:
                    if (dataReader.typeCode == 11) {
                        this.extraC = tprot.readString();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                case 100:
                    if (dataReader.typeCode == 8) {
                        this.flags = tprot.readI32();
                        markFlagsSet();
                    } else {
                        ProtocolUtil.skip(tprot, dataReader.typeCode);
                    }
                    break;
                // Unknown ids, for example 8 or 50, are skipped using their type code, which lets
                // data carrying extra fields still be read.
                default:
                    ProtocolUtil.skip(tprot, dataReader.typeCode);
            }
            // readFieldEnd runs once per field, skipped ones included, keeping each readFieldBegin
            // paired with an end.
            tprot.readFieldEnd();
        }
        // Closes the readStructBegin made before the loop, and is reached only through the type-0
        // break.
        tprot.readStructEnd();
    }

    /**
     * Emits fields in ascending id order (1 to 7, 20 to 32, 40, 47, 80 to 82, 93 to 95, 100), each
     * framed by writeFieldBegin and writeFieldEnd. For a record with only name set, the output
     * holds name plus the seven int fields at 0, eight fields in all, and reading it back sets all
     * seven fieldSet entries.
     */
    @Override
    public final void writeToBinary(final Protocol tprot) throws ProtocolException {
        tprot.writeStructBegin();
        // Null strings are left out entirely rather than written as empty, so a reader sees no
        // header for them and leaves its own field untouched.
        if (this.name != null) {
            tprot.writeFieldBegin(NAME_FIELD);
            tprot.writeString(this.name);
            tprot.writeFieldEnd();
        }
        if (this.author != null) {
            tprot.writeFieldBegin(AUTHOR_FIELD);
            tprot.writeString(this.author);
            tprot.writeFieldEnd();
        }
        if (this.description != null) {
            tprot.writeFieldBegin(DESCRIPTION_FIELD);
            tprot.writeString(this.description);
            tprot.writeFieldEnd();
        }
        // Int fields have no guard and are always written, even when 0 and even when fieldSet
        // shows they were never read.
        tprot.writeFieldBegin(RATING_FIELD);
        tprot.writeI32(this.rating);
        tprot.writeFieldEnd();

        if (this.category != null) {
            tprot.writeFieldBegin(CATEGORY_FIELD);
            tprot.writeString(this.category);
            tprot.writeFieldEnd();
        }
        tprot.writeFieldBegin(COUNT_FIELD);
        tprot.writeI32(this.count);
        tprot.writeFieldEnd();

        if (this.label != null) {
            tprot.writeFieldBegin(LABEL_FIELD);
            tprot.writeString(this.label);
            tprot.writeFieldEnd();
        }
        if (this.url != null) {
            tprot.writeFieldBegin(URL_FIELD);
            tprot.writeString(this.url);
            tprot.writeFieldEnd();
        }
        if (this.iconUrl != null) {
            tprot.writeFieldBegin(ICON_URL_FIELD);
            tprot.writeString(this.iconUrl);
            tprot.writeFieldEnd();
        }
        if (this.coverUrl != null) {
            tprot.writeFieldBegin(COVER_URL_FIELD);
            tprot.writeString(this.coverUrl);
            tprot.writeFieldEnd();
        }
        if (this.thumbUrl != null) {
            tprot.writeFieldBegin(THUMB_URL_FIELD);
            tprot.writeString(this.thumbUrl);
            tprot.writeFieldEnd();
        }
        if (this.previewUrl != null) {
            tprot.writeFieldBegin(PREVIEW_URL_FIELD);
            tprot.writeString(this.previewUrl);
            tprot.writeFieldEnd();
        }
        if (this.sourceUrl != null) {
            tprot.writeFieldBegin(SOURCE_URL_FIELD);
            tprot.writeString(this.sourceUrl);
            tprot.writeFieldEnd();
        }

        // level (26) sits between sourceUrl (25) and code (27) to keep the ascending id order.
        tprot.writeFieldBegin(LEVEL_FIELD);
        tprot.writeI32(this.level);
        tprot.writeFieldEnd();
        if (this.code != null) {
            tprot.writeFieldBegin(CODE_FIELD);
            tprot.writeString(this.code);
            tprot.writeFieldEnd();
        }
        if (this.token != null) {
            tprot.writeFieldBegin(TOKEN_FIELD);
            tprot.writeString(this.token);
            tprot.writeFieldEnd();
        }
        if (this.secret != null) {
            tprot.writeFieldBegin(SECRET_FIELD);
            tprot.writeString(this.secret);
            tprot.writeFieldEnd();
        }
        if (this.key != null) {
            tprot.writeFieldBegin(KEY_FIELD);
            tprot.writeString(this.key);
            tprot.writeFieldEnd();
        }

        // width and height have consecutive ids 31 and 32 and are written back to back.
        tprot.writeFieldBegin(WIDTH_FIELD);
        tprot.writeI32(this.width);
        tprot.writeFieldEnd();
        tprot.writeFieldBegin(HEIGHT_FIELD);
        tprot.writeI32(this.height);
        tprot.writeFieldEnd();

        if (this.tag != null) {
            tprot.writeFieldBegin(TAG_FIELD);
            tprot.writeString(this.tag);
            tprot.writeFieldEnd();
        }
        if (this.note != null) {
            tprot.writeFieldBegin(NOTE_FIELD);
            tprot.writeString(this.note);
            tprot.writeFieldEnd();
        }

        // weight (80) comes before hash and signature (81, 82) in id order.
        tprot.writeFieldBegin(WEIGHT_FIELD);
        tprot.writeI32(this.weight);
        tprot.writeFieldEnd();

        if (this.hash != null) {
            tprot.writeFieldBegin(HASH_FIELD);
            tprot.writeString(this.hash);
            tprot.writeFieldEnd();
        }
        if (this.signature != null) {
            tprot.writeFieldBegin(SIGNATURE_FIELD);
            tprot.writeString(this.signature);
            tprot.writeFieldEnd();
        }

        // The extra strings come after signature because their ids 93 to 95 lie between 82 and
        // 100, which keeps the ascending id order the rest of the method follows.
        if (this.extraA != null) {
            tprot.writeFieldBegin(EXTRA_A_FIELD);
            tprot.writeString(this.extraA);
            tprot.writeFieldEnd();
        }
        if (this.extraB != null) {
            tprot.writeFieldBegin(EXTRA_B_FIELD);
            tprot.writeString(this.extraB);
            tprot.writeFieldEnd();
        }
        if (this.extraC != null) {
            tprot.writeFieldBegin(EXTRA_C_FIELD);
            tprot.writeString(this.extraC);
            tprot.writeFieldEnd();
        }

        // flags goes last as the highest id, right before the struct end.
        tprot.writeFieldBegin(FLAGS_FIELD);
        tprot.writeI32(this.flags);
        tprot.writeFieldEnd();

        // Closes the struct opened by writeStructBegin at the top of the method.
        tprot.writeStructEnd();
    }

    /**
     * Copies each key present in the JSONObject into its field, using the descriptor's getValue()
     * as the key. Absent keys leave the field as it was, so calling this on a populated record
     * merges values rather than replacing the record.
     */
    @Override
    public final void readFromJson(final JSONObject tprot) throws ProtocolException {
        try {
            // The has() guard on every read stops a missing key from overwriting a field with
            // optString's empty-string fallback or optInt's 0.
            if (tprot.has(NAME_FIELD.getValue()))
                this.name = tprot.optString(NAME_FIELD.getValue());
            if (tprot.has(AUTHOR_FIELD.getValue()))
                this.author = tprot.optString(AUTHOR_FIELD.getValue());
            if (tprot.has(DESCRIPTION_FIELD.getValue()))
                this.description = tprot.optString(DESCRIPTION_FIELD.getValue());
            // optInt accepts numbers and numeric strings and returns 0 for a value it cannot
            // convert. The flag is set either way once the key exists, so a rating key holding "x"
            // yields rating 0 marked as set.
            if (tprot.has(RATING_FIELD.getValue())) {
                this.rating = tprot.optInt(RATING_FIELD.getValue());
                this.fieldSet[0] = true;
            }
            if (tprot.has(CATEGORY_FIELD.getValue()))
                this.category = tprot.optString(CATEGORY_FIELD.getValue());
            if (tprot.has(COUNT_FIELD.getValue())) {
                this.count = tprot.optInt(COUNT_FIELD.getValue());
                this.fieldSet[1] = true;
            }
            if (tprot.has(LABEL_FIELD.getValue()))
                this.label = tprot.optString(LABEL_FIELD.getValue());
            if (tprot.has(URL_FIELD.getValue()))
                this.url = tprot.optString(URL_FIELD.getValue());
            if (tprot.has(ICON_URL_FIELD.getValue()))
                this.iconUrl = tprot.optString(ICON_URL_FIELD.getValue());
            if (tprot.has(COVER_URL_FIELD.getValue()))
                this.coverUrl = tprot.optString(COVER_URL_FIELD.getValue());
            if (tprot.has(THUMB_URL_FIELD.getValue()))
                this.thumbUrl = tprot.optString(THUMB_URL_FIELD.getValue());
            if (tprot.has(PREVIEW_URL_FIELD.getValue()))
                this.previewUrl = tprot.optString(PREVIEW_URL_FIELD.getValue());
            if (tprot.has(SOURCE_URL_FIELD.getValue()))
                this.sourceUrl = tprot.optString(SOURCE_URL_FIELD.getValue());
            if (tprot.has(LEVEL_FIELD.getValue())) {
                this.level = tprot.optInt(LEVEL_FIELD.getValue());
                this.fieldSet[2] = true;
            }
            if (tprot.has(CODE_FIELD.getValue()))
                this.code = tprot.optString(CODE_FIELD.getValue());
            if (tprot.has(TOKEN_FIELD.getValue()))
                this.token = tprot.optString(TOKEN_FIELD.getValue());
            if (tprot.has(SECRET_FIELD.getValue()))
                this.secret = tprot.optString(SECRET_FIELD.getValue());
            if (tprot.has(KEY_FIELD.getValue()))
                this.key = tprot.optString(KEY_FIELD.getValue());

            if (tprot.has(WIDTH_FIELD.getValue())) {
                this.width = tprot.optInt(WIDTH_FIELD.getValue());
                this.fieldSet[3] = true;
            }
            if (tprot.has(HEIGHT_FIELD.getValue())) {
                this.height = tprot.optInt(HEIGHT_FIELD.getValue());
                this.fieldSet[4] = true;
            }
            if (tprot.has(TAG_FIELD.getValue()))
                this.tag = tprot.optString(TAG_FIELD.getValue());
            if (tprot.has(NOTE_FIELD.getValue()))
                this.note = tprot.optString(NOTE_FIELD.getValue());
            if (tprot.has(WEIGHT_FIELD.getValue())) {
                this.weight = tprot.optInt(WEIGHT_FIELD.getValue());
                this.fieldSet[5] = true;
            }
            if (tprot.has(HASH_FIELD.getValue()))
                this.hash = tprot.optString(HASH_FIELD.getValue());
            if (tprot.has(SIGNATURE_FIELD.getValue()))
                this.signature = tprot.optString(SIGNATURE_FIELD.getValue());

            if (tprot.has(EXTRA_A_FIELD.getValue()))
                this.extraA = tprot.optString(EXTRA_A_FIELD.getValue());
            if (tprot.has(EXTRA_B_FIELD.getValue()))
                this.extraB = tprot.optString(EXTRA_B_FIELD.getValue());
            if (tprot.has(EXTRA_C_FIELD.getValue()))
                this.extraC = tprot.optString(EXTRA_C_FIELD.getValue());

            // flags uses markFlagsSet for index 6, matching readFromBinary.
            if (tprot.has(FLAGS_FIELD.getValue())) {
                this.flags = tprot.optInt(FLAGS_FIELD.getValue());
                markFlagsSet();
            }

        } catch (Exception ioprot) {
            // Any exception from the JSON library is rethrown as ProtocolException, the same type
            // the binary reader declares, so callers handle one exception type for both formats.
            throw new ProtocolException(ioprot);
        }
    }

    /**
     * Puts each field into the given JSONObject under its getValue() key, adding to whatever the
     * object already holds. put replaces any earlier value stored under the same key.
     */
    @Override
    public final void writeToJson(final JSONObject jsonObject) throws ProtocolException {
        try {
            // Null strings get no key at all, so readFromJson on this output leaves those fields
            // untouched instead of setting them to empty strings.
            if (this.name != null)
                jsonObject.put(NAME_FIELD.getValue(), this.name);
            if (this.author != null)
                jsonObject.put(AUTHOR_FIELD.getValue(), this.author);
            if (this.description != null)
                jsonObject.put(DESCRIPTION_FIELD.getValue(), this.description);
            // Ints are always put, so the JSON form, like the binary one, always carries all seven
            // int keys and reading it back marks all seven fieldSet entries.
            jsonObject.put(RATING_FIELD.getValue(), this.rating);
            if (this.category != null)
                jsonObject.put(CATEGORY_FIELD.getValue(), this.category);
            jsonObject.put(COUNT_FIELD.getValue(), this.count);
            if (this.label != null)
                jsonObject.put(LABEL_FIELD.getValue(), this.label);
            if (this.url != null)
                jsonObject.put(URL_FIELD.getValue(), this.url);
            if (this.iconUrl != null)
                jsonObject.put(ICON_URL_FIELD.getValue(), this.iconUrl);
            if (this.coverUrl != null)
                jsonObject.put(COVER_URL_FIELD.getValue(), this.coverUrl);
            if (this.thumbUrl != null)
                jsonObject.put(THUMB_URL_FIELD.getValue(), this.thumbUrl);
            if (this.previewUrl != null)
                jsonObject.put(PREVIEW_URL_FIELD.getValue(), this.previewUrl);
            if (this.sourceUrl != null)
                jsonObject.put(SOURCE_URL_FIELD.getValue(), this.sourceUrl);
            jsonObject.put(LEVEL_FIELD.getValue(), this.level);
            if (this.code != null)
                jsonObject.put(CODE_FIELD.getValue(), this.code);
            if (this.token != null)
                jsonObject.put(TOKEN_FIELD.getValue(), this.token);
            if (this.secret != null)
                jsonObject.put(SECRET_FIELD.getValue(), this.secret);
            if (this.key != null)
                jsonObject.put(KEY_FIELD.getValue(), this.key);
            jsonObject.put(WIDTH_FIELD.getValue(), this.width);
            jsonObject.put(HEIGHT_FIELD.getValue(), this.height);
            if (this.tag != null)
                jsonObject.put(TAG_FIELD.getValue(), this.tag);
            if (this.note != null)
                jsonObject.put(NOTE_FIELD.getValue(), this.note);
            jsonObject.put(WEIGHT_FIELD.getValue(), this.weight);
            if (this.hash != null)
                jsonObject.put(HASH_FIELD.getValue(), this.hash);
            if (this.signature != null)
                jsonObject.put(SIGNATURE_FIELD.getValue(), this.signature);
            if (this.extraA != null)
                jsonObject.put(EXTRA_A_FIELD.getValue(), this.extraA);
            if (this.extraB != null)
                jsonObject.put(EXTRA_B_FIELD.getValue(), this.extraB);
            if (this.extraC != null)
                jsonObject.put(EXTRA_C_FIELD.getValue(), this.extraC);
            // readFromJson looks keys up by name, so the order of these put calls has no effect on
            // reading back.
            jsonObject.put(FLAGS_FIELD.getValue(), this.flags);
        } catch (Exception ioprot) {
            // Wraps any exception thrown by put in ProtocolException, matching readFromJson.
            throw new ProtocolException(ioprot);
        }
    }

}
