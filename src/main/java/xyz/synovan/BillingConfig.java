/*
 * Carries the billing config's single enabled flag and moves it to and from a field-by-field
 * binary protocol and a JSON object. Binary reads walk fields until the end marker and keep only
 * the one recognised field. JSON reads set the flag only when its key is present. Both JSON
 * methods turn any failure into ProtocolException.
 */
package xyz.synovan;

import org.json.JSONObject;

/**
 * The billing config, as Unity passes it to BillingManager.init.
 */
public final class BillingConfig implements Struct {
    private static final StructDesc STRUCT_DESC = new StructDesc("BillingConfig");

    /**
     * readFromBinary takes the flag only from field version 1 with type code 2, so these numbers
     * are kept in step with that switch.
     */
    public static final ProtectedString ENABLED_FIELD = new ProtectedString("enabled", (byte) 2, (short) 1, null);

    public boolean enabled;

    public BillingConfig() {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BillingConfig && isEqualTo((BillingConfig) other);
    }

    public boolean isEqualTo(BillingConfig other) {
        if (other == null) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant 0 stays consistent with equals, which compares only enabled.
        return 0;
    }

    @Override
    public void readFromBinary(Protocol iprot) throws ProtocolException {
        iprot.readStructBegin();
        ProtectedString field;
        // A field with type code 0 marks the end of the struct and stops the loop. Any other field
        // is read or skipped before readFieldEnd, so the stream stays aligned.
        while ((field = iprot.readFieldBegin()).typeCode != 0) {
            switch (field.version) {
                case 1:
                    // A version-1 field of any other type is skipped rather than misread as a
                    // bool, and enabled keeps its prior value.
                    if (field.typeCode == 2) {
                        this.enabled = iprot.readBool();
                    } else {
                        ProtocolUtil.skip(iprot, field.typeCode);
                    }
                    break;
                default:
                    ProtocolUtil.skip(iprot, field.typeCode);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    @Override
    public void writeToBinary(Protocol oprot) throws ProtocolException {
        oprot.writeStructBegin();
        oprot.writeFieldBegin(ENABLED_FIELD);
        oprot.writeBool(this.enabled);
        oprot.writeFieldEnd();
        oprot.writeStructEnd();
    }

    @Override
    public void readFromJson(JSONObject json) throws ProtocolException {
        try {
            // Without the has check an absent key would reset enabled to false. With it, the field
            // keeps whatever it held before.
            if (json.has(ENABLED_FIELD.getValue())) {
                this.enabled = json.optBoolean(ENABLED_FIELD.getValue());
            }
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    @Override
    public void writeToJson(JSONObject json) throws ProtocolException {
        try {
            json.put(ENABLED_FIELD.getValue(), this.enabled);
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }
}
