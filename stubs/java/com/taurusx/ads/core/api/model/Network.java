// Stand-in for the TaurusX ad SDK's ad networks (com.taurusx.ads.core.api.model.Network), with the
// ids that line-item configs carry in "network": {"id"}.
package com.taurusx.ads.core.api.model;

public enum Network {
    UNKNOWN(0, "Unknown"),
    FACEBOOK(1, "Facebook"),
    MARKETPLACE(2, "Marketplace"),
    CREATIVE(3, "Creative");

    private final int id;
    private final String name;

    Network(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** An unknown id gives UNKNOWN. */
    public static Network fromId(int id) {
        for (Network network : values()) {
            if (network.id == id) {
                return network;
            }
        }
        return UNKNOWN;
    }

    public int getNetworkId() {
        return id;
    }

    public String getNetworkName() {
        return name;
    }
}
