// Stand-in for the TaurusX ad SDK's VAST model (com.taurusx.ads.core.internal.creative.vast.model):
// the TrackingEvents element (none of its members is called).
package com.taurusx.ads.core.internal.creative.vast.model;

public class TrackingEvents {
}
