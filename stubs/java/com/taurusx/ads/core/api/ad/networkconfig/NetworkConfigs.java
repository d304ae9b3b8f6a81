// Stand-in for the TaurusX ad SDK's per-network settings holder
// (com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs), set globally through TaurusXAds.
package com.taurusx.ads.core.api.ad.networkconfig;

public class NetworkConfigs {
}
