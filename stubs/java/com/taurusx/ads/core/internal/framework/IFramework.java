// Stand-in for the TaurusX ad SDK's framework interface (com.taurusx.ads.core.internal.framework),
// which the project's AdsFramework implements.
package com.taurusx.ads.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import com.taurusx.ads.core.api.TaurusXAdsConfiguration;
import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.segment.Segment;

public interface IFramework {
    boolean isInited();

    Context getContext();

    String getAppId();

    String getUid();

    void setGdprConsent(boolean gdprConsent);

    boolean isGdprConsent();

    void setLogEnable(boolean logEnable);

    boolean isLogEnable();

    void setTestMode(boolean testMode);

    boolean isTestMode();

    void setTestServer(String testServer);

    String getTestServer();

    void setNetworkDebugMode(boolean debugMode);

    void setNetworkDebugMode(Network network, boolean debugMode);

    boolean isNetworkDebugMode(Network network);

    void setNetworkTestMode(boolean testMode);

    void setNetworkTestMode(Network network, boolean testMode);

    boolean isNetworkTestMode(Network network);

    void setGlobalNetworkConfigs(NetworkConfigs networkConfigs);

    NetworkConfigs getGlobalNetworkConfigs();

    void setSegment(Segment segment);

    Segment getSegment();

    void setDownloadConfirmNetwork(int network);

    int getDownloadConfirmNetwork();

    void setLineItemFilter(LineItemFilter filter);

    LineItemFilter getLineItemFilter();

    @Deprecated
    void initialize(Context context, TaurusXAdsConfiguration configuration);

    void init(Context context, String appId);

    void onBackPressed(Activity activity);

    void release();

    int getVersionCode();
}
