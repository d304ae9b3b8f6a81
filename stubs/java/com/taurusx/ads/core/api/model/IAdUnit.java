// Stand-in for the TaurusX ad SDK's ad-unit view (com.taurusx.ads.core.api.model.IAdUnit), which
// the project's AdUnit implements.
package com.taurusx.ads.core.api.model;

public interface IAdUnit {
    String getName();

    String getId();

    AdType getAdType();
}
