// Stand-in for the session state of the AppLog-like analytics SDK that Analytics2 wraps
// (sdk.analytics.core.state.SessionManager): it keeps the config of init.
package sdk.analytics.core.state;

import android.app.Application;

import xyz.synovan.Config;

public class SessionManager {
    public final Config config;

    public SessionManager(Application application, Config config) {
        this.config = config;
    }
}
