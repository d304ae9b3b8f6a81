package xyz.synovan;

import com.taurusx.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;

import java.util.List;

/**
 * Loader for one ad unit. The setters configure the request that loadAd starts. isLoading and
 * isReady then report its state, and getRaList returns the sources it asks.
 */
public interface AdLoader2 {
    /**
     * 设置AdUnitId
     * @param adUnitId
     */
    void setAdUnitId(String adUnitId);
    /**
     * 设置 NetworkConfigs
     * @param networkConfigs
     */
    void setNetworkConfigs(NetworkConfigs networkConfigs);

    /**
     * 设置 LineItemFilter
     * @param lineItemFilter
     */
    void setLineItemFilter(LineItemFilter lineItemFilter);

    /**
     * 发起广告请求
     */
    void loadAd();

    /**
     * 返回当前AdLoader2请求的广告源
     * @return List<AdapterBase>
     */
    List<AdapterBase> getRaList();

    /**
     * 广告是否准备完毕
     * @return 是否准备完毕
     */
    boolean isReady();

    /**
     * 是否正在请求广告
     * @return 是否正在请求广告
     */
    boolean isLoading();

    /**
     * 是否静音
     * @param isMuted
     */
    void setMuted(boolean isMuted);
}
