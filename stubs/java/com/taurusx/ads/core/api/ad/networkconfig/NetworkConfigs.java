// Stand-in for the TaurusX ad SDK's per-network settings holder
// (com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs), set globally through TaurusXAds or per
// ad. Nothing in this app puts a network's settings into one, so a lookup finds none.
package com.taurusx.ads.core.api.ad.networkconfig;

import com.taurusx.ads.core.api.TaurusXAds;

public class NetworkConfigs {
    public <C> C getNetworkConfig(Class<C> clazz) {
        return null;
    }

    /** This holder's settings for the network, else the global ones. */
    public <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        C config = getNetworkConfig(clazz);
        return config != null ? config : getGlobalNetworkConfig(clazz);
    }

    public static <C> C getGlobalNetworkConfig(Class<C> clazz) {
        NetworkConfigs global = TaurusXAds.getDefault().getGlobalNetworkConfigs();
        return global != null ? global.getNetworkConfig(clazz) : null;
    }
}
