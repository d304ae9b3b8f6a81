package xyz.synovan;

/**
 * A hidden name, which also serves as a struct field's descriptor: the type code and field id of
 * the binary form, and the name that keys the field in JSON. The name is kept as the hex text it
 * is given; nothing is decoded.
 */
public final class ProtectedString {
    public final byte typeCode;
    public final short version;
    private final String text;
    private final CipherBase cipher;

    public ProtectedString(String text, byte typeCode, short version, CipherBase cipher) {
        this.text = text;
        this.typeCode = typeCode;
        this.version = version;
        this.cipher = cipher;
    }

    public String getValue() {
        return text;
    }
}
