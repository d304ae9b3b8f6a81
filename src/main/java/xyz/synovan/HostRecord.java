/*
 * Mutable holder for one host string and its port.
 */
package xyz.synovan;

public final class HostRecord {
    public String host;
    public int port;
}
