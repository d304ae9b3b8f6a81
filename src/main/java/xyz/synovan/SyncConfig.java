/*
 * Holds 26 public fields (five ints, one boolean, two string lists and eighteen strings) and
 * converts them both ways: to and from a tagged binary stream through Protocol, and to and from a
 * JSONObject. Each field has a static ProtectedString descriptor with a type code and a numeric
 * id. writeToBinary hands these descriptors to writeFieldBegin, readFromBinary dispatches on the
 * id and type code it reads back, and the JSON methods take their keys from the same descriptors'
 * getValue(). Both readers overwrite only what the input carries, so anything absent keeps its
 * current value, including the four nonzero timer defaults.
 */
package xyz.synovan;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The policy of the remote ad config: the refresh and retry timers of AdManager, and the keys
 * with which each network SDK is started. Each field keys its JSON by its own name.
 */
public final class SyncConfig implements Struct {
    private static final StructDesc STRUCT_DESC = new StructDesc("SyncConfig");

    /**
     * There is one descriptor per field, with ids 1 to 26 in declaration order. The byte is the
     * type code that readFromBinary requires before it reads: 8 goes with readI32, 11 with
     * readString, 15 with a string list and 2 with readBool. The short is the number the reader's
     * switch matches (its version member). writeToBinary emits these same objects, so an id or
     * code changed here must also change in the matching case of the reader. Otherwise the reader
     * skips that field and leaves it at its prior value.
     */
    public static final ProtectedString RETRY_BASE_DELAY_FIELD = new ProtectedString("retryBaseDelay", (byte) 8, (short) 1, null);
    public static final ProtectedString REQUEST_TIMEOUT_FIELD = new ProtectedString("requestTimeout", (byte) 8, (short) 2, null);
    public static final ProtectedString RETRY_STEP_FIELD = new ProtectedString("retryStep", (byte) 8, (short) 3, null);
    public static final ProtectedString MAX_BACKOFF_FIELD = new ProtectedString("maxBackoff", (byte) 8, (short) 4, null);
    public static final ProtectedString SERVER_URL_FIELD = new ProtectedString("serverUrl", (byte) 11, (short) 5, null);
    public static final ProtectedString LOGIN_NAME_FIELD = new ProtectedString("loginName", (byte) 11, (short) 6, null);
    public static final ProtectedString THEME_NAME_FIELD = new ProtectedString("themeName", (byte) 11, (short) 7, null);
    public static final ProtectedString FOOTER_TEXT_FIELD = new ProtectedString("footerText", (byte) 11, (short) 8, null);
    public static final ProtectedString MAX_RETRIES_FIELD = new ProtectedString("maxRetries", (byte) 8, (short) 9, null);
    public static final ProtectedString LAST_NOTE_A_FIELD = new ProtectedString("lastNoteA", (byte) 11, (short) 10, null);
    public static final ProtectedString LAST_NOTE_B_FIELD = new ProtectedString("lastNoteB", (byte) 11, (short) 11, null);
    public static final ProtectedString LAST_NOTE_C_FIELD = new ProtectedString("lastNoteC", (byte) 11, (short) 12, null);
    public static final ProtectedString LAST_NOTE_D_FIELD = new ProtectedString("lastNoteD", (byte) 11, (short) 13, null);
    public static final ProtectedString LAST_NOTE_E_FIELD = new ProtectedString("lastNoteE", (byte) 11, (short) 14, null);
    public static final ProtectedString LAST_NOTE_F_FIELD = new ProtectedString("lastNoteF", (byte) 11, (short) 15, null);
    public static final ProtectedString AUTH_REALM_FIELD = new ProtectedString("authRealm", (byte) 11, (short) 16, null);
    /**
     * Code 15 marks a list. The reader opens it with readListBegin, and the writer declares
     * element code 11 in the list header.
     */
    public static final ProtectedString LABELS_FIELD = new ProtectedString("labels", (byte) 15, (short) 17, null);
    public static final ProtectedString CONTACT_EMAIL_FIELD = new ProtectedString("contactEmail", (byte) 11, (short) 18, null);
    public static final ProtectedString LOCALE_FIELD = new ProtectedString("locale", (byte) 11, (short) 19, null);
    public static final ProtectedString AVATAR_URL_FIELD = new ProtectedString("avatarUrl", (byte) 11, (short) 20, null);
    public static final ProtectedString SERVER_HOSTS_FIELD = new ProtectedString("serverHosts", (byte) 15, (short) 21, null);
    /**
     * Code 2 pairs with readBool on read and writeBool on write.
     */
    public static final ProtectedString COMPRESSION_ENABLED_FIELD = new ProtectedString("compressionEnabled", (byte) 2, (short) 22, null);
    public static final ProtectedString KEY_PREFIX_FIELD = new ProtectedString("keyPrefix", (byte) 11, (short) 23, null);
    public static final ProtectedString TIMEZONE_FIELD = new ProtectedString("timezone", (byte) 11, (short) 24, null);
    public static final ProtectedString NOTIFY_TOPIC_FIELD = new ProtectedString("notifyTopic", (byte) 11, (short) 25, null);
    public static final ProtectedString ORIGIN_FIELD = new ProtectedString("origin", (byte) 11, (short) 26, null);

    /**
     * The four timers start at 30 * 1000 = 30000, 120 * 1000 = 120000, 30000 and 120000. A binary
     * or JSON read that lacks one of them leaves this starting value in place. Both writers always
     * emit all four, so a fresh instance round-trips these numbers unchanged.
     */
    public int retryBaseDelay = 30 * 1000;
    public int requestTimeout = 120 * 1000;
    public int retryStep = 30 * 1000;
    public int maxBackoff = 120 * 1000;
    /**
     * Strings start null. Both writers treat null as absent and leave out the field or key, so
     * null never travels as a value.
     */
    public String serverUrl;
    public String loginName;
    public String themeName;
    public String footerText;
    /**
     * There is no initializer, so this is 0 until read. Like the timers, it is always written.
     */
    public int maxRetries;
    public String lastNoteA;
    public String lastNoteB;
    public String lastNoteC;
    public String lastNoteD;
    public String lastNoteE;
    public String lastNoteF;
    public String authRealm;
    /**
     * Starts as an empty Vector rather than null. A fresh instance therefore writes an empty list
     * (size 0, or [] in JSON) instead of leaving the field out, and getLabelCount returns 0.
     */
    public Vector<String> labels = new Vector<String>();
    public String contactEmail;
    public String locale;
    public String avatarUrl;
    /**
     * Follows the same starting rule as labels: an empty list is written, not omitted.
     */
    public Vector<String> serverHosts = new Vector<String>();
    /**
     * False by default and always written, so a false value still overwrites a true one in the
     * instance that reads it.
     */
    public boolean compressionEnabled;
    public String keyPrefix;
    public String timezone;
    /**
     * The app key and the base URL with which the MRAID and VAST adapters ask the ad server
     * (AdRequestSender.requestAd).
     */
    public String notifyTopic;
    public String origin;

    /**
     * Leaves every field at its initializer. Callers fill the public fields directly or through
     * one of the read methods.
     */
    public SyncConfig() {
    }

    /**
     * Copies all 26 fields. Strings are shared references, and String is immutable, so no change
     * can pass between instances through them. Each list is copied into a new Vector with the same
     * elements in the same order, so adding to or removing from one instance's list does not show
     * in the other. other must be non-null, and so must both of its lists, because new
     * Vector<String>(null) throws NullPointerException.
     */
    public SyncConfig(SyncConfig other) {
        this.retryBaseDelay = other.retryBaseDelay;
        this.requestTimeout = other.requestTimeout;
        this.retryStep = other.retryStep;
        this.maxBackoff = other.maxBackoff;
        this.serverUrl = other.serverUrl;
        this.loginName = other.loginName;
        this.themeName = other.themeName;
        this.footerText = other.footerText;
        this.maxRetries = other.maxRetries;
        this.lastNoteA = other.lastNoteA;
        this.lastNoteB = other.lastNoteB;
        this.lastNoteC = other.lastNoteC;
        this.lastNoteD = other.lastNoteD;
        this.lastNoteE = other.lastNoteE;
        this.lastNoteF = other.lastNoteF;
        this.authRealm = other.authRealm;
        this.labels = new Vector<String>(other.labels);
        this.contactEmail = other.contactEmail;
        this.locale = other.locale;
        this.avatarUrl = other.avatarUrl;
        this.serverHosts = new Vector<String>(other.serverHosts);
        this.compressionEnabled = other.compressionEnabled;
        this.keyPrefix = other.keyPrefix;
        this.timezone = other.timezone;
        this.notifyTopic = other.notifyTopic;
        this.origin = other.origin;
    }

    /**
     * Treats a null list as empty: null gives 0, and a list of three labels gives 3.
     */
    public int getLabelCount() {
        return this.labels == null ? 0 : this.labels.size();
    }

    /**
     * instanceof is false for null and for other classes, so both return false without reaching
     * isEqualTo. The class is final, so no subclass can make the check one-sided.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SyncConfig && isEqualTo((SyncConfig) other);
    }

    /**
     * Compares all 26 fields in declaration order and returns false at the first one that differs.
     * Strings and lists are compared null-aware: two nulls match, a null and a non-null do not,
     * and otherwise equals decides.
     */
    public boolean isEqualTo(SyncConfig other) {
        if (other == null) {
            return false;
        }
        // Ints compare by value, so a retryBaseDelay of 30000 against 30001 ends here with false.
        if (this.retryBaseDelay != other.retryBaseDelay) {
            return false;
        }
        if (this.requestTimeout != other.requestTimeout) {
            return false;
        }
        if (this.retryStep != other.retryStep) {
            return false;
        }
        if (this.maxBackoff != other.maxBackoff) {
            return false;
        }
        // When this side is null, the fields match only if the other side is null too. Otherwise
        // String.equals decides, so a null and an empty string differ.
        if (this.serverUrl == null ? other.serverUrl != null : !this.serverUrl.equals(other.serverUrl)) {
            return false;
        }
        if (this.loginName == null ? other.loginName != null : !this.loginName.equals(other.loginName)) {
            return false;
        }
        if (this.themeName == null ? other.themeName != null : !this.themeName.equals(other.themeName)) {
            return false;
        }
        if (this.footerText == null ? other.footerText != null : !this.footerText.equals(other.footerText)) {
            return false;
        }
        if (this.maxRetries != other.maxRetries) {
            return false;
        }
        if (this.lastNoteA == null ? other.lastNoteA != null : !this.lastNoteA.equals(other.lastNoteA)) {
            return false;
        }
        if (this.lastNoteB == null ? other.lastNoteB != null : !this.lastNoteB.equals(other.lastNoteB)) {
            return false;
        }
        if (this.lastNoteC == null ? other.lastNoteC != null : !this.lastNoteC.equals(other.lastNoteC)) {
            return false;
        }
        if (this.lastNoteD == null ? other.lastNoteD != null : !this.lastNoteD.equals(other.lastNoteD)) {
            return false;
        }
        if (this.lastNoteE == null ? other.lastNoteE != null : !this.lastNoteE.equals(other.lastNoteE)) {
            return false;
        }
        if (this.lastNoteF == null ? other.lastNoteF != null : !this.lastNoteF.equals(other.lastNoteF)) {
            return false;
        }
        if (this.authRealm == null ? other.authRealm != null : !this.authRealm.equals(other.authRealm)) {
            return false;
        }
        // Vector.equals compares size and then the elements in order. So ["a", "b"] and ["b", "a"]
        // differ, and an empty list differs from a null one.
        if (this.labels == null ? other.labels != null : !this.labels.equals(other.labels)) {
            return false;
        }
        if (this.contactEmail == null ? other.contactEmail != null : !this.contactEmail.equals(other.contactEmail)) {
            return false;
        }
        if (this.locale == null ? other.locale != null : !this.locale.equals(other.locale)) {
            return false;
        }
        if (this.avatarUrl == null ? other.avatarUrl != null : !this.avatarUrl.equals(other.avatarUrl)) {
            return false;
        }
        if (this.serverHosts == null ? other.serverHosts != null : !this.serverHosts.equals(other.serverHosts)) {
            return false;
        }
        // A plain boolean comparison; true against false ends here.
        if (this.compressionEnabled != other.compressionEnabled) {
            return false;
        }
        if (this.keyPrefix == null ? other.keyPrefix != null : !this.keyPrefix.equals(other.keyPrefix)) {
            return false;
        }
        if (this.timezone == null ? other.timezone != null : !this.timezone.equals(other.timezone)) {
            return false;
        }
        if (this.notifyTopic == null ? other.notifyTopic != null : !this.notifyTopic.equals(other.notifyTopic)) {
            return false;
        }
        if (this.origin == null ? other.origin != null : !this.origin.equals(other.origin)) {
            return false;
        }
        // Reached only after all 26 checks pass.
        return true;
    }

    /**
     * Returns 0 for every instance. Equal instances therefore always share a hash code, as
     * hash-based collections require, and every instance, equal or not, lands in the same bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Reads one struct from iprot into this instance. Fields missing from the stream keep their
     * current values. Reading into an instance that already holds data therefore merges into it
     * rather than replacing it, and a fresh instance keeps its timer defaults unless the stream
     * sends them.
     */
    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        ProtectedString field;
        // A header with type code 0 ends the loop. readFieldBegin runs once per pass, and its
        // result serves both the stop test and the switch below.
        while ((field = iprot.readFieldBegin()).typeCode != 0) {
            // The id picks the target field, and the type code must match as well. For example, id
            // 5 with code 11 stores readString() in serverUrl, while id 5 with code 8 is skipped
            // and serverUrl stays as it was.
            switch (field.version) {
                case 1:
                    if (field.typeCode == 8) {
                        this.retryBaseDelay = iprot.readI32();
                    } else {
                        // skip consumes the value's bytes according to its type code. Without it,
                        // the next readFieldBegin would start reading inside this value.
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 2:
                    if (field.typeCode == 8) {
                        this.requestTimeout = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 3:
                    if (field.typeCode == 8) {
                        this.retryStep = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 4:
                    if (field.typeCode == 8) {
                        this.maxBackoff = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 5:
                    if (field.typeCode == 11) {
                        this.serverUrl = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 6:
                    if (field.typeCode == 11) {
                        this.loginName = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 7:
                    if (field.typeCode == 11) {
                        this.themeName = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 8:
                    if (field.typeCode == 11) {
                        this.footerText = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 9:
                    if (field.typeCode == 8) {
                        this.maxRetries = iprot.readI32();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 10:
                    if (field.typeCode == 11) {
                        this.lastNoteA = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 11:
                    if (field.typeCode == 11) {
                        this.lastNoteB = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 12:
                    if (field.typeCode == 11) {
                        this.lastNoteC = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 13:
                    if (field.typeCode == 11) {
                        this.lastNoteD = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 14:
                    if (field.typeCode == 11) {
                        this.lastNoteE = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 15:
                    if (field.typeCode == 11) {
                        this.lastNoteF = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 16:
                    if (field.typeCode == 11) {
                        this.authRealm = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 17:
                    if (field.typeCode == 15) {
                        // The header's size sets both the capacity and the loop count. The element
                        // type in the header is not consulted, and each element is read with
                        // readString. The new Vector replaces the old list, so earlier entries are
                        // dropped rather than appended to, and size 0 gives an empty list. A
                        // negative size makes the Vector constructor throw
                        // IllegalArgumentException.
                        ListHeader list = iprot.readListBegin();
                        this.labels = new Vector<String>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            this.labels.add(iprot.readString());
                        }
                        // readListEnd closes the list before the readFieldEnd that follows the
                        // switch.
                        iprot.readListEnd();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 18:
                    if (field.typeCode == 11) {
                        this.contactEmail = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 19:
                    if (field.typeCode == 11) {
                        this.locale = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 20:
                    if (field.typeCode == 11) {
                        this.avatarUrl = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 21:
                    if (field.typeCode == 15) {
                        // Uses the same list handling as labels, so the old hosts are replaced,
                        // not extended.
                        ListHeader list = iprot.readListBegin();
                        this.serverHosts = new Vector<String>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            this.serverHosts.add(iprot.readString());
                        }
                        iprot.readListEnd();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 22:
                    // A field with code 2 sets compressionEnabled through readBool.
                    if (field.typeCode == 2) {
                        this.compressionEnabled = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 23:
                    if (field.typeCode == 11) {
                        this.keyPrefix = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 24:
                    if (field.typeCode == 11) {
                        this.timezone = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 25:
                    if (field.typeCode == 11) {
                        this.notifyTopic = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                case 26:
                    if (field.typeCode == 11) {
                        this.origin = iprot.readString();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                // Any id not listed above, such as 0 or 27, is skipped whatever its type code.
                default:
                    ProtocolUtil.skip(iprot, field.typeCode);
            }
            // Runs for every header, including skipped ones, so each field is closed before the
            // next header is read.
            iprot.readFieldEnd();
        }
        // Closes the struct once the stop header has ended the loop.
        iprot.readStructEnd();
    }

    /**
     * Writes fields in id order from 1 to 26. The five ints and the boolean are always written,
     * while strings and lists are written only when non-null. A null therefore travels as absence:
     * a fresh reader ends with null, while a reader that already held a value for that field keeps
     * it.
     */
    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        // writeStructBegin first and writeStructEnd last bracket the fields, mirroring
        // readStructBegin and readStructEnd on the reading side.
        oprot.writeStructBegin();
        oprot.writeFieldBegin(RETRY_BASE_DELAY_FIELD);
        oprot.writeI32(this.retryBaseDelay);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(REQUEST_TIMEOUT_FIELD);
        oprot.writeI32(this.requestTimeout);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(RETRY_STEP_FIELD);
        oprot.writeI32(this.retryStep);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MAX_BACKOFF_FIELD);
        oprot.writeI32(this.maxBackoff);
        oprot.writeFieldEnd();
        // writeFieldBegin and writeFieldEnd sit inside the null check, so a null string produces
        // no field header at all.
        if (this.serverUrl != null) {
            oprot.writeFieldBegin(SERVER_URL_FIELD);
            oprot.writeString(this.serverUrl);
            oprot.writeFieldEnd();
        }
        if (this.loginName != null) {
            oprot.writeFieldBegin(LOGIN_NAME_FIELD);
            oprot.writeString(this.loginName);
            oprot.writeFieldEnd();
        }
        if (this.themeName != null) {
            oprot.writeFieldBegin(THEME_NAME_FIELD);
            oprot.writeString(this.themeName);
            oprot.writeFieldEnd();
        }
        if (this.footerText != null) {
            oprot.writeFieldBegin(FOOTER_TEXT_FIELD);
            oprot.writeString(this.footerText);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(MAX_RETRIES_FIELD);
        oprot.writeI32(this.maxRetries);
        oprot.writeFieldEnd();
        if (this.lastNoteA != null) {
            oprot.writeFieldBegin(LAST_NOTE_A_FIELD);
            oprot.writeString(this.lastNoteA);
            oprot.writeFieldEnd();
        }
        if (this.lastNoteB != null) {
            oprot.writeFieldBegin(LAST_NOTE_B_FIELD);
            oprot.writeString(this.lastNoteB);
            oprot.writeFieldEnd();
        }
        if (this.lastNoteC != null) {
            oprot.writeFieldBegin(LAST_NOTE_C_FIELD);
            oprot.writeString(this.lastNoteC);
            oprot.writeFieldEnd();
        }
        if (this.lastNoteD != null) {
            oprot.writeFieldBegin(LAST_NOTE_D_FIELD);
            oprot.writeString(this.lastNoteD);
            oprot.writeFieldEnd();
        }
        if (this.lastNoteE != null) {
            oprot.writeFieldBegin(LAST_NOTE_E_FIELD);
            oprot.writeString(this.lastNoteE);
            oprot.writeFieldEnd();
        }
        if (this.lastNoteF != null) {
            oprot.writeFieldBegin(LAST_NOTE_F_FIELD);
            oprot.writeString(this.lastNoteF);
            oprot.writeFieldEnd();
        }
        if (this.authRealm != null) {
            oprot.writeFieldBegin(AUTH_REALM_FIELD);
            oprot.writeString(this.authRealm);
            oprot.writeFieldEnd();
        }
        // The list header declares element code 11 and the current size, and then each element
        // follows through writeString. An empty list still writes a header with size 0.
        if (this.labels != null) {
            oprot.writeFieldBegin(LABELS_FIELD);
            oprot.writeListBegin(new ListHeader((byte) 11, this.labels.size()));
            for (String s : this.labels) {
                oprot.writeString(s);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.contactEmail != null) {
            oprot.writeFieldBegin(CONTACT_EMAIL_FIELD);
            oprot.writeString(this.contactEmail);
            oprot.writeFieldEnd();
        }
        if (this.locale != null) {
            oprot.writeFieldBegin(LOCALE_FIELD);
            oprot.writeString(this.locale);
            oprot.writeFieldEnd();
        }
        if (this.avatarUrl != null) {
            oprot.writeFieldBegin(AVATAR_URL_FIELD);
            oprot.writeString(this.avatarUrl);
            oprot.writeFieldEnd();
        }
        // Uses the same list layout as labels: code 11 elements after a size header.
        if (this.serverHosts != null) {
            oprot.writeFieldBegin(SERVER_HOSTS_FIELD);
            oprot.writeListBegin(new ListHeader((byte) 11, this.serverHosts.size()));
            for (String s : this.serverHosts) {
                oprot.writeString(s);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // Written even when false, so a false value replaces a true one on read.
        oprot.writeFieldBegin(COMPRESSION_ENABLED_FIELD);
        oprot.writeBool(this.compressionEnabled);
        oprot.writeFieldEnd();
        if (this.keyPrefix != null) {
            oprot.writeFieldBegin(KEY_PREFIX_FIELD);
            oprot.writeString(this.keyPrefix);
            oprot.writeFieldEnd();
        }
        if (this.timezone != null) {
            oprot.writeFieldBegin(TIMEZONE_FIELD);
            oprot.writeString(this.timezone);
            oprot.writeFieldEnd();
        }
        if (this.notifyTopic != null) {
            oprot.writeFieldBegin(NOTIFY_TOPIC_FIELD);
            oprot.writeString(this.notifyTopic);
            oprot.writeFieldEnd();
        }
        if (this.origin != null) {
            oprot.writeFieldBegin(ORIGIN_FIELD);
            oprot.writeString(this.origin);
            oprot.writeFieldEnd();
        }
        // Ends the struct after field 26.
        oprot.writeStructEnd();
    }

    /**
     * Reads from a JSONObject. Each key is checked with has() first, so a missing key leaves its
     * field as it was, including the timer defaults. Any exception inside is wrapped in
     * ProtocolException with the cause kept. Fields assigned before the failure keep their new
     * values, so a failed read can leave the instance partly updated.
     */
    @Override
    public void readFromJson(JSONObject json) throws ProtocolException {
        try {
            if (json.has(RETRY_BASE_DELAY_FIELD.getValue())) {
                // optInt converts loosely: a number is cut to its integer part (2.9 gives 2), a
                // numeric string is parsed, and any other value gives 0.
                this.retryBaseDelay = json.optInt(RETRY_BASE_DELAY_FIELD.getValue());
            }
            if (json.has(REQUEST_TIMEOUT_FIELD.getValue())) {
                this.requestTimeout = json.optInt(REQUEST_TIMEOUT_FIELD.getValue());
            }
            if (json.has(RETRY_STEP_FIELD.getValue())) {
                this.retryStep = json.optInt(RETRY_STEP_FIELD.getValue());
            }
            if (json.has(MAX_BACKOFF_FIELD.getValue())) {
                this.maxBackoff = json.optInt(MAX_BACKOFF_FIELD.getValue());
            }
            if (json.has(SERVER_URL_FIELD.getValue())) {
                // optString returns the value's text form, so a number stored under this key
                // arrives as its digits.
                this.serverUrl = json.optString(SERVER_URL_FIELD.getValue());
            }
            if (json.has(LOGIN_NAME_FIELD.getValue())) {
                this.loginName = json.optString(LOGIN_NAME_FIELD.getValue());
            }
            if (json.has(THEME_NAME_FIELD.getValue())) {
                this.themeName = json.optString(THEME_NAME_FIELD.getValue());
            }
            if (json.has(FOOTER_TEXT_FIELD.getValue())) {
                this.footerText = json.optString(FOOTER_TEXT_FIELD.getValue());
            }
            if (json.has(MAX_RETRIES_FIELD.getValue())) {
                this.maxRetries = json.optInt(MAX_RETRIES_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_A_FIELD.getValue())) {
                this.lastNoteA = json.optString(LAST_NOTE_A_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_B_FIELD.getValue())) {
                this.lastNoteB = json.optString(LAST_NOTE_B_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_C_FIELD.getValue())) {
                this.lastNoteC = json.optString(LAST_NOTE_C_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_D_FIELD.getValue())) {
                this.lastNoteD = json.optString(LAST_NOTE_D_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_E_FIELD.getValue())) {
                this.lastNoteE = json.optString(LAST_NOTE_E_FIELD.getValue());
            }
            if (json.has(LAST_NOTE_F_FIELD.getValue())) {
                this.lastNoteF = json.optString(LAST_NOTE_F_FIELD.getValue());
            }
            if (json.has(AUTH_REALM_FIELD.getValue())) {
                this.authRealm = json.optString(AUTH_REALM_FIELD.getValue());
            }
            // optJSONArray returns null when the value is not an array, and array.length() then
            // throws NullPointerException, which the catch turns into ProtocolException. Otherwise
            // each element is read with optString, and the new Vector replaces the old list rather
            // than adding to it.
            if (json.has(LABELS_FIELD.getValue())) {
                JSONArray array = json.optJSONArray(LABELS_FIELD.getValue());
                this.labels = new Vector<String>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    this.labels.add(array.optString(i));
                }
            }
            if (json.has(CONTACT_EMAIL_FIELD.getValue())) {
                this.contactEmail = json.optString(CONTACT_EMAIL_FIELD.getValue());
            }
            if (json.has(LOCALE_FIELD.getValue())) {
                this.locale = json.optString(LOCALE_FIELD.getValue());
            }
            if (json.has(AVATAR_URL_FIELD.getValue())) {
                this.avatarUrl = json.optString(AVATAR_URL_FIELD.getValue());
            }
            // Uses the same array handling as labels, including the same failure when the value is
            // not an array.
            if (json.has(SERVER_HOSTS_FIELD.getValue())) {
                JSONArray array = json.optJSONArray(SERVER_HOSTS_FIELD.getValue());
                this.serverHosts = new Vector<String>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    this.serverHosts.add(array.optString(i));
                }
            }
            if (json.has(COMPRESSION_ENABLED_FIELD.getValue())) {
                // optBoolean gives true for true or for the text "true" in any case, and false for
                // anything else.
                this.compressionEnabled = json.optBoolean(COMPRESSION_ENABLED_FIELD.getValue());
            }
            if (json.has(KEY_PREFIX_FIELD.getValue())) {
                this.keyPrefix = json.optString(KEY_PREFIX_FIELD.getValue());
            }
            if (json.has(TIMEZONE_FIELD.getValue())) {
                this.timezone = json.optString(TIMEZONE_FIELD.getValue());
            }
            if (json.has(NOTIFY_TOPIC_FIELD.getValue())) {
                this.notifyTopic = json.optString(NOTIFY_TOPIC_FIELD.getValue());
            }
            if (json.has(ORIGIN_FIELD.getValue())) {
                this.origin = json.optString(ORIGIN_FIELD.getValue());
            }
        } catch (Exception e) {
            // The wrapped exception keeps the original cause.
            throw new ProtocolException(e);
        }
    }

    /**
     * Writes into the caller's JSONObject: the keys below are added or replaced, and any other
     * keys json already held are left alone. The ints and the boolean go through put and are
     * always present, while strings go through putOpt.
     */
    @Override
    public void writeToJson(JSONObject json) throws ProtocolException {
        try {
            json.put(RETRY_BASE_DELAY_FIELD.getValue(), this.retryBaseDelay);
            json.put(REQUEST_TIMEOUT_FIELD.getValue(), this.requestTimeout);
            json.put(RETRY_STEP_FIELD.getValue(), this.retryStep);
            json.put(MAX_BACKOFF_FIELD.getValue(), this.maxBackoff);
            // putOpt does nothing for a null value, so the key is neither added nor removed. If
            // json already held this key, its earlier value stays.
            json.putOpt(SERVER_URL_FIELD.getValue(), this.serverUrl);
            json.putOpt(LOGIN_NAME_FIELD.getValue(), this.loginName);
            json.putOpt(THEME_NAME_FIELD.getValue(), this.themeName);
            json.putOpt(FOOTER_TEXT_FIELD.getValue(), this.footerText);
            json.put(MAX_RETRIES_FIELD.getValue(), this.maxRetries);
            json.putOpt(LAST_NOTE_A_FIELD.getValue(), this.lastNoteA);
            json.putOpt(LAST_NOTE_B_FIELD.getValue(), this.lastNoteB);
            json.putOpt(LAST_NOTE_C_FIELD.getValue(), this.lastNoteC);
            json.putOpt(LAST_NOTE_D_FIELD.getValue(), this.lastNoteD);
            json.putOpt(LAST_NOTE_E_FIELD.getValue(), this.lastNoteE);
            json.putOpt(LAST_NOTE_F_FIELD.getValue(), this.lastNoteF);
            json.putOpt(AUTH_REALM_FIELD.getValue(), this.authRealm);
            if (this.labels != null) {
                // new JSONArray copies the list's elements at this moment. A null list leaves the
                // key out, while an empty one writes [].
                json.put(LABELS_FIELD.getValue(), new JSONArray(this.labels));
            }
            json.putOpt(CONTACT_EMAIL_FIELD.getValue(), this.contactEmail);
            json.putOpt(LOCALE_FIELD.getValue(), this.locale);
            json.putOpt(AVATAR_URL_FIELD.getValue(), this.avatarUrl);
            if (this.serverHosts != null) {
                // Follows the same rule as labels: copied at this moment, omitted only when null.
                json.put(SERVER_HOSTS_FIELD.getValue(), new JSONArray(this.serverHosts));
            }
            // Always written, false included.
            json.put(COMPRESSION_ENABLED_FIELD.getValue(), this.compressionEnabled);
            json.putOpt(KEY_PREFIX_FIELD.getValue(), this.keyPrefix);
            json.putOpt(TIMEZONE_FIELD.getValue(), this.timezone);
            json.putOpt(NOTIFY_TOPIC_FIELD.getValue(), this.notifyTopic);
            json.putOpt(ORIGIN_FIELD.getValue(), this.origin);
        } catch (Exception e) {
            // Any JSON error surfaces as ProtocolException with its cause. Keys put before the
            // failure stay in json.
            throw new ProtocolException(e);
        }
    }
}
