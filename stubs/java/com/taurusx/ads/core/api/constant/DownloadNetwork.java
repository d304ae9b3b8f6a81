// Stand-in for the TaurusX ad SDK's download-confirm settings
// (com.taurusx.ads.core.api.constant.DownloadNetwork): the connection types on which an app
// download asks the user first.
package com.taurusx.ads.core.api.constant;

import java.util.Arrays;
import java.util.List;

public final class DownloadNetwork {
    private static final List<String> DESCS = Arrays.asList("None", "Mobile", "All");

    private DownloadNetwork() {
    }

    public static List<Integer> allNetworkList() {
        return Arrays.asList(0, 1, 2);
    }

    public static String getDesc(int network) {
        return network >= 0 && network < DESCS.size() ? DESCS.get(network) : "Unknown(" + network + ")";
    }
}
