package xyz.synovan;

import org.json.JSONObject;

/**
 * Config struct with no fields. Every instance equals every other, and hashCode is a constant 0 to
 * match.
 */
public class InitConfig2 implements Struct {
    private static final StructDesc structDesc = new StructDesc("");

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            return other instanceof InitConfig2 ? (InitConfig2)other != null : false;
        }
    }

    @Override
    public final void readFromBinary(Protocol protocol) throws ProtocolException {
        protocol.readStructBegin();

        // No fields are known: skip every field up to the stop marker
        while(true) {
            ProtectedString field = protocol.readFieldBegin();
            // Type code 0 is the stop marker that ends the field list.
            if (field.typeCode == 0) {
                protocol.readStructEnd();
                return;
            }

            ProtocolUtil.skip(protocol, field.typeCode);
            protocol.readFieldEnd();
        }
    }

    @Override
    public final void writeToBinary(Protocol protocol) throws ProtocolException {
        // With no fields, the serialized form is only the struct begin, the stop marker and the struct end.
        protocol.writeStructBegin();
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * There is nothing to read or write in JSON, since the struct has no fields.
     */
    @Override
    public final void readFromJson(JSONObject json) throws ProtocolException {
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public final void writeToJson(JSONObject json) throws ProtocolException {
    }
}
