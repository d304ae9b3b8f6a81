/*
 * Pairs an optional nested item with an optional list of TimedEntry values, and converts both to
 * and from a binary Protocol and a JSONObject. The binary path calls each element's own
 * readFromBinary or writeToBinary between the list begin and end markers. The JSON path builds a
 * nested object for the item and an array of objects for the entries. A null item or null entries
 * counts as absent in every method, while an empty Vector counts as present and is still written
 * as an empty list.
 */
package xyz.synovan;

import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item and a set of entries.
 */
public final class ItemCollection implements Struct {
    // Statics
    // Field type codes: 0 stop, 12 struct, 15 list.

    private static final StructDesc STRUCT_DESC = new StructDesc("");
    public static final ProtectedString ITEM_DESC = new ProtectedString("734DC839372FCDAD8C9555C7CBDBBCF0", (byte) 12, (short) 1, ProtocolRegistry.getInstance());
    /**
     * The list travels under field id 20 with type code 15, and the item under id 1 with type code
     * 12. readFromBinary accepts only these pairs.
     */
    public static final ProtectedString ENTRIES_DESC = new ProtectedString("2B27CCCD53E494E9AEF1E5B2A5DA0232", (byte) 15, (short) 20, ProtocolRegistry.getInstance());

    // Fields

    public RecordStruct item;
    /**
     * This is a raw Vector that the readers fill and the writers cast back, so it must hold only
     * TimedEntry objects.
     */
    public Vector entries;

    public ItemCollection() {
    }
    private boolean hasItem() {
        return item != null;
    }
    private boolean hasEntries() {
        return entries != null;
    }

    // EQ

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof ItemCollection))
            return false;
        ItemCollection __other = (ItemCollection) obj;
        if (__other == null)
            return false;
        boolean __this_present_item = this.hasItem();
        boolean __other_present_item = __other.hasItem();
        if (__this_present_item || __other_present_item) {
            if (!__this_present_item || !__other_present_item)
                return false;
            // Item equality goes through RecordStruct.fieldsEqual rather than through equals.
            if (!this.item.fieldsEqual(__other.item))
                return false;
        }
        boolean __this_present_entries = this.hasEntries();
        boolean __other_present_entries = __other.hasEntries();
        if (__this_present_entries || __other_present_entries) {
            if (!__this_present_entries || !__other_present_entries)
                return false;
            // Vector.equals compares element by element, in order, with TimedEntry.equals. The
            // same entries in a different order are therefore unequal.
            if (!this.entries.equals(__other.entries))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which keeps hashCode consistent with equals.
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
                    if (__field.typeCode == 12) {
                        // A fresh RecordStruct is created before decoding, so any item read
                        // earlier is replaced rather than merged into.
                        this.item = new RecordStruct();
                        this.item.readFromBinary(iprot);
                    } else {
                        ProtocolUtil.skip(iprot, __field.typeCode);
                    }
                    break;
                }
                case 20: {
                    if (__field.typeCode == 15) {
                        final ListHeader list = iprot.readListBegin();
                        // Capacity comes from the header count. The loop then decodes exactly
                        // list.size entries, each as a new TimedEntry, before readListEnd closes
                        // the list.
                        this.entries = new Vector(list.size);
                        for (int index = 0; index < list.size; ++index)
                        {
                            final TimedEntry entry;
                            entry = new TimedEntry();
                            entry.readFromBinary(iprot);
                            this.entries.addElement(entry);
                        }
                        iprot.readListEnd();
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
        if (this.item != null) {
            oprot.writeFieldBegin(ITEM_DESC);
            this.item.writeToBinary(oprot);
            oprot.writeFieldEnd();
        }
        if (this.entries != null) {
            oprot.writeFieldBegin(ENTRIES_DESC);
            // The header gives element type 12 and the Vector's current size, and the loop below
            // writes exactly that many elements.
            oprot.writeListBegin(new ListHeader((byte) 12, this.entries.size()));
            final Enumeration e = this.entries.elements();
            while (e.hasMoreElements()) {
                // The cast throws ClassCastException for any element that is not a TimedEntry. In
                // this binary path that exception is not wrapped in ProtocolException.
                final TimedEntry entry = (TimedEntry) e.nextElement();
                entry.writeToBinary(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void readFromJson(JSONObject iprot) throws ProtocolException {
        try {
            if (iprot.has(ITEM_DESC.getValue())) {
                // As in the binary reader, a new RecordStruct replaces any item read earlier.
                this.item = new RecordStruct();
                this.item.readFromJson(iprot.optJSONObject(ITEM_DESC.getValue()));
            }
            if (iprot.has(ENTRIES_DESC.getValue())) {
                // If the value under this key is not an array, list is null and the length call
                // throws, which surfaces as ProtocolException. An element that is not an object reaches
                // TimedEntry.read as null and fails the same way.
                final JSONArray list = iprot.optJSONArray(ENTRIES_DESC.getValue());
                this.entries = new Vector(list.length());
                for (int index = 0; index < list.length(); ++index)
                {
                    final TimedEntry entry;
                    entry = new TimedEntry();
                    entry.readFromJson(list.optJSONObject(index));
                    this.entries.addElement(entry);
                }
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
    @Override
    public void writeToJson(JSONObject oprot) throws ProtocolException {
        try {
            if (this.item != null) {
                final JSONObject item___value = new JSONObject();
                this.item.writeToJson(item___value);
                oprot.put(ITEM_DESC.getValue(), item___value);
            }
            if (this.entries != null) {
                // Each entry becomes its own JSONObject in Vector order, so readFromJson rebuilds
                // the list in the same order. A wrong element type here surfaces as
                // ProtocolException because of the enclosing catch.
                final JSONArray entries___value = new JSONArray();
                final Enumeration e = this.entries.elements();
                while (e.hasMoreElements()) {
                    final TimedEntry entry = (TimedEntry) e.nextElement();
                    final JSONObject entryJson = new JSONObject();
                    entry.writeToJson(entryJson);
                    entries___value.put(entryJson);
                }
                oprot.put(ENTRIES_DESC.getValue(), entries___value);
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
