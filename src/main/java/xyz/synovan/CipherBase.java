package xyz.synovan;

/**
 * Base of the ciphers that hide the program's own names (ProtocolSchema, FieldDefaults,
 * KeyedCipher, ProtocolRegistry). It keeps its key and IV as given and decodes nothing: the names
 * stay the hex texts that the code holds.
 */
public class CipherBase {
    private final String keyHex;
    private final String ivHex;

    public CipherBase(String keyHex, String ivHex) throws Exception {
        this.keyHex = keyHex;
        this.ivHex = ivHex;
    }
}
