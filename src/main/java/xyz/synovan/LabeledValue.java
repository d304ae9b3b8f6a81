/*
 * Carries an integer code, a timestamp and two optional strings, label and value, and encodes them
 * to and from a tagged binary stream and a JSON object. Both writers always emit code and
 * timestamp but emit the strings only when they are non-null. The readers assign only the fields
 * they find, so absent fields keep their defaults: code -1, timestamp 0 and null strings. Reading
 * code or timestamp also sets its flag in __isset. equals compares all four fields, and two null
 * strings count as equal.
 */
package xyz.synovan;

import org.json.JSONObject;

public final class LabeledValue implements Struct {
	private static final StructDesc EMPTY_TEXT = new StructDesc("");
	/**
	 * Each descriptor carries a field id (1 to 4) and a type code that readFromBinary matches in
	 * its switch; getValue() supplies the JSON key.
	 */
	public static final ProtectedString CODE_FIELD = new ProtectedString("3B448A022CEE0E0F7DAF44FBA5E68A8D", (byte) 8, (short)1, ProtocolRegistry.getInstance());
	public static final ProtectedString LABEL_FIELD = new ProtectedString("EC63C38969B187CCB1B75648D89B59D4", (byte) 11, (short)2, ProtocolRegistry.getInstance());
	public static final ProtectedString TIMESTAMP_FIELD = new ProtectedString("9B6B85E18F6EC308B1F1805584092C8B", (byte) 10, (short)3, ProtocolRegistry.getInstance());
	public static final ProtectedString VALUE_FIELD = new ProtectedString("444A8A062F4387545CF651DA160B2C6D", (byte) 11, (short)4, ProtocolRegistry.getInstance());
	
	public int code;
	private String label;
	public long timestamp;
	public String value;
	// set flags for code and timestamp
	private boolean[] __isset = new boolean[2];

	
	public LabeledValue() {
		// Code stays at -1 when no code field is read, for example from a JSON object that lacks
		// the code key.
		this.code=-1;
		
	}

	private boolean hasLabel() {
		return this.label != null;
	}

	private boolean hasValue() {
		return this.value != null;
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
		if (__other instanceof LabeledValue) {
			LabeledValue other = (LabeledValue)__other;
			if (other == null) {
				return false;
			}
			// Code and timestamp compare directly, while label and value use the rule that both
			// are null or both are equal.
			if (this.code != other.code) {
				return false;
			}
			{	boolean __have_this = this.hasLabel();
				boolean __have_other = other.hasLabel();
				if (__have_this || __have_other) {
					if (!__have_this || !__have_other) {
						return false;
					} else {
						if (!(this.label.equals(other.label))) {
							return false;
						}
					}
				}
			}
			if (this.timestamp != other.timestamp) {
				return false;
			}
			{	boolean __have_this = this.hasValue();
				boolean __have_other = other.hasValue();
				if (__have_this || __have_other) {
					if (!__have_this || !__have_other) {
						return false;
					} else {
						if (!(this.value.equals(other.value))) {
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
			// Reading stops at the field with type code 0. Ids 1 to 4 are accepted only with type
			// codes 8, 11, 10 and 11 respectively; any other field is skipped, and the value read
			// earlier is kept.
			while (true) {
				__sfldr = __prot.readFieldBegin();
				if (__sfldr.typeCode == 0) {
					break;
				}
				// A repeated field id overwrites the value read before it.
				switch (__sfldr.version) {
				case 1:
					if (__sfldr.typeCode == 8) {
						this.code = __prot.readI32();
						this.__isset[0] = true;
					}
					else {
						ProtocolUtil.skip(__prot, __sfldr.typeCode);
					}
					break;
				case 2:
					if (__sfldr.typeCode == 11) {
						this.label = __prot.readString();
					}
					else {
						ProtocolUtil.skip(__prot, __sfldr.typeCode);
					}
					break;
				case 3:
					if (__sfldr.typeCode == 10) {
						this.timestamp = __prot.readI64();
						this.__isset[1] = true;
					}
					else {
						ProtocolUtil.skip(__prot, __sfldr.typeCode);
					}
					break;
				case 4:
					if (__sfldr.typeCode == 11) {
						this.value = __prot.readString();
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
		
		{
			
				// Code is written even while it is still -1, so every encoded struct carries it.
				__prot.writeFieldBegin(CODE_FIELD);
				{
					__prot.writeI32(this.code);
				}
				__prot.writeFieldEnd();
			
		}
		
		// A null label is left out rather than written as an empty string, so a reader of that
		// data keeps label null.
		if (this.label != null) {
			
				__prot.writeFieldBegin(LABEL_FIELD);
				{
					__prot.writeString(this.label);
				}
				__prot.writeFieldEnd();
			
		}
		
		{
			
				__prot.writeFieldBegin(TIMESTAMP_FIELD);
				{
					__prot.writeI64(this.timestamp);
				}
				__prot.writeFieldEnd();
			
		}
		
		if (this.value != null) {
			
				__prot.writeFieldBegin(VALUE_FIELD);
				{
					__prot.writeString(this.value);
				}
				__prot.writeFieldEnd();
			
		}
		__prot.writeStructEnd();
	}

	@Override
	public final void readFromJson(JSONObject __obj) throws ProtocolException {
		try {
			// Keys are read only when present; optInt and optLong return 0 for a value they cannot
			// convert, and the flag is still set in that case.
			if (__obj.has(CODE_FIELD.getValue())) {
				{
					this.code= __obj.optInt(CODE_FIELD.getValue());
					
						this.__isset[0] = true;
					
				}
				
				
			}
			
			if (__obj.has(LABEL_FIELD.getValue())) {
				{
					// optString returns the string form of a non-string value; for example, the
					// number 5 becomes "5".
					this.label= __obj.optString(LABEL_FIELD.getValue());
					
					
				}
				
				
			}
			
			if (__obj.has(TIMESTAMP_FIELD.getValue())) {
				{
					this.timestamp= __obj.optLong(TIMESTAMP_FIELD.getValue());
					
						this.__isset[1] = true;
					
				}
				
				
			}
			
			if (__obj.has(VALUE_FIELD.getValue())) {
				{
					this.value= __obj.optString(VALUE_FIELD.getValue());
					
					
				}
				
				
			}
		
		} catch (Exception e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public final void writeToJson(JSONObject __obj) throws ProtocolException {
		try {
			
			{
				// Code and timestamp are put unconditionally, as in writeToBinary, while null
				// strings are omitted.
				__obj.put(LabeledValue.CODE_FIELD.getValue(), this.code);
				
			}
			if (this.label != null) {
				
					__obj.put(LabeledValue.LABEL_FIELD.getValue(), this.label);
				
				
			}
			
			{
				__obj.put(LabeledValue.TIMESTAMP_FIELD.getValue(), this.timestamp);
				
			}
			if (this.value != null) {
				
					__obj.put(LabeledValue.VALUE_FIELD.getValue(), this.value);
				
				
			}
		} catch (Exception e) {
			// Any failure while filling the object reaches the caller as a ProtocolException, the
			// same exception the binary methods declare.
			throw new ProtocolException(e);
		}
		
	}

}
