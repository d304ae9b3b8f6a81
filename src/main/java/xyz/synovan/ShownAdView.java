/*
 * A CreativeWebView that also carries a shown/close listener. This class only stores and returns
 * the listener, so whoever holds the view must call it.
 */
package xyz.synovan;

import android.content.Context;

public final class ShownAdView extends CreativeWebView {

  private AdShownListener adShownListener;

  public ShownAdView(final Context context) {
    super(context);
  }

  public final void setAdShownListener(AdShownListener adShownListener) {
    this.adShownListener = adShownListener;
  }

  public final AdShownListener getAdShownListener() {
    return this.adShownListener;
  }

  public interface AdShownListener {

    void onShown();

    void onClose();
  }
}
