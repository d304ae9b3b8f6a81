/*
 * Mutable public settings whose defaults are zero offsets and padding, two retries and enabled;
 * the public constructor only delegates to a private constructor that does nothing.
 */
package xyz.synovan;

public final class RequestConfig {

    public int offsetX = 0;
    public int offsetY = 0;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int maxRetries = 2;
    public boolean enabled = true;

    public RequestConfig() {
        this((byte) 0);
    }

    private RequestConfig(byte unused) {
    }

}
