// Stand-in for the image-loading library that AdsFramework sets up at SDK start (a
// Universal-Image-Loader-style library): the loader singleton; init builds its engine.
package xyz.synovan;

public final class SdkComponents {
    private static final SdkComponents INSTANCE = new SdkComponents();
    public ImageLoaderConfig config;
    public ImageLoadEngine engine;

    private SdkComponents() {
    }

    public static SdkComponents getInstance() {
        return INSTANCE;
    }

    /** The configuration of the first init; null before it. */
    public ImageLoaderConfig getConfig() {
        return config;
    }

    /** A second init keeps the first configuration. */
    public synchronized void init(ImageLoaderConfig config) {
        if (this.config == null) {
            this.engine = new ImageLoadEngine(config);
            this.config = config;
        }
    }
}
