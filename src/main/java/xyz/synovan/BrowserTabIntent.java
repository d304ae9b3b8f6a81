/*
 * BrowserTabIntent pairs an intent with its extras bundle. Its Builder starts a VIEW intent that
 * already carries the custom-tabs session extra, and it has public fields for menu items,
 * secondary toolbar items, a start animation and title display.
 */
package xyz.synovan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import java.util.ArrayList;

public final class BrowserTabIntent {
    public final Intent intent;
    public final Bundle extras;

    public BrowserTabIntent(Intent intent, Bundle extras) {
        this.intent = intent;
        this.extras = extras;
    }

    public static final class Builder {
        public final Intent intent = new Intent("android.intent.action.VIEW");
        public ArrayList<Bundle> menuItems = null;
        public Bundle startAnimationBundle = null;
        public ArrayList<Bundle> secondaryToolbarItems = null;
        /**
         * Defaults to true, while the optional bundle fields above stay null until a caller sets
         * them.
         */
        public boolean showTitle = true;

        /**
         * The byte parameter only sets this constructor apart from the public one, which delegates
         * here.
         */
        private Builder(byte unused) {
            // The session extra is always present, with a null binder
            Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);

            this.intent.putExtras(bundle);
        }

        public Builder() {
            this((byte) 0);
        }
    }
}
