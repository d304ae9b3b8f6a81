/*
 * Two helpers for the native show path. One adds a full-size MediaView to a container. The other
 * makes a view's clicks call performClick on a template ad under a given asset name.
 */
package xyz.synovan;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public final class NativeViewHelper {
    static MediaView createMediaView(ViewGroup container) {
        try {
            // Any exception while creating or adding the view is swallowed and yields null, which
            // makes the caller fall back to the image view.
            MediaView mediaView = new MediaView(container.getContext());
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(mediaView);
            return mediaView;
        } catch (Exception exception) {
            // no op
        }

        return null;
    }

    static void bindClickHandler(View view, final String name, final NativeCustomTemplateAd ad) {
        // A null view is ignored, so callers can pass optional layout views unchecked.
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ad.performClick(name);
            }
        });
    }
}
