// Stand-in for the TaurusX ad SDK's Banner content info (com.taurusx.ads.core.api.tracker.contentinfo.BannerData),
// handed to the tracker with a call-show and a click.
package com.taurusx.ads.core.api.tracker.contentinfo;

public class BannerData {
}
