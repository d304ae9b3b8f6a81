package xyz.synovan;

import org.json.JSONObject;

/**
 * Record of 35 fields that round-trips through a field-id tagged binary Protocol and through JSON.
 * A string field counts as set when it is non-null. The 15 int and long fields have no null state,
 * so each has a slot in presence, which both readers set when the value arrives. Neither writer
 * nor equals looks at presence: every primitive is always written and always compared, so a zero
 * that was never read goes out as an explicit zero.
 */
public final class AccountInfo2
        implements Struct {
    private static final StructDesc EMPTY_STRUCT = new StructDesc("");
    public String name;
    /**
     * Each descriptor carries a type code and a field id. The readers pair the type codes as 11
     * with readString, 8 with readI32 and 10 with readI64. The field id must equal the matching
     * case label in readFromBinary; changing one without the other makes the reader skip that
     * field. getValue() of the same descriptor is the key used in both JSON methods.
     */
    public static final ProtectedString nameField = new ProtectedString("DFB20D1DB6346502920534E6B085DB51", (byte) 11, (short) 1,
            ProtocolSchema.getInstance());

    public String label;
    public static final ProtectedString labelField = new ProtectedString("D36869A99AAD06FE38D9EC12DBE48FF5", (byte) 11, (short) 2,
            ProtocolSchema.getInstance());

    public String code;
    public static final ProtectedString codeField = new ProtectedString("4641BA8AC7A1D487CF774158E7B243E7", (byte) 11, (short) 3,
            ProtocolSchema.getInstance());

    public int level;
    public static final ProtectedString levelField = new ProtectedString("1E0537B43D003512675B812C06CF3D4B", (byte) 8, (short) 4,
            ProtocolSchema.getInstance());

    public String note;
    public static final ProtectedString noteField = new ProtectedString("AA34C4F3F9135E03277BBF698980D469", (byte) 11, (short) 5,
            ProtocolSchema.getInstance());

    public int size;
    public static final ProtectedString sizeField = new ProtectedString("C678F16596DD7EA9E6FB51E3714372C7", (byte) 8, (short) 6,
            ProtocolSchema.getInstance());

    public String owner;
    public static final ProtectedString ownerField = new ProtectedString("37ABF39B3D92C403602CA78278719FBB", (byte) 11, (short) 7,
            ProtocolSchema.getInstance());

    public long createdAt;
    public static final ProtectedString createdAtField = new ProtectedString("108BE3FB6794F3D0C2FD92BA1AA38B8B", (byte) 10, (short) 8,
            ProtocolSchema.getInstance());

    public long updatedAt;
    public static final ProtectedString updatedAtField = new ProtectedString("7AF7B6A99A7DF077D7F63F4E5A25FE80", (byte) 10, (short) 9,
            ProtocolSchema.getInstance());

    public String type;
    public static final ProtectedString typeField = new ProtectedString("A8530F579B0D94706E192B1E315A852A", (byte) 11, (short) 10,
            ProtocolSchema.getInstance());

    public int rank;
    /**
     * No field uses id 11; incoming data with that id falls to the default branch and is skipped.
     */
    public static final ProtectedString rankField = new ProtectedString("937E0CF59AC5AC869701A65E7494F749", (byte) 8, (short) 12,
            ProtocolSchema.getInstance());

    public String alias;
    public static final ProtectedString aliasField = new ProtectedString("DD5AF05FE2F839008922B76EF0BE06EB1D3BDFBFF13A5B127AF7214B9CF725EC", (byte) 11, (short) 13,
            ProtocolSchema.getInstance());

    public String region;
    /**
     * The ids jump from 13 to 24 here, and later leave further gaps. Incoming data with an id in a
     * gap is skipped.
     */
    public static final ProtectedString regionField = new ProtectedString("C5DC9ACA4C54B9378352DA8BA012E0DD", (byte) 11, (short) 24,
            ProtocolSchema.getInstance());

    public String host;
    public static final ProtectedString hostField = new ProtectedString("8CE4B67E7155ACAB003DA93DBB6EF5D5", (byte) 11, (short) 25,
            ProtocolSchema.getInstance());

    public int port;
    public static final ProtectedString portField = new ProtectedString("CD85360CA28F24C3590294E996684186", (byte) 8, (short) 26,
            ProtocolSchema.getInstance());

    public String path;
    public static final ProtectedString pathField = new ProtectedString("2167AC4001A39D08E1F1F7898E7081DB", (byte) 11, (short) 27,
            ProtocolSchema.getInstance());

    public String token;
    public static final ProtectedString tokenField = new ProtectedString("87F3669A55D948EB657D6711152897BC", (byte) 11, (short) 28,
            ProtocolSchema.getInstance());

    public String secret;
    public static final ProtectedString secretField = new ProtectedString("675C0B320DE702F5E51DD74A079D77A1", (byte) 11, (short) 29,
            ProtocolSchema.getInstance());

    public String source;
    public static final ProtectedString sourceField = new ProtectedString("8661B644C0207ACA82346DA54E3BF7AE", (byte) 11, (short) 30,
            ProtocolSchema.getInstance());

    /**
     * mode is private and its marker is private too. The only code shown that sets it is the two
     * readers, yet both writers still emit it.
     */
    private int mode;
    public static final ProtectedString modeField = new ProtectedString("040C94618764F09FAED7A8C89428FA45", (byte) 8, (short) 31,
            ProtocolSchema.getInstance());

    /**
     * Like mode, limit is private and changes only through readFromBinary or readFromJson.
     */
    private int limit;
    public static final ProtectedString limitField = new ProtectedString("7E870E89FD91313648C9DAAA72D9428C", (byte) 8, (short) 32,
            ProtocolSchema.getInstance());

    public String extra;
    public static final ProtectedString extraField = new ProtectedString("74EA4E13BC9FDB2B4BBD7167365E788F", (byte) 11, (short) 40,
            ProtocolSchema.getInstance());

    public String detail;
    public static final ProtectedString detailField = new ProtectedString("DD1CFA473358506A3ACFF412FC10597E", (byte) 11, (short) 47,
            ProtocolSchema.getInstance());

    public int status;
    public static final ProtectedString statusField = new ProtectedString("2D38A97A1F1F02B8BA4BE66404E019A8", (byte) 8, (short) 60,
            ProtocolSchema.getInstance());

    public String message;
    public static final ProtectedString messageField = new ProtectedString("A4530EF4977AA89B512C7A52B0DBEA2A", (byte) 11, (short) 61,
            ProtocolSchema.getInstance());

    public int priority;
    public static final ProtectedString priorityField = new ProtectedString("937DA523440B16CA9179BCBBF6199EE4", (byte) 8, (short) 62,
            ProtocolSchema.getInstance());

    public int weight;
    public static final ProtectedString weightField = new ProtectedString("08E13D1082A479533C247C682977019A", (byte) 8, (short) 63,
            ProtocolSchema.getInstance());

    public int timeout;
    public static final ProtectedString timeoutField = new ProtectedString("BA78D4C55B2CE74103E93A2DBD5BC61C", (byte) 8, (short) 64,
            ProtocolSchema.getInstance());

    public int retries;
    public static final ProtectedString retriesField = new ProtectedString("2F82022C2E42EB6979AAE4E751E8BFD2", (byte) 8, (short) 70,
            ProtocolSchema.getInstance());

    public int batch;
    public static final ProtectedString batchField = new ProtectedString("664CFA0801D81A0420675993FFD95D39", (byte) 8, (short) 71,
            ProtocolSchema.getInstance());

    public int version;
    public static final ProtectedString versionField = new ProtectedString("99F4B58779F9324CFF41AFD01A081180", (byte) 8, (short) 80,
            ProtocolSchema.getInstance());

    public String lang;
    public static final ProtectedString langField = new ProtectedString("63B7CAA0D9D98DBC8876BA08E58DFFB9", (byte) 11, (short) 81,
            ProtocolSchema.getInstance());

    public String country;
    public static final ProtectedString countryField = new ProtectedString("794E6EC79E25FEF9AEE51D3F01EFE04B", (byte) 11, (short) 82,
            ProtocolSchema.getInstance());

    public String email;
    public static final ProtectedString emailField = new ProtectedString("46A5622FF4F547003F5785204FD7AD3A", (byte) 11, (short) 100,
            ProtocolSchema.getInstance());

    public String phone;
    public static final ProtectedString phoneField = new ProtectedString("BAF376211F125AF8EA0376E7CCBD7C50", (byte) 11, (short) 101,
            ProtocolSchema.getInstance());

    public String website;
    public static final ProtectedString websiteField = new ProtectedString("168B994D1834338F67618DACA486F034", (byte) 11, (short) 102,
            ProtocolSchema.getInstance());

    public String fax;
    public static final ProtectedString faxField = new ProtectedString("32E1E2B5E36729D2F7A44C0529948117", (byte) 11, (short) 103,
            ProtocolSchema.getInstance());

    // "is set" flags for the primitive fields
    public boolean[] presence = new boolean[15];


    /**
     * The has* helpers exist only for string fields, where null means absent. Primitives rely on
     * presence instead.
     */
    private boolean hasName() {
        return (this.name != null);
    }


    private boolean hasLabel() {
        return (this.label != null);
    }


    private boolean hasCode() {
        return (this.code != null);
    }


    private boolean hasNote() {
        return (this.note != null);
    }


    private boolean hasOwner() {
        return (this.owner != null);
    }


    private boolean hasType() {
        return (this.type != null);
    }


    private boolean hasAlias() {
        return (this.alias != null);
    }


    private boolean hasRegion() {
        return (this.region != null);
    }


    private boolean hasHost() {
        return (this.host != null);
    }


    private boolean hasPath() {
        return (this.path != null);
    }


    private boolean hasToken() {
        return (this.token != null);
    }


    private boolean hasSecret() {
        return (this.secret != null);
    }


    private boolean hasSource() {
        return (this.source != null);
    }


    /**
     * The presence slots are 0 level, 1 size, 2 createdAt, 3 updatedAt, 4 rank, 5 port, 6 mode, 7
     * limit, 8 status, 9 priority, 10 weight, 11 timeout, 12 retries, 13 batch and 14 version. The
     * readers set slots 0 to 5 inline and slots 6 to 14 through these markers. Adding a primitive
     * field means growing the array past 15 and giving it an unused slot.
     */
    private void markModeSet() {
        this.presence[6] = true;
    }


    private void markLimitSet() {
        this.presence[7] = true;
    }


    private boolean hasExtra() {
        return (this.extra != null);
    }


    private boolean hasDetail() {
        return (this.detail != null);
    }


    /**
     * Public so that code assigning status directly can record it as set the way the readers do.
     * Assigning the field alone leaves the slot false.
     */
    public final void markStatusSet() {
        this.presence[8] = true;
    }


    private boolean hasMessage() {
        return (this.message != null);
    }


    public final void markPrioritySet() {
        this.presence[9] = true;
    }


    public final void markWeightSet() {
        this.presence[10] = true;
    }


    public final void markTimeoutSet() {
        this.presence[11] = true;
    }


    public final void markRetriesSet() {
        this.presence[12] = true;
    }


    public final void markBatchSet() {
        this.presence[13] = true;
    }


    public final void markVersionSet() {
        this.presence[14] = true;
    }


    private boolean hasLang() {
        return (this.lang != null);
    }


    private boolean hasCountry() {
        return (this.country != null);
    }


    private boolean hasEmail() {
        return (this.email != null);
    }


    private boolean hasPhone() {
        return (this.phone != null);
    }


    private boolean hasWebsite() {
        return (this.website != null);
    }


    private boolean hasFax() {
        return (this.fax != null);
    }


    /**
     * Two instances are equal when each string field is null on both sides or equal on both, and
     * each primitive is equal. Presence flags are ignored, so a zero that was read equals a zero
     * that was never set.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;

        if (obj instanceof AccountInfo2) {
            AccountInfo2 other = (AccountInfo2) obj;
            if (other == null) return false;

            boolean thisHas = hasName();
            boolean otherHas = other.hasName();
            // If either side has the string, both must have it and the contents must match. When
            // both are null the field is passed over, so equals() is never invoked on a null.
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.name.equals(other.name)) return false;
            }

            thisHas = hasLabel();
            otherHas = other.hasLabel();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.label.equals(other.label)) return false;
            }

            thisHas = hasCode();
            otherHas = other.hasCode();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.code.equals(other.code)) return false;
            }

            // Primitives are compared by value only; presence is not considered.
            if (this.level != other.level) return false;

            thisHas = hasNote();
            otherHas = other.hasNote();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.note.equals(other.note)) return false;
            }

            if (this.size != other.size) return false;

            thisHas = hasOwner();
            otherHas = other.hasOwner();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.owner.equals(other.owner)) return false;
            }

            if (this.createdAt != other.createdAt) return false;

            if (this.updatedAt != other.updatedAt) return false;

            thisHas = hasType();
            otherHas = other.hasType();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.type.equals(other.type)) return false;
            }

            if (this.rank != other.rank) return false;

            thisHas = hasAlias();
            otherHas = other.hasAlias();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.alias.equals(other.alias)) return false;
            }

            thisHas = hasRegion();
            otherHas = other.hasRegion();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.region.equals(other.region)) return false;
            }

            thisHas = hasHost();
            otherHas = other.hasHost();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.host.equals(other.host)) return false;
            }

            if (this.port != other.port) return false;

            thisHas = hasPath();
            otherHas = other.hasPath();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.path.equals(other.path)) return false;
            }

            thisHas = hasToken();
            otherHas = other.hasToken();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.token.equals(other.token)) return false;
            }

            thisHas = hasSecret();
            otherHas = other.hasSecret();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.secret.equals(other.secret)) return false;
            }

            thisHas = hasSource();
            otherHas = other.hasSource();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.source.equals(other.source)) return false;
            }

            if (this.mode != other.mode) return false;

            if (this.limit != other.limit) return false;

            thisHas = hasExtra();
            otherHas = other.hasExtra();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.extra.equals(other.extra)) return false;
            }

            thisHas = hasDetail();
            otherHas = other.hasDetail();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.detail.equals(other.detail)) return false;
            }

            if (this.status != other.status) return false;

            thisHas = hasMessage();
            otherHas = other.hasMessage();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.message.equals(other.message)) return false;
            }

            if (this.priority != other.priority) return false;

            if (this.weight != other.weight) return false;

            if (this.timeout != other.timeout) return false;

            if (this.retries != other.retries) return false;

            if (this.batch != other.batch) return false;

            if (this.version != other.version) return false;

            thisHas = hasLang();
            otherHas = other.hasLang();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.lang.equals(other.lang)) return false;
            }

            thisHas = hasCountry();
            otherHas = other.hasCountry();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.country.equals(other.country)) return false;
            }

            thisHas = hasEmail();
            otherHas = other.hasEmail();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.email.equals(other.email)) return false;
            }

            thisHas = hasPhone();
            otherHas = other.hasPhone();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.phone.equals(other.phone)) return false;
            }

            thisHas = hasWebsite();
            otherHas = other.hasWebsite();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.website.equals(other.website)) return false;
            }

            thisHas = hasFax();
            otherHas = other.hasFax();
            if (thisHas || otherHas) {
                if (!thisHas || !otherHas) return false;
                if (!this.fax.equals(other.fax)) return false;
            }

            return true;
        }

        // Any object that is not an AccountInfo2 is unequal. The class is final, so no subclass
        // can reach the branch above.
        return false;
    }


    @Override
    public final int hashCode() {
        // Every instance returns the same value, which keeps hashCode consistent with equals for
        // any field contents.
        return 0;
    }


    @Override
    public final void readFromBinary(Protocol iprot)
            throws ProtocolException {
        iprot.readStructBegin();

        // Reads fields until one arrives with type code 0, which ends the struct. A field the
        // input does not contain keeps the value this object already had. Reading into a reused
        // instance therefore mixes old and new values. If an id appears twice, the later value
        // wins.
        while (true) {
            ProtectedString f = iprot.readFieldBegin();
            if (f.typeCode == 0) {
                break;
            }

            // f.version holds the field id here; each case label must match the short passed to
            // the corresponding descriptor.
            switch (f.version) {
                case 1:
                    // When the id matches but the type code does not, the value is skipped rather
                    // than rejected. The field keeps its previous value and no error is raised.
                    if (f.typeCode == 11) {
                        this.name = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 2:
                    if (f.typeCode == 11) {
                        this.label = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 3:
                    if (f.typeCode == 11) {
                        this.code = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 4:
                    if (f.typeCode == 8) {
                        this.level = iprot.readI32();
                        // The presence slot is set only when the value was actually read, never
                        // when it was skipped for a wrong type code.
                        this.presence[0] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 5:
                    if (f.typeCode == 11) {
                        this.note = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 6:
                    if (f.typeCode == 8) {
                        this.size = iprot.readI32();
                        this.presence[1] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 7:
                    if (f.typeCode == 11) {
                        this.owner = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 8:
                    if (f.typeCode == 10) {
                        // The two timestamps are the only 64-bit fields and are read with readI64
                        // under type code 10.
                        this.createdAt = iprot.readI64();
                        this.presence[2] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 9:
                    if (f.typeCode == 10) {
                        this.updatedAt = iprot.readI64();
                        this.presence[3] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 10:
                    if (f.typeCode == 11) {
                        this.type = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 12:
                    if (f.typeCode == 8) {
                        this.rank = iprot.readI32();
                        this.presence[4] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 13:
                    if (f.typeCode == 11) {
                        this.alias = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 24:
                    if (f.typeCode == 11) {
                        this.region = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 25:
                    if (f.typeCode == 11) {
                        this.host = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 26:
                    if (f.typeCode == 8) {
                        this.port = iprot.readI32();
                        this.presence[5] = true;
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 27:
                    if (f.typeCode == 11) {
                        this.path = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 28:
                    if (f.typeCode == 11) {
                        this.token = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 29:
                    if (f.typeCode == 11) {
                        this.secret = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 30:
                    if (f.typeCode == 11) {
                        this.source = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 31:
                    if (f.typeCode == 8) {
                        this.mode = iprot.readI32();
                        markModeSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 32:
                    if (f.typeCode == 8) {
                        this.limit = iprot.readI32();
                        markLimitSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 40:
                    if (f.typeCode == 11) {
                        this.extra = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 47:
                    if (f.typeCode == 11) {
                        this.detail = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 60:
                    if (f.typeCode == 8) {
                        this.status = iprot.readI32();
                        markStatusSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 61:
                    if (f.typeCode == 11) {
                        this.message = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 62:
                    if (f.typeCode == 8) {
                        this.priority = iprot.readI32();
                        markPrioritySet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 63:
                    if (f.typeCode == 8) {
                        this.weight = iprot.readI32();
                        markWeightSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 64:
                    if (f.typeCode == 8) {
                        this.timeout = iprot.readI32();
                        markTimeoutSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 70:
                    if (f.typeCode == 8) {
                        this.retries = iprot.readI32();
                        markRetriesSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 71:
                    if (f.typeCode == 8) {
                        this.batch = iprot.readI32();
                        markBatchSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 80:
                    if (f.typeCode == 8) {
                        this.version = iprot.readI32();
                        markVersionSet();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 81:
                    if (f.typeCode == 11) {
                        this.lang = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 82:
                    if (f.typeCode == 11) {
                        this.country = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 100:
                    if (f.typeCode == 11) {
                        this.email = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 101:
                    if (f.typeCode == 11) {
                        this.phone = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 102:
                    if (f.typeCode == 11) {
                        this.website = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                case 103:
                    if (f.typeCode == 11) {
                        this.fax = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, f.typeCode);
                    }
                    break;
                // An unknown id is skipped according to its type code, so input carrying fields
                // this class does not know still decodes.
                default:
                    ProtocolUtil.skip(iprot, f.typeCode);
            }

            // readFieldEnd follows every field, including skipped and unknown ones, so each
            // readFieldBegin is balanced.
            iprot.readFieldEnd();
        }

        iprot.readStructEnd();
    }


    /**
     * String fields are written only when non-null, while every primitive is written
     * unconditionally. A reader of this output therefore sets all 15 presence slots, whatever the
     * slots held on the writing side.
     */
    @Override
    public final void writeToBinary(Protocol oprot)
            throws ProtocolException {
        oprot.writeStructBegin();
        if (this.name != null) {
            oprot.writeFieldBegin(nameField);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }

        if (this.label != null) {
            oprot.writeFieldBegin(labelField);
            oprot.writeString(this.label);
            oprot.writeFieldEnd();
        }

        if (this.code != null) {
            oprot.writeFieldBegin(codeField);
            oprot.writeString(this.code);
            oprot.writeFieldEnd();
        }

        // Written even when presence[0] is false, so an unset level goes out as 0.
        oprot.writeFieldBegin(levelField);
        oprot.writeI32(this.level);
        oprot.writeFieldEnd();

        if (this.note != null) {
            oprot.writeFieldBegin(noteField);
            oprot.writeString(this.note);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(sizeField);
        oprot.writeI32(this.size);
        oprot.writeFieldEnd();

        if (this.owner != null) {
            oprot.writeFieldBegin(ownerField);
            oprot.writeString(this.owner);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(createdAtField);
        oprot.writeI64(this.createdAt);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(updatedAtField);
        oprot.writeI64(this.updatedAt);
        oprot.writeFieldEnd();

        if (this.type != null) {
            oprot.writeFieldBegin(typeField);
            oprot.writeString(this.type);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(rankField);
        oprot.writeI32(this.rank);
        oprot.writeFieldEnd();

        if (this.alias != null) {
            oprot.writeFieldBegin(aliasField);
            oprot.writeString(this.alias);
            oprot.writeFieldEnd();
        }

        if (this.region != null) {
            oprot.writeFieldBegin(regionField);
            oprot.writeString(this.region);
            oprot.writeFieldEnd();
        }

        if (this.host != null) {
            oprot.writeFieldBegin(hostField);
            oprot.writeString(this.host);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(portField);
        oprot.writeI32(this.port);
        oprot.writeFieldEnd();

        if (this.path != null) {
            oprot.writeFieldBegin(pathField);
            oprot.writeString(this.path);
            oprot.writeFieldEnd();
        }

        if (this.token != null) {
            oprot.writeFieldBegin(tokenField);
            oprot.writeString(this.token);
            oprot.writeFieldEnd();
        }

        if (this.secret != null) {
            oprot.writeFieldBegin(secretField);
            oprot.writeString(this.secret);
            oprot.writeFieldEnd();
        }

        if (this.source != null) {
            oprot.writeFieldBegin(sourceField);
            oprot.writeString(this.source);
            oprot.writeFieldEnd();
        }

        // mode and limit go out even though nothing outside the readers can set them, so a fresh
        // instance writes 0 for both.
        oprot.writeFieldBegin(modeField);
        oprot.writeI32(this.mode);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(limitField);
        oprot.writeI32(this.limit);
        oprot.writeFieldEnd();

        if (this.extra != null) {
            oprot.writeFieldBegin(extraField);
            oprot.writeString(this.extra);
            oprot.writeFieldEnd();
        }

        if (this.detail != null) {
            oprot.writeFieldBegin(detailField);
            oprot.writeString(this.detail);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(statusField);
        oprot.writeI32(this.status);
        oprot.writeFieldEnd();

        if (this.message != null) {
            oprot.writeFieldBegin(messageField);
            oprot.writeString(this.message);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(priorityField);
        oprot.writeI32(this.priority);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(weightField);
        oprot.writeI32(this.weight);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(timeoutField);
        oprot.writeI32(this.timeout);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(retriesField);
        oprot.writeI32(this.retries);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(batchField);
        oprot.writeI32(this.batch);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(versionField);
        oprot.writeI32(this.version);
        oprot.writeFieldEnd();

        if (this.lang != null) {
            oprot.writeFieldBegin(langField);
            oprot.writeString(this.lang);
            oprot.writeFieldEnd();
        }

        if (this.country != null) {
            oprot.writeFieldBegin(countryField);
            oprot.writeString(this.country);
            oprot.writeFieldEnd();
        }

        if (this.email != null) {
            oprot.writeFieldBegin(emailField);
            oprot.writeString(this.email);
            oprot.writeFieldEnd();
        }

        if (this.phone != null) {
            oprot.writeFieldBegin(phoneField);
            oprot.writeString(this.phone);
            oprot.writeFieldEnd();
        }

        if (this.website != null) {
            oprot.writeFieldBegin(websiteField);
            oprot.writeString(this.website);
            oprot.writeFieldEnd();
        }

        if (this.fax != null) {
            oprot.writeFieldBegin(faxField);
            oprot.writeString(this.fax);
            oprot.writeFieldEnd();
        }

        oprot.writeStructEnd();
    }


    /**
     * Keys come from the descriptors' getValue(). Only keys present in the object are applied; an
     * absent key leaves the field unchanged, as in the binary reader. Any exception raised here is
     * rethrown wrapped in ProtocolException. That includes the NullPointerException from a null
     * argument.
     */
    @Override
    public final void readFromJson(JSONObject jsonobject)
            throws ProtocolException {
        try {
            if (jsonobject.has(nameField.getValue())) {
                // The has() check guards the assignment, so a missing key never overwrites an
                // existing name with optString's fallback.
                this.name = jsonobject.optString(nameField.getValue());
            }

            if (jsonobject.has(labelField.getValue())) {
                this.label = jsonobject.optString(labelField.getValue());
            }

            if (jsonobject.has(codeField.getValue())) {
                this.code = jsonobject.optString(codeField.getValue());
            }

            if (jsonobject.has(levelField.getValue())) {
                // optInt yields 0 when the value cannot be read as a number, and the presence slot
                // is still set in that case.
                this.level = jsonobject.optInt(levelField.getValue());
                this.presence[0] = true;
            }

            if (jsonobject.has(noteField.getValue())) {
                this.note = jsonobject.optString(noteField.getValue());
            }

            if (jsonobject.has(sizeField.getValue())) {
                this.size = jsonobject.optInt(sizeField.getValue());
                this.presence[1] = true;
            }

            if (jsonobject.has(ownerField.getValue())) {
                this.owner = jsonobject.optString(ownerField.getValue());
            }

            if (jsonobject.has(createdAtField.getValue())) {
                // optLong likewise yields 0 for a non-numeric value while still marking the slot.
                this.createdAt = jsonobject.optLong(createdAtField.getValue());
                this.presence[2] = true;
            }

            if (jsonobject.has(updatedAtField.getValue())) {
                this.updatedAt = jsonobject.optLong(updatedAtField.getValue());
                this.presence[3] = true;
            }

            if (jsonobject.has(typeField.getValue())) {
                this.type = jsonobject.optString(typeField.getValue());
            }

            if (jsonobject.has(rankField.getValue())) {
                this.rank = jsonobject.optInt(rankField.getValue());
                this.presence[4] = true;
            }

            if (jsonobject.has(aliasField.getValue())) {
                this.alias = jsonobject.optString(aliasField.getValue());
            }

            if (jsonobject.has(regionField.getValue())) {
                this.region = jsonobject.optString(regionField.getValue());
            }

            if (jsonobject.has(hostField.getValue())) {
                this.host = jsonobject.optString(hostField.getValue());
            }

            if (jsonobject.has(portField.getValue())) {
                this.port = jsonobject.optInt(portField.getValue());
                this.presence[5] = true;
            }

            if (jsonobject.has(pathField.getValue())) {
                this.path = jsonobject.optString(pathField.getValue());
            }

            if (jsonobject.has(tokenField.getValue())) {
                this.token = jsonobject.optString(tokenField.getValue());
            }

            if (jsonobject.has(secretField.getValue())) {
                this.secret = jsonobject.optString(secretField.getValue());
            }

            if (jsonobject.has(sourceField.getValue())) {
                this.source = jsonobject.optString(sourceField.getValue());
            }

            if (jsonobject.has(modeField.getValue())) {
                this.mode = jsonobject.optInt(modeField.getValue());
                markModeSet();
            }

            if (jsonobject.has(limitField.getValue())) {
                this.limit = jsonobject.optInt(limitField.getValue());
                markLimitSet();
            }

            if (jsonobject.has(extraField.getValue())) {
                this.extra = jsonobject.optString(extraField.getValue());
            }

            if (jsonobject.has(detailField.getValue())) {
                this.detail = jsonobject.optString(detailField.getValue());
            }

            if (jsonobject.has(statusField.getValue())) {
                this.status = jsonobject.optInt(statusField.getValue());
                markStatusSet();
            }

            if (jsonobject.has(messageField.getValue())) {
                this.message = jsonobject.optString(messageField.getValue());
            }

            if (jsonobject.has(priorityField.getValue())) {
                this.priority = jsonobject.optInt(priorityField.getValue());
                markPrioritySet();
            }

            if (jsonobject.has(weightField.getValue())) {
                this.weight = jsonobject.optInt(weightField.getValue());
                markWeightSet();
            }

            if (jsonobject.has(timeoutField.getValue())) {
                this.timeout = jsonobject.optInt(timeoutField.getValue());
                markTimeoutSet();
            }

            if (jsonobject.has(retriesField.getValue())) {
                this.retries = jsonobject.optInt(retriesField.getValue());
                markRetriesSet();
            }

            if (jsonobject.has(batchField.getValue())) {
                this.batch = jsonobject.optInt(batchField.getValue());
                markBatchSet();
            }

            if (jsonobject.has(versionField.getValue())) {
                this.version = jsonobject.optInt(versionField.getValue());
                markVersionSet();
            }

            if (jsonobject.has(langField.getValue())) {
                this.lang = jsonobject.optString(langField.getValue());
            }

            if (jsonobject.has(countryField.getValue())) {
                this.country = jsonobject.optString(countryField.getValue());
            }

            if (jsonobject.has(emailField.getValue())) {
                this.email = jsonobject.optString(emailField.getValue());
            }

            if (jsonobject.has(phoneField.getValue())) {
                this.phone = jsonobject.optString(phoneField.getValue());
            }

            if (jsonobject.has(websiteField.getValue())) {
                this.website = jsonobject.optString(websiteField.getValue());
            }

            if (jsonobject.has(faxField.getValue())) {
                this.fax = jsonobject.optString(faxField.getValue());
            }
        } catch (Exception ex) {
            // Callers see only ProtocolException; the original failure is kept as its cause.
            throw new ProtocolException(ex);
        }
    }


    /**
     * String fields that are null are omitted, while every primitive is put unconditionally.
     * Existing entries under the same keys are replaced, and other keys already in jsonobject are
     * left in place.
     */
    @Override
    public final void writeToJson(JSONObject jsonobject)
            throws ProtocolException {
        try {
            if (this.name != null) {
                String messageValue = this.name;
                jsonobject.put(nameField.getValue(), messageValue);
            }

            if (this.label != null) {
                String messageValue = this.label;
                jsonobject.put(labelField.getValue(), messageValue);
            }

            if (this.code != null) {
                String messageValue = this.code;
                jsonobject.put(codeField.getValue(), messageValue);
            }

            // Boxing to Integer passes the value to put as an object; the stored number is the
            // same as the int.
            Integer levelValue = this.level;
            jsonobject.put(levelField.getValue(), levelValue);
            if (this.note != null) {
                String messageValue = this.note;
                jsonobject.put(noteField.getValue(), messageValue);
            }

            Integer sizeValue = this.size;
            jsonobject.put(sizeField.getValue(), sizeValue);
            if (this.owner != null) {
                String messageValue = this.owner;
                jsonobject.put(ownerField.getValue(), messageValue);
            }

            // The timestamps are boxed as Long, so they keep their full 64-bit range in the JSON
            // object.
            Long createdAtValue = this.createdAt;
            jsonobject.put(createdAtField.getValue(), createdAtValue);
            Long updatedAtValue = this.updatedAt;
            jsonobject.put(updatedAtField.getValue(), updatedAtValue);
            if (this.type != null) {
                String messageValue = this.type;
                jsonobject.put(typeField.getValue(), messageValue);
            }

            Integer rankValue = this.rank;
            jsonobject.put(rankField.getValue(), rankValue);
            if (this.alias != null) {
                String messageValue = this.alias;
                jsonobject.put(aliasField.getValue(), messageValue);
            }

            if (this.region != null) {
                String messageValue = this.region;
                jsonobject.put(regionField.getValue(), messageValue);
            }

            if (this.host != null) {
                String messageValue = this.host;
                jsonobject.put(hostField.getValue(), messageValue);
            }

            Integer portValue = this.port;
            jsonobject.put(portField.getValue(), portValue);
            if (this.path != null) {
                String messageValue = this.path;
                jsonobject.put(pathField.getValue(), messageValue);
            }

            if (this.token != null) {
                String messageValue = this.token;
                jsonobject.put(tokenField.getValue(), messageValue);
            }

            if (this.secret != null) {
                String messageValue = this.secret;
                jsonobject.put(secretField.getValue(), messageValue);
            }

            if (this.source != null) {
                String messageValue = this.source;
                jsonobject.put(sourceField.getValue(), messageValue);
            }

            // As in the binary writer, mode and limit are always emitted here, regardless of their
            // presence slots.
            Integer modeValue = this.mode;
            jsonobject.put(modeField.getValue(), modeValue);
            Integer limitValue = this.limit;
            jsonobject.put(limitField.getValue(), limitValue);
            if (this.extra != null) {
                String messageValue = this.extra;
                jsonobject.put(extraField.getValue(), messageValue);
            }

            if (this.detail != null) {
                String messageValue = this.detail;
                jsonobject.put(detailField.getValue(), messageValue);
            }

            Integer statusValue = this.status;
            jsonobject.put(statusField.getValue(), statusValue);
            if (this.message != null) {
                String messageValue = this.message;
                jsonobject.put(messageField.getValue(), messageValue);
            }

            Integer priorityValue = this.priority;
            jsonobject.put(priorityField.getValue(), priorityValue);
            Integer weightValue = this.weight;
            jsonobject.put(weightField.getValue(), weightValue);
            Integer timeoutValue = this.timeout;
            jsonobject.put(timeoutField.getValue(), timeoutValue);
            Integer retriesValue = this.retries;
            jsonobject.put(retriesField.getValue(), retriesValue);
            Integer batchValue = this.batch;
            jsonobject.put(batchField.getValue(), batchValue);
            Integer versionValue = this.version;
            jsonobject.put(versionField.getValue(), versionValue);
            if (this.lang != null) {
                String messageValue = this.lang;
                jsonobject.put(langField.getValue(), messageValue);
            }

            if (this.country != null) {
                String messageValue = this.country;
                jsonobject.put(countryField.getValue(), messageValue);
            }

            if (this.email != null) {
                String messageValue = this.email;
                jsonobject.put(emailField.getValue(), messageValue);
            }

            if (this.phone != null) {
                String messageValue = this.phone;
                jsonobject.put(phoneField.getValue(), messageValue);
            }

            if (this.website != null) {
                String messageValue = this.website;
                jsonobject.put(websiteField.getValue(), messageValue);
            }

            if (this.fax != null) {
                String messageValue = this.fax;
                jsonobject.put(faxField.getValue(), messageValue);
            }
        } catch (Exception ex) {
            // Failures from put are surfaced as ProtocolException, matching readFromJson.
            throw new ProtocolException(ex);
        }
    }
}
