package xyz.synovan;

/** Any failure of a struct's binary or JSON codec. */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Exception cause) {
        super(cause);
    }
}
