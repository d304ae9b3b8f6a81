// Stand-in for MoPub's SdkInitializationListener (com.mopub.common): SDK start has finished.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
