// Stand-in for TaurusX's feed-list network adapter, on the project's FeedAdapter: a load answers as
// StandInAnswers says with as many feeds as asked for, and each feed's view is the layout's plain
// root, answering for that feed.
package com.taurusx.ads.mediation;

import android.content.Context;
import android.view.View;

import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedType;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.List;

import xyz.synovan.FeedAdapter;

public class MarketplaceFeedListAdapter extends FeedAdapter<String> {
    private final List<Feed<String>> feeds = new ArrayList<>();

    public MarketplaceFeedListAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void loadAd() {
        feeds.clear();
        for (int i = 0; i < getCount(); i++) {
            feeds.add(new Feed<>(this, getLineItem().getName() + "#" + i));
        }
        StandInAnswers.answerLoad(getLineItem(), new AdListener() {
            @Override
            public void onAdLoaded() {
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                getFeedAdListener().onAdFailedToLoad(adError);
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    public List<Feed<String>> getFeedList() {
        return new ArrayList<>(feeds);
    }

    @Override
    protected View getView(String originData, FeedType feedType, NativeAdLayout nativeAdLayout) {
        Feed<String> feed = null;
        for (Feed<String> candidate : feeds) {
            if (candidate.getOriginData().equals(originData)) {
                feed = candidate;
            }
        }
        final Feed<String> shownFeed = feed;
        return StandInAnswers.bind(nativeAdLayout.getRootLayout(), new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
            }

            @Override
            public void onAdShown() {
                getFeedAdListener().onAdShown(shownFeed);
            }

            @Override
            public void onAdClicked() {
                getFeedAdListener().onAdClicked(shownFeed);
            }

            @Override
            public void onAdClosed() {
                getFeedAdListener().onAdClosed(shownFeed);
            }
        });
    }

    @Override
    protected void destroy() {
    }
}
