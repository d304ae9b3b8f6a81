// Stand-in for ironSource's IronSourceError (com.ironsource.mediationsdk.logger): an error code and
// its message.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike ironSource's class, this stub has no getErrorMessage.
 */
public final class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
