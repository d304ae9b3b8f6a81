// Stand-in for the TaurusX ad SDK's line-item filter (com.taurusx.ads.core.api.requestfilter), a
// local-test hook that keeps the line items it accepts.
package com.taurusx.ads.core.api.requestfilter;

import com.taurusx.ads.core.api.model.ILineItem;

public interface LineItemFilter {
    boolean accept(ILineItem lineItem);
}
