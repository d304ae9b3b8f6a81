package xyz.synovan;

/**
 * The network type HttpDNS reports: 0 or 255 unknown, 1 wifi, 2 2g, 3 3g, 4 4g. It stays 0 until
 * set.
 */
public final class NetworkDetector {
    public volatile int networkType;

    private NetworkDetector() {
    }

    public static final class SingletonHolder {
        private static final NetworkDetector instance = new NetworkDetector();

        public static NetworkDetector getInstance() {
            return instance;
        }
    }
}
