/*
 * Mutable holder for a single public long field named elapsed.
 */
package xyz.synovan;

public final class Timestamp {
    public long elapsed;
}
