/*
 * Reads past a value in the Protocol reader without building it, for a field whose value must be
 * passed over. Containers recurse: a struct reads field headers until the stop byte, a map skips
 * each key and then each value, and a list or set skips each element by the header's element type.
 * An unknown type code, a negative size or truncated input all throw ProtocolException.
 */
package xyz.synovan;

/** Skips one value of a given type code, nested structs, lists, sets and maps included. */
public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    public static void skip(Protocol prot, byte type) throws ProtocolException {
        switch (type) {
            case 2: // bool
            case 3: // byte
                prot.skipBytes(1);
                break;
            case 6: // i16
                prot.skipBytes(2);
                break;
            case 8: // i32
                prot.skipBytes(4);
                break;
            case 4: // double
            case 10: // i64
                prot.skipBytes(8);
                break;
            case 11: // string
                // A string has no fixed width, so reading it consumes the i32 length and that many
                // bytes, and the result is dropped.
                prot.readString();
                break;
            case 12: { // struct
                prot.readStructBegin();
                ProtectedString field;
                // The stop byte carries no id; readFieldBegin returns a header with type code 0,
                // which ends the loop.
                while ((field = prot.readFieldBegin()).typeCode != 0) {
                    skip(prot, field.typeCode);
                    prot.readFieldEnd();
                }
                prot.readStructEnd();
                break;
            }
            case 13: { // map
                MapHeader map = prot.readMapBegin();
                // For example, a map header of key type 11, value type 8 and size 2 skips a
                // string, an i32, a string and an i32, in that order.
                for (int i = 0; i < map.size; i++) {
                    skip(prot, map.keyType);
                    skip(prot, map.valueType);
                }
                prot.readMapEnd();
                break;
            }
            case 14: // set
            case 15: { // list
                ListHeader list = prot.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(prot, list.elemType);
                }
                prot.readListEnd();
                break;
            }
            default:
                throw new ProtocolException("unknown type code " + type);
        }
    }
}
