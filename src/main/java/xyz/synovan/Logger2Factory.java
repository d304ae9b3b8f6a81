package xyz.synovan;

import org.slf4j.LoggerFactory;

public final class Logger2Factory {
    private Logger2Factory() {
    }

    /** A Logger2 on the slf4j logger named after the class's simple name. */
    public static Logger2 getLogger(Class<?> cls) {
        return new Logger2(LoggerFactory.getLogger(cls.getSimpleName()));
    }
}
