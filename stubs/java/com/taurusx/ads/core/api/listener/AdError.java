// Stand-in for the TaurusX ad SDK's load error (com.taurusx.ads.core.api.listener.AdError): a code,
// its short message and the network's own message. Only what event reporting reads, so far.
package com.taurusx.ads.core.api.listener;

public class AdError {
    private final int code;
    private final String shortMessage;
    private String innerMessage = "";

    public AdError(int code, String shortMessage) {
        this.code = code;
        this.shortMessage = shortMessage;
    }

    public AdError innerMessage(String message) {
        innerMessage = message;
        return this;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    /** The code of the line item's failure; a line-item error carries its own code. */
    public int getLineItemCode() {
        return code;
    }

    public String getLineItemMessage() {
        return innerMessage;
    }
}
