/*
 * Immutable request passed to ad loads. It is built through AdRequestBuilder, which rejects a null
 * context or ad unit id. Containers are held weakly, and the builder's defaults fill every flag
 * not set. AdLoader reads timeoutMs as its priority grace period and maxAgeMs as its total cache
 * wait.
 */
package xyz.synovan;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;

public final class AdRequest2 {
    public final Context context;
    public final String adUnitId;
    /**
     * Weak references, so a pending request does not keep a removed view hierarchy alive. The
     * getters return null once the view has been collected.
     */
    private final WeakReference<ViewGroup> containerRef;
    private final WeakReference<ViewGroup> secondaryContainerRef;
    public final NativeRenderer adSize;
    public final boolean testMode;
    public final boolean personalized;
    public final boolean autoRefresh;
    /**
     * Null unless setFlag was called on the builder, so "not given" can be told apart from true or
     * false.
     */
    public final Boolean consent;
    private final boolean childDirected;
    final Long timeoutMs;
    final Long maxAgeMs;

    public AdRequest2(Context context, String adUnitId, ViewGroup container, ViewGroup secondaryContainer, NativeRenderer adSize, boolean testMode, boolean personalized, boolean autoRefresh, Boolean consent, boolean childDirected, Long timeoutMs, Long maxAgeMs) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.containerRef = container != null ? new WeakReference<>(container) : null;
        this.secondaryContainerRef = secondaryContainer != null ? new WeakReference<>(secondaryContainer) : null;
        this.adSize = adSize;
        this.testMode = testMode;
        this.personalized = personalized;
        this.autoRefresh = autoRefresh;
        this.consent = consent;
        this.childDirected = childDirected;
        this.timeoutMs = timeoutMs;
        this.maxAgeMs = maxAgeMs;
    }

    public final ViewGroup getContainer() {
        return containerRef != null ? containerRef.get() : null;
    }

    /**
     * Prefers the secondary container while it is still alive; otherwise it falls back to the
     * primary container, which may be null.
     */
    public final ViewGroup getActiveContainer() {
        ViewGroup secondContainer = secondaryContainerRef != null ? secondaryContainerRef.get() : null;
        if (secondContainer != null) {
            return secondContainer;
        }

        return getContainer();
    }

    /**
     * AdSize.BANNER selects one layout and any other size selects the other. Both get the same set
     * of view ids.
     */
    public static NativeRenderer createAdSizeConfig(Context context, AdSize adSize) {
        return createConfig(context,
                AdSize.BANNER.equals(adSize) ? AppResources.TripleIds.second : AppResources.TripleIds.third);
    }

    /**
     * Binds each native asset to a view id inside the given layout, for the renderer to fill.
     */
    public static NativeRenderer createConfig(Context context, int layout) {
        LayoutRenderer builder = new LayoutRenderer(context, layout);
        builder.titleId = AppResources.OctetIds.seventh;
        builder.textId = AppResources.OctetIds.eighth;
        builder.iconId = AppResources.OctetIds.fifth;
        builder.mainImageId = AppResources.OctetIds.fourth;
        builder.callToActionId = AppResources.OctetIds.second;
        builder.privacyIconId = AppResources.OctetIds.sixth;
        builder.sponsoredId = AppResources.OctetIds.first;
        return builder;
    }

    public static final class AdRequestBuilder {
        final Context context;
        final String adUnitId;
        public ViewGroup container;
        private ViewGroup secondaryContainer;
        public NativeRenderer adSize;
        public boolean testMode;
        private boolean personalized;
        public boolean autoRefresh;
        private boolean childDirected;
        public Long timeoutMs;
        public Long maxAgeMs;
        private Boolean consent;

        /**
         * Test mode, personalization and auto refresh default to on, and child-directed to off.
         * The fields are assigned before the null check, so the exception is thrown with no other
         * effect.
         */
        public AdRequestBuilder(Context context, String adUnitId) {
            this.testMode = true;
            this.personalized = true;
            this.autoRefresh = true;
            this.childDirected = false;
            if (context == null || adUnitId == null) {
                throw new IllegalArgumentException();
            }
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /**
         * Sets the nullable consent value; each call replaces the previous one.
         */
        public final AdRequestBuilder setFlag(boolean value) {
            consent = Boolean.valueOf(value);
            return this;
        }

        public final AdRequest2 build() {
            return new AdRequest2(context, adUnitId, container, secondaryContainer, adSize, testMode, personalized, autoRefresh, consent, childDirected, timeoutMs, maxAgeMs);
        }
    }
}
