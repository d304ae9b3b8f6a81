package xyz.synovan;

import org.slf4j.Logger;

/**
 * The analytics core's logger over slf4j; verbose is slf4j's trace. Not the same as
 * sdk.analytics.core.common.Logger2.
 */
public final class Logger2 {
    private final Logger logger;

    Logger2(Logger logger) {
        this.logger = logger;
    }

    public boolean isVerboseEnabled() {
        return logger.isTraceEnabled();
    }

    public void verbose(String msg) {
        logger.trace(msg);
    }

    public void error(String msg) {
        logger.error(msg);
    }

    public void warnWithThrowable(String msg, Throwable t) {
        logger.warn(msg, t);
    }
}
