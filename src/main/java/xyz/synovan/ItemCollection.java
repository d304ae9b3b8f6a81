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
    /**
     * The entries list uses id 20, not 2. Readers dispatch on these ids, so they must not be
     * renumbered.
     */
    public static final TField ITEM_DESC = new TField("734DC839372FCDAD8C9555C7CBDBBCF0", (byte) 12, (short) 1, FieldNameKey.get());
    public static final TField ENTRIES_DESC = new TField("2B27CCCD53E494E9AEF1E5B2A5DA0232", (byte) 15, (short) 20, FieldNameKey.get());

    // Fields

    public RecordStruct item;
    /**
     * This holds only TimedEntry elements. Both writers cast each element and throw
     * ClassCastException on anything else.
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
            if (!this.item.fieldsEqual(__other.item))
                return false;
        }
        boolean __this_present_entries = this.hasEntries();
        boolean __other_present_entries = __other.hasEntries();
        if (__this_present_entries || __other_present_entries) {
            if (!__this_present_entries || !__other_present_entries)
                return false;
            // Vector equality compares elements pairwise in order using TimedEntry.equals, so the
            // same entries in another order are not equal.
            if (!this.entries.equals(__other.entries))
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
    public void read(TProtocol iprot) throws TException {
        TField __field;
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.type == 0) {
                break;
            }
            switch (__field.id) {
                case 1: {
                    if (__field.type == 12) {
                        // A fresh RecordStruct is created on each read, so any previous item is
                        // replaced rather than merged.
                        this.item = new RecordStruct();
                        this.item.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                }
                case 20: {
                    if (__field.type == 15) {
                        // Each of the list.size elements is read as a whole TimedEntry struct, in
                        // stream order.
                        final TList list = iprot.readListBegin();
                        this.entries = new Vector(list.size);
                        for (int index = 0; index < list.size; ++index)
                        {
                            final TimedEntry entry;
                            entry = new TimedEntry();
                            entry.read(iprot);
                            this.entries.addElement(entry);
                        }
                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                }
                default: {
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
                }
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
    @Override
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin();
        if (this.item != null) {
            oprot.writeFieldBegin(ITEM_DESC);
            this.item.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.entries != null) {
            oprot.writeFieldBegin(ENTRIES_DESC);
            // Element type 12 declares the entries as structs. The count must equal the number of
            // entries written after it.
            oprot.writeListBegin(new TList((byte) 12, this.entries.size()));
            final Enumeration e = this.entries.elements();
            while (e.hasMoreElements()) {
                final TimedEntry entry = (TimedEntry) e.nextElement();
                entry.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeStructEnd();
    }

    // Read/write from JSON

    @Override
    public void read(JSONObject iprot) throws TException {
        try {
            if (iprot.has(ITEM_DESC.getValue())) {
                this.item = new RecordStruct();
                this.item.read(iprot.optJSONObject(ITEM_DESC.getValue()));
            }
            if (iprot.has(ENTRIES_DESC.getValue())) {
                // If the value under this key is not an array, list is null and the length call
                // throws, which surfaces as TException. An element that is not an object reaches
                // TimedEntry.read as null and fails the same way.
                final JSONArray list = iprot.optJSONArray(ENTRIES_DESC.getValue());
                this.entries = new Vector(list.length());
                for (int index = 0; index < list.length(); ++index)
                {
                    final TimedEntry entry;
                    entry = new TimedEntry();
                    entry.read(list.optJSONObject(index));
                    this.entries.addElement(entry);
                }
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }
    @Override
    public void write(JSONObject oprot) throws TException {
        try {
            if (this.item != null) {
                // The item is written into its own nested JSONObject, not merged into this one.
                final JSONObject item___value = new JSONObject();
                this.item.write(item___value);
                oprot.put(ITEM_DESC.getValue(), item___value);
            }
            if (this.entries != null) {
                final JSONArray entries___value = new JSONArray();
                final Enumeration e = this.entries.elements();
                while (e.hasMoreElements()) {
                    final TimedEntry entry = (TimedEntry) e.nextElement();
                    final JSONObject entryJson = new JSONObject();
                    entry.write(entryJson);
                    entries___value.put(entryJson);
                }
                oprot.put(ENTRIES_DESC.getValue(), entries___value);
            }
        } catch (Exception e) {
            throw new TException(e);
        }
    }
}
