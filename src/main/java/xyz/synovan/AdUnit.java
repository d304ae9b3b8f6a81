/*
 * Holds one ad unit's mediation settings as parsed from a server ad_config entry: identity, type,
 * timeouts, reward, refresh and cache options, and an ordered list of line items. fromJson is the
 * only code that fills the private fields, and it copies unit-level timeouts into each LineItem
 * and links each item back to the unit. Units made by create or createWithId stay at their
 * defaults, and isEmpty recognises that state.
 */
package xyz.synovan;

import android.text.TextUtils;

import com.taurusx.ads.core.api.ad.CLConfig;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.model.AdType;
import com.taurusx.ads.core.api.model.IAdUnit;
import com.taurusx.ads.core.api.requestfilter.LineItemFilter;
import com.taurusx.ads.core.api.segment.Segment;
import com.taurusx.ads.core.api.stream.ClientPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit implements IAdUnit {
    public ClientPosition positions;
    public Segment segment;
    public boolean rewardApplyAllNetworks;
    public CLConfig autoLoadConfig;
    public int refreshTime;
    public boolean useCache;
    private String name = "";
    public String id = "";
    public String abtestId = "";
    public AdType adType = AdType.Unknown;
    public LoadConfig mediation = new LoadConfig();

    private int requestTimeout; // milliseconds
    private int rewardNum;
    private String rewardItemName;

    private int cacheTimeout; // milliseconds
    /**
     * Kept as given, not scaled like the other timeouts; it defaults to 1000.
     */
    public int headerBiddingTimeout;
    public List<LineItem> lineItems = new ArrayList<>();

    /**
     * fromJson leaves this at true.
     */
    public boolean enabled = true;

    /**
     * Keeps at most the first 18 characters: a 25-character id yields its first 18, a 10-character
     * id is returned whole, and null or "" gives "".
     */
    public static String truncate(String text) {
        if (!TextUtils.isEmpty(text)) {
            int maxLength = 18;
            return text.substring(0, text.length() > maxLength ? maxLength : text.length());
        } else {
            return "";
        }
    }

    public static AdUnit create() {
        return new AdUnit();
    }

    /**
     * Only id is set; for a non-empty id isEmpty returns false, even though the unit has no line
     * items.
     */
    public static AdUnit createWithId(String id) {
        AdUnit adUnit = create();
        adUnit.id = id;
        adUnit.adType = AdType.Unknown;
        adUnit.mediation = new LoadConfig();
        return adUnit;
    }

    /**
     * Private, so units come only from create, createWithId or fromJson.
     */
    private AdUnit() {
    }

    /**
     * Always returns a new list in the original order: a full copy for a null filter, otherwise
     * only the items the filter accepts. Changing the result does not touch lineItems.
     */
    public final List<LineItem> filterLineItems(LineItemFilter filter) {
        if (filter == null) {
            return new ArrayList<>(lineItems);
        }
        List<LineItem> filteredLineItems = new ArrayList<>();
        for (LineItem lineItem : lineItems) {
            if (filter.accept(lineItem)) {
                filteredLineItems.add(lineItem);
            }
        }
        return filteredLineItems;
    }

    /**
     * True for a unit straight from create, whose name and id are "" and whose type is Unknown, as
     * loadLocalAdUnit returns when parsing fails.
     */
    public final boolean isEmpty() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(id) && adType == AdType.Unknown;
    }

    /**
     * Built fresh on each call. For units not made by fromJson the name is null and the count 0;
     * fromJson defaults them to "Reward" and 1.
     */
    public final RewardedVideoAd.RewardItem getRewardItem() {
        return new RewardedVideoAd.RewardItem(rewardItemName, rewardNum);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    /**
     * A missing ad_property leaves every property at its default, so the line items then get
     * timeouts of 0.
     */
    public static AdUnit fromJson(JSONObject jsonObject) {
        AdUnit adUnit = new AdUnit();
        JSONObject adPropertyJson = jsonObject.optJSONObject("ad_property");
        if (adPropertyJson != null) {
            adUnit.name = adPropertyJson.optString("ad_name");
            adUnit.id = adPropertyJson.optString("ad_id");
            adUnit.abtestId = adPropertyJson.optString("abtest_ad_id");
            adUnit.adType = AdType.from(adPropertyJson.optInt("ad_type"));

            // "mediation" may come as a JSON string or as an object
            JSONObject mediationJson = null;
            // Values that are neither a string nor an object, and strings that fail to parse,
            // leave mediationJson null for LoadConfig.parse.
            Object mediationValue = adPropertyJson.opt("mediation");
            if (mediationValue instanceof String) {
                try {
                    mediationJson = new JSONObject((String) mediationValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mediationValue instanceof JSONObject) {
                mediationJson = (JSONObject) mediationValue;
            }

            adUnit.mediation = LoadConfig.parse(mediationJson);
            int defaultRequestTimeOut = 15;
            // Seconds become milliseconds: the default 15 gives 15000.
            adUnit.requestTimeout = adPropertyJson.optInt("request_timeout", defaultRequestTimeOut) * 1000;
            int defaultCacheTimeOut = 30 * 60;
            // The default 30 * 60 = 1800 seconds gives 1800000 ms.
            adUnit.cacheTimeout = adPropertyJson.optInt("cache_timeout", defaultCacheTimeOut) * 1000;
            int defaultHeaderBiddingTimeOut = 1000;
            adUnit.headerBiddingTimeout = adPropertyJson.optInt("header_bidding_timeout", defaultHeaderBiddingTimeOut);

            adUnit.segment = Segment.fromJson(adPropertyJson.optJSONObject("segment"));
            adUnit.positions = ClientPosition.fromJson(adPropertyJson.optJSONObject("positions"));
            adUnit.refreshTime = adPropertyJson.optInt("ad_refresh_time", 0) * 1000;
            // Any value other than 1 turns the cache preference off; a missing key counts as 1.
            adUnit.useCache = adPropertyJson.optInt("ad_proiority_use_cache", 1) == 1;
            adUnit.autoLoadConfig = CLConfig.fromJson(adPropertyJson.optJSONObject("auto_load"));
            adUnit.rewardNum = adPropertyJson.optInt("ad_reward_num", 1);
            adUnit.rewardItemName = adPropertyJson.optString("ad_reward_item", "Reward");
            adUnit.rewardApplyAllNetworks = adPropertyJson.optInt("ad_reward_apply_all_networks", 0) == 1;
        }
        JSONArray mediationsJson = jsonObject.optJSONArray("mediations");
        if (mediationsJson != null) {
            // Line items keep the order of the mediations array, and each gets the unit-wide
            // timeouts and refresh interval set above.
            for (int i = 0; i < mediationsJson.length(); i++) {
                LineItem lineItem = LineItem.parse(mediationsJson.optJSONObject(i));
                lineItem.requestTimeOut = adUnit.requestTimeout;
                lineItem.cacheTimeOut = adUnit.cacheTimeout;
                lineItem.headerBiddingTimeOut = adUnit.headerBiddingTimeout;
                lineItem.bannerRefreshInterval = adUnit.refreshTime;
                lineItem.adUnit = adUnit;
                adUnit.lineItems.add(lineItem);
            }
        }
        return adUnit;
    }

    @Override
    public String toString() {
        String itemsStr = "";
        for (LineItem item : lineItems) {
            itemsStr = itemsStr + "\n, lineItem is " + item.toDebugString();
        }
        return "name is " + name + "adUnitId is " + id + ", adType is " + adType.getName()
                + ", mediation is " + mediation.toString()
                + ", requestTimeOut is " + requestTimeout + ", cacheTimeOut is " + cacheTimeout
                + ", headerBiddingTimeOut is " + headerBiddingTimeout
                + ", lineItemList is:" + itemsStr;
    }

    /**
     * Compares id, type, mediation, the three timeouts and the line items pairwise in order. Name,
     * abtestId, segment, reward and the other fields are ignored. A subclass never matches because
     * getClass is compared, and any exception thrown during comparison gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = true;
        try {
            if (obj == null || obj.getClass() != AdUnit.class) {
                return false;
            }
            AdUnit adUnit = (AdUnit) obj;
            if (id.equals(adUnit.id) && adType == adUnit.adType && mediation.equals(adUnit.mediation) &&
                    requestTimeout == adUnit.requestTimeout && cacheTimeout == adUnit.cacheTimeout &&
                    headerBiddingTimeout == adUnit.headerBiddingTimeout) {
                equals = true;
            } else {
                equals = false;
            }
            if (!equals) {
                return false;
            }
            if (lineItems.size() == adUnit.lineItems.size()) {
                for (int i = 0; i < lineItems.size(); i++) {
                    if (!lineItems.get(i).equals(adUnit.lineItems.get(i))) return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }
    }
}
