/*
 * Wraps one optional Hashtable of String keys to String values, and converts it to and from a
 * binary Protocol map field and a nested JSONObject. The copy constructor builds a new Hashtable
 * holding the same key and value references. On output, entries follow the Hashtable's enumeration
 * order, not the order in which they arrived. A null table means absent: it is skipped on output
 * and compared as absent in equals.
 */
package xyz.synovan;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A string map.
 */
public final class StringMap implements Struct {
    // Statics
    // Field type codes: 0 stop, 11 string, 13 map.

    private static final StructDesc STRUCT_DESC = new StructDesc("");
    public static final ProtectedString MAP_DESC = new ProtectedString("482EB48164E158CA937D4FB610FDD4D8", (byte) 13, (short) 1, ProtocolRegistry.getInstance());

    // Fields

    public Hashtable values;

    public StringMap() {
    }
    /**
     * Copies the entries into a new Hashtable, so a later put or remove on either map leaves the
     * other unchanged, while the String objects themselves are shared. If the source table is
     * null, this.values stays null. Passing a null source throws NullPointerException.
     */
    public StringMap(StringMap iprot) {
        if (iprot.hasValues()) {
            final Hashtable copy = new Hashtable();
            final Enumeration keys = iprot.values.keys();
            while (keys.hasMoreElements()) {
                final String sourceKey = (String) keys.nextElement();
                final String value = (String) iprot.values.get(sourceKey);
                final String key;
                key = sourceKey;
                copy.put(key, value);
            }
            this.values = copy;
        }
    }
    private boolean hasValues() {
        return values != null;
    }

    // EQ

    @Override
    public boolean equals(Object __other) {
        if (__other == null)
            return false;
        if (!(__other instanceof StringMap))
            return false;
        // Hands off to the typed overload, which holds the actual comparison.
        return this.equals((StringMap) __other);
    }

    public boolean equals(StringMap __other) {
        if (__other == null)
            return false;
        boolean __this_present_values = this.hasValues();
        boolean __other_present_values = __other.hasValues();
        if (__this_present_values || __other_present_values) {
            if (!__this_present_values || !__other_present_values)
                return false;
            // Hashtable.equals compares the two as maps, so the same key-value pairs are equal
            // whatever order they were inserted in.
            if (!this.values.equals(__other.values))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int __h = 0;
        return __h;
    }

    // Read/write from binary

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        ProtectedString __field;
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.typeCode == 0) {
                break;
            }
            switch (__field.version) {
                case 1: {
                    if (__field.typeCode == 13) {
                        final MapHeader map = iprot.readMapBegin();
                        // Capacity is twice the entry count, so the table stays below Hashtable's
                        // default load factor while filling; for example, 6 entries give capacity
                        // 12 and a load of 0.5. The table is assigned before the loop, so if a
                        // read fails midway, this.values already holds the entries read so far.
                        final Hashtable table = new Hashtable(map.size * 2);
                        this.values = table;
                        for (int index = 0; index < map.size; ++index)
                        {
                            final String key;
                            final String value;
                            key = iprot.readString();
                            value = iprot.readString();
                            // A repeated key keeps the last value read, so the table can end up
                            // with fewer entries than map.size.
                            table.put(key, value);
                        }
                        iprot.readMapEnd();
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
        oprot.writeStructBegin();
        if (this.values != null) {
            oprot.writeFieldBegin(MAP_DESC);
            // The header declares string keys and values, both type code 11, plus the current
            // size. Each key is written directly followed by its value.
            oprot.writeMapBegin(new MapHeader((byte) 11, (byte) 11, this.values.size()));
            final Enumeration keys = this.values.keys();
            while (keys.hasMoreElements()) {
                final String key = (String) keys.nextElement();
                oprot.writeString(key);
                // The cast requires every value to be a String; any other type throws
                // ClassCastException unwrapped.
                oprot.writeString((String) this.values.get(key));
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        try {
            if (iprot.has(MAP_DESC.getValue())) {
                final JSONObject map = iprot.optJSONObject(MAP_DESC.getValue());
                // As in the binary reader, the table is installed before it is filled.
                final Hashtable table = new Hashtable(map.length() * 2);
                this.values = table;
                final Iterator keys = map.keys();
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    final String value = map.optString(key);
                    table.put(key, value);
                }
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            if (this.values != null) {
                final JSONObject values___value = new JSONObject();
                final Enumeration keys = this.values.keys();
                while (keys.hasMoreElements()) {
                    final String key = (String) keys.nextElement();
                    // Here too every value must be a String, but a ClassCastException in this path
                    // is wrapped in ProtocolException.
                    values___value.put(key, (String) this.values.get(key));
                }
                oprot.put(MAP_DESC.getValue(), values___value);
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
