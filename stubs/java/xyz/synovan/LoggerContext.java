// Stand-in for the logger context of the logback-like logging back end that the code names in
// xyz.synovan: the slf4j logger factory, holding the loggers by name under "ROOT".
package xyz.synovan;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;

public class LoggerContext implements ILoggerFactory {
    public static final String ROOT_NAME = "ROOT";

    /** Told about the set-up when not null. */
    public StatusListener configListener;

    private final Map<String, LoggerImpl> loggers = new HashMap<String, LoggerImpl>();
    private final LoggerImpl root;

    /** A new context starts with the default set-up: ROOT at DEBUG with the "logcat" appender. */
    public LoggerContext() {
        root = new LoggerImpl(ROOT_NAME, null);
        loggers.put(ROOT_NAME, root);
        setDefaults();
    }

    /**
     * The logger of that name, made on first request. Names are a dotted hierarchy: "a.b" has
     * "a" as its parent, and "a" has ROOT; "ROOT" in any case is the root.
     */
    @Override
    public synchronized LoggerImpl getLogger(String name) {
        if (name == null || ROOT_NAME.equalsIgnoreCase(name)) {
            return root;
        }
        LoggerImpl logger = loggers.get(name);
        if (logger == null) {
            int dot = name.lastIndexOf('.');
            LoggerImpl parent = dot > 0 ? getLogger(name.substring(0, dot)) : root;
            logger = new LoggerImpl(name, parent);
            loggers.put(name, logger);
        }
        return logger;
    }

    /**
     * Takes the context back to the default set-up that a new context has: every level cleared
     * (ROOT back to DEBUG), every appender detached, then the "logcat" appender on ROOT again.
     * The loggers themselves stay, so loggers already handed out keep working, and every logger
     * still prints after a reset. configListener is left as it is.
     */
    public synchronized void reset() {
        for (LoggerImpl logger : loggers.values()) {
            logger.setLevel(null);
            logger.detachAppenders();
        }
        setDefaults();
    }

    private void setDefaults() {
        root.setLevel(Level.DEBUG);
        PatternLayout layout = new PatternLayout();
        layout.setContext(this);
        layout.pattern = "%msg";
        layout.start();
        AppenderConfig logcat = new AppenderConfig();
        logcat.setContext(this);
        logcat.setName("logcat");
        logcat.layout = layout;
        logcat.start();
        root.addAppender(logcat);
    }
}
