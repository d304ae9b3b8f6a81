/*
 * Shows an MRAID interstitial in its own activity. start serializes the ad record into the launch
 * intent and parks the interstitial and its callback holder in static maps under a random session
 * id. onCreate takes them out by that id, deserializes the record and hosts an MraidView built
 * from its base URL and content. If any piece is missing, onCreate logs a warning and finishes
 * without showing anything. Browser opens from the creative are reported as clicks, and onDestroy
 * reports the close.
 */
package com.norbenix.mraid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xyz.synovan.Ad2;
import xyz.synovan.AdCallbackHolder;
import xyz.synovan.MraidFeatureListener;
import xyz.synovan.MraidInterstitialAdapter;
import xyz.synovan.MraidView;
import xyz.synovan.MraidViewListener;
import xyz.synovan.StringConstants;
import xyz.synovan.StructSerializer;
import xyz.synovan.TextRecord;

public class MraidActivity extends Activity {

    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);
    /**
     * These handoff maps are keyed by session id and hold weak references, so an interstitial or
     * listener collected before onCreate runs reads as missing.
     */
    private static final HashMap<String, WeakReference<MraidInterstitialAdapter>> pendingInterstitials = new HashMap<String, WeakReference<MraidInterstitialAdapter>>();
    private static final HashMap<String, WeakReference<AdCallbackHolder<Ad2>>> pendingListeners = new HashMap<String, WeakReference<AdCallbackHolder<Ad2>>>();

    /**
     * Set once the ad is shown; onDestroy reports the close to them.
     */
    private MraidInterstitialAdapter shownInterstitial;
    private AdCallbackHolder<Ad2> shownListener;

    /**
     * Returns the session id even when launching fails, because any exception is logged rather
     * than thrown. NEW_TASK is added because the passed context need not be an activity.
     */
    public static String start(Context context, TextRecord data, MraidInterstitialAdapter interstitial, AdCallbackHolder<Ad2> listener) {
        String session = UUID.randomUUID().toString();
        try {
            Intent intent = new Intent(context, MraidActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("session", session);
            intent.putExtra("data", StructSerializer.toBytes(data));
            // The entries are put before startActivity so they are present when onCreate reads
            // them.
            pendingInterstitials.put(session, new WeakReference<>(interstitial));
            pendingListeners.put(session, new WeakReference<>(listener));
            context.startActivity(intent);
        } catch (Exception e) {
            logger.warn("start: ", e);
        }
        return session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String session = intent != null ? intent.getStringExtra("session") : null;
        if (TextUtils.isEmpty(session)) {
            logger.warn("mraid interstitial no session!");
            finish();
            return;
        }
        TextRecord data = StructSerializer.fromBytes(
                intent.getByteArrayExtra("data"),
                TextRecord.class
        );
        if (data == null) {
            logger.warn("mraid interstitial no data!");
            finish();
            return;
        }
        WeakReference<MraidInterstitialAdapter> wr0 = pendingInterstitials.get(session);
        // Each entry is removed as soon as it is read, so a session is consumed once. A later
        // onCreate with the same intent finds nothing and finishes.
        pendingInterstitials.remove(session);
        final MraidInterstitialAdapter interstitial = wr0 != null ? wr0.get() : null;
        if (interstitial == null) {
            logger.warn("mraid interstitial no interstitial!");
            finish();
            return;
        }
        WeakReference<AdCallbackHolder<Ad2>> wr1 = pendingListeners.get(session);
        pendingListeners.remove(session);
        final AdCallbackHolder<Ad2> listener = wr1 != null ? wr1.get() : null;
        if (listener == null) {
            logger.warn("mraid interstitial no listener!");
            finish();
            return;
        }
        // The browser intent is started from the application context, which is why it needs
        // FLAG_ACTIVITY_NEW_TASK.
        final Context context = getApplicationContext();
        MraidView view = new MraidView(this, data.extra.baseUrl, data.extra.content, new String[0], new MraidViewListener() {
            @Override
            public final void onViewLoaded() {
                logger.debug("mraidViewLoaded");
            }

            @Override
            public final void onViewExpand() {
                logger.debug("mraidViewExpand");
            }

            @Override
            public final void onViewClose() {
                logger.debug("mraidViewClose");
                // Finishing here leads to onDestroy, which reports the close.
                finish();
            }
        }, new MraidFeatureListener() {
            @Override
            public final void onOpenBrowser(String str) {
                logger.debug("mraidNativeFeatureOpenBrowser:" + str);
                // A failure to open the URL is only printed; the click is reported to the listener
                // either way.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.notifyClicked(interstitial);
            }

            @Override
            public final void onSendSms(String str) {
                // SMS and call requests from the creative are only logged, not acted on.
                logger.debug("mraidNativeFeatureSendSms:" + str);
            }

            @Override
            public final void onCallTel(String str) {
                logger.debug("mraidNativeFeatureCallTel:" + str);
            }
        }, true);

        view.setImpressionUrl(data.extra.impressionUrl);
        setContentView(view);
        // These fields are set only after the view is in place, so an early finish in onCreate
        // reports no close.
        shownInterstitial = interstitial;
        shownListener = listener;
    }

    /**
     * However the activity goes (the creative's close, the back key), the close is reported.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shownListener != null) {
            shownListener.notifyClosed(shownInterstitial);
        }
    }
}
