// Stand-in for the TaurusX ad SDK's Native content info (com.taurusx.ads.core.api.tracker.contentinfo.NativeData),
// handed to the tracker with a call-show and a click.
package com.taurusx.ads.core.api.tracker.contentinfo;

public class NativeData {
}
