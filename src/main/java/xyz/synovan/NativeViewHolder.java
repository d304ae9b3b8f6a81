package xyz.synovan;

import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one rendered native ad (the headline is also the title, the body the description).
 * Slots the renderer has no view for give null; text slots hold TextViews.
 */
public final class NativeViewHolder {
    private final View root;
    private final View title;
    private final View text;
    private final View icon;
    private final View mainImage;
    private final View callToAction;
    private final View privacyIcon;

    public NativeViewHolder(View root, View title, View text, View icon, View mainImage, View callToAction,
                            View privacyIcon) {
        this.root = root;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.mainImage = mainImage;
        this.callToAction = callToAction;
        this.privacyIcon = privacyIcon;
    }

    public View getAdView() {
        return root;
    }

    public View getHeadlineView() {
        return title;
    }

    public View getBodyView() {
        return text;
    }

    public View getIconView() {
        return icon;
    }

    public View getImageView() {
        return mainImage;
    }

    /**
     * The main image slot when it is a container, into which a media view goes.
     */
    public ViewGroup getMediaContainer() {
        return mainImage instanceof ViewGroup ? (ViewGroup) mainImage : null;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    /**
     * The privacy icon slot when it is a container, into which the AdChoices content goes.
     */
    public ViewGroup getAdChoicesContainer() {
        return privacyIcon instanceof ViewGroup ? (ViewGroup) privacyIcon : null;
    }

    public View getStoreView() {
        return null;
    }

    public View getPriceView() {
        return null;
    }

    public View getRatingView() {
        return null;
    }

    public View getSocialContextView() {
        return null;
    }

    public View getAdvertiserView() {
        return null;
    }
}
