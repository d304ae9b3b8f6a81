/*
 * Supplies two device identifiers as strings through getDid and getOpenUdid.
 */
package xyz.synovan;

public interface DeviceInfo2 {
    String getDid();

    String getOpenUdid();
}
