// Stand-in for the Custom Tabs session callback (CustomTabsCallback), named by the code in
// xyz.synovan: each event does nothing unless a subclass takes it.
package xyz.synovan;

import android.net.Uri;
import android.os.Bundle;

public class TabCallback {
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    public void extraCallback(String callbackName, Bundle args) {
    }

    public void onMessageChannelReady(Bundle extras) {
    }

    public void onPostMessage(String message, Bundle extras) {
    }

    public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
    }
}
