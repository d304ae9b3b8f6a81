/*
 * Holds one ad configuration record and converts it to and from two encodings: a field-tagged
 * stream read and written through Protocol, and a JSONObject. Each field has a ProtectedString
 * constant that carries its type code and numeric id for the stream and, through getValue(), its
 * JSON key, so both readers and both writers work from the same constants. The constructor sets
 * defaults, and reads leave them in place for any field the input omits. The flags array records
 * which primitive fields a read actually assigned. String fields are emitted only when non-null,
 * while each primitive field is always emitted.
 */
package xyz.synovan;

import org.json.JSONObject;

public final class AdConfig2 implements Struct {

    private static final StructDesc STRUCT_DESC = new StructDesc("");

    /**
     * The byte argument is the value's type code and the short is the field id. readFromBinary
     * pairs code 2 with readBool, 8 with readI32, 10 with readI64 and 11 with readString, and it
     * switches on these same ids. Ids run 1 to 11, 20 to 26, 30 to 32, 40 and 41. A new field
     * therefore needs an unused id and a matching entry in readFromBinary, writeToBinary,
     * readFromJson and writeToJson.
     */
    public static final ProtectedString ENABLED = new ProtectedString("52B1E547A3C34434C8291D3FF31E7F6B", (byte) 2, (short) 1, ProtocolSchema.getInstance());
    public static final ProtectedString NAME = new ProtectedString("0EB904CF709CD3990B28BAC376C533AE", (byte) 11, (short) 2, ProtocolSchema.getInstance());
    public static final ProtectedString LABEL = new ProtectedString("AF62FD377DA1554BCB9633EA33E9C45B", (byte) 11, (short) 3, ProtocolSchema.getInstance());
    public static final ProtectedString URL = new ProtectedString("CC2068471E38E9A986FD2516BDECAB9D", (byte) 11, (short) 4, ProtocolSchema.getInstance());
    public static final ProtectedString AD_UNIT_ID = new ProtectedString("168B994D1834338F67618DACA486F034", (byte) 11, (short) 5, ProtocolSchema.getInstance());
    public static final ProtectedString PLACEMENT = new ProtectedString("D992676E32FEB34FC1223A340CBD2629", (byte) 11, (short) 6, ProtocolSchema.getInstance());
    public static final ProtectedString FORMAT = new ProtectedString("174A6F1802FF54E75CC303C4D276CDB1", (byte) 11, (short) 7, ProtocolSchema.getInstance());
    public static final ProtectedString REFRESH_RATE = new ProtectedString("7B58F63BE7CBE1E3D5CA4CD5744DBFD2", (byte) 8, (short) 8, ProtocolSchema.getInstance());
    public static final ProtectedString DESCRIPTION = new ProtectedString("E1E73B275371ED807D98DF3EFB33A0B1", (byte) 11, (short) 9, ProtocolSchema.getInstance());
    public static final ProtectedString TEST_MODE = new ProtectedString("D5C6BD165D7063138BE889AD499E8080", (byte) 2, (short) 10, ProtocolSchema.getInstance());
    public static final ProtectedString AUTO_REFRESH = new ProtectedString("6E4BB6074C70331212A844B8DF311BF1", (byte) 2, (short) 11, ProtocolSchema.getInstance());
    /**
     * Type code 10 is used only for the three long fields, timeoutMillis, cacheMillis and
     * expiryMillis; the int fields all use 8.
     */
    public static final ProtectedString TIMEOUT_MILLIS = new ProtectedString("C9A0BB77DFE3E1A07EE7A683F661C80B", (byte) 10, (short) 20, ProtocolSchema.getInstance());
    public static final ProtectedString MAX_WIDTH = new ProtectedString("082E9B4981DFF5F7FF3B1292D4C04666", (byte) 8, (short) 21, ProtocolSchema.getInstance());
    public static final ProtectedString MAX_HEIGHT = new ProtectedString("C4FAF2A513ACDF67EB967C7C2A4D954BA9A2DF1EA4120B5DEABA9A35396D9C42", (byte) 8, (short) 22, ProtocolSchema.getInstance());
    public static final ProtectedString TOKEN = new ProtectedString("DD499981AC1F7199A7C5E5C5428C85AF", (byte) 11, (short) 23, ProtocolSchema.getInstance());
    public static final ProtectedString RETRY_COUNT = new ProtectedString("1970AFD4A1F90120068A21613313F89B", (byte) 8, (short) 24, ProtocolSchema.getInstance());
    public static final ProtectedString CACHE_MILLIS = new ProtectedString("740D61E4457A2D148F95F22FF5C8F3FD", (byte) 10, (short) 25, ProtocolSchema.getInstance());
    public static final ProtectedString REGION = new ProtectedString("9A7D2D173BEC8FE84843011A5E6DEC3E", (byte) 11, (short) 26, ProtocolSchema.getInstance());
    public static final ProtectedString TAG = new ProtectedString("82BC59C50E6245D6BBCFDC95581D887C", (byte) 11, (short) 30, ProtocolSchema.getInstance());
    public static final ProtectedString PRIORITY = new ProtectedString("D949A3C42BB39DACCC1CD9BA414B4B3E0204912E4A525D05A6AC1DCA3BD27927", (byte) 8, (short) 31, ProtocolSchema.getInstance());
    public static final ProtectedString EXPIRY_MILLIS = new ProtectedString("AB76CA06D90513527F7BB81487A4208D", (byte) 10, (short) 32, ProtocolSchema.getInstance());
    public static final ProtectedString MODE = new ProtectedString("251E6B09F6EB8F1810B5AC7E85E20529", (byte) 8, (short) 40, ProtocolSchema.getInstance());
    public static final ProtectedString PAYLOAD = new ProtectedString("BD3DCFDD9E5746DB84CB7A766C5581B6", (byte) 11, (short) 41, ProtocolSchema.getInstance());

    // Records which primitive fields were explicitly assigned while reading
    private boolean[] flags = new boolean[12];
    /**
     * String fields have no default and stay null until read or assigned. Null marks the field as
     * absent, so it is left out of both encodings and equals treats two nulls as matching.
     */
    public String description;
    public String url;
    public String placement;
    public String adUnitId;
    public String format;
    public String region;
    public String tag;
    public String payload;
    /**
     * Primitive fields cannot be absent, so whatever they hold, constructor default or read value,
     * is written by both writers.
     */
    public int refreshRate;
    public int retryCount;
    public long cacheMillis;
    public int priority;
    public long expiryMillis;
    public int mode;
    public boolean enabled;
    public boolean testMode;
    public long timeoutMillis;
    public int maxWidth;
    public int maxHeight;
    public String token;
    /**
     * Private, unlike the other fields, so other classes set it by way of readFromBinary or
     * readFromJson rather than directly.
     */
    private boolean autoRefresh;
    public String label;
    public String name;

    /**
     * These values remain whenever input omits a field, or when binary input sends a field with
     * the wrong type. Reading an empty struct or an empty JSON object into a fresh instance yields
     * enabled true, refreshRate 1, timeoutMillis 20000, retryCount 10 and mode 1. The -1 held by
     * maxWidth, maxHeight, cacheMillis, priority and expiryMillis is written out like any other
     * number.
     */
    public AdConfig2() {
        this.enabled = true;
        this.refreshRate = 1;
        this.testMode = false;
        this.autoRefresh = true;
        this.timeoutMillis = 20000L;
        this.maxWidth = -1;
        this.maxHeight = -1;
        this.retryCount = 10;
        this.cacheMillis = -1L;
        this.priority = -1;
        this.expiryMillis = -1L;
        this.mode = 1;
    }

    /**
     * A string field counts as present when it is non-null. equals uses these helpers, while the
     * writers test for null directly.
     */
    private boolean hasName() {
        return name != null;
    }

    private boolean hasLabel() {
        return label != null;
    }

    private boolean hasUrl() {
        return url != null;
    }

    private boolean hasAdUnitId() {
        return adUnitId != null;
    }

    private boolean hasPlacement() {
        return placement != null;
    }

    private boolean hasFormat() {
        return format != null;
    }

    private boolean hasDescription() {
        return description != null;
    }

    /**
     * Flag slots: the readers set 0 enabled, 1 refreshRate, 2 testMode, 3 autoRefresh, 4
     * timeoutMillis and 5 maxWidth inline. These helpers cover 6 maxHeight, 7 retryCount, 8
     * cacheMillis, 9 priority, 10 expiryMillis and 11 mode, which uses all twelve slots of the
     * array.
     */
    private void markMaxHeightSet() {
        flags[6] = true;
    }

    private boolean hasToken() {
        return token != null;
    }

    private void markRetryCountSet() {
        flags[7] = true;
    }

    private void markCacheMillisSet() {
        flags[8] = true;
    }

    private boolean hasRegion() {
        return region != null;
    }

    private boolean hasTag() {
        return tag != null;
    }

    private void markPrioritySet() {
        flags[9] = true;
    }

    private void markExpiryMillisSet() {
        flags[10] = true;
    }

    private void markModeSet() {
        flags[11] = true;
    }

    private boolean hasPayload() {
        return payload != null;
    }

    /**
     * Compares all 23 value fields, including the private autoRefresh, but not the flags array. An
     * instance read from input therefore equals one built from defaults when their values agree.
     * The first mismatch returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof AdConfig2) {
            AdConfig2 other = (AdConfig2) obj;
            if (other == null) return false;
            if (this.enabled != other.enabled)
                return false;
            // The same pattern repeats for each string field: both null passes, exactly one null
            // fails, and otherwise String.equals decides. For example, name null against name "x"
            // is unequal.
            boolean this_setname = hasName();
            boolean other_setname = other.hasName();
            if (this_setname || other_setname) {
                if (!this_setname || !other_setname) return false;
                if (!this.name.equals(other.name)) return false;
            }
            boolean this_setlabel = hasLabel();
            boolean other_setlabel = other.hasLabel();
            if (this_setlabel || other_setlabel) {
                if (!this_setlabel || !other_setlabel) return false;
                if (!this.label.equals(other.label)) return false;
            }
            boolean this_setUrl = hasUrl();
            boolean other_setUrl = other.hasUrl();
            if (this_setUrl || other_setUrl) {
                if (!this_setUrl || !other_setUrl) return false;
                if (!this.url.equals(other.url)) return false;
            }
            boolean this_setAdUnitId = hasAdUnitId();
            boolean other_setAdUnitId = other.hasAdUnitId();
            if (this_setAdUnitId || other_setAdUnitId) {
                if (!this_setAdUnitId || !other_setAdUnitId) return false;
                if (!this.adUnitId.equals(other.adUnitId)) return false;
            }
            boolean this_setPlacement = hasPlacement();
            boolean other_setPlacement = other.hasPlacement();
            if (this_setPlacement || other_setPlacement) {
                if (!this_setPlacement || !other_setPlacement) return false;
                if (!this.placement.equals(other.placement)) return false;
            }
            boolean this_setFormat = hasFormat();
            boolean other_setFormat = other.hasFormat();
            if (this_setFormat || other_setFormat) {
                if (!this_setFormat || !other_setFormat) return false;
                if (!this.format.equals(other.format)) return false;
            }
            if (this.refreshRate != other.refreshRate)
                return false;
            boolean this_setDescription = hasDescription();
            boolean other_setDescription = other.hasDescription();
            if (this_setDescription || other_setDescription) {
                if (!this_setDescription || !other_setDescription) return false;
                if (!this.description.equals(other.description)) return false;
            }
            if (this.testMode != other.testMode)
                return false;
            if (this.autoRefresh != other.autoRefresh)
                return false;
            if (this.timeoutMillis != other.timeoutMillis)
                return false;
            if (this.maxWidth != other.maxWidth)
                return false;
            if (this.maxHeight != other.maxHeight)
                return false;
            boolean this_setToken = hasToken();
            boolean other_setToken = other.hasToken();
            if (this_setToken || other_setToken) {
                if (!this_setToken || !other_setToken) return false;
                if (!this.token.equals(other.token)) return false;
            }
            if (this.retryCount != other.retryCount)
                return false;
            if (this.cacheMillis != other.cacheMillis)
                return false;
            boolean this_setRegion = hasRegion();
            boolean other_setRegion = other.hasRegion();
            if (this_setRegion || other_setRegion) {
                if (!this_setRegion || !other_setRegion) return false;
                if (!this.region.equals(other.region)) return false;
            }
            boolean this_setTag = hasTag();
            boolean other_setTag = other.hasTag();
            if (this_setTag || other_setTag) {
                if (!this_setTag || !other_setTag) return false;
                if (!this.tag.equals(other.tag)) return false;
            }
            if (this.priority != other.priority)
                return false;
            if (this.expiryMillis != other.expiryMillis)
                return false;
            if (this.mode != other.mode)
                return false;
            boolean this_setPayload = hasPayload();
            boolean other_setPayload = other.hasPayload();
            if (this_setPayload || other_setPayload) {
                if (!this_setPayload || !other_setPayload) return false;
                if (!this.payload.equals(other.payload)) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns one constant for every instance, which stays consistent with equals whatever the
     * fields hold.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Consumes fields until readFieldBegin returns a descriptor with type code 0. Each field is
     * matched on its id, held in the descriptor's version, and on the expected type code. On a
     * match the value is assigned and, for primitives, its flag is set; otherwise the value is
     * handed to ProtocolUtil.skip with its type code instead of being read. Fields missing from
     * the stream keep their current values, so reading into an already used instance mixes old and
     * new values. A repeated id overwrites the earlier value.
     */
    @Override
    public final void readFromBinary(Protocol protocol) throws ProtocolException {
        protocol.readStructBegin();
        while (true) {
            ProtectedString fieldDesc = protocol.readFieldBegin();
            // Type code 0 ends the field list. The loop exits before readFieldEnd and leaves
            // readStructEnd to close the struct.
            if (fieldDesc.typeCode == 0) {
                break;
            }
            // Fields whose type does not match are skipped
            switch (fieldDesc.version) {
                case 1:
                    // Example: field id 1 arriving with type 8 is skipped, so enabled keeps its
                    // prior value and flags[0] stays false.
                    if (fieldDesc.typeCode == 2) {
                        this.enabled = protocol.readBool();
                        this.flags[0] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 2:
                    // String fields set no flag; a successful read makes them non-null, which is
                    // their presence marker.
                    if (fieldDesc.typeCode == 11) {
                        name = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 3:
                    if (fieldDesc.typeCode == 11) {
                        this.label = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 4:
                    if (fieldDesc.typeCode == 11) {
                        this.url = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 5:
                    if (fieldDesc.typeCode == 11) {
                        this.adUnitId = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 6:
                    if (fieldDesc.typeCode == 11) {
                        this.placement = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 7:
                    if (fieldDesc.typeCode == 11) {
                        this.format = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 8:
                    if (fieldDesc.typeCode == 8) {
                        // refreshRate keeps its default 1 unless id 8 arrives with the int type
                        // code.
                        this.refreshRate = protocol.readI32();
                        this.flags[1] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 9:
                    if (fieldDesc.typeCode == 11) {
                        this.description = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 10:
                    if (fieldDesc.typeCode == 2) {
                        this.testMode = protocol.readBool();
                        this.flags[2] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 11:
                    if (fieldDesc.typeCode == 2) {
                        this.autoRefresh = protocol.readBool();
                        this.flags[3] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 20:
                    if (fieldDesc.typeCode == 10) {
                        this.timeoutMillis = protocol.readI64();
                        this.flags[4] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 21:
                    if (fieldDesc.typeCode == 8) {
                        this.maxWidth = protocol.readI32();
                        this.flags[5] = true;
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 22:
                    if (fieldDesc.typeCode == 8) {
                        this.maxHeight = protocol.readI32();
                        markMaxHeightSet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 23:
                    if (fieldDesc.typeCode == 11) {
                        this.token = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 24:
                    if (fieldDesc.typeCode == 8) {
                        this.retryCount = protocol.readI32();
                        markRetryCountSet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 25:
                    if (fieldDesc.typeCode == 10) {
                        this.cacheMillis = protocol.readI64();
                        markCacheMillisSet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 26:
                    if (fieldDesc.typeCode == 11) {
                        this.region = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 30:
                    if (fieldDesc.typeCode == 11) {
                        this.tag = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 31:
                    if (fieldDesc.typeCode == 8) {
                        this.priority = protocol.readI32();
                        markPrioritySet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 32:
                    if (fieldDesc.typeCode == 10) {
                        this.expiryMillis = protocol.readI64();
                        markExpiryMillisSet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;

                case 40:
                    if (fieldDesc.typeCode == 8) {
                        this.mode = protocol.readI32();
                        markModeSet();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                case 41:
                    if (fieldDesc.typeCode == 11) {
                        this.payload = protocol.readString();
                    } else {
                        ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    }
                    break;
                default:
                    // Ids not listed above are skipped by their type code, so input carrying extra
                    // fields still parses.
                    ProtocolUtil.skip(protocol, fieldDesc.typeCode);
                    break;
            }
            // Called after every field, matched or skipped, so each readFieldBegin is paired with
            // an end call.
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
    }

    /**
     * Writes each field between writeFieldBegin with its constant and writeFieldEnd, in ascending
     * id order, all inside writeStructBegin and writeStructEnd. The output holds up to 23 fields:
     * the 12 primitives are written every time, so a fresh instance writes enabled true, maxWidth
     * -1 and the other defaults, while the 11 strings are written only when non-null.
     */
    @Override
    public final void writeToBinary(Protocol protocol) throws ProtocolException {
        protocol.writeStructBegin();

        protocol.writeFieldBegin(ENABLED);
        protocol.writeBool(this.enabled);
        protocol.writeFieldEnd();
        // A null string is omitted entirely. readFromBinary into a fresh instance then leaves it
        // null, so absence survives a round trip.
        if (name != null) {
            protocol.writeFieldBegin(NAME);
            protocol.writeString(name);
            protocol.writeFieldEnd();
        }
        if (label != null) {
            protocol.writeFieldBegin(LABEL);
            protocol.writeString(label);
            protocol.writeFieldEnd();
        }
        if (url != null) {
            protocol.writeFieldBegin(URL);
            protocol.writeString(url);
            protocol.writeFieldEnd();
        }
        if (adUnitId != null) {
            protocol.writeFieldBegin(AD_UNIT_ID);
            protocol.writeString(adUnitId);
            protocol.writeFieldEnd();
        }
        if (placement != null) {
            protocol.writeFieldBegin(PLACEMENT);
            protocol.writeString(placement);
            protocol.writeFieldEnd();
        }
        if (format != null) {
            protocol.writeFieldBegin(FORMAT);
            protocol.writeString(format);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldBegin(REFRESH_RATE);
        protocol.writeI32(refreshRate);
        protocol.writeFieldEnd();
        if (description != null) {
            protocol.writeFieldBegin(DESCRIPTION);
            protocol.writeString(description);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldBegin(TEST_MODE);
        protocol.writeBool(testMode);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(AUTO_REFRESH);
        protocol.writeBool(autoRefresh);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(TIMEOUT_MILLIS);
        protocol.writeI64(timeoutMillis);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(MAX_WIDTH);
        protocol.writeI32(maxWidth);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(MAX_HEIGHT);
        protocol.writeI32(maxHeight);
        protocol.writeFieldEnd();
        if (token != null) {
            protocol.writeFieldBegin(TOKEN);
            protocol.writeString(token);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldBegin(RETRY_COUNT);
        protocol.writeI32(retryCount);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(CACHE_MILLIS);
        protocol.writeI64(cacheMillis);
        protocol.writeFieldEnd();
        if (region != null) {
            protocol.writeFieldBegin(REGION);
            protocol.writeString(region);
            protocol.writeFieldEnd();
        }
        if (tag != null) {
            protocol.writeFieldBegin(TAG);
            protocol.writeString(tag);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldBegin(PRIORITY);
        protocol.writeI32(priority);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(EXPIRY_MILLIS);
        protocol.writeI64(expiryMillis);
        protocol.writeFieldEnd();
        protocol.writeFieldBegin(MODE);
        protocol.writeI32(mode);
        protocol.writeFieldEnd();
        if (payload != null) {
            protocol.writeFieldBegin(PAYLOAD);
            protocol.writeString(payload);
            protocol.writeFieldEnd();
        }
        protocol.writeStructEnd();
    }

    /**
     * Reads only keys that are present, using each constant's getValue() as the key, and sets the
     * same flag slots as readFromBinary for primitives; missing keys keep their current values.
     * Unlike the binary reader, this method checks no types. org.json's opt accessors convert
     * where they can and otherwise return a fallback such as 0 or false, so a malformed entry
     * still overwrites the field and sets its flag. Example: a non-numeric string under the
     * refreshRate key leaves refreshRate 0 with flags[1] true.
     */
    @Override
    public final void readFromJson(JSONObject json) throws ProtocolException {
        try {
            // The has() check matters even for booleans: without it, optBoolean on a missing key
            // would return false and replace the default true.
            if (json.has(ENABLED.getValue())) {
                enabled = json.optBoolean(ENABLED.getValue());
                this.flags[0] = true;
            }
            // Strings set no flag, and optString returns the text form of a non-string value such
            // as a number.
            if (json.has(NAME.getValue()))
                name = json.optString(NAME.getValue());
            if (json.has(LABEL.getValue()))
                label = json.optString(LABEL.getValue());
            if (json.has(URL.getValue()))
                url = json.optString(URL.getValue());
            if (json.has(AD_UNIT_ID.getValue()))
                adUnitId = json.optString(AD_UNIT_ID.getValue());
            if (json.has(PLACEMENT.getValue()))
                placement = json.optString(PLACEMENT.getValue());
            if (json.has(FORMAT.getValue()))
                format = json.optString(FORMAT.getValue());
            if (json.has(REFRESH_RATE.getValue())) {
                refreshRate = json.optInt(REFRESH_RATE.getValue());
                this.flags[1] = true;
            }
            if (json.has(DESCRIPTION.getValue()))
                description = json.optString(DESCRIPTION.getValue());
            if (json.has(TEST_MODE.getValue())) {
                testMode = json.optBoolean(TEST_MODE.getValue());
                this.flags[2] = true;
            }
            if (json.has(AUTO_REFRESH.getValue())) {
                autoRefresh = json.optBoolean(AUTO_REFRESH.getValue());
                this.flags[3] = true;
            }
            if (json.has(TIMEOUT_MILLIS.getValue())) {
                // The three long fields use optLong so that values beyond int range are kept.
                timeoutMillis = json.optLong(TIMEOUT_MILLIS.getValue());
                this.flags[4] = true;
            }
            if (json.has(MAX_WIDTH.getValue())) {
                maxWidth = json.optInt(MAX_WIDTH.getValue());
                this.flags[5] = true;
            }
            if (json.has(MAX_HEIGHT.getValue())) {
                maxHeight = json.optInt(MAX_HEIGHT.getValue());
                markMaxHeightSet();
            }
            if (json.has(TOKEN.getValue()))
                token = json.optString(TOKEN.getValue());
            if (json.has(RETRY_COUNT.getValue())) {
                retryCount = json.optInt(RETRY_COUNT.getValue());
                markRetryCountSet();
            }
            if (json.has(CACHE_MILLIS.getValue())) {
                cacheMillis = json.optLong(CACHE_MILLIS.getValue());
                markCacheMillisSet();
            }
            if (json.has(REGION.getValue()))
                region = json.optString(REGION.getValue());
            if (json.has(TAG.getValue()))
                tag = json.optString(TAG.getValue());
            if (json.has(PRIORITY.getValue())) {
                priority = json.optInt(PRIORITY.getValue());
                markPrioritySet();
            }
            if (json.has(EXPIRY_MILLIS.getValue())) {
                expiryMillis = json.optLong(EXPIRY_MILLIS.getValue());
                markExpiryMillisSet();
            }
            if (json.has(MODE.getValue())) {
                mode = json.optInt(MODE.getValue());
                markModeSet();
            }
            if (json.has(PAYLOAD.getValue()))
                payload = json.optString(PAYLOAD.getValue());
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a null json, surfaces as
            // ProtocolException. The fields assigned before the failure keep their new values.
            throw new ProtocolException(e);
        }
    }

    /**
     * Mirrors writeToBinary under the same keys that readFromJson looks up: all 12 primitives are
     * put every time and the 11 strings only when non-null. Reading the result into a fresh
     * instance therefore restores every value and leaves absent strings null. Each primitive is
     * boxed into a local first, which selects put(String, Object), and put replaces any earlier
     * value under the same key.
     */
    @Override
    public final void writeToJson(JSONObject json) throws ProtocolException {
        try {
            Boolean _enabled = enabled;
            json.put(ENABLED.getValue(), _enabled);
            if (name != null) {
                String _name = name;
                json.put(NAME.getValue(), _name);
            }
            if (label != null) {
                String _label = label;
                json.put(LABEL.getValue(), _label);
            }
            if (url != null) {
                String _url = url;
                json.put(URL.getValue(), _url);
            }
            if (adUnitId != null) {
                String _adUnitId = adUnitId;
                json.put(AD_UNIT_ID.getValue(), _adUnitId);
            }
            if (placement != null) {
                String _placement = placement;
                json.put(PLACEMENT.getValue(), _placement);
            }
            if (format != null) {
                String _format = format;
                json.put(FORMAT.getValue(), _format);
            }
            Integer _refreshRate = refreshRate;
            json.put(REFRESH_RATE.getValue(), _refreshRate);
            if (description != null) {
                String _description = description;
                json.put(DESCRIPTION.getValue(), _description);
            }
            Boolean _testMode = testMode;
            json.put(TEST_MODE.getValue(), _testMode);
            Boolean _autoRefresh = autoRefresh;
            json.put(AUTO_REFRESH.getValue(), _autoRefresh);
            Long _timeout_millis = timeoutMillis;
            json.put(TIMEOUT_MILLIS.getValue(), _timeout_millis);
            Integer _max_width = maxWidth;
            json.put(MAX_WIDTH.getValue(), _max_width);
            Integer _max_height = maxHeight;
            json.put(MAX_HEIGHT.getValue(), _max_height);
            if (token != null) {
                String _token = token;
                json.put(TOKEN.getValue(), _token);
            }

            Integer retryCount_value = this.retryCount;
            json.put(RETRY_COUNT.getValue(), retryCount_value);
            Long _cacheMillis = cacheMillis;
            json.put(CACHE_MILLIS.getValue(), _cacheMillis);
            if (region != null) {
                String _region = region;
                json.put(REGION.getValue(), _region);
            }
            if (tag != null) {
                String _tag = tag;
                json.put(TAG.getValue(), _tag);
            }
            Integer _priority = priority;
            json.put(PRIORITY.getValue(), _priority);
            Long _expiryMillis = expiryMillis;
            json.put(EXPIRY_MILLIS.getValue(), _expiryMillis);
            Integer _mode = mode;
            json.put(MODE.getValue(), _mode);
            if (payload != null) {
                String _payload = payload;
                json.put(PAYLOAD.getValue(), _payload);
            }

        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

}
