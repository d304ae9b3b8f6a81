/*
 * Holds a record of flags, times, counts, three optional strings and a nested list of AdConfig2
 * groups, and converts it to and from a field-tagged binary protocol and JSON. Each static
 * descriptor carries a type code and field id for the binary writer, and its getValue() gives the
 * JSON key; the binary reader matches the same ids and type codes in its switch. Reading fills
 * fields in place over the constructor defaults and marks primitive fields in __isset. Writing
 * always emits all eleven primitive fields, but emits the strings and groups only when they are
 * non-null.
 */
package xyz.synovan;

import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncPayload implements Struct {

  /**
   * The byte argument equals the type code readFromBinary checks for this field (2 with readBool,
   * 10 with readI64, 8 with readI32, 11 with readString, 15 for the group list), and the short
   * equals its case id there; writeToBinary passes the whole descriptor to writeFieldBegin.
   */
  public static final ProtectedString ENABLED_DESC = new ProtectedString("52B1E547A3C34434C8291D3FF31E7F6B", (byte)2, (short)1,
      ProtocolSchema.getInstance());
  public static final ProtectedString VISIBLE_DESC = new ProtectedString("7E659247CECB5025D64592EE7D3841B7EB953A7D935725C451719F14AD3FF12F", (byte)2, (short)2,
      ProtocolSchema.getInstance());
  public static final ProtectedString START_TIME_DESC = new ProtectedString("1A7EC62808DC72FD0D1877B1BAE58BE8", (byte)10, (short)30,
      ProtocolSchema.getInstance());
  public static final ProtectedString PAGE_COUNT_DESC = new ProtectedString("2D5A08185536B762389F593CE99E3CF33F2C3917B1FFBF6FA250364F51BF5F3F", (byte)8, (short)31,
      ProtocolSchema.getInstance());
  public static final ProtectedString END_TIME_DESC = new ProtectedString("C9A0BB77DFE3E1A07EE7A683F661C80B", (byte)10, (short)32,
      ProtocolSchema.getInstance());
  public static final ProtectedString LEVEL_DESC = new ProtectedString("C4FAF2A513ACDF67EB967C7C2A4D954BA9A2DF1EA4120B5DEABA9A35396D9C42", (byte)8, (short)33,
      ProtocolSchema.getInstance());
  public static final ProtectedString EXPIRY_DESC = new ProtectedString("A4ED6314A1CDA596EB2F9EBD9F209EDBCF3E010C667F90078C6BDAF1D7A40841", (byte)10, (short)34,
      ProtocolSchema.getInstance());
  public static final ProtectedString RANK_DESC = new ProtectedString("D949A3C42BB39DACCC1CD9BA414B4B3E0204912E4A525D05A6AC1DCA3BD27927", (byte)8, (short)35,
      ProtocolSchema.getInstance());
  public static final ProtectedString UPDATED_AT_DESC = new ProtectedString("AB76CA06D90513527F7BB81487A4208D", (byte)10, (short)36,
      ProtocolSchema.getInstance());
  public static final ProtectedString VERSION_DESC = new ProtectedString("1970AFD4A1F90120068A21613313F89B", (byte)8, (short)37, ProtocolSchema.getInstance());
  public static final ProtectedString MODE_DESC = new ProtectedString("251E6B09F6EB8F1810B5AC7E85E20529", (byte)8, (short)60, ProtocolSchema.getInstance());
  public static final ProtectedString NAME_DESC = new ProtectedString("BD3DCFDD9E5746DB84CB7A766C5581B6", (byte)11, (short)61,
      ProtocolSchema.getInstance());
  public static final ProtectedString URL_DESC = new ProtectedString("C1CD15EC0A7217CF47679E441DAC1539", (byte)11, (short)62,
      ProtocolSchema.getInstance());
  public static final ProtectedString LABEL_DESC = new ProtectedString("CDF57A46C2B5368D8C5107F9AF97CE59", (byte)11, (short)63,
      ProtocolSchema.getInstance());
  public static final ProtectedString GROUPS_DESC = new ProtectedString("ABC4D0B68F9D8C03FF2596C0B9295EAC", (byte)15, (short)100,
      ProtocolSchema.getInstance());
  private static final StructDesc STRUCT_DESC = new StructDesc("");

  public boolean enabled;
  public boolean visible;
  public long startTime;
  public int pageCount;
  public long endTime;
  public int level;
  public long expiry;
  public int rank;
  public long updatedAt;
  public int version;
  public int mode;
  public String name;
  /**
   * Private with no setter in this class, so only readFromBinary and readFromJson assign it.
   */
  private String url;
  private String label;
  /**
   * Raw Vector whose elements are Vectors of AdConfig2; the writers cast each level, so any other
   * element type fails there.
   */
  public Vector groups;

  // Flags recording which primitive fields have been read
  private boolean[] __isset = new boolean[11];

  /**
   * Indices follow field order from enabled (0) to mode (10); indices 0 to 5 are set inline by the
   * readers and 6 to 10 through these setters.
   */
  private void setExpiryIsset() {
    __isset[6] = true;
  }

  private void setRankIsset() {
    __isset[7] = true;
  }

  private void setUpdatedAtIsset() {
    __isset[8] = true;
  }

  private void setVersionIsset() {
    __isset[9] = true;
  }

  private void setModeIsset() {
    __isset[10] = true;
  }

  private boolean hasUrl() {
    return url != null;
  }

  private boolean hasLabel() {
    return label != null;
  }

  /**
   * Defaults stay in place for any field a reader never sees: both flags true, every numeric field
   * -1 except mode at 1, and the strings and groups null.
   */
  public SyncPayload() {
    enabled = true;
    visible = true;
    startTime = (long)-1L;
    pageCount = -1;
    endTime = (long)-1L;
    level = -1;
    expiry = (long)-1L;
    rank = -1;
    updatedAt = (long)-1L;
    version = -1;
    mode = 1;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (!(other instanceof SyncPayload)) {
      return false;
    }
    SyncPayload o = (SyncPayload)other;
    if (o == null) {
      return false;
    }
    if (enabled != o.enabled) {
      return false;
    }
    if (visible != o.visible) {
      return false;
    }
    if (startTime != o.startTime) {
      return false;
    }
    if (pageCount != o.pageCount) {
      return false;
    }
    if (endTime != o.endTime) {
      return false;
    }
    if (level != o.level) {
      return false;
    }
    if (expiry != o.expiry) {
      return false;
    }
    if (rank != o.rank) {
      return false;
    }
    if (updatedAt != o.updatedAt) {
      return false;
    }
    if (version != o.version) {
      return false;
    }
    if (mode != o.mode) {
      return false;
    }
    // A null string or group list on both sides counts as a match; null on just one side makes the
    // objects unequal.
    final boolean haveName = hasName();
    final boolean hasName = o.hasName();
    if (haveName || hasName) {
      if (!haveName || !hasName) {
        return false;
      }
      if (!name.equals(o.name)) {
        return false;
      }
    }
    final boolean haveUrl = hasUrl();
    final boolean hasUrl = o.hasUrl();
    if (haveUrl || hasUrl) {
      if (!haveUrl || !hasUrl) {
        return false;
      }
      if (!url.equals(o.url)) {
        return false;
      }
    }
    final boolean haveLabel = hasLabel();
    final boolean hasLabel = o.hasLabel();
    if (haveLabel || hasLabel) {
      if (!haveLabel || !hasLabel) {
        return false;
      }
      if (!label.equals(o.label)) {
        return false;
      }
    }
    // Vector.equals compares elements in order with their own equals, so inner group Vectors and
    // then their AdConfig2 entries are compared element by element.
    final boolean haveGroups = hasGroups();
    final boolean hasGroups = o.hasGroups();
    if (haveGroups || hasGroups) {
      if (!haveGroups || !hasGroups) {
        return false;
      }
      if (!groups.equals(o.groups)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Every instance returns the same constant, which stays consistent with equals whatever the
    // field values.
    return 0;
  }

  @Override
  public final void readFromBinary(Protocol iprot) throws ProtocolException {
    // Reads fields in whatever order the stream holds them. A repeated id overwrites the earlier
    // value, so the last occurrence wins.
    iprot.readStructBegin();
    ProtectedString field;
    // A field whose type code is 0 ends the struct; every other field is dispatched by id, then
    // closed with readFieldEnd.
    while ((field = iprot.readFieldBegin()).typeCode != 0) {
      // The descriptor's version member holds the field id here, matching the short passed to each
      // static descriptor.
      short id = field.version;
      switch (id) {
        case 1: 
          // When the id is known but the wire type differs, the value is skipped and the field
          // keeps its previous value and isset flag.
          if (field.typeCode == 2) {
            enabled = iprot.readBool();
            __isset[0] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 2: 
          if (field.typeCode == 2) {
            visible = iprot.readBool();
            __isset[1] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 30: 
          if (field.typeCode == 10) {
            startTime = iprot.readI64();
            __isset[2] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 31: 
          if (field.typeCode == 8) {
            pageCount = iprot.readI32();
            __isset[3] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 32: 
          if (field.typeCode == 10) {
            endTime = iprot.readI64();
            __isset[4] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 33: 
          if (field.typeCode == 8) {
            level = iprot.readI32();
            __isset[5] = true;
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 34: 
          if (field.typeCode == 10) {
            expiry = iprot.readI64();
            setExpiryIsset();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 35: 
          if (field.typeCode == 8) {
            rank = iprot.readI32();
            setRankIsset();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 36: 
          if (field.typeCode == 10) {
            updatedAt = iprot.readI64();
            setUpdatedAtIsset();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 37: 
          if (field.typeCode == 8) {
            version = iprot.readI32();
            setVersionIsset();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 60: 
          if (field.typeCode == 8) {
            mode = iprot.readI32();
            setModeIsset();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 61: 
          if (field.typeCode == 11) {
            // The string and group fields have no isset flag; a non-null reference is what marks
            // them present.
            name = iprot.readString();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 62: 
          if (field.typeCode == 11) {
            url = iprot.readString();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 63: 
          if (field.typeCode == 11) {
            label = iprot.readString();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        case 100: 
          if (field.typeCode == 15) {
            // A list of groups, each group a list of configs
            ListHeader header = iprot.readListBegin();
            // Any groups read earlier are discarded. The element type in each list header is not
            // checked; the loops trust the sizes and read AdConfig2 structs.
            groups = new Vector();
            for (int i = 0; i < header.size; ++i) {
              ListHeader innerHeader = iprot.readListBegin();
              Vector group = new Vector();
              for (int k = 0; k < innerHeader.size; ++k) {
                AdConfig2 val = new AdConfig2();
                // Each AdConfig2 consumes its own struct from the same stream, so the inner list
                // end is read only after all of them.
                val.readFromBinary(iprot);
                group.addElement(val);
              }
              iprot.readListEnd();
              groups.addElement(group);
            }
            iprot.readListEnd();
          } else {
            ProtocolUtil.skip(iprot, field.typeCode);
          }
          break;

        default: 
          // Unknown ids are skipped by type code, so records with extra fields still parse.
          ProtocolUtil.skip(iprot, field.typeCode);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  @Override
  public final void writeToBinary(Protocol oprot) throws ProtocolException {
    // Fields are written in ascending id order. The primitives ignore __isset, so default -1
    // values go out like real ones.
    oprot.writeStructBegin();
    oprot.writeFieldBegin(ENABLED_DESC);
    oprot.writeBool(enabled);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(VISIBLE_DESC);
    oprot.writeBool(visible);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(START_TIME_DESC);
    oprot.writeI64(startTime);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(PAGE_COUNT_DESC);
    oprot.writeI32(pageCount);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(END_TIME_DESC);
    oprot.writeI64(endTime);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LEVEL_DESC);
    oprot.writeI32(level);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(EXPIRY_DESC);
    oprot.writeI64(expiry);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(RANK_DESC);
    oprot.writeI32(rank);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(UPDATED_AT_DESC);
    oprot.writeI64(updatedAt);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(VERSION_DESC);
    oprot.writeI32(version);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(MODE_DESC);
    oprot.writeI32(mode);
    oprot.writeFieldEnd();
    if (name != null) {
      oprot.writeFieldBegin(NAME_DESC);
      oprot.writeString(name);
      oprot.writeFieldEnd();
    }
    if (url != null) {
      oprot.writeFieldBegin(URL_DESC);
      oprot.writeString(url);
      oprot.writeFieldEnd();
    }
    if (label != null) {
      oprot.writeFieldBegin(LABEL_DESC);
      oprot.writeString(label);
      oprot.writeFieldEnd();
    }
    if (groups != null) {
      oprot.writeFieldBegin(GROUPS_DESC);
      // Outer header uses type 15 (each element is a list) with the group count, and each inner
      // header uses 12 with that group's size. For example, groups [[a, b], []] writes (15, 2),
      // then (12, 2) with a and b, then (12, 0).
      oprot.writeListBegin(new ListHeader((byte)15, groups.size()));
      Enumeration groupIter;
      for (groupIter = groups.elements(); groupIter.hasMoreElements(); ) {
        Vector group;
        // An element that is not a Vector throws ClassCastException here, and so does a
        // non-AdConfig2 entry at the inner cast; the struct is then left half written.
        group = (Vector)groupIter.nextElement();
        oprot.writeListBegin(new ListHeader((byte)12, group.size()));
        for (Enumeration configIter = group.elements(); configIter.hasMoreElements(); ) {
          AdConfig2 config;
          config = (AdConfig2)configIter.nextElement();
          config.writeToBinary(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeStructEnd();
  }

  @Override
  public final void readFromJson(JSONObject value) throws ProtocolException {
    try {
      // Each key is checked with has() first, so a missing key leaves the current or default value
      // untouched. A key that is present but holds a non-matching value still sets the field,
      // since org.json's opt methods return false, 0 or an empty string instead of throwing.
      if (value.has(ENABLED_DESC.getValue())) {
        enabled = value.optBoolean(ENABLED_DESC.getValue());
        __isset[0] = true;
      }
      if (value.has(VISIBLE_DESC.getValue())) {
        visible = value.optBoolean(VISIBLE_DESC.getValue());
        __isset[1] = true;
      }
      if (value.has(START_TIME_DESC.getValue())) {
        startTime = value.optLong(START_TIME_DESC.getValue());
        __isset[2] = true;
      }
      if (value.has(PAGE_COUNT_DESC.getValue())) {
        pageCount = value.optInt(PAGE_COUNT_DESC.getValue());
        __isset[3] = true;
      }
      if (value.has(END_TIME_DESC.getValue())) {
        endTime = value.optLong(END_TIME_DESC.getValue());
        __isset[4] = true;
      }
      if (value.has(LEVEL_DESC.getValue())) {
        level = value.optInt(LEVEL_DESC.getValue());
        __isset[5] = true;
      }
      if (value.has(EXPIRY_DESC.getValue())) {
        expiry = value.optLong(EXPIRY_DESC.getValue());
        setExpiryIsset();
      }
      if (value.has(RANK_DESC.getValue())) {
        rank = value.optInt(RANK_DESC.getValue());
        setRankIsset();
      }
      if (value.has(UPDATED_AT_DESC.getValue())) {
        updatedAt = value.optLong(UPDATED_AT_DESC.getValue());
        setUpdatedAtIsset();
      }
      if (value.has(VERSION_DESC.getValue())) {
        version = value.optInt(VERSION_DESC.getValue());
        setVersionIsset();
      }
      if (value.has(MODE_DESC.getValue())) {
        mode = value.optInt(MODE_DESC.getValue());
        setModeIsset();
      }
      if (value.has(NAME_DESC.getValue())) {
        name = value.optString(NAME_DESC.getValue());
      }
      if (value.has(URL_DESC.getValue())) {
        url = value.optString(URL_DESC.getValue());
      }
      if (value.has(LABEL_DESC.getValue())) {
        label = value.optString(LABEL_DESC.getValue());
      }
      if (value.has(GROUPS_DESC.getValue())) {
        JSONArray array;
        // If the value is not an array, optJSONArray returns null and length() throws. The catch
        // below wraps that as a ProtocolException; inner entries that are not arrays fail the same
        // way.
        array = value.optJSONArray(GROUPS_DESC.getValue());
        // Replaces any previous groups and sizes each Vector to the JSON array length, keeping
        // group and entry order from the input.
        groups = new Vector(array.length());
        for (int idx = 0; idx < array.length(); ++idx) {
          JSONArray inner = array.optJSONArray(idx);
          Vector group = new Vector(inner.length());
          for (int idx1 = 0; idx1 < inner.length(); ++idx1) {
            AdConfig2 val = new AdConfig2();
            val.readFromJson(inner.optJSONObject(idx1));
            group.addElement(val);
          }
          groups.addElement(group);
        }
      }
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  @Override
  public final void writeToJson(JSONObject obj) throws ProtocolException {
    try {
      // put replaces any existing value under the same key in the caller's object, and keys not
      // written here are left as they are.
      Object boxed = enabled ? Boolean.TRUE : Boolean.FALSE;
      obj.put(ENABLED_DESC.getValue(), boxed);
      boxed = visible ? Boolean.TRUE : Boolean.FALSE;
      obj.put(VISIBLE_DESC.getValue(), boxed);
      boxed = new Long(startTime);
      obj.put(START_TIME_DESC.getValue(), boxed);
      boxed = new Integer(pageCount);
      obj.put(PAGE_COUNT_DESC.getValue(), boxed);
      boxed = new Long(endTime);
      obj.put(END_TIME_DESC.getValue(), boxed);
      boxed = new Integer(level);
      obj.put(LEVEL_DESC.getValue(), boxed);
      boxed = new Long(expiry);
      obj.put(EXPIRY_DESC.getValue(), boxed);
      boxed = new Integer(rank);
      obj.put(RANK_DESC.getValue(), boxed);
      boxed = new Long(updatedAt);
      obj.put(UPDATED_AT_DESC.getValue(), boxed);
      boxed = new Integer(version);
      obj.put(VERSION_DESC.getValue(), boxed);
      boxed = new Integer(mode);
      obj.put(MODE_DESC.getValue(), boxed);
      // Null strings are left out entirely rather than written as JSON null, which mirrors the
      // has() checks in readFromJson.
      if (name != null) {
        boxed = name;
        obj.put(NAME_DESC.getValue(), boxed);
      }
      if (url != null) {
        boxed = url;
        obj.put(URL_DESC.getValue(), boxed);
      }
      if (label != null) {
        boxed = label;
        obj.put(LABEL_DESC.getValue(), boxed);
      }
      // Produces an array of arrays of objects, each object filled by AdConfig2.writeToJson. For
      // example, two groups holding one and zero configs give [[{...}], []].
      if (groups != null) {
        JSONArray array = new JSONArray();
        Enumeration groupIter;
        for (groupIter = groups.elements(); groupIter.hasMoreElements(); ) {
          Vector group;
          group = (Vector)groupIter.nextElement();
          JSONArray inner = new JSONArray();
          for (Enumeration configIter = group.elements(); configIter.hasMoreElements(); ) {
            AdConfig2 config;
            config = (AdConfig2)configIter.nextElement();
            JSONObject val = new JSONObject();
            config.writeToJson(val);
            inner.put(val);
          }
          array.put(inner);
        }
        obj.put(GROUPS_DESC.getValue(), array);
      }
    } catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  private boolean hasName() {
    return name != null;
  }

  /**
   * Counts the outer groups only, not the configs inside them, and returns 0 when groups is null.
   */
  public final int getGroupCount() {
    return groups == null ? 0 : groups.size();
  }

  private boolean hasGroups() {
    return groups != null;
  }
}
