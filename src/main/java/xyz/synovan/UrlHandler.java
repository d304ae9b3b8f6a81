/*
 * Tries a configured set of UrlActions on a URL until one accepts it and handles it without
 * throwing, then reports success or failure through a UrlHandlerListener. UrlHandlerBuilder
 * collects the actions and listeners, build copies them into a handler, and handleUrl does the
 * matching.
 */
package xyz.synovan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taurusx.ads.core.api.utils.LogUtil;

import java.util.EnumSet;

public final class UrlHandler {

  public static final EnumSet<UrlAction> DEFAULT_ACTIONS = EnumSet.of(UrlAction.HANDLE_PHONE_SCHEME,
      UrlAction.OPEN_APP_MARKET, UrlAction.OPEN_NATIVE_BROWSER,
      UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK, UrlAction.FOLLOW_DEEP_LINK);
  private static final UrlHandlerListener NO_OP_HANDLER = new UrlHandlerListener() {
    @Override
    public void urlHandlingSucceeded(String url, UrlAction action) {
    }

    @Override
    public void urlHandlingFailed(String url, UrlAction action) {
    }
  };
  private EnumSet<UrlAction> actions;
  private UrlHandlerListener handler;
  private boolean handled;

  private static final LoadListener NO_OP_LISTENER = new LoadListener() {
    @Override
    public final void onFinishLoad() {

    }

    @Override
    public final void onFailLoad(int errorCode, String description) {

    }
  };
  LoadListener listener;

  private UrlHandler(EnumSet<UrlAction> actions, UrlHandlerListener handler,
      LoadListener listener) {
    // Copying keeps later changes to the caller's set out of this handler.
    this.actions = EnumSet.copyOf(actions);
    this.handler = handler;
    this.handled = false;
    this.listener = listener;
  }

  public final boolean handleUrl(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      notifyFailure(url, null);
      return false;
    }

    UrlAction lastFailedAction = UrlAction.NOOP;
    Uri uri = Uri.parse(url);

    // EnumSet iterates in UrlAction declaration order, not the order given to EnumSet.of, so that
    // order decides which matching action wins.
    for (UrlAction action : actions) {
      if (action.shouldHandle(uri)) {
        try {
          action.handle(this, context, uri);
          // The handled flag makes the success callback fire at most once per handler, though
          // handleUrl still returns true on later successful calls.
          if (!handled) {
            handler.urlHandlingSucceeded(uri.toString(), action);
            handled = true;
          }
          return true;
        } catch (Exception | Error e) {
          LogUtil.d("UrlHandler", e.getMessage());
          // A throwing action does not stop the loop, so a later matching action may still
          // succeed. Only the last failure is reported.
          lastFailedAction = action;
        }
      }
    }

    notifyFailure(url, lastFailedAction);
    return false;
  }

  private void notifyFailure(String url, UrlAction failedAction) {
    if (failedAction == null) {
      // The empty-URL path passes null, which is reported as NOOP.
      failedAction = UrlAction.NOOP;
    }
    handler.urlHandlingFailed(url, failedAction);
  }

  public static final class UrlHandlerBuilder {

    /**
     * Without setActions the handler only knows NOOP, and both listeners default to no-op
     * instances.
     */
    private EnumSet<UrlAction> actions = EnumSet.of(UrlAction.NOOP);
    public UrlHandlerListener handler = UrlHandler.NO_OP_HANDLER;
    private LoadListener listener = UrlHandler.NO_OP_LISTENER;

    public final UrlHandlerBuilder setActions(EnumSet<UrlAction> actions) {
      this.actions = EnumSet.copyOf(actions);
      return this;
    }

    public final UrlHandler build() {
      return new UrlHandler(this.actions, this.handler, this.listener);
    }
  }

  public interface UrlHandlerListener {

    void urlHandlingSucceeded(String url, UrlAction action);

    void urlHandlingFailed(String url, UrlAction action);
  }

  public interface LoadListener {

    void onFinishLoad();

    void onFailLoad(int errorCode, String description);
  }

}
