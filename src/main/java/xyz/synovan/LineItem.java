/*
 * Models one line item parsed from JSON and exposes it through ILineItem. parse reads the server
 * fields, derives the header-bidding flag from the network's param object, builds the ImpCap and
 * ImpPace sub-settings and then caches a description string. getEcpm chooses between a
 * runtime-updated eCPM, an estimated eCPM and a server-supplied eCPM, and comparePriority sorts
 * entries by priority and then by that eCPM. updateEcpm refreshes the description whenever the
 * runtime value changes. equals compares configuration fields, so a newly fetched entry can be
 * checked for changes.
 */
package xyz.synovan;

import android.text.TextUtils;

import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.model.BannerAdSize;
import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.Network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LineItem implements ILineItem, Comparable {

    private AdType adType;
    public String id;
    private String name;

    public AdUnit adUnit;
    private Network network;
    // class name
    public String className;
    /**
     * Raw text of the network's param value; getServerExtras re-parses it on every call, and
     * getParams hides it for marketplace and creative networks.
     */
    private String params;

    // banner广告相关

    public BannerAdSize bannerAdSize;
    /**
     * parse never sets this field, requestTimeOut or headerBiddingTimeOut, so they hold 0 until
     * they are assigned.
     */
    int bannerRefreshInterval;

    private int priority;
    public String ecpmString;
    /**
     * Parsed from ecpmString; it is 0 when the key is missing.
     */
    public float ecpm;
    // 下发eCPM
    private float lineItemEcpm;

    private String lineItemEcpmString;
    /**
     * Runtime eCPM set by updateEcpm; when it is positive, getEcpm returns it instead of ecpm or
     * lineItemEcpm.
     */
    public float updatedEcpm;

    private boolean headerBidding;
    int requestTimeOut;

    int headerBiddingTimeOut;

    public String description;

    public String lineItemId;
    public int cacheTimeOut;
    public String tag;

    public FrequencyLimit impCap;
    public ImpPace impPace;

    public int ratio;

    /**
     * 流量控制冷却规则
     */
    public int requestFreezeTime;
    /**
     * 错误冷却时间
     */
    public int requestErrorTime;

    /**
     * The natural order is comparePriority, so sorting puts low priority numbers first; an
     * argument that is not a LineItem throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return comparePriority((LineItem) o);
    }

    /**
     * Private, so instances come only from parse.
     */
    private LineItem() {
    }

    public static LineItem parse(JSONObject json) {
        LineItem lineItem = new LineItem();
        if (json != null) {
            lineItem.id = json.optString("id");
            lineItem.name = json.optString("name");
            lineItem.adType = AdType.from(json.optInt("ad_type"));
            // banner_size defaults to 1 when it is absent, and BannerAdSize.getSize maps the
            // number to a size.
            lineItem.bannerAdSize = BannerAdSize.getSize(json.optInt("banner_size", 1));

            JSONObject jNetwork = json.optJSONObject("network");
            if (jNetwork != null) {
                lineItem.network = Network.fromId(jNetwork.optInt("id"));
                lineItem.className = jNetwork.optString("class");
                // param may be a JSON object or any other value; its toString is stored and later
                // parsed as JSON by getServerExtras.
                Object param = jNetwork.opt("param");
                if (param != null) {
                    lineItem.params = param.toString();
                    try {
                        // 解析params头部竞价标志
                        Map<String, String> serverExtras = lineItem.getServerExtras();
                        if (serverExtras.containsKey("header_bidding")) {
                            String headerBidding = serverExtras.get("header_bidding");
                            if (!TextUtils.isEmpty(headerBidding)) {
                                // header_bidding counts as on only when the trimmed value is the
                                // number 1, so " 1 " gives true and "0" gives false. A non-numeric
                                // value throws, is printed and leaves the flag false.
                                lineItem.headerBidding = Integer.valueOf(headerBidding.trim()) == 1;
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
            // Lower numbers rank first in comparePriority; the value is 1 when absent.
            lineItem.priority = json.optInt("priority", 1);

            // 预估ecpm
            lineItem.ecpmString = json.optString("ecpm");
            if (!TextUtils.isEmpty(lineItem.ecpmString)) {
                // optString returns an empty string for a missing key, so ecpm stays 0. A value
                // that is not a number makes Float.valueOf throw out of parse.
                lineItem.ecpm = Float.valueOf(lineItem.ecpmString);
            }
            lineItem.ratio = json.optInt("ratio");
            lineItem.lineItemId = json.optString("lineitem_id");
            lineItem.lineItemEcpmString = json.optString("lineitem_ecpm");
            if (!TextUtils.isEmpty(lineItem.lineItemEcpmString)) {
                lineItem.lineItemEcpm = Float.valueOf(lineItem.lineItemEcpmString);
            }

            JSONObject jImpCap = json.optJSONObject("imp_cap");
            // Created even when the JSON has no imp_cap block, so impCap, and likewise impPace, is
            // non-null after parse.
            FrequencyLimit impCap = new FrequencyLimit();
            if (jImpCap != null) {
                impCap.enabled = jImpCap.optInt("key_enable") == 1;
                impCap.limit = jImpCap.optInt("key_count");
                impCap.unit = jImpCap.optString("key_type");
            }
            lineItem.impCap = impCap;

            JSONObject jImpPace = json.optJSONObject("imp_pace");
            ImpPace impPace = new ImpPace();
            if (jImpPace != null) {
                // Only key_enable == 1 enables pacing; key_type must be m, h or d for
                // getIntervalMillis to return a non-zero interval.
                impPace.enabled = jImpPace.optInt("key_enable") == 1;
                impPace.count = jImpPace.optInt("key_count");
                impPace.type = jImpPace.optString("key_type");
            }
            lineItem.impPace = impPace;

            // 流量控制冷却时间，服务端单位为秒，需要*1000
            lineItem.requestFreezeTime = json.optInt("request_freeze_time") * 1000;
            // 错误冷却时间
            lineItem.requestErrorTime = json.optInt("request_error_time") * 1000;
            // The description is computed once here; updateEcpm recomputes it so the text follows
            // the eCPM in use.
            lineItem.updateDescription();
        }
        return lineItem;
    }

    public final void updateDescription() {
        String networkName = network != null ? network.getNetworkName() : "";
        // Marketplace and creative entries leave the params text out, giving for example ":
        // priority-2, eCPM-1.5, ratio-100" after the network name.
        if (hasCustomParams()) {
            description = networkName + ": " + "priority" + '-' + priority + ", " + "eCPM" + '-' + getEcpm()
                    + ", " + "ratio" + '-' + ratio + ", " + params;
        } else {
            description = networkName + ": " + "priority" + '-' + priority + ", " + "eCPM" + '-' + getEcpm()
                    + ", " + "ratio" + '-' + ratio;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    @Override
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    @Override
    public Network getNetwork() {
        return network;
    }

    /**
     * False only for the MARKETPLACE and CREATIVE networks; a null network counts as custom.
     */
    private boolean hasCustomParams() {
        return network != Network.MARKETPLACE && network != Network.CREATIVE;
    }

    public final String getParams() {
        if (hasCustomParams()) {
            return params;
        }
        return "";
    }

    @Override
    public Map<String, String> getServerExtras() {
        // Each value is stored through optString, so nested objects and numbers become their
        // string form. If params is null or not a JSON object, the exception is printed and an
        // empty map is returned.
        Map<String, String> extras = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                extras.put(key, value);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return extras;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public float getEcpm() {
        // The order of precedence is updated eCPM, then estimated eCPM, then line-item eCPM. For
        // example, updated 0, ecpm 1.5 and lineItemEcpm 2.0 return 1.5. When the first two are 0
        // or negative, lineItemEcpm is returned even if it is 0.
        if (updatedEcpm > 0) {
            return updatedEcpm;
        } else if (ecpm > 0) {
            return ecpm;
        } else {
            return lineItemEcpm;
        }
    }

    @Override
    public void updateEcpm(float ecpm) {
        // A value of 0 or less makes getEcpm fall back to ecpm or lineItemEcpm.
        this.updatedEcpm = ecpm;
        updateDescription();
    }

    @Override
    public boolean isHeaderBidding() {
        return headerBidding;
    }

    @Override
    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    @Override
    public int getHeaderBiddingTimeOut() {
        return headerBiddingTimeOut;
    }

    /**
     * 比较当前LineItem的优先级
     */
    public final int comparePriority(LineItem lineItem) {
        // 升序排序的时候，优先级数字大的放后面
        if (this.priority > lineItem.priority) {
            return 1;
        } else if (this.priority < lineItem.priority) {
            // 优先级数字小的排前面
            return -1;
        } else { // 优先级相等，
            // When priorities tie, the higher eCPM comes first: 3.0 against 2.0 returns -1, and
            // equal priority with equal eCPM returns 0.
            if (this.getEcpm() > lineItem.getEcpm()) {
                return -1;
            } else if (this.getEcpm() < lineItem.getEcpm()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Banner fields appear only for AdType.Banner. network must be non-null here, because its
     * toString is called directly.
     */
    public final String toDebugString() {
        String toDebugString = "name: " + name + ", "
                + "network: " + network.toString() + (TextUtils.isEmpty(tag) ? "" : "-" + tag) + ", "
                + "params: " + getParams()
                + (adType == AdType.Banner ? ", bannerAdSize: " + bannerAdSize.getDesc() : "")
                + (adType == AdType.Banner ? ", bannerAdRefreshInterval: " + bannerRefreshInterval : "") + ", "
                + "priority:" + priority + ", "
                + "eCPM: " + ecpm + ", "
                + "LineItem eCPM: " + lineItemEcpm
                + (updatedEcpm > 0 ? (", updated eCPM: " + updatedEcpm) : "") + ", "
                + "used eCPM: " + getEcpm() + ", "
                + "ratio: " + ratio + ", "
                + "isHeaderBidding: " + headerBidding + ", "
                + "ImpCap: [" + impCap + "], "
                + "ImpPace: [" + impPace + "]";

        return toDebugString;
    }

    /**
     * 判断LineItem是否有变化
     */
    @Override
    public boolean equals(Object obj) {
        // The class must match exactly, so a subclass instance is never equal to a LineItem.
        if (obj == null || obj.getClass() != LineItem.class) {
            return false;
        }

        boolean result = true;
        LineItem other = (LineItem) obj;
        // id, name, lineItemId, tag, updatedEcpm, impCap and impPace take no part in the
        // comparison; adType must be non-null on this side.
        result = adType.equals(other.adType)
                && bannerAdSize == other.bannerAdSize
                && bannerRefreshInterval == other.bannerRefreshInterval
                && network == other.network
                && TextUtils.equals(className, other.className)
                && TextUtils.equals(params, other.params)
                && priority == other.priority
                && ratio == other.ratio
                && headerBidding == other.headerBidding
                && requestTimeOut == other.requestTimeOut
                && cacheTimeOut == other.cacheTimeOut
                && headerBiddingTimeOut == other.headerBiddingTimeOut
                && requestFreezeTime == other.requestFreezeTime
                && requestErrorTime == other.requestErrorTime;

        // 非头部竞价时还需比较eCPM
        if (!isHeaderBidding()) {
            // Header-bidding entries skip the eCPM check. For other entries the raw strings are
            // compared, so "1.5" and "1.50" count as different.
            result = result && ecpmString.equals(other.ecpmString);
            result = result && lineItemEcpmString.equals(other.lineItemEcpmString);
        }
        return result;
    }

    @Override
    public IAdUnit getAdUnit() {
        return adUnit;
    }
}
