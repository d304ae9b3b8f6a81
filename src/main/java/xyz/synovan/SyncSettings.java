/*
 * Holds 32 public fields (seventeen strings, nine booleans, five ints and one double) and converts
 * them both ways in the same manner as SyncConfig: to and from a tagged binary stream through
 * Protocol, and to and from a JSONObject. Each field's static ProtectedString descriptor supplies
 * the type code and id that writeToBinary emits and readFromBinary matches, and the getValue() key
 * that the JSON methods use. Every field starts at its Java default (null, false, 0 or 0.0), and
 * both readers overwrite only what the input carries. Equality checks every field, and the double
 * is compared with !=.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * The analytics config, as Unity passes it to AnalyticsManager2.init2: the core manager's upload
 * URL, channel, app key and version and its screen recording settings, and the keys, switches and
 * event filters of each analytics SDK.
 */
public final class SyncSettings implements Struct {
    private static final StructDesc STRUCT_DESC = new StructDesc("SyncSettings");

    /**
     * There is one descriptor per field, with ids 1 to 32 in declaration order. The byte is the
     * type code the reader requires: 11 pairs with readString, 2 with readBool, 8 with readI32 and
     * 4 with readDouble. The short is the number the reader's switch matches. An id or code
     * changed here must also change in readFromBinary's matching case, or the written field will
     * be skipped on read and the reader's value left as it was.
     */
    public static final ProtectedString TITLE_FIELD = new ProtectedString("title", (byte) 11, (short) 1, null);
    public static final ProtectedString SUBTITLE_FIELD = new ProtectedString("subtitle", (byte) 11, (short) 2, null);
    public static final ProtectedString SUMMARY_FIELD = new ProtectedString("summary", (byte) 11, (short) 3, null);
    public static final ProtectedString DESCRIPTION_FIELD = new ProtectedString("description", (byte) 11, (short) 4, null);
    public static final ProtectedString AUTH_KEY_FIELD = new ProtectedString("authKey", (byte) 11, (short) 5, null);
    /**
     * Ids 6 to 14 are the nine booleans, all with code 2. Both writers always emit them.
     */
    public static final ProtectedString FLAG_ONE_FIELD = new ProtectedString("flagOne", (byte) 2, (short) 6, null);
    public static final ProtectedString FLAG_TWO_FIELD = new ProtectedString("flagTwo", (byte) 2, (short) 7, null);
    public static final ProtectedString FLAG_THREE_FIELD = new ProtectedString("flagThree", (byte) 2, (short) 8, null);
    public static final ProtectedString FLAG_FOUR_FIELD = new ProtectedString("flagFour", (byte) 2, (short) 9, null);
    public static final ProtectedString FLAG_FIVE_FIELD = new ProtectedString("flagFive", (byte) 2, (short) 10, null);
    public static final ProtectedString FLAG_SIX_FIELD = new ProtectedString("flagSix", (byte) 2, (short) 11, null);
    public static final ProtectedString FLAG_SEVEN_FIELD = new ProtectedString("flagSeven", (byte) 2, (short) 12, null);
    public static final ProtectedString FLAG_EIGHT_FIELD = new ProtectedString("flagEight", (byte) 2, (short) 13, null);
    public static final ProtectedString ACTIVE_FIELD = new ProtectedString("active", (byte) 2, (short) 14, null);
    /**
     * Ids 15, 16 and 18 to 20 are the five ints, all with code 8, and they are always written.
     */
    public static final ProtectedString RETRY_COUNT_FIELD = new ProtectedString("retryCount", (byte) 8, (short) 15, null);
    public static final ProtectedString TIMEOUT_MILLIS_FIELD = new ProtectedString("timeoutMillis", (byte) 8, (short) 16, null);
    /**
     * The only double, with code 4, paired with readDouble and writeDouble.
     */
    public static final ProtectedString RATIO_FIELD = new ProtectedString("ratio", (byte) 4, (short) 17, null);
    public static final ProtectedString MAX_AGE_FIELD = new ProtectedString("maxAge", (byte) 8, (short) 18, null);
    public static final ProtectedString WIDTH_FIELD = new ProtectedString("width", (byte) 8, (short) 19, null);
    public static final ProtectedString PAGE_SIZE_FIELD = new ProtectedString("pageSize", (byte) 8, (short) 20, null);
    /**
     * Ids 21 to 32 are strings with code 11, written only when non-null.
     */
    public static final ProtectedString EXTRA_ONE_FIELD = new ProtectedString("extraOne", (byte) 11, (short) 21, null);
    public static final ProtectedString EXTRA_TWO_FIELD = new ProtectedString("extraTwo", (byte) 11, (short) 22, null);
    public static final ProtectedString EXTRA_THREE_FIELD = new ProtectedString("extraThree", (byte) 11, (short) 23, null);
    public static final ProtectedString EXTRA_FOUR_FIELD = new ProtectedString("extraFour", (byte) 11, (short) 24, null);
    public static final ProtectedString EXTRA_FIVE_FIELD = new ProtectedString("extraFive", (byte) 11, (short) 25, null);
    public static final ProtectedString EXTRA_SIX_FIELD = new ProtectedString("extraSix", (byte) 11, (short) 26, null);
    public static final ProtectedString EXTRA_SEVEN_FIELD = new ProtectedString("extraSeven", (byte) 11, (short) 27, null);
    public static final ProtectedString EXTRA_EIGHT_FIELD = new ProtectedString("extraEight", (byte) 11, (short) 28, null);
    public static final ProtectedString EXTRA_NINE_FIELD = new ProtectedString("extraNine", (byte) 11, (short) 29, null);
    public static final ProtectedString EXTRA_TEN_FIELD = new ProtectedString("extraTen", (byte) 11, (short) 30, null);
    public static final ProtectedString EXTRA_ELEVEN_FIELD = new ProtectedString("extraEleven", (byte) 11, (short) 31, null);
    public static final ProtectedString EXTRA_TWELVE_FIELD = new ProtectedString("extraTwelve", (byte) 11, (short) 32, null);

    /**
     * Strings start null, and both writers treat null as absent and leave out the field or key.
     */
    public String title;
    public String subtitle;
    public String summary;
    public String description;
    public String authKey;
    /**
     * Booleans start false. They are always written, so a false here overwrites a true in the
     * instance that reads it.
     */
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public boolean flagFour;
    public boolean flagFive;
    public boolean flagSix;
    public boolean flagSeven;
    public boolean flagEight;
    public boolean active;
    /**
     * Ints start at 0 and are always written, so a 0 here replaces a reader's nonzero value.
     */
    public int retryCount;
    public int timeoutMillis;
    /**
     * Starts at 0.0 and is always written, through writeDouble or put.
     */
    public double ratio;
    public int maxAge;
    public int width;
    public int pageSize;
    public String extraOne;
    public String extraTwo;
    public String extraThree;
    public String extraFour;
    public String extraFive;
    public String extraSix;
    public String extraSeven;
    public String extraEight;
    public String extraNine;
    public String extraTen;
    public String extraEleven;
    public String extraTwelve;

    /**
     * Leaves every field at its Java default. Callers set the public fields directly or through
     * one of the read methods.
     */
    public SyncSettings() {
    }

    /**
     * instanceof is false for null and for other classes, so both return false without reaching
     * isEqualTo. The class is final, so the check stays symmetric.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SyncSettings && isEqualTo((SyncSettings) other);
    }

    /**
     * Compares all 32 fields in declaration order and returns false at the first difference.
     */
    public boolean isEqualTo(SyncSettings other) {
        if (other == null) {
            return false;
        }
        // Null-aware: two nulls match, a null against "a" fails, and otherwise String.equals
        // decides, so null and "" differ.
        if (this.title == null ? other.title != null : !this.title.equals(other.title)) {
            return false;
        }
        if (this.subtitle == null ? other.subtitle != null : !this.subtitle.equals(other.subtitle)) {
            return false;
        }
        if (this.summary == null ? other.summary != null : !this.summary.equals(other.summary)) {
            return false;
        }
        if (this.description == null ? other.description != null : !this.description.equals(other.description)) {
            return false;
        }
        if (this.authKey == null ? other.authKey != null : !this.authKey.equals(other.authKey)) {
            return false;
        }
        // Booleans compare directly, so flagOne true against false ends here.
        if (this.flagOne != other.flagOne) {
            return false;
        }
        if (this.flagTwo != other.flagTwo) {
            return false;
        }
        if (this.flagThree != other.flagThree) {
            return false;
        }
        if (this.flagFour != other.flagFour) {
            return false;
        }
        if (this.flagFive != other.flagFive) {
            return false;
        }
        if (this.flagSix != other.flagSix) {
            return false;
        }
        if (this.flagSeven != other.flagSeven) {
            return false;
        }
        if (this.flagEight != other.flagEight) {
            return false;
        }
        if (this.active != other.active) {
            return false;
        }
        // Ints compare by value, so a retryCount of 3 against 4 returns false.
        if (this.retryCount != other.retryCount) {
            return false;
        }
        if (this.timeoutMillis != other.timeoutMillis) {
            return false;
        }
        // Compared with !=. A NaN ratio is unequal to every value, so an instance holding NaN is
        // not equal even to itself, while 0.0 and -0.0 count as equal.
        if (this.ratio != other.ratio) {
            return false;
        }
        if (this.maxAge != other.maxAge) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        if (this.pageSize != other.pageSize) {
            return false;
        }
        // The twelve extras follow the same null-aware rule as the first five strings.
        if (this.extraOne == null ? other.extraOne != null : !this.extraOne.equals(other.extraOne)) {
            return false;
        }
        if (this.extraTwo == null ? other.extraTwo != null : !this.extraTwo.equals(other.extraTwo)) {
            return false;
        }
        if (this.extraThree == null ? other.extraThree != null : !this.extraThree.equals(other.extraThree)) {
            return false;
        }
        if (this.extraFour == null ? other.extraFour != null : !this.extraFour.equals(other.extraFour)) {
            return false;
        }
        if (this.extraFive == null ? other.extraFive != null : !this.extraFive.equals(other.extraFive)) {
            return false;
        }
        if (this.extraSix == null ? other.extraSix != null : !this.extraSix.equals(other.extraSix)) {
            return false;
        }
        if (this.extraSeven == null ? other.extraSeven != null : !this.extraSeven.equals(other.extraSeven)) {
            return false;
        }
        if (this.extraEight == null ? other.extraEight != null : !this.extraEight.equals(other.extraEight)) {
            return false;
        }
        if (this.extraNine == null ? other.extraNine != null : !this.extraNine.equals(other.extraNine)) {
            return false;
        }
        if (this.extraTen == null ? other.extraTen != null : !this.extraTen.equals(other.extraTen)) {
            return false;
        }
        if (this.extraEleven == null ? other.extraEleven != null : !this.extraEleven.equals(other.extraEleven)) {
            return false;
        }
        if (this.extraTwelve == null ? other.extraTwelve != null : !this.extraTwelve.equals(other.extraTwelve)) {
            return false;
        }
        // Reached only after all 32 checks pass.
        return true;
    }

    /**
     * Returns 0 for every instance, so equal instances always share a hash code, and all instances
     * fall into one bucket of a hash-based collection.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Reads one struct from iprot into this instance. Fields absent from the stream keep their
     * current values, so reading into a used instance merges rather than resets. Unknown ids and
     * mismatched type codes are skipped, which keeps the stream positioned at the next header.
     */
    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        ProtectedString field;
        // A header with type code 0 ends the loop. Its result is fetched once per pass and used
        // for both the stop test and the switch.
        while ((field = iprot.readFieldBegin()).typeCode != 0) {
            // The id picks the field, and the type code must match as well. For example, id 17
            // with code 4 stores readDouble() in ratio, while id 17 with code 8 is skipped and
            // ratio keeps its prior value.
            switch (field.version) {
                case 1:
                    if (field.typeCode == 11) {
                        this.title = iprot.readString();
                    } else {
                        // skip consumes the mismatched value's bytes by its type code. Without it,
                        // the next readFieldBegin would start inside this value.
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 2:
                    if (field.typeCode == 11) {
                        this.subtitle = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 3:
                    if (field.typeCode == 11) {
                        this.summary = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 4:
                    if (field.typeCode == 11) {
                        this.description = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 5:
                    if (field.typeCode == 11) {
                        this.authKey = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 6:
                    if (field.typeCode == 2) {
                        this.flagOne = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 7:
                    if (field.typeCode == 2) {
                        this.flagTwo = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 8:
                    if (field.typeCode == 2) {
                        this.flagThree = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 9:
                    if (field.typeCode == 2) {
                        this.flagFour = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 10:
                    if (field.typeCode == 2) {
                        this.flagFive = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 11:
                    if (field.typeCode == 2) {
                        this.flagSix = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 12:
                    if (field.typeCode == 2) {
                        this.flagSeven = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 13:
                    if (field.typeCode == 2) {
                        this.flagEight = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 14:
                    if (field.typeCode == 2) {
                        this.active = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 15:
                    if (field.typeCode == 8) {
                        this.retryCount = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 16:
                    if (field.typeCode == 8) {
                        this.timeoutMillis = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 17:
                    // The only read through readDouble, and it happens only when the code is 4.
                    if (field.typeCode == 4) {
                        this.ratio = iprot.readDouble();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 18:
                    if (field.typeCode == 8) {
                        this.maxAge = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 19:
                    if (field.typeCode == 8) {
                        this.width = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 20:
                    if (field.typeCode == 8) {
                        this.pageSize = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 21:
                    if (field.typeCode == 11) {
                        this.extraOne = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 22:
                    if (field.typeCode == 11) {
                        this.extraTwo = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 23:
                    if (field.typeCode == 11) {
                        this.extraThree = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 24:
                    if (field.typeCode == 11) {
                        this.extraFour = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 25:
                    if (field.typeCode == 11) {
                        this.extraFive = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 26:
                    if (field.typeCode == 11) {
                        this.extraSix = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 27:
                    if (field.typeCode == 11) {
                        this.extraSeven = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 28:
                    if (field.typeCode == 11) {
                        this.extraEight = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 29:
                    if (field.typeCode == 11) {
                        this.extraNine = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 30:
                    if (field.typeCode == 11) {
                        this.extraTen = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 31:
                    if (field.typeCode == 11) {
                        this.extraEleven = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 32:
                    if (field.typeCode == 11) {
                        this.extraTwelve = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                // Any id outside 1 to 32 is skipped whatever its type code.
                default:
                    ProtocolUtil.skip(iprot, field.typeCode);
            }
            // Runs for every header, skipped ones included, before the next header is read.
            iprot.readFieldEnd();
        }
        // Closes the struct after the stop header.
        iprot.readStructEnd();
    }

    /**
     * Writes fields in id order from 1 to 32. The nine booleans, five ints and the double (15
     * fields) are always written, while the 17 strings are written only when non-null. A fresh
     * instance therefore writes exactly those 15 fields, and a reader keeps its own string values
     * wherever this side held null.
     */
    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        // writeFieldBegin and writeFieldEnd sit inside the null check, so a null string emits no
        // field header.
        if (this.title != null) {
            oprot.writeFieldBegin(TITLE_FIELD);
            oprot.writeString(this.title);
            oprot.writeFieldEnd();
        }
        if (this.subtitle != null) {
            oprot.writeFieldBegin(SUBTITLE_FIELD);
            oprot.writeString(this.subtitle);
            oprot.writeFieldEnd();
        }
        if (this.summary != null) {
            oprot.writeFieldBegin(SUMMARY_FIELD);
            oprot.writeString(this.summary);
            oprot.writeFieldEnd();
        }
        if (this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD);
            oprot.writeString(this.description);
            oprot.writeFieldEnd();
        }
        if (this.authKey != null) {
            oprot.writeFieldBegin(AUTH_KEY_FIELD);
            oprot.writeString(this.authKey);
            oprot.writeFieldEnd();
        }
        // Each boolean is written even when false, so the reader's true is replaced by false.
        oprot.writeFieldBegin(FLAG_ONE_FIELD);
        oprot.writeBool(this.flagOne);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_TWO_FIELD);
        oprot.writeBool(this.flagTwo);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_THREE_FIELD);
        oprot.writeBool(this.flagThree);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_FOUR_FIELD);
        oprot.writeBool(this.flagFour);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_FIVE_FIELD);
        oprot.writeBool(this.flagFive);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_SIX_FIELD);
        oprot.writeBool(this.flagSix);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_SEVEN_FIELD);
        oprot.writeBool(this.flagSeven);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAG_EIGHT_FIELD);
        oprot.writeBool(this.flagEight);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(ACTIVE_FIELD);
        oprot.writeBool(this.active);
        oprot.writeFieldEnd();
        // The five ints are always written, zero included.
        oprot.writeFieldBegin(RETRY_COUNT_FIELD);
        oprot.writeI32(this.retryCount);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(TIMEOUT_MILLIS_FIELD);
        oprot.writeI32(this.timeoutMillis);
        oprot.writeFieldEnd();
        // The double is always written with writeDouble, under code 4, which the reader requires
        // before calling readDouble.
        oprot.writeFieldBegin(RATIO_FIELD);
        oprot.writeDouble(this.ratio);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MAX_AGE_FIELD);
        oprot.writeI32(this.maxAge);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(WIDTH_FIELD);
        oprot.writeI32(this.width);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(PAGE_SIZE_FIELD);
        oprot.writeI32(this.pageSize);
        oprot.writeFieldEnd();
        // Ids 21 to 32 follow the same null guard as the first five strings.
        if (this.extraOne != null) {
            oprot.writeFieldBegin(EXTRA_ONE_FIELD);
            oprot.writeString(this.extraOne);
            oprot.writeFieldEnd();
        }
        if (this.extraTwo != null) {
            oprot.writeFieldBegin(EXTRA_TWO_FIELD);
            oprot.writeString(this.extraTwo);
            oprot.writeFieldEnd();
        }
        if (this.extraThree != null) {
            oprot.writeFieldBegin(EXTRA_THREE_FIELD);
            oprot.writeString(this.extraThree);
            oprot.writeFieldEnd();
        }
        if (this.extraFour != null) {
            oprot.writeFieldBegin(EXTRA_FOUR_FIELD);
            oprot.writeString(this.extraFour);
            oprot.writeFieldEnd();
        }
        if (this.extraFive != null) {
            oprot.writeFieldBegin(EXTRA_FIVE_FIELD);
            oprot.writeString(this.extraFive);
            oprot.writeFieldEnd();
        }
        if (this.extraSix != null) {
            oprot.writeFieldBegin(EXTRA_SIX_FIELD);
            oprot.writeString(this.extraSix);
            oprot.writeFieldEnd();
        }
        if (this.extraSeven != null) {
            oprot.writeFieldBegin(EXTRA_SEVEN_FIELD);
            oprot.writeString(this.extraSeven);
            oprot.writeFieldEnd();
        }
        if (this.extraEight != null) {
            oprot.writeFieldBegin(EXTRA_EIGHT_FIELD);
            oprot.writeString(this.extraEight);
            oprot.writeFieldEnd();
        }
        if (this.extraNine != null) {
            oprot.writeFieldBegin(EXTRA_NINE_FIELD);
            oprot.writeString(this.extraNine);
            oprot.writeFieldEnd();
        }
        if (this.extraTen != null) {
            oprot.writeFieldBegin(EXTRA_TEN_FIELD);
            oprot.writeString(this.extraTen);
            oprot.writeFieldEnd();
        }
        if (this.extraEleven != null) {
            oprot.writeFieldBegin(EXTRA_ELEVEN_FIELD);
            oprot.writeString(this.extraEleven);
            oprot.writeFieldEnd();
        }
        if (this.extraTwelve != null) {
            oprot.writeFieldBegin(EXTRA_TWELVE_FIELD);
            oprot.writeString(this.extraTwelve);
            oprot.writeFieldEnd();
        }
        // Ends the struct after field 32.
        oprot.writeStructEnd();
    }

    /**
     * Reads from a JSONObject. Each key is checked with has() first, so a missing key leaves its
     * field untouched. Any exception is wrapped in ProtocolException with its cause. Fields
     * assigned before the failure keep their new values, so a failed read can leave the instance
     * partly updated.
     */
    @Override
    public void readFromJson(JSONObject json) throws ProtocolException {
        try {
            // optString returns the value's text form, so a number under this key arrives as its
            // digits.
            if (json.has(TITLE_FIELD.getValue())) {
                this.title = json.optString(TITLE_FIELD.getValue());
            }
            if (json.has(SUBTITLE_FIELD.getValue())) {
                this.subtitle = json.optString(SUBTITLE_FIELD.getValue());
            }
            if (json.has(SUMMARY_FIELD.getValue())) {
                this.summary = json.optString(SUMMARY_FIELD.getValue());
            }
            if (json.has(DESCRIPTION_FIELD.getValue())) {
                this.description = json.optString(DESCRIPTION_FIELD.getValue());
            }
            if (json.has(AUTH_KEY_FIELD.getValue())) {
                this.authKey = json.optString(AUTH_KEY_FIELD.getValue());
            }
            // optBoolean gives true for true or for the text "true" in any case, and false for
            // anything else.
            if (json.has(FLAG_ONE_FIELD.getValue())) {
                this.flagOne = json.optBoolean(FLAG_ONE_FIELD.getValue());
            }
            if (json.has(FLAG_TWO_FIELD.getValue())) {
                this.flagTwo = json.optBoolean(FLAG_TWO_FIELD.getValue());
            }
            if (json.has(FLAG_THREE_FIELD.getValue())) {
                this.flagThree = json.optBoolean(FLAG_THREE_FIELD.getValue());
            }
            if (json.has(FLAG_FOUR_FIELD.getValue())) {
                this.flagFour = json.optBoolean(FLAG_FOUR_FIELD.getValue());
            }
            if (json.has(FLAG_FIVE_FIELD.getValue())) {
                this.flagFive = json.optBoolean(FLAG_FIVE_FIELD.getValue());
            }
            if (json.has(FLAG_SIX_FIELD.getValue())) {
                this.flagSix = json.optBoolean(FLAG_SIX_FIELD.getValue());
            }
            if (json.has(FLAG_SEVEN_FIELD.getValue())) {
                this.flagSeven = json.optBoolean(FLAG_SEVEN_FIELD.getValue());
            }
            if (json.has(FLAG_EIGHT_FIELD.getValue())) {
                this.flagEight = json.optBoolean(FLAG_EIGHT_FIELD.getValue());
            }
            if (json.has(ACTIVE_FIELD.getValue())) {
                this.active = json.optBoolean(ACTIVE_FIELD.getValue());
            }
            // optInt cuts a number to its integer part (2.9 gives 2), parses a numeric string, and
            // gives 0 for any other value.
            if (json.has(RETRY_COUNT_FIELD.getValue())) {
                this.retryCount = json.optInt(RETRY_COUNT_FIELD.getValue());
            }
            if (json.has(TIMEOUT_MILLIS_FIELD.getValue())) {
                this.timeoutMillis = json.optInt(TIMEOUT_MILLIS_FIELD.getValue());
            }
            if (json.has(RATIO_FIELD.getValue())) {
                // optDouble parses a number or numeric string and gives NaN for anything else. A
                // NaN stored here makes writeToJson fail later and makes isEqualTo false even
                // against this same instance.
                this.ratio = json.optDouble(RATIO_FIELD.getValue());
            }
            if (json.has(MAX_AGE_FIELD.getValue())) {
                this.maxAge = json.optInt(MAX_AGE_FIELD.getValue());
            }
            if (json.has(WIDTH_FIELD.getValue())) {
                this.width = json.optInt(WIDTH_FIELD.getValue());
            }
            if (json.has(PAGE_SIZE_FIELD.getValue())) {
                this.pageSize = json.optInt(PAGE_SIZE_FIELD.getValue());
            }
            // The twelve extras are read with optString in the same way, each only when its key is
            // present.
            if (json.has(EXTRA_ONE_FIELD.getValue())) {
                this.extraOne = json.optString(EXTRA_ONE_FIELD.getValue());
            }
            if (json.has(EXTRA_TWO_FIELD.getValue())) {
                this.extraTwo = json.optString(EXTRA_TWO_FIELD.getValue());
            }
            if (json.has(EXTRA_THREE_FIELD.getValue())) {
                this.extraThree = json.optString(EXTRA_THREE_FIELD.getValue());
            }
            if (json.has(EXTRA_FOUR_FIELD.getValue())) {
                this.extraFour = json.optString(EXTRA_FOUR_FIELD.getValue());
            }
            if (json.has(EXTRA_FIVE_FIELD.getValue())) {
                this.extraFive = json.optString(EXTRA_FIVE_FIELD.getValue());
            }
            if (json.has(EXTRA_SIX_FIELD.getValue())) {
                this.extraSix = json.optString(EXTRA_SIX_FIELD.getValue());
            }
            if (json.has(EXTRA_SEVEN_FIELD.getValue())) {
                this.extraSeven = json.optString(EXTRA_SEVEN_FIELD.getValue());
            }
            if (json.has(EXTRA_EIGHT_FIELD.getValue())) {
                this.extraEight = json.optString(EXTRA_EIGHT_FIELD.getValue());
            }
            if (json.has(EXTRA_NINE_FIELD.getValue())) {
                this.extraNine = json.optString(EXTRA_NINE_FIELD.getValue());
            }
            if (json.has(EXTRA_TEN_FIELD.getValue())) {
                this.extraTen = json.optString(EXTRA_TEN_FIELD.getValue());
            }
            if (json.has(EXTRA_ELEVEN_FIELD.getValue())) {
                this.extraEleven = json.optString(EXTRA_ELEVEN_FIELD.getValue());
            }
            if (json.has(EXTRA_TWELVE_FIELD.getValue())) {
                this.extraTwelve = json.optString(EXTRA_TWELVE_FIELD.getValue());
            }
        } catch (Exception e) {
            // The wrapped exception keeps the original cause.
            throw new ProtocolException(e);
        }
    }

    /**
     * Writes into the caller's JSONObject, adding or replacing the keys below and leaving other
     * keys alone. Strings go through putOpt, and the booleans, ints and double go through put, so
     * those 15 keys are always present.
     */
    @Override
    public void writeToJson(JSONObject json) throws ProtocolException {
        try {
            // putOpt does nothing for a null value: the key is neither added nor removed, so an
            // earlier value under it stays in json.
            json.putOpt(TITLE_FIELD.getValue(), this.title);
            json.putOpt(SUBTITLE_FIELD.getValue(), this.subtitle);
            json.putOpt(SUMMARY_FIELD.getValue(), this.summary);
            json.putOpt(DESCRIPTION_FIELD.getValue(), this.description);
            json.putOpt(AUTH_KEY_FIELD.getValue(), this.authKey);
            // Booleans are always put, false included.
            json.put(FLAG_ONE_FIELD.getValue(), this.flagOne);
            json.put(FLAG_TWO_FIELD.getValue(), this.flagTwo);
            json.put(FLAG_THREE_FIELD.getValue(), this.flagThree);
            json.put(FLAG_FOUR_FIELD.getValue(), this.flagFour);
            json.put(FLAG_FIVE_FIELD.getValue(), this.flagFive);
            json.put(FLAG_SIX_FIELD.getValue(), this.flagSix);
            json.put(FLAG_SEVEN_FIELD.getValue(), this.flagSeven);
            json.put(FLAG_EIGHT_FIELD.getValue(), this.flagEight);
            json.put(ACTIVE_FIELD.getValue(), this.active);
            // Ints are always put, zero included.
            json.put(RETRY_COUNT_FIELD.getValue(), this.retryCount);
            json.put(TIMEOUT_MILLIS_FIELD.getValue(), this.timeoutMillis);
            // JSONObject.put rejects NaN and infinite doubles with a JSONException, which the
            // catch wraps in ProtocolException. The keys already put stay in json, and the extras
            // after this line are not written.
            json.put(RATIO_FIELD.getValue(), this.ratio);
            json.put(MAX_AGE_FIELD.getValue(), this.maxAge);
            json.put(WIDTH_FIELD.getValue(), this.width);
            json.put(PAGE_SIZE_FIELD.getValue(), this.pageSize);
            // The extras are added only when non-null, in the same way as the first five strings.
            json.putOpt(EXTRA_ONE_FIELD.getValue(), this.extraOne);
            json.putOpt(EXTRA_TWO_FIELD.getValue(), this.extraTwo);
            json.putOpt(EXTRA_THREE_FIELD.getValue(), this.extraThree);
            json.putOpt(EXTRA_FOUR_FIELD.getValue(), this.extraFour);
            json.putOpt(EXTRA_FIVE_FIELD.getValue(), this.extraFive);
            json.putOpt(EXTRA_SIX_FIELD.getValue(), this.extraSix);
            json.putOpt(EXTRA_SEVEN_FIELD.getValue(), this.extraSeven);
            json.putOpt(EXTRA_EIGHT_FIELD.getValue(), this.extraEight);
            json.putOpt(EXTRA_NINE_FIELD.getValue(), this.extraNine);
            json.putOpt(EXTRA_TEN_FIELD.getValue(), this.extraTen);
            json.putOpt(EXTRA_ELEVEN_FIELD.getValue(), this.extraEleven);
            json.putOpt(EXTRA_TWELVE_FIELD.getValue(), this.extraTwelve);
        } catch (Exception e) {
            // Any JSON error surfaces as ProtocolException with its cause.
            throw new ProtocolException(e);
        }
    }
}
