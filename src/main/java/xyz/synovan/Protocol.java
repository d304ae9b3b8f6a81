package xyz.synovan;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The binary struct codec, Thrift-like: a field is its type code (one byte) and id (i16) then its
 * value; a struct ends with a stop byte (type 0). Integers are big-endian, a string is its UTF-8
 * length (i32) and bytes, a list is element type and count, a map key type, value type and count.
 * writeStructEnd emits the stop byte, unless writeFieldStop has just done so.
 */
public final class Protocol {
    private static final ProtectedString STOP = new ProtectedString("", (byte) 0, (short) 0, null);

    private final byte[] in;
    private int pos;
    private final ByteArrayOutputStream out;
    private boolean stopWritten;

    /** A protocol that reads the given bytes. */
    public Protocol(byte[] in) {
        this.in = in;
        this.out = null;
    }

    /** A protocol that writes; toByteArray returns what was written. */
    public Protocol() {
        this.in = null;
        this.out = new ByteArrayOutputStream();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    // Writing

    public void writeStructBegin() {
    }

    public void writeStructEnd() {
        if (!stopWritten) {
            out.write(0);
        }
        stopWritten = false;
    }

    public void writeFieldBegin(ProtectedString field) {
        stopWritten = false;
        out.write(field.typeCode);
        writeI16(field.version);
    }

    public void writeFieldEnd() {
    }

    public void writeFieldStop() {
        out.write(0);
        stopWritten = true;
    }

    public void writeListBegin(ListHeader list) {
        out.write(list.elemType);
        writeI32(list.size);
    }

    public void writeListEnd() {
    }

    public void writeMapBegin(MapHeader map) {
        out.write(map.keyType);
        out.write(map.valueType);
        writeI32(map.size);
    }

    public void writeMapEnd() {
    }

    public void writeBool(boolean b) {
        out.write(b ? 1 : 0);
    }

    private void writeI16(short v) {
        out.write(v >> 8);
        out.write(v);
    }

    public void writeI32(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(v >> shift);
        }
    }

    public void writeI64(long v) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (v >> shift));
        }
    }

    public void writeDouble(double v) {
        writeI64(Double.doubleToLongBits(v));
    }

    public void writeString(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    // Reading

    public void readStructBegin() {
    }

    public void readStructEnd() {
    }

    /** The next field's header; at the stop byte its type code is 0. */
    public ProtectedString readFieldBegin() throws ProtocolException {
        byte type = readByte();
        if (type == 0) {
            return STOP;
        }
        return new ProtectedString("", type, readI16(), null);
    }

    public void readFieldEnd() {
    }

    public ListHeader readListBegin() throws ProtocolException {
        byte elemType = readByte();
        return new ListHeader(elemType, readSize());
    }

    public void readListEnd() {
    }

    public MapHeader readMapBegin() throws ProtocolException {
        byte keyType = readByte();
        byte valueType = readByte();
        return new MapHeader(keyType, valueType, readSize());
    }

    public void readMapEnd() {
    }

    public boolean readBool() throws ProtocolException {
        return readByte() != 0;
    }

    byte readByte() throws ProtocolException {
        require(1);
        return in[pos++];
    }

    short readI16() throws ProtocolException {
        return (short) readBits(2);
    }

    public int readI32() throws ProtocolException {
        return (int) readBits(4);
    }

    public long readI64() throws ProtocolException {
        return readBits(8);
    }

    public double readDouble() throws ProtocolException {
        return Double.longBitsToDouble(readI64());
    }

    public String readString() throws ProtocolException {
        int length = readSize();
        require(length);
        String s = new String(in, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return s;
    }

    void skipBytes(int n) throws ProtocolException {
        require(n);
        pos += n;
    }

    private long readBits(int bytes) throws ProtocolException {
        require(bytes);
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (in[pos++] & 0xff);
        }
        return bytes == 8 ? v : (bytes == 4 ? (int) v : (short) v);
    }

    private int readSize() throws ProtocolException {
        int size = readI32();
        if (size < 0) {
            throw new ProtocolException("negative size " + size);
        }
        return size;
    }

    private void require(int n) throws ProtocolException {
        if (in == null || n > in.length - pos) {
            throw new ProtocolException("truncated at " + pos + ", " + n + " more bytes wanted");
        }
    }
}
