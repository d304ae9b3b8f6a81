package xyz.synovan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The outcome of each wait for a cached ad, counted with AdStats under the placement: a hit by
 * the network that filled it, or the error code.
 */
final class LoadStats {
    private static final Logger logger = LoggerFactory.getLogger(StringConstants.encodedString134);

    private LoadStats() {
    }

    static void reportCacheHit(String placementId, AdConfig2 item, long elapsedMs) {
        logger.debug("cache hit placement:" + placementId + " network:" + item.name + " elapsed:" + elapsedMs);
        AdStats.count(placementId, "hit_" + item.name);
    }

    static void reportError(String placementId, int code, long elapsedMs) {
        logger.debug("cache miss placement:" + placementId + " code:" + code + " elapsed:" + elapsedMs);
        AdStats.count(placementId, "error_" + code);
    }
}
