// Stand-in for the TaurusX ad SDK's feed (com.taurusx.ads.core.api.ad.feedlist.Feed): one item of a
// feed-list load, its network data, and its view built by the line-item adapter that loaded it.
package com.taurusx.ads.core.api.ad.feedlist;

import android.view.View;

import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;

import xyz.synovan.FeedAdapter;

public class Feed<T> {
    private final FeedAdapter<T> adapter;
    private final T originData;

    public Feed(FeedAdapter<T> adapter, T originData) {
        this.adapter = adapter;
        this.originData = originData;
    }

    public T getOriginData() {
        return originData;
    }

    /** The view in the layout set on the feed list. */
    public View getView() {
        return adapter.innerGetView(originData);
    }

    public View getView(NativeAdLayout nativeAdLayout) {
        return adapter.innerGetView(originData, nativeAdLayout);
    }
}
