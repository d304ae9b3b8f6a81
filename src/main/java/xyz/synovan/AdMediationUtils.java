/*
 * Stores and reads typed values in a shared extras map under fixed string keys, turns size strings
 * into ad sizes and pixel points, maps keys through two lookup tables built on first use, builds
 * bare mediation requests for the ads SDK, and ties view attach and detach events to shown
 * callbacks and ad destruction. The getters and setters come in pairs: a setter puts a value under
 * its key, and the matching getter reads it back or substitutes a default when the map is null,
 * the key is absent or the value has another type. getPlacement supplies the size string that
 * parseAdSize and parseSizePixels turn into sizes.
 */
package xyz.synovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.internal.ads.zzamu;
import com.google.android.gms.internal.ads.zzkb;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Utility functions for ad mediation
 */
public final class AdMediationUtils {

    /**
     * Returns the SyncConfig stored by setSyncConfig; with a null map, no entry or an entry of
     * another type it returns a new SyncConfig that is not put into the map, so changes to it are
     * lost unless it is stored with setSyncConfig.
     */
    public static SyncConfig getSyncConfig(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString143);
        return param instanceof SyncConfig
                ? ((SyncConfig) param)
                : new SyncConfig();
    }

    /**
     * Overwrites any value under the key; unlike the getters, this needs a non-null map.
     */
    public static void setSyncConfig(Map<String, Object> extras, SyncConfig param) {
        extras.put(StringConstants.encodedString143, param);
    }

    /**
     * Same lookup as getSyncConfig under its own key: a missing or mistyped entry yields a fresh
     * SyncPayload that the map does not keep.
     */
    public static SyncPayload getSyncPayload(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString144);
        return param instanceof SyncPayload
                ? ((SyncPayload) param)
                : new SyncPayload();
    }

    public static void setSyncPayload(Map<String, Object> extras, SyncPayload param) {
        extras.put(StringConstants.encodedString144, param);
    }

    /**
     * A fresh AdConfig2 stands in when nothing of that type is stored, which lets getPlacement
     * read its placement field without a null check on the config.
     */
    public static AdConfig2 getAdConfig(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString148);
        return param instanceof AdConfig2
                ? ((AdConfig2) param)
                : new AdConfig2();
    }

    public static void setAdConfig(Map<String, Object> extras, AdConfig2 param) {
        extras.put(StringConstants.encodedString148, param);
    }

    /**
     * Null when the map is null, the key is missing or the stored value is not a String.
     */
    public static String getStringExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString150);
        return param instanceof String ? ((String) param) : null;
    }

    public static void setStringExtra(Map<String, Object> extras, String param) {
        extras.put(StringConstants.encodedString150, param);
    }

    /**
     * Null for a null map or a stored value that is not a String.
     */
    public static String getSecondStringExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString153 == null ? null : StringConstants.encodedString154);
        return param instanceof String ? ((String) param) : null;
    }

    public static void setSecondStringExtra(Map<String, Object> extras, String param) {
        extras.put(StringConstants.encodedString154, param);
    }

    /**
     * -1 is the not-set value, so a missing entry cannot be told apart from a stored -1.
     */
    public static int getIntExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString161);
        return param instanceof Integer ? ((Integer) param) : -1;
    }

    public static void setIntExtra(Map<String, Object> extras, int param) {
        extras.put(StringConstants.encodedString161, param);
    }

    /**
     * Also -1 when the entry is absent or was stored as another type, such as a Long.
     */
    public static int getSecondIntExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString162);
        return param instanceof Integer ? ((Integer) param) : -1;
    }

    public static void setSecondIntExtra(Map<String, Object> extras, int param) {
        extras.put(StringConstants.encodedString162, param);
    }

    /**
     * Reads the key that setThirdStringExtra writes and that getPlacement falls back to, so both
     * see the same value.
     */
    public static String getThirdStringExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString150 == null ? null : StringConstants.encodedString149);
        return param instanceof String ? ((String) param) : null;
    }

    public static void setThirdStringExtra(Map<String, Object> extras, String param) {
        extras.put(StringConstants.encodedString149, param);
    }

    public static String getFourthStringExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString155);
        return param instanceof String ? ((String) param) : null;
    }

    public static void setFourthStringExtra(Map<String, Object> extras, String param) {
        extras.put(StringConstants.encodedString155, param);
    }

    /**
     * False for a missing or mistyped entry, so the flag is off unless setBooleanExtra stored
     * true.
     */
    public static boolean getBooleanExtra(Map<String, Object> extras) {
        Object param = extras == null ? null : extras.get(StringConstants.encodedString156);
        return param instanceof Boolean ? ((Boolean) param) : false;
    }

    public static void setBooleanExtra(Map<String, Object> extras, boolean param) {
        extras.put(StringConstants.encodedString156, param);
    }

    /**
     * Prefers the placement field of the stored AdConfig2; only when that is null or empty does it
     * read the String under the key shared with setThirdStringExtra. Example: a config placement
     * of "300x250" wins over any third string; an empty config placement with a third string
     * "banner_main" returns "banner_main".
     */
    public static String getPlacement(Map<String, Object> extras) {
        String placement = getAdConfig(extras).placement;
        if (!TextUtils.isEmpty(placement)) {
            return placement;
        }

        Object param = extras == null ? null : extras.get(StringConstants.encodedString149);
        return param instanceof String ? ((String) param) : null;
    }

    // What the slots above hold: the loader's placement name is the third string, the chance key
    // the first, the user id the second and the app key the fourth; the two ints are the group and
    // item indexes, the boolean is test mode. The banner size string ("320x50_mb", "300x250", ...)
    // is getPlacement: the item's AdConfig2.placement, which the natives parse as their size too.

    private static final String TEST_DEVICE_ID_KEY = "testDeviceId";

    /**
     * The hashed id of the device that gets test ads (AdManager's InitOptions.testDeviceId); null
     * when none was set.
     */
    public static String getTestDeviceId(Map<String, Object> extras) {
        // Null when no String was stored, including when a value of another type sits under the
        // same key.
        Object param = extras == null ? null : extras.get(TEST_DEVICE_ID_KEY);
        return param instanceof String ? ((String) param) : null;
    }

    public static void setTestDeviceId(Map<String, Object> extras, String param) {
        extras.put(TEST_DEVICE_ID_KEY, param);
    }

    /**
     * The SDK's error code given as text; defaultCode when it is no number.
     */
    public static int parseErrorCode(String code, int defaultCode) {
        // Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range
        // text, all of which fall to defaultCode: "3" gives 3, while "3.0" and null give
        // defaultCode.
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return defaultCode;
        }
    }

    /**
     * Named size strings map to the SDK's fixed AdSize constants first; anything else is parsed as
     * WIDTHxHEIGHT and built into a custom AdSize, with defaultSize for null, unparsable text or a
     * size the AdSize constructor rejects. Example: "728x90_as" gives LEADERBOARD, while "728x90"
     * has no exact match and becomes new AdSize(728, 90).
     */
    public static AdSize parseAdSize(String sizeString, AdSize defaultSize) {
        if (sizeString == null) {
            return defaultSize;
        } else if (sizeString.equals("320x50_mb")) {
            return AdSize.BANNER;
        } else if (sizeString.equals("468x60_as")) {
            return AdSize.FULL_BANNER;
        } else if (sizeString.equals("320x100_as")) {
            return AdSize.LARGE_BANNER;
        } else if (sizeString.equals("728x90_as")) {
            return AdSize.LEADERBOARD;
        } else if (sizeString.equals("300x250_as")) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (sizeString.equals("160x600_as")) {
            return AdSize.WIDE_SKYSCRAPER;
        } else if (sizeString.equals("smart_banner")) {
            return AdSize.SMART_BANNER;
        } else if (sizeString.equals("fluid")) {
            return AdSize.FLUID;
        } else if (sizeString.equals("search_v2")) {
            return AdSize.SEARCH;
        }

        // Strings with an unknown suffix, such as "320x50_xy", still parse here to 320 by 50.
        Point point = parseSizePoint(sizeString);
        if (point == null) {
            return defaultSize;
        }

        // Values the AdSize constructor does not accept make it throw, and that also falls back to
        // defaultSize.
        try {
            return new AdSize(point.x, point.y);
        } catch (Exception e) {
            return defaultSize;
        }
    }

    /**
     * Splits on 'x' for the width and drops any '_' suffix from the height; both parts go through
     * Float.parseFloat and are truncated to int. Example: "320x50_mb" gives (320, 50) and
     * "12.7x40" gives (12, 40); null, empty, a string without 'x' or non-numeric parts give null.
     */
    public static Point parseSizePoint(String sizeString) {
        if (TextUtils.isEmpty(sizeString)) {
            return null;
        }

        try {
            String[] split = sizeString.split("x");
            int width = (int) Float.parseFloat(split[0]);
            int height = (int) Float.parseFloat(split[1].split("_")[0]);
            return new Point(width, height);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a size string like 320x50 and converts the non-negative values from dp to pixels
     */
    public static Point parseSizePixels(Context context, String sizeString) {
        Point point = parseSizePoint(sizeString);
        if (point == null) {
            return null;
        }
        Point pixels = new Point();
        // Negative values pass through unconverted so markers such as -1 keep their meaning:
        // "320x-1" converts 320 and keeps -1 as the height.
        pixels.x = point.x >= 0 ? ViewUtils.dpToPx(context, point.x) : point.x;
        pixels.y = point.y >= 0 ? ViewUtils.dpToPx(context, point.y) : point.y;
        return pixels;
    }

    /**
     * Lookup tables filled on the first call of mapForwardKey or mapAltKey and reused after that;
     * both methods return null for a key that is not in them.
     */
    private static final Map<String, String> forwardKeyMap = new HashMap<>();
    private static final Map<String, String> altKeyMap = new HashMap<>();

    public static String mapForwardKey(String key) {
        // The size test makes the fill happen only while the map is empty, so later calls only
        // read.
        if (forwardKeyMap.size() <= 0) {
            forwardKeyMap.put(StringConstants.encodedString002, StringConstants.encodedString032);

            forwardKeyMap.put(StringConstants.encodedString003, StringConstants.encodedString033);
            forwardKeyMap.put(StringConstants.encodedString004, StringConstants.encodedString034);
            forwardKeyMap.put(StringConstants.encodedString005, StringConstants.encodedString035);
            forwardKeyMap.put(StringConstants.encodedString006, StringConstants.encodedString036);
            forwardKeyMap.put(StringConstants.encodedString007, StringConstants.encodedString037);
            forwardKeyMap.put(StringConstants.encodedString008, StringConstants.encodedString038);
            forwardKeyMap.put(StringConstants.encodedString009, StringConstants.encodedString039);
            forwardKeyMap.put(StringConstants.encodedString010, StringConstants.encodedString040);
            forwardKeyMap.put(StringConstants.encodedString011, StringConstants.encodedString041);
            forwardKeyMap.put(StringConstants.encodedString012, StringConstants.encodedString042);
            forwardKeyMap.put(StringConstants.encodedString013, StringConstants.encodedString043);
            forwardKeyMap.put(StringConstants.encodedString014, StringConstants.encodedString044);
            forwardKeyMap.put(StringConstants.encodedString015, StringConstants.encodedString045);
            forwardKeyMap.put(StringConstants.encodedString016, StringConstants.encodedString046);
            forwardKeyMap.put(StringConstants.encodedString017, StringConstants.encodedString047);
            forwardKeyMap.put(StringConstants.encodedString018, StringConstants.encodedString048);
            forwardKeyMap.put(StringConstants.encodedString019, StringConstants.encodedString049);
            forwardKeyMap.put(StringConstants.encodedString020, StringConstants.encodedString050);
            forwardKeyMap.put(StringConstants.encodedString021, StringConstants.encodedString051);
            forwardKeyMap.put(StringConstants.encodedString022, StringConstants.encodedString052);
            forwardKeyMap.put(StringConstants.encodedString023, StringConstants.encodedString053);
            forwardKeyMap.put(StringConstants.encodedString024, StringConstants.encodedString054);
            forwardKeyMap.put(StringConstants.encodedString025, StringConstants.encodedString055);
            forwardKeyMap.put(StringConstants.encodedString027, StringConstants.encodedString057);
            forwardKeyMap.put(StringConstants.encodedString026, StringConstants.encodedString056);
            forwardKeyMap.put(StringConstants.encodedString028, StringConstants.encodedString058);
            forwardKeyMap.put(StringConstants.encodedString029, StringConstants.encodedString059);
            forwardKeyMap.put(StringConstants.encodedString030, StringConstants.encodedString060);
            forwardKeyMap.put(StringConstants.encodedString031, StringConstants.encodedString061);
        }

        return forwardKeyMap.get(key);
    }

    /**
     * Holds four pairs; any other key, including null, returns null.
     */
    public static String mapAltKey(String key) {
        if (altKeyMap.size() <= 0) {
            altKeyMap.put(StringConstants.encodedString063, StringConstants.encodedString069);
            altKeyMap.put(StringConstants.encodedString064, StringConstants.encodedString070);
            altKeyMap.put(StringConstants.encodedString065, StringConstants.encodedString071);
            altKeyMap.put(StringConstants.encodedString066, StringConstants.encodedString073);
        }

        return altKeyMap.get(key);
    }

    /**
     * A null appId returns false without any SDK call; otherwise zzkb.zzif() is called first and
     * the id is compared with the value zzamu.zzbc returns for this context.
     */
    public static boolean isCurrentAppId(Context context, String appId) {
        if (appId == null) {
            return false;
        }
        zzkb.zzif();
        return appId.equals(zzamu.zzbc(context));
    }

    static final Random random = new Random();

    /**
     * Builds a request with no targeting: no birthday, keywords or location, gender and
     * child-directed tag 0, not designed for families; only isTesting varies, taken from isTest.
     */
    public static MediationAdRequest createMediationRequest(final boolean isTest) {
        return new MediationAdRequest() {
            @Override
            public Date getBirthday() {
                return null;
            }

            @Override
            public int getGender() {
                return 0;
            }

            @Override
            public Set<String> getKeywords() {
                return null;
            }

            @Override
            public Location getLocation() {
                return null;
            }

            @Override
            public boolean isDesignedForFamilies() {
                return false;
            }

            @Override
            public boolean isTesting() {
                return isTest;
            }

            @Override
            public int taggedForChildDirectedTreatment() {
                return 0;
            }
        };
    }

    /**
     * Same empty targeting as createMediationRequest, plus native settings: all three native
     * formats are requested, no NativeAdOptions are given, volume is 0 and audio is not muted.
     */
    public static NativeMediationAdRequest createNativeMediationRequest(final boolean isTest) {
        return new NativeMediationAdRequest() {
            @Override
            public boolean zzna() {
                return false;
            }

            @Override
            public Map<String, Boolean> zznb() {
                return null;
            }

            @Override
            public Date getBirthday() {
                return null;
            }

            @Override
            public int getGender() {
                return 0;
            }

            @Override
            public Set<String> getKeywords() {
                return null;
            }

            @Override
            public Location getLocation() {
                return null;
            }

            @Override
            public boolean isDesignedForFamilies() {
                return false;
            }

            @Override
            public boolean isTesting() {
                return isTest;
            }

            @Override
            public int taggedForChildDirectedTreatment() {
                return 0;
            }

            @Override
            public NativeAdOptions getNativeAdOptions() {
                return null;
            }

            @Override
            public boolean isAppInstallAdRequested() {
                return true;
            }

            @Override
            public boolean isContentAdRequested() {
                return true;
            }

            @Override
            public boolean isUnifiedNativeAdRequested() {
                return true;
            }

            @Override
            public float getAdVolume() {
                return 0;
            }

            @Override
            public boolean isAdMuted() {
                return false;
            }
        };
    }

    /**
     * Posts rather than calls, so notifyShown runs later on the handler's thread; a null listener
     * posts nothing, and the handler must not be null.
     */
    public static <T> void postCallback(Handler handler, final AdCallbackHolder<Ad2> listener, final Ad2 ad) {
        if (listener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The holder reports it to the show listener as shown (onAdShown).
                listener.notifyShown(ad);
            }
        });
    }

    /**
     * Reports the ad as shown each time adView attaches to a window, destroys the ad on detach
     * when destroyOnDetach is set, and forwards both events to delegate after its own work.
     */
    public static <T> void attachDetachListener(final Logger logger,
                                                final Handler handler,
                                                final View adView,
                                                final Ad2 ad,
                                                final AdCallbackHolder<Ad2> listener,
                                                final boolean destroyOnDetach,
                                                final View.OnAttachStateChangeListener delegate) {
        View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                logger.debug("onViewAttachedToWindow onShown");
                postCallback(handler, listener, ad);
                if (delegate != null) {
                    delegate.onViewAttachedToWindow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                logger.debug("onViewDetachedFromWindow destroyOnDetach:" + destroyOnDetach);
                // Destruction happens before the delegate hears of the detach, so the delegate
                // sees an ad that is already destroyed.
                if (destroyOnDetach) {
                    ad.destroy();
                }
                if (delegate != null) {
                    delegate.onViewDetachedFromWindow(v);
                }
            }
        };

        // A view already in a window gets no attach event for the current attachment, so the
        // listener is fired by hand before it is registered; later reattachments each report shown
        // again.
        boolean attached = adView.getWindowToken() != null;
        if (attached) {
            attachStateChangeListener.onViewAttachedToWindow(adView);
        }
        adView.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    /**
     * Fully qualified name of the runtime class, such as "java.lang.String"; a null object throws
     * NullPointerException.
     */
    public static String getClassName(Object object) {
        return object.getClass().getName();
    }

    /**
     * setPackage limits delivery to receivers in this app's own package; a null context sends
     * nothing.
     */
    public static void sendActionBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(StringConstants.encodedString111);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * An Activity is returned as is; any other context is wrapped in an Activity whose base
     * context is the given one and whose system services, window manager and startActivity go
     * straight to that context.
     */
    public static Activity asActivity(Context context) {
        if (context instanceof Activity) return ((Activity) context);

        return new Activity() {
            {
                // attachBaseContext makes the inherited Context methods delegate to the given
                // context.
                this.attachBaseContext(context);
            }

            @Override
            public Object getSystemService(String name) {
                return context.getSystemService(name);
            }

            @Override
            public void startActivity(Intent i) {
                // From a non-Activity context the platform requires FLAG_ACTIVITY_NEW_TASK on the
                // intent, and nothing here adds it, so callers must set it.
                context.startActivity(i);
            }

            @Override
            public WindowManager getWindowManager() {
                return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        };
    }

    /**
     * Returns an Activity by the same rules as asActivity: the context itself if it is one, else a
     * wrapper delegating to it.
     */
    public static Activity wrapAsActivity(Context context) {
        if (context instanceof Activity) return ((Activity) context);

        return new Activity() {
            {
                this.attachBaseContext(context);
            }

            @Override
            public Object getSystemService(String name) {
                return context.getSystemService(name);
            }

            @Override
            public void startActivity(Intent i) {
                context.startActivity(i);
            }

            @Override
            public WindowManager getWindowManager() {
                return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        };
    }

    /**
     * Null views and views that are not TextViews are ignored, so optional asset views can be
     * passed without checks.
     */
    public static void setTextIfPresent(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Keeps the order of the arguments and drops nulls; no arguments give an empty list, and the
     * result is a new ArrayList the caller may change.
     */
    public static List<View> nonNullViews(View... views) {
        List<View> visibility = new ArrayList<>();
        for (View view : views) {
            if (view != null) {
                visibility.add(view);
            }
        }
        return visibility;
    }
}
