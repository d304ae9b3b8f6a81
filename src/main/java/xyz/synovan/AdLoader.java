/*
 * Runs a tiered ad waterfall for one placement and hands out ads from the shared expiring cache.
 * The group's tiers are turned into Candidates that keep their tier and item indices. Each
 * Candidate is keyed by buildCacheKey, so refreshCounts, the loads and CacheWaitTask all reach the
 * same cache entries. loadWithPriority walks the tiers on the main handler: it picks items at
 * random, checks them against per-key caps and frequency limits, starts the network loads, and
 * moves to the next tier once every load has ended or timed out. load starts that waterfall and
 * then polls the cache through CacheWaitTask. The JSON copy of the placement supplies the cache
 * lifetimes.
 */
package xyz.synovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.json.JSONObject;

public final class AdLoader {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final Random random = new Random();
    final Context context;
    final AdSourceRegistry sources;
    final KeyedExpiringCache<String> cache;
    final String adUnitId;
    final SyncConfig placement;
    final SyncPayload group;
    final Map<String, Object> extras;
    final JSONObject config = new JSONObject();
    /**
     * Shared by every loader. The first constructed loader fills it from the first install time,
     * and isEligible uses it for the rule key that does not come from preferences.
     */
    static Long lastLoadTime;
    private static final String[] primaryKeys = {StringConstants.encodedString086};
    private static final String[] secondaryKeys = {StringConstants.encodedString244};
    private static final String cachePrefix = StringConstants.encodedString139;
    private static final String configPrefix = StringConstants.encodedString140;

    public AdLoader(Context appContext, AdSourceRegistry sources, KeyedExpiringCache cache, String value,
                    SyncConfig placement, SyncPayload group, Map<String, Object> extras) {
        this.context = appContext;
        this.sources = sources;
        this.cache = cache;
        this.adUnitId = value;
        this.placement = placement;
        this.group = group;
        this.extras = extras;
        if (lastLoadTime == null) {
            lastLoadTime = DeviceInfo3.getFirstInstallTime(this.context);
        }
        try {
            // Copies the placement into config for cacheTtlFor. If this throws, config stays
            // partly or wholly empty and the TTL defaults apply.
            placement.writeToJson(config);
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts the live cached ads of candidates whose retryCount is at least minLevel. Counts are
     * refreshed first, so the result is current; it is 0 without a group.
     */
    final int pickWeight(int minLevel) {
        if (group == null) {
            return 0;
        }

        List<Candidate> candidates = collectCandidates(group.groups);
        refreshCounts(candidates);

        return sumCountsAtLeast(candidates, minLevel);
    }

    /**
     * Hands the listener a cached ad of this placement: load started at once, then loaded, or
     * failed with 100002 once the wait is over. Meanwhile the waterfall runs under the default
     * placement key. The request's timeoutMs is the delay during which only ads of the group's show
     * priority (retryCount at least group.version) are taken, best first; its maxAgeMs is how long
     * to wait at all. Without them any cached ad is taken, and the wait ends with the first look.
     */
    final void load(Context context, AdRequest2 request, AdListener2<Ad2> listener) {
        // onAdLoadStarted always comes first, even when the group is missing and the failure
        // follows at once.
        listener.onAdLoadStarted(null);
        if (group == null) {
            listener.onAdFailedToLoad(null, 100002);
            return;
        }
        List<Candidate> candidates = collectCandidates(group.groups);
        // Sorts by retryCount, highest first, so CacheWaitTask offers the highest-priority cached
        // ad before the others.
        Collections.sort(candidates, new CandidateComparator(this));
        // Waterfall under the default key, with a finish callback that does nothing. CacheWaitTask
        // does not wait for it; it only watches the cache that the waterfall fills.
        loadWithPriority(context, StringConstants.encodedString086, new NoOpTask(this));
        // Without timeoutMs the grace is -1, so the first check is already past the grace period.
        // Without maxAgeMs the wait is 0, so the first empty check fails with 100002.
        long graceMs = request.timeoutMs != null ? request.timeoutMs : -1L;
        long timeoutMs = request.maxAgeMs != null ? request.maxAgeMs : 0L;
        SharedPreferences prefs = this.context.getSharedPreferences(StringConstants.encodedString136, Context.MODE_PRIVATE);
        // The first check runs at once on the caller's thread; later checks are posted to the main
        // handler.
        new CacheWaitTask(this, System.currentTimeMillis(), graceMs, group.version, candidates, prefs, adUnitId,
                SystemClock.elapsedRealtime(), listener, timeoutMs).run();
    }

    /**
     * onFinished runs only after the last tier has been processed. None of the early returns below
     * call it.
     */
    final void loadWithPriority(Context context, String key, Runnable onFinished) {
        if (group == null || !group.enabled || group.getGroupCount() <= 0) {
            return;
        }

        // Per-key caps come from the group name. A missing key means this key may not load at all.
        // A cap below 0 means no cap. An empty map allows only the default key, with no cap.
        Map<String, Integer> groupKeys = StringUtils.parseCapMap(group.name);
        if (groupKeys.size() <= 0) {
            groupKeys.put(StringConstants.encodedString086, -1);
        }
        if (!groupKeys.containsKey(key)) {
            return;
        }

        final Vector<Vector<AdConfig2>> groups = group.groups;
        final List<Candidate> candidates = collectCandidates(groups);
        Integer groupCap = groupKeys.get(key);
        // The cap counts live ads across all tiers. With cap 2 and two cached ads, nothing loads.
        if (groupCap != null && groupCap.intValue() >= 0) {
            refreshCounts(candidates);
            if (sumCounts(candidates) >= groupCap.intValue()) {
                return;
            }
        }

        // attempt is the tier index. started counts the loads launched in that tier, and pending
        // holds the cache keys still loading.
        final LoadState state = new LoadState();
        mainHandler.post(new Runnable() {
            // Advances only when the callback belongs to the current tier, at least one load was
            // launched and none is still pending. A callback from an earlier tier arrives with an
            // older attempt and is ignored.
            void finishAttempt(int attempt, String cacheKey) {
                state.pending.remove(cacheKey);
                if (state.attempt != attempt || state.started <= 0 || state.pending.size() > 0) {
                    return;
                }
                advance();
            }

            // Resets the per-tier state and reposts itself, so the next tier runs on a later
            // main-thread pass rather than recursively.
            void advance() {
                state.attempt++;
                state.started = 0;
                state.pending.clear();
                mainHandler.post(this);
            }

            public final void run() {
                int attempt = state.attempt;
                if (attempt >= groups.size()) {
                    if (onFinished != null) {
                        onFinished.run();
                    }
                    return;
                }

                // items is the unfiltered tier, so indexOf below gives the same item index that
                // collectCandidates stored. That keeps the cache keys aligned.
                List<AdConfig2> items = groups.get(state.attempt);
                List<AdConfig2> entries = filterEnabled(items);
                if (entries.size() <= 0) {
                    advance();
                    return;
                }

                // Pick unweighted candidates first, then the weighted winner (if any)
                List<AdConfig2> selectedCandidates = new ArrayList<>();
                addUnweighted(entries, selectedCandidates, random);
                addWeighted(entries, selectedCandidates, random);

                if (selectedCandidates.size() <= 0) {
                    advance();
                    return;
                }

                // Counts are taken once per tier, before any load in it starts. The checks below
                // therefore do not see ads loaded earlier in the same pass.
                refreshCounts(candidates);
                final int totalActiveCount = sumCounts(candidates);
                final int currentGroupCount = sumCountsInGroup(candidates, attempt);
                final int lowerPriorityCount = sumCountsBeforeGroup(candidates, attempt);
                for (final AdConfig2 item : selectedCandidates) {
                    final int index = items.indexOf(item);
                    final String cacheKey = buildCacheKey(adUnitId, attempt, index, item);
                    final int activeCount = sumCountsForItem(candidates, item);
                    final int maxRetryActive = sumCountsAtLeast(candidates, item.retryCount);
                    final int allOtherRetryActive = sumCountsAbove(candidates, item.retryCount);

                    Map<String, Integer> itemGroupMap = null;
                    // An item with a payload has its own per-key caps. If the payload lacks this
                    // key the item is skipped, and its cap is compared with that item's own live
                    // count.
                    if (!TextUtils.isEmpty(item.payload)) {
                        itemGroupMap = StringUtils.parseCapMap(item.payload);
                    }
                    if (itemGroupMap != null && !itemGroupMap.containsKey(key)) {
                        continue;
                    }

                    Integer itemGroupCap = itemGroupMap != null ? itemGroupMap.get(key) : null;
                    if (itemGroupCap != null && itemGroupCap.intValue() >= 0 && activeCount >= itemGroupCap.intValue()) {
                        continue;
                    }

                    // The token holds the frequency rules. When it is empty, a single default rule
                    // limited by group.mode applies. One key allows the item outright; otherwise
                    // at least one rule that is present must be under its limit.
                    Map<String, Integer> frequencyMap = StringUtils.parseCapMap(item.token);
                    if (frequencyMap.size() <= 0) {
                        frequencyMap.put(StringConstants.encodedString244, group.mode);
                    }

                    boolean allowed;
                    if (frequencyMap.containsKey(StringConstants.encodedString250)) {
                        allowed = true;
                    } else {
                        // Each rule is compared with a different count: all live ads, this tier,
                        // earlier tiers, this item, items with retryCount at or above it, and
                        // items above it. A rule set to a negative value takes the default shown.
                        // Example: rule value -1, group.mode 3 and 2 live ads gives 2 < 3, so the
                        // item is allowed.
                        allowed = isUnderLimit(frequencyMap, StringConstants.encodedString244, group.mode, totalActiveCount)
                                || isUnderLimit(frequencyMap, StringConstants.encodedString245, 1, currentGroupCount)
                                || isUnderLimit(frequencyMap, StringConstants.encodedString247, 1, lowerPriorityCount)
                                || isUnderLimit(frequencyMap, StringConstants.encodedString246, item.mode, activeCount)
                                || isUnderLimit(frequencyMap, StringConstants.encodedString248, 1, maxRetryActive)
                                || isUnderLimit(frequencyMap, StringConstants.encodedString249, 1, allOtherRetryActive);
                    }
                    if (!allowed) {
                        continue;
                    }

                    // The item's type string selects which kind of ad the network creates
                    AdSourceRegistry registry = sources;
                    String networkName = item.name;
                    String adType = item.label;
                    String url = item.url;
                    String networkAdUnitId = item.adUnitId;
                    AdNetwork network = registry.sources.get(networkName);
                    Ad2 loadedAd;
                    if (network != null) {
                        if (StringConstants.encodedString063.equalsIgnoreCase(adType)) {
                            loadedAd = network.createRewardedAd();
                        } else if (StringConstants.encodedString064.equalsIgnoreCase(adType)) {
                            loadedAd = network.createInterstitialAd(url, networkAdUnitId);
                        } else if (StringConstants.encodedString065.equalsIgnoreCase(adType)) {
                            loadedAd = network.createNativeAd();
                        } else if (StringConstants.encodedString066.equalsIgnoreCase(adType)) {
                            loadedAd = network.createAppOpenAd(url, networkAdUnitId);
                        } else {
                            loadedAd = null;
                        }
                    } else {
                        loadedAd = null;
                    }
                    // A network name that is not registered, or an unknown type, skips the item
                    // without counting it as started.
                    if (loadedAd == null) {
                        continue;
                    }
                    final long cacheTtl = cacheTtlFor(item.name);
                    final boolean clickTrackable = loadedAd instanceof ClickTrackable;
                    if (clickTrackable) {
                        cache.register(cacheKey, loadedAd, cacheTtl);
                    }

                    // The item is marked as pending before load is called. A listener that fires
                    // synchronously then finds its key to remove, and the tier does not stall with
                    // a stray pending entry.
                    state.started++;
                    state.pending.put(cacheKey, 1);
                    // The timeout ends the attempt without an answer. done stays false, so an ad
                    // that loads later is still registered, but its finishAttempt is then stale or
                    // finds nothing pending.
                    final Runnable timeout = new Runnable() {
                        public final void run() {
                            finishAttempt(attempt, cacheKey);
                        }
                    };
                    // Each network load gets a fresh request with builder defaults, not the
                    // caller's request.
                    loadedAd.load(context, (new AdRequest2.AdRequestBuilder(context, adUnitId)).build(),
                            buildExtras(key, item, attempt, index),
                            new AdListener2<Ad2>() {
                                boolean done = false;

                                public final void onAdFailedToLoad(Ad2 ad, int code) {
                                    mainHandler.removeCallbacks(timeout);
                                    // done guards against a network reporting twice, so only the
                                    // first outcome counts.
                                    if (done) {
                                        return;
                                    }
                                    done = true;
                                    // ClickTrackable ads were registered in the cache at start, so
                                    // they are kept; other failed ads are destroyed here.
                                    if (!(ad instanceof ClickTrackable)) {
                                        ad.destroy();
                                    }
                                    finishAttempt(attempt, cacheKey);
                                }

                                public final void onAdLoaded(Ad2 ad) {
                                    mainHandler.removeCallbacks(timeout);
                                    if (done) {
                                        return;
                                    }
                                    done = true;
                                    cache.register(cacheKey, ad, cacheTtl);
                                    finishAttempt(attempt, cacheKey);
                                }
                            });
                    // The timeout is never shorter than one second. For example, a timeoutMillis
                    // of 300 waits 1000 ms.
                    mainHandler.postDelayed(timeout, Math.max(1000L, item.timeoutMillis));
                }
                // If no item in this tier launched a load, nothing would ever call finishAttempt,
                // so the loop moves on directly.
                if (state.started <= 0) {
                    advance();
                }
            }
        });
    }

    /**
     * Builds a new map so the per-item values never reach the shared extras held by this loader.
     * It adds the placement, ad unit id, group, key, item, tier and index.
     */
    final Map buildExtras(String key, AdConfig2 item, int attempt, int index) {
        Map<String, Object> mergedExtras = new HashMap<>(extras);
        AdMediationUtils.setSyncConfig(mergedExtras, placement);
        AdMediationUtils.setThirdStringExtra(mergedExtras, adUnitId);
        AdMediationUtils.setSyncPayload(mergedExtras, group);
        AdMediationUtils.setStringExtra(mergedExtras, key);
        AdMediationUtils.setAdConfig(mergedExtras, item);
        AdMediationUtils.setIntExtra(mergedExtras, attempt);
        AdMediationUtils.setSecondIntExtra(mergedExtras, index);
        return mergedExtras;
    }

    /**
     * The default lifetime is read from config, defaulting to 30 minutes and never going below 5
     * minutes; a configured 60000 becomes 300000. A per-network value under the name-prefixed key
     * overrides it without that floor. One network name is mapped to another prefix first.
     */
    final long cacheTtlFor(String slot) {
        String prefix = StringConstants.encodedString003.equals(slot) ? StringConstants.encodedString002 : slot;
        long defaultTtl = config.optLong(StringConstants.encodedString174, 30L * 60L * 1000L);
        if (defaultTtl < 5L * 60L * 1000L) {
            defaultTtl = 5L * 60L * 1000L;
        }
        return config.optLong(prefix + StringConstants.encodedString173, defaultTtl);
    }

    /**
     * The key must stay identical wherever it is built. refreshCounts, the loads and CacheWaitTask
     * all compute it separately, so any change in format or fields breaks their matching. Example:
     * unit#1_0#name@label@url@id@placement@format@rate.
     */
    static String buildCacheKey(String adUnitId, int attempt, int index, AdConfig2 item) {
        return adUnitId + "#" + attempt + "_" + index + "#" + item.name + "@"
                + item.label + "@" + item.url + "@" + item.adUnitId + "@"
                + item.placement + "@" + item.format + "@" + item.refreshRate;
    }

    /**
     * Skips empty tiers, null items and disabled items, but keeps their original tier and item
     * indices so the cache keys still match.
     */
    static List<Candidate> collectCandidates(Vector<Vector<AdConfig2>> groups) {
        List<Candidate> result = new ArrayList<>();
        if (groups == null || groups.size() <= 0) {
            return result;
        }
        for (int i = 0; i < groups.size(); i++) {
            Vector<AdConfig2> items = groups.get(i);
            if (items == null || items.size() <= 0) {
                continue;
            }
            for (int j = 0; j < items.size(); j++) {
                AdConfig2 item = items.get(j);
                if (item == null || !item.enabled) {
                    continue;
                }
                result.add(new Candidate(item, i, j));
            }
        }
        return result;
    }

    /**
     * A rule that is absent never allows. A null or negative configured limit falls back to
     * defaultLimit. The comparison is strict: a count equal to the limit fails.
     */
    private static boolean isUnderLimit(Map map, String key, int defaultLimit, int currentCount) {
        if (map == null || !map.containsKey(key)) {
            return false;
        }
        Integer configured = (Integer) map.get(key);
        int limit = configured == null || configured.intValue() < 0 ? defaultLimit : configured.intValue();
        return currentCount < limit;
    }

    /**
     * Mutates each Candidate's count in place from the cache's live entries for its key.
     */
    final void refreshCounts(List candidates) {
        if (candidates == null) {
            return;
        }
        for (Candidate candidate : (List<Candidate>) candidates) {
            String cacheKey = buildCacheKey(adUnitId, candidate.groupIndex, candidate.itemIndex, candidate.item);
            candidate.count = cache.countActive(cacheKey);
        }
    }

    static int sumCounts(List candidates) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            total += candidate.count;
        }
        return total;
    }


    static int sumCountsAtLeast(List candidates, int minRetryCount) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            if (candidate.item.retryCount >= minRetryCount) {
                total += candidate.count;
            }
        }
        return total;
    }

    private static int sumCountsAbove(List candidates, int targetRetryCount) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            if (candidate.item.retryCount > targetRetryCount) {
                total += candidate.count;
            }
        }
        return total;
    }

    private static int sumCountsInGroup(List candidates, int groupIndex) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            if (candidate.groupIndex == groupIndex) {
                total += candidate.count;
            }
        }
        return total;
    }

    private static int sumCountsBeforeGroup(List candidates, int groupIndex) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            if (candidate.groupIndex < groupIndex) {
                total += candidate.count;
            }
        }
        return total;
    }

    private static int sumCountsForItem(List candidates, AdConfig2 target) {
        if (candidates == null) {
            return 0;
        }
        int total = 0;
        for (Candidate candidate : (List<Candidate>) candidates) {
            if (candidate.item == target) {
                total += candidate.count;
            }
        }
        return total;
    }

    /**
     * Returns null when the item has no tag, and then CacheWaitTask applies no show limit. A
     * negative priority means unlimited shows. The two stored values live in the shared
     * preferences file under prefix+tag names.
     */
    public static ShowLimiter createCache(Context context, AdConfig2 item) {
        if (item == null || TextUtils.isEmpty(item.tag)) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(StringConstants.encodedString136, Context.MODE_PRIVATE);
        long expiryMs = item.expiryMillis;
        int maxCount = item.priority < 0 ? Integer.MAX_VALUE : item.priority;
        return new ShowLimiter(prefs, cachePrefix + item.tag, expiryMs, configPrefix + item.tag, maxCount);
    }

    /**
     * Each rule maps a key to a minimum gap in milliseconds since a stored time. One key uses
     * lastLoadTime, and every other key reads a long from prefs, defaulting to 0. Example: a 60000
     * rule with the last time 10000 ms ago makes the item ineligible.
     */
    static boolean isEligible(SharedPreferences prefs, AdConfig2 item, long lastLoadTime, long now) {
        if (!TextUtils.isEmpty(item.region)) {
            Map<String, Integer> rules = StringUtils.parseIntervalMap(item.region);
            if (rules.size() > 0) {
                for (String key : rules.keySet()) {
                    long lastTime;
                    if (StringConstants.encodedString254.equals(key)) {
                        lastTime = lastLoadTime;
                    } else {
                        lastTime = prefs.getLong(key, 0L);
                    }
                    if (now - lastTime < rules.get(key).intValue()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static List filterEnabled(List items) {
        List<AdConfig2> result = new ArrayList<>();
        if (items != null) {
            for (AdConfig2 item : (List<AdConfig2>) items) {
                if (item != null && item.enabled) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * A negative maxWidth marks an unweighted item. A negative maxHeight always adds it; otherwise
     * maxHeight is a percent chance, so 30 adds it on about 30% of passes and 100 always does.
     */
    private static void addUnweighted(List source, List target, Random rng) {
        for (AdConfig2 item : (List<AdConfig2>) source) {
            if (item.maxWidth < 0) {
                int position = item.maxHeight;
                int roll = rng.nextInt(100);
                if (position < 0 || position > roll) {
                    target.add(item);
                }
            }
        }
    }

    private static void addWeighted(List source, List target, Random rng) {
        int totalWeight = 0;
        if (source != null) {
            for (AdConfig2 item : (List<AdConfig2>) source) {
                if (item != null && item.maxWidth > 0) {
                    totalWeight += item.maxWidth;
                }
            }
        }

        // The roll covers at least 100, so when the weights total under 100 it may pick nothing.
        // For weights 30 and 20: a roll of 40 skips the first, drops to 10 and picks the second,
        // while a roll of 70 picks neither.
        int roll = rng.nextInt(Math.max(100, totalWeight));
        for (AdConfig2 item : (List<AdConfig2>) source) {
            int weight = item.maxWidth;
            if (weight <= 0) {
                continue;
            }

            int position = item.maxHeight;
            int probability = rng.nextInt(100);
            // An item that wins the roll but fails its maxHeight chance has its weight subtracted,
            // so a later item can still be picked. At most one item is added.
            if (weight > roll && (position < 0 || position > probability)) {
                target.add(item);
                return;
            }
            roll -= weight;
        }
    }

    static final class Candidate {
        final AdConfig2 item;
        final int groupIndex;
        final int itemIndex;
        /**
         * Live cache count for this item's key, valid only after refreshCounts.
         */
        int count;

        private Candidate(AdConfig2 item, int groupIndex, int itemIndex) {
            this.item = item;
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
        }
    }

    private static final class LoadState {
        int attempt = 0;
        int started = 0;
        final Map<String, Integer> pending = new HashMap<>();
    }
}
