// Stand-in for the TaurusX ad SDK's impression callback
// (com.taurusx.ads.core.internal.impression.SimpleImpressionInterface).
package com.taurusx.ads.core.internal.impression;

import android.view.View;

public interface SimpleImpressionInterface {
    void recordImpression(View view);
}
