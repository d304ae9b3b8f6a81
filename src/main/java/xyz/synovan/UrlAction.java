package xyz.synovan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What a link in a creative can lead to. UrlHandler tries its actions in this declaration order,
 * so the specific schemes come before the generic deep link, and NOOP, which takes anything, comes
 * last. handle throws when the link cannot be opened.
 */
public enum UrlAction {

    /**
     * tel: and sms: open the dialer or the messaging app.
     */
    HANDLE_PHONE_SCHEME {
        @Override
        public boolean shouldHandle(Uri uri) {
            return "tel".equalsIgnoreCase(uri.getScheme()) || "sms".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /**
     * market: links and the store's web pages open in the store app.
     */
    OPEN_APP_MARKET {
        @Override
        public boolean shouldHandle(Uri uri) {
            return "market".equalsIgnoreCase(uri.getScheme()) || "play.google.com".equalsIgnoreCase(uri.getHost());
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /**
     * Web pages open in the browser.
     */
    OPEN_NATIVE_BROWSER {
        @Override
        public boolean shouldHandle(Uri uri) {
            return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    /**
     * An intent: link starts the app it names; where no app takes it, its browser_fallback_url
     * opens instead.
     */
    FOLLOW_DEEP_LINK_WITH_FALLBACK {
        @Override
        public boolean shouldHandle(Uri uri) {
            return "intent".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) throws Exception {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (TextUtils.isEmpty(fallback)) {
                    throw e;
                }
                view(context, Uri.parse(fallback));
            }
        }
    },

    /**
     * Any other scheme is taken as an app's deep link.
     */
    FOLLOW_DEEP_LINK {
        @Override
        public boolean shouldHandle(Uri uri) {
            return !TextUtils.isEmpty(uri.getScheme()) && !"javascript".equalsIgnoreCase(uri.getScheme())
                    && !"about".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) {
            view(context, uri);
        }
    },

    NOOP {
        @Override
        public boolean shouldHandle(Uri uri) {
            return true;
        }

        @Override
        public void handle(UrlHandler urlHandler, Context context, Uri uri) {
        }
    };

    public abstract boolean shouldHandle(Uri uri);

    public abstract void handle(UrlHandler urlHandler, Context context, Uri uri) throws Exception;

    /**
     * The context may be no Activity, so the view starts in a new task.
     */
    static void view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
