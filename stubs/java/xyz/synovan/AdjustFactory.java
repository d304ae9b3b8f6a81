// Stand-in for Adjust's factory, which the code names in xyz.synovan with the SDK's shortened
// member names: a() gives the SDK's logger, a(config) makes the activity handler.
package xyz.synovan;

public final class AdjustFactory {
    private static final AdjustLogger logger = new AdjustLogger();

    private AdjustFactory() {
    }

    public static AdjustLogger a() {
        return logger;
    }

    public static AdjustActivityHandler a(AdjustConfig config) {
        return new AdjustActivityHandler(config);
    }
}
