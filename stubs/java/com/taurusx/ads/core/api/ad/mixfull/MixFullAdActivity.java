// Stand-in for the TaurusX ad SDK's full-screen activity for mixed ads
// (com.taurusx.ads.core.api.ad.mixfull.MixFullAdActivity): it holds a native or banner ad view full
// screen, and tells the close listener when it goes away. Nothing is drawn around the view.
package com.taurusx.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.utils.ViewUtil;

public class MixFullAdActivity extends Activity {
    private static View pendingView;
    private static MixFullAdCloseListener pendingListener;
    private View adView;
    private MixFullAdCloseListener closeListener;

    public interface MixFullAdCloseListener {
        void onClose();
    }

    public static void showNative(Context context, View view, ILineItem lineItem, boolean closeButtonEnabled, MixFullAdCloseListener listener) {
        show(context, view, listener);
    }

    public static void showBanner(Context context, View view, ILineItem lineItem, boolean closeButtonEnabled, MixFullAdCloseListener listener) {
        show(context, view, listener);
    }

    private static void show(Context context, View view, MixFullAdCloseListener listener) {
        pendingView = view;
        pendingListener = listener;
        Intent intent = new Intent(context, MixFullAdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = pendingView;
        closeListener = pendingListener;
        pendingView = null;
        pendingListener = null;
        FrameLayout root = new FrameLayout(this);
        if (adView != null) {
            root.addView(adView);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtil.removeFromParent(adView);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
