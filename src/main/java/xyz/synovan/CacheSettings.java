/*
 * Holds a record made of a timeout in milliseconds, an optional SyncConfig policy, a string-keyed
 * Hashtable of SyncPayload structs and an optional name, and converts it to and from a
 * field-tagged binary protocol and JSON. Each ProtectedString descriptor pairs a type code and a
 * field number: readFromBinary switches on the number and checks the code, and writeToBinary emits
 * the same pair. Each descriptor's getValue() string serves as the JSON property name. Both
 * readers overwrite only the fields present in the input, so values from the constructor survive
 * when a field is absent.
 */
package xyz.synovan;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class CacheSettings implements Struct {
  private static final StructDesc EMPTY_NAME = new StructDesc("");

  /**
   * The four descriptors pair map/40 (code 13), string/50 (11), struct/30 (12) and 64-bit
   * integer/1 (10), and each pair must match its case in readFromBinary, or a field written by
   * writeToBinary would be skipped on read.
   */
  public static final ProtectedString ENTRIES_KEY = new ProtectedString(
  "5A6FD5749E45F024AE444C6EF9941540", (byte) 13, (short) 40, ProtocolSchema.getInstance());
  public static final ProtectedString NAME_KEY = new ProtectedString(
  "F3F114ED01DD6CDE6B973C14B172BDF1", (byte) 11, (short) 50, ProtocolSchema.getInstance());
  public static final ProtectedString POLICY_KEY = new ProtectedString(
  "B2FBF285E1A515C2A36475CB77C41C5A", (byte) 12, (short) 30, ProtocolSchema.getInstance());
  public static final ProtectedString TIMEOUT_KEY = new ProtectedString(
  "9B36A50B71A1C8C309115C31071F8A54", (byte) 10, (short) 1, ProtocolSchema.getInstance());
  /**
   * Slot 0 becomes true whenever a timeout is read from binary or JSON. isSameAs ignores it, so
   * equal timeouts compare equal whether or not they were read.
   */
  private boolean[] setFlags;

  /**
   * Hashtable rejects null keys and values, so every entry must be non-null. Its iteration order
   * is unspecified, so the order of map entries in the binary and JSON output can vary.
   */
  public Hashtable<String, SyncPayload> entries;

  public String name;

  public SyncConfig policy;

  private long timeoutMillis;

  /**
   * Starts with an empty map and a new policy rather than nulls, so a fresh object writes both
   * fields; the timeout default of 21600000 ms is 6 hours.
   */
  public CacheSettings() {
    this.setFlags = new boolean[1];
    this.entries = new Hashtable();
    this.policy = new SyncConfig();
    this.timeoutMillis = 21600000L;
  }

  public final boolean hasPolicy() {
    return this.policy != null;
  }

  /**
   * A null map counts as empty and returns 0 instead of throwing, which matters because entries is
   * public and can be set to null.
   */
  public final int entryCount() {
    if (this.entries == null){
      return 0;
    }
    return this.entries.size();
  }

  private boolean hasEntries() {
    return this.entries != null;
  }

  private boolean hasName() {
    return this.name != null;
  }

  /**
   * Accepts any CacheSettings, subclasses included, and hands it to isSameAs; null or any other
   * type gives false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if ((o instanceof CacheSettings)) {
      return isSameAs((CacheSettings) o);
    }
    return false;
  }

  /**
   * The timeout must match exactly. For policy, entries and name, a field absent on both sides
   * counts as equal and a field present on only one side gives false. When both sides have the
   * field, the comparison uses SyncConfig.isEqualTo, Hashtable.equals or String.equals.
   */
  public final boolean isSameAs(CacheSettings proto) {
    if (proto == null) {
      return false;
    }
    if (this.timeoutMillis != proto.timeoutMillis) {
      return false;
    }
 boolean hasField, protoHasField;
    hasField = this.hasPolicy();
    protoHasField = proto.hasPolicy();
    if (hasField || protoHasField) {
      if (!hasField || !protoHasField) {
        return false;
      }
      if (!this.policy.isEqualTo(proto.policy)) {
        return false;
      }

    }    hasField = this.hasEntries();
    protoHasField = proto.hasEntries();
    if (hasField || protoHasField) {
      if (!hasField || !protoHasField) {
        return false;
      }
      if (!this.entries.equals(proto.entries)) {
        return false;
      }

    }    hasField = this.hasName();
    protoHasField = proto.hasName();
    if (hasField || protoHasField) {
      if (!hasField || !protoHasField) {
        return false;
      }
      if (!this.name.equals(proto.name)) {
        return false;
      }

    }
    return true;
  }

  /**
   * Returns a constant, so equal objects always share a hash code, but every instance falls into
   * the same bucket of a hash-based collection.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Reads field headers until one with type code 0 ends the struct. A known field number is
   * decoded only when its type code matches; otherwise the value is skipped, as are unknown field
   * numbers, so unexpected data does not abort the read.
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
          if (___key.typeCode != (byte) 10) {
            ProtocolUtil.skip(iprot, ___key.typeCode);
            break;
          } else {
            this.timeoutMillis = iprot.readI64();
            this.setFlags[0] = true;
            break;
          }
        case (short) 30:
          if (___key.typeCode != (byte) 12) {
            ProtocolUtil.skip(iprot, ___key.typeCode);
            break;
          } else {
            // A new SyncConfig replaces the existing policy before decoding, so values from the
            // previous policy cannot leak into the decoded one.
            this.policy = new SyncConfig();
            this.policy.readFromBinary(iprot);
            break;
          }
        case (short) 40:
          if (___key.typeCode != (byte) 13) {
            ProtocolUtil.skip(iprot, ___key.typeCode);
            break;
          } else {
            MapHeader mhHeader = iprot.readMapBegin();
            // Capacity is twice the announced size: a size of 5 allocates 10. A size of 0 yields
            // an empty map that still replaces any previous entries.
            this.entries = new Hashtable(mhHeader.size * 2);

            for (int i = 0; i < mhHeader.size; i++) {
              String key = iprot.readString();
              SyncPayload val_key = new SyncPayload();
              val_key.readFromBinary(iprot);

              this.entries.put(key, val_key);
            }
            iprot.readMapEnd();

            break;
          }
        case (short) 50:
          if (___key.typeCode != (byte) 11) {
            ProtocolUtil.skip(iprot, ___key.typeCode);
            break;
          } else {
            this.name = iprot.readString();
            break;
          }
        default:
          ProtocolUtil.skip(iprot, ___key.typeCode);
      }

      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  /**
   * Always writes the timeout, then policy, entries and name only when each is non-null. The
   * reader's loop accepts fields in any order, so this order fixes only the exact bytes produced.
   */
  @Override
  public final void writeToBinary(Protocol oprot) throws ProtocolException {
    oprot.writeStructBegin();

    oprot.writeFieldBegin(TIMEOUT_KEY);
    oprot.writeI64(this.timeoutMillis);
    oprot.writeFieldEnd();
    if (this.policy != null) {
      oprot.writeFieldBegin(POLICY_KEY);
      this.policy.writeToBinary(oprot);
      oprot.writeFieldEnd();
    }    if (this.entries != null) {
      oprot.writeFieldBegin(ENTRIES_KEY);
      // Declares string keys (11) and struct values (12) with the current entry count, matching
      // how readFromBinary decodes each key and value.
      oprot.writeMapBegin(new MapHeader((byte) 11, (byte) 12, this.entries.size()));

      for (Enumeration e_key_entries = this.entries.keys(); e_key_entries.hasMoreElements(); ) {
        String e_iter_key_entries = (String) e_key_entries.nextElement();
        oprot.writeString(e_iter_key_entries);
        SyncPayload val_iter_entries = (SyncPayload) this.entries.get(e_iter_key_entries);
        val_iter_entries.writeToBinary(oprot);

      }

      oprot.writeMapEnd();

      oprot.writeFieldEnd();
    }
    if (this.name != null) {
      oprot.writeFieldBegin(NAME_KEY);
      oprot.writeString(this.name);
      oprot.writeFieldEnd();
    }
    oprot.writeStructEnd();
  }

  /**
   * Property names come from the descriptors' getValue(). Any exception is wrapped in
   * ProtocolException, including the NullPointerException raised when the entries property is not
   * a JSON object and optJSONObject returns null.
   */
  @Override
  public final void readFromJson(JSONObject json) throws ProtocolException {
    try {
      if (json.has(TIMEOUT_KEY.getValue())) {
        // optLong yields 0 when the value is not numeric, and the flag is set even then.
        this.timeoutMillis = json.optLong(TIMEOUT_KEY.getValue());
        this.setFlags[0] = true;
      }

      if (json.has(POLICY_KEY.getValue())) {
        this.policy = new SyncConfig();
        this.policy.readFromJson(json.optJSONObject(POLICY_KEY.getValue()));
      }

      if (json.has(ENTRIES_KEY.getValue())) {
        JSONObject jsonMap_entries = json.optJSONObject(ENTRIES_KEY.getValue());
        this.entries = new Hashtable(jsonMap_entries.length() * 2);
        for (Iterator i_key_entries = jsonMap_entries.keys(); i_key_entries.hasNext(); ) {
          String key = (String) i_key_entries.next();
          SyncPayload val_key = new SyncPayload();
          val_key.readFromJson(jsonMap_entries.optJSONObject(key));
          this.entries.put(key, val_key);
        }
      }

      if (json.has(NAME_KEY.getValue())) {
        // optString turns a non-string value into its text, so the number 5 becomes "5".
        this.name = json.optString(NAME_KEY.getValue());
      }
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  /**
   * Like writeToBinary, always puts the timeout and puts the other three fields only when
   * non-null. Each nested struct is written into its own new JSONObject before being attached
   * under its descriptor's name.
   */
  @Override
  public final void writeToJson(JSONObject oprot) throws ProtocolException {
    try {
      oprot.put(TIMEOUT_KEY.getValue(), this.timeoutMillis);
      if (this.policy != null) {
        JSONObject e_policy = new JSONObject();
        this.policy.writeToJson(e_policy);
        oprot.put(POLICY_KEY.getValue(), e_policy);
      }

      if (this.entries != null) {
        JSONObject e_entries = new JSONObject();
        for (Enumeration e_key_entries = this.entries.keys(); e_key_entries.hasMoreElements(); ) {
          String e_iter_key_entries = (String) e_key_entries.nextElement();
          SyncPayload val_iter_entries = (SyncPayload) this.entries.get(e_iter_key_entries);
          JSONObject jsonMap_entries = new JSONObject();
          val_iter_entries.writeToJson(jsonMap_entries);
          e_entries.put(e_iter_key_entries, jsonMap_entries);
        }

        oprot.put(ENTRIES_KEY.getValue(), e_entries);
      }

      if (this.name != null) {
        oprot.put(NAME_KEY.getValue(), this.name);
      }
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }
}
