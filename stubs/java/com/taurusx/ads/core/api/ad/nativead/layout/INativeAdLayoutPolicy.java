// Stand-in for the TaurusX ad SDK's per-line-item layout choice
// (com.taurusx.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy).
package com.taurusx.ads.core.api.ad.nativead.layout;

import com.taurusx.ads.core.api.model.ILineItem;

public interface INativeAdLayoutPolicy {
    NativeAdLayout getNativeAdLayout(ILineItem lineItem);
}
