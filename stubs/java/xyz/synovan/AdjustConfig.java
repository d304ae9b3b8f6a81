// Stand-in for Adjust's start-up settings, which the code names in xyz.synovan with the SDK's
// shortened member names: i is the context, b the attribution listener, a() tells whether the
// settings are usable; g, p, r, v, a, j take over the state an AdjustInstance held before start.
package xyz.synovan;

import android.content.Context;

public class AdjustConfig {
    public final String appToken;
    public final String environment;
    public Context i;
    public OnAttributionChangedListener b;
    public Object g;
    public Object p;
    public Object r;
    public Object v;
    public Object a;
    public Object j;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.i = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /** Usable when it has a context, an app token and an environment. */
    public boolean a() {
        return i != null && appToken != null && appToken.length() > 0
                && environment != null && environment.length() > 0;
    }
}
