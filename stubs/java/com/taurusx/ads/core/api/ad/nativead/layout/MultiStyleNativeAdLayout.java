// Stand-in for the TaurusX ad SDK's per-style layout choice
// (com.taurusx.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout).
package com.taurusx.ads.core.api.ad.nativead.layout;

import com.taurusx.ads.core.api.ad.feedlist.FeedType;
import com.taurusx.ads.core.api.model.ILineItem;

public interface MultiStyleNativeAdLayout {
    NativeAdLayout getLayout(FeedType feedType, ILineItem lineItem);
}
