/*
 * Supplies a byte array on demand through a single getter.
 */
package xyz.synovan;

public interface ByteProvider {
    byte[] getBytes();
}
