// Stand-in for the Adjust SDK's entry point, which the code names in xyz.synovan with the SDK's
// shortened member names: a() is the default instance, a(event) tracks an event on it (kept by its
// handler; dropped, with a log line, before start).
package xyz.synovan;

public final class Adjust {
    private static AdjustInstance defaultInstance;

    private Adjust() {
    }

    public static synchronized AdjustInstance a() {
        if (defaultInstance == null) {
            defaultInstance = new AdjustInstance();
        }
        return defaultInstance;
    }

    public static void a(AdjustEvent event) {
        AdjustInstance instance = a();
        if (instance.a("track event")) {
            instance.t.trackEvent(event);
        }
    }
}
