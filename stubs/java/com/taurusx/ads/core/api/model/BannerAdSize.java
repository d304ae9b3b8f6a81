// Stand-in for the TaurusX ad SDK's banner sizes (com.taurusx.ads.core.api.model.BannerAdSize),
// with the numbers that line-item configs carry as "banner_size".
package com.taurusx.ads.core.api.model;

public enum BannerAdSize {
    BANNER_320_50(1, "320x50"),
    BANNER_320_100(2, "320x100"),
    BANNER_300_250(3, "300x250"),
    BANNER_468_60(4, "468x60"),
    BANNER_728_90(5, "728x90"),
    SMART_BANNER(6, "Smart Banner");

    private final int size;
    private final String desc;

    BannerAdSize(int size, String desc) {
        this.size = size;
        this.desc = desc;
    }

    /** An unknown number gives BANNER_320_50. */
    public static BannerAdSize getSize(int size) {
        for (BannerAdSize bannerAdSize : values()) {
            if (bannerAdSize.size == size) {
                return bannerAdSize;
            }
        }
        return BANNER_320_50;
    }

    public String getDesc() {
        return desc;
    }
}
