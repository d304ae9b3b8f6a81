/*
 * Holds an optional ordered list of StringPair elements and converts it to and from a field-tagged
 * binary stream and a JSON object. StringPair encodes and decodes each element. Both readers set
 * items only when the field is present, and both writers emit the field only when items is
 * non-null, so a null list round-trips as an absent field. equals treats two null lists as equal
 * and otherwise compares them element by element through Vector.equals.
 */
package xyz.synovan;

import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemList implements Struct {
	private static final StructDesc EMPTY_TEXT = new StructDesc("");
	/**
	 * Descriptor of the items field: writeToBinary passes it to writeFieldBegin, and getValue()
	 * supplies the JSON key; its id 1 and type code 15 match the case readFromBinary accepts.
	 */
	public static final ProtectedString ITEMS_FIELD = new ProtectedString("482EB48164E158CA937D4FB610FDD4D8",
																		  (byte) 15,
																		  (short)1, ProtocolRegistry.getInstance());
	
	/**
	 * Null means the field is absent; when set, every element must be a StringPair, since both
	 * writers cast each one.
	 */
	public Vector items;

	private boolean hasItems() {
		return this.items != null;
	}

	@Override
	public final int hashCode() {

		return 0;
	}
	
	@Override
	public final boolean equals(Object __other) {
		if (__other == null) {
			return false;
		}
		if (__other instanceof ItemList) {
			ItemList other = (ItemList)__other;
			if (other == null) {
				return false;
			}
			{	boolean __have_this = this.hasItems();
				boolean __have_other = other.hasItems();
				// The lists match when both are missing; if only one side has a list, they differ.
				if (__have_this || __have_other) {
					if (!__have_this || !__have_other) {
						return false;
					} else {
						if (!(this.items.equals(other.items))) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public final void readFromBinary(Protocol __prot) throws ProtocolException {
	
			ProtectedString __sfldr;

			__prot.readStructBegin();
			// Fields are read until one with type code 0 ends the struct; an unknown id, or id 1
			// with another type code, is skipped instead of failing the read.
			while (true) {
				__sfldr = __prot.readFieldBegin();
				if (__sfldr.typeCode == 0) {
					break;
				}
				switch (__sfldr.version) {
				case 1:
					if (__sfldr.typeCode == 15) {
	    {
	ListHeader __i0= __prot.readListBegin();
	// A new vector replaces any earlier list, so a repeated field keeps only its last occurrence;
	// the header's size sets both the capacity and how many elements are read.
	this.items=new Vector(__i0.size);
	for (int __i1 = 0; __i1<__i0.size;__i1++) {
		StringPair __e2;
			__e2 = new StringPair();
		__e2.readFromBinary(__prot);
		this.items.addElement(__e2);
	}
	__prot.readListEnd();
	}
					}
					else {
						ProtocolUtil.skip(__prot, __sfldr.typeCode);
					}
					break;
				default:
					ProtocolUtil.skip(__prot, __sfldr.typeCode);
				}
				__prot.readFieldEnd();
			}
			__prot.readStructEnd();

	}

	@Override
	public final void writeToBinary(Protocol __prot) throws ProtocolException {
		__prot.writeStructBegin();
		
		// A null list writes no field, so readFromBinary on that data leaves items null.
		if (this.items != null) {
			
				__prot.writeFieldBegin(ITEMS_FIELD);
				{
	__prot.writeListBegin(new ListHeader((byte) 12, this.items.size()));
	for (Enumeration __i0 = this.items.elements();__i0.hasMoreElements();) {
		StringPair __e1= (StringPair)__i0.nextElement();
		__e1.writeToBinary(__prot);
	}
	__prot.writeListEnd();
	}
				__prot.writeFieldEnd();
			
		}
		__prot.writeStructEnd();
	}

	@Override
	public final void readFromJson(JSONObject __obj) throws ProtocolException {
		
		try {
			if (__obj.has(ITEMS_FIELD.getValue())) {
				{
					// Each array entry is decoded into a fresh StringPair; when the key is absent,
					// items keeps its current value.
					JSONArray __i0 = __obj.optJSONArray(ITEMS_FIELD.getValue());
					this.items = new Vector(__i0.length());
					for (int __i1 = 0; __i1 < __i0.length(); __i1++) {
						StringPair __e2;
						__e2 = new StringPair();
						__e2.readFromJson(__i0.optJSONObject(__i1));
						this.items.addElement(__e2);
					}
				}
			}
	
		} catch (Exception e) {
			// Any exception from parsing or from an element's readFromJson reaches the caller as a
			// ProtocolException.
			throw new ProtocolException(e);
		}
		
	}

	@Override
	public final void writeToJson(JSONObject __obj) throws ProtocolException {
		
		try {
			if (this.items != null) {
				
					{
	// Each element writes into its own JSONObject, and entries are appended in vector order, so
	// the array preserves the list order.
	JSONArray __i0 = new JSONArray();
		for (Enumeration __i1 = this.items.elements();__i1.hasMoreElements();) {
		StringPair __e0= (StringPair)__i1.nextElement();
		{
			JSONObject __o1;
			__o1= new JSONObject();
			__e0.writeToJson(__o1);
			__i0.put(__o1);
		}
	}
	__obj.put(ITEMS_FIELD.getValue(), __i0);

	}
				
				
			}
	
		} catch (Exception e) {
			throw new ProtocolException(e);
		}
		
	}

}
