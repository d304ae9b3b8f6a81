// Stand-in for the TaurusX ad SDK's load error (com.taurusx.ads.core.api.listener.AdError): a code,
// its short message and the network's own message, marked as the ad unit's or a line item's. The
// codes are the stand-in's own; AdLoadStatus reads 1 (and 3) as no fill.
package com.taurusx.ads.core.api.listener;

import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.model.ILineItem;

import java.util.List;

public class AdError {
    private final int code;
    private final String shortMessage;
    private String innerMessage = "";
    private boolean adUnitLevel;
    private IAdUnit adUnit;
    private long adUnitFailedSpentTime;
    private List<AdError> lineItemErrors;
    private ILineItem lineItem;
    private long lineItemFailedSpentTime;

    public AdError(int code, String shortMessage) {
        this.code = code;
        this.shortMessage = shortMessage;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(0, "InternalError");
    }

    public static AdError NO_FILL() {
        return new AdError(1, "NoFill");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(2, "NetworkError");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(4, "InvalidRequest");
    }

    public static AdError TIMEOUT() {
        return new AdError(5, "TimeOut");
    }

    public static AdError OVER_IMP_CAP() {
        return new AdError(6, "OverImpCap");
    }

    public static AdError IN_IMP_PACE() {
        return new AdError(7, "InImpPace");
    }

    public AdError innerMessage(String message) {
        innerMessage = message;
        return this;
    }

    /** Adds to the network's message. */
    public AdError appendError(String message) {
        innerMessage = innerMessage.isEmpty() ? message : innerMessage + ", " + message;
        return this;
    }

    public AdError setIsAdUnitLevelError(boolean adUnitLevel, IAdUnit adUnit) {
        this.adUnitLevel = adUnitLevel;
        this.adUnit = adUnit;
        return this;
    }

    public AdError setAdUnitFailedSpentTime(long spentTime) {
        adUnitFailedSpentTime = spentTime;
        return this;
    }

    public void setLineItemErrorList(List<AdError> errors) {
        lineItemErrors = errors;
    }

    public void setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
    }

    public void setLineItemFailedSpentTime(long spentTime) {
        lineItemFailedSpentTime = spentTime;
    }

    public int getCode() {
        return code;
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

    @Override
    public String toString() {
        String owner = adUnitLevel
                ? "AdUnit " + (adUnit != null ? adUnit.getId() : "") + ", spent " + adUnitFailedSpentTime + "ms"
                : "LineItem " + (lineItem != null ? lineItem.getName() : "") + ", spent " + lineItemFailedSpentTime + "ms";
        return "AdError{" + code + " " + shortMessage + ": " + innerMessage + "; " + owner
                + (lineItemErrors != null ? "; LineItem errors " + lineItemErrors.size() : "") + "}";
    }
}
