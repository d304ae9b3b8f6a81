// Stand-in for the logger of the logback-like logging back end that the code names in
// xyz.synovan: an slf4j Logger whose level, when not set, is its parent's, and whose events go to
// its own appenders and then to those of each parent up to ROOT. Markers are ignored.
package xyz.synovan;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class LoggerImpl extends MarkerIgnoringBase {
    private final LoggerImpl parent;
    private final List<AppenderConfig> appenders = new CopyOnWriteArrayList<AppenderConfig>();
    private volatile Level level;

    LoggerImpl(String name, LoggerImpl parent) {
        this.name = name;
        this.parent = parent;
    }

    public void addAppender(AppenderConfig appender) {
        // An appender added twice is kept twice and writes each event twice; logback attaches an
        // appender only if it is not already there.
        appenders.add(appender);
    }

    void detachAppenders() {
        appenders.clear();
    }

    /** null makes the logger take its parent's level again. */
    public void setLevel(Level level) {
        // null is accepted on ROOT too, and LoggerContext.reset() relies on that;
        // getEffectiveLevel then falls back to DEBUG, while logback refuses a null level for its
        // root logger with an IllegalArgumentException.
        this.level = level;
    }

    /** The level set here, or else the nearest parent's; ROOT always has one after its context is built. */
    public Level getEffectiveLevel() {
        for (LoggerImpl l = this; l != null; l = l.parent) {
            Level set = l.level;
            if (set != null) {
                return set;
            }
        }
        return Level.DEBUG;
    }

    private boolean isEnabled(Level wanted) {
        return wanted.priority >= getEffectiveLevel().priority;
    }

    private void format(Level wanted, String format, Object[] arguments) {
        if (!isEnabled(wanted)) {
            return;
        }
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        write(wanted, tuple.getMessage(), tuple.getThrowable());
    }

    private void log(Level wanted, String msg, Throwable t) {
        if (isEnabled(wanted)) {
            write(wanted, msg, t);
        }
    }

    private void write(Level wanted, String msg, Throwable t) {
        // Events always climb to every parent's appenders up to ROOT; there is no additivity flag,
        // unlike logback, where a logger with additivity off stops the climb.
        for (LoggerImpl l = this; l != null; l = l.parent) {
            for (AppenderConfig appender : l.appenders) {
                appender.append(name, wanted, msg, t);
            }
        }
    }

    @Override
    public boolean isTraceEnabled() {
        return isEnabled(Level.TRACE);
    }

    @Override
    public void trace(String msg) {
        log(Level.TRACE, msg, null);
    }

    @Override
    public void trace(String format, Object arg) {
        format(Level.TRACE, format, new Object[] {arg});
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        format(Level.TRACE, format, new Object[] {arg1, arg2});
    }

    @Override
    public void trace(String format, Object... arguments) {
        format(Level.TRACE, format, arguments);
    }

    @Override
    public void trace(String msg, Throwable t) {
        log(Level.TRACE, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isEnabled(Level.DEBUG);
    }

    @Override
    public void debug(String msg) {
        log(Level.DEBUG, msg, null);
    }

    @Override
    public void debug(String format, Object arg) {
        format(Level.DEBUG, format, new Object[] {arg});
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        format(Level.DEBUG, format, new Object[] {arg1, arg2});
    }

    @Override
    public void debug(String format, Object... arguments) {
        format(Level.DEBUG, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(Level.DEBUG, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isEnabled(Level.INFO);
    }

    @Override
    public void info(String msg) {
        log(Level.INFO, msg, null);
    }

    @Override
    public void info(String format, Object arg) {
        format(Level.INFO, format, new Object[] {arg});
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        format(Level.INFO, format, new Object[] {arg1, arg2});
    }

    @Override
    public void info(String format, Object... arguments) {
        format(Level.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        log(Level.INFO, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isEnabled(Level.WARN);
    }

    @Override
    public void warn(String msg) {
        log(Level.WARN, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        format(Level.WARN, format, new Object[] {arg});
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        format(Level.WARN, format, new Object[] {arg1, arg2});
    }

    @Override
    public void warn(String format, Object... arguments) {
        format(Level.WARN, format, arguments);
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(Level.WARN, msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return isEnabled(Level.ERROR);
    }

    @Override
    public void error(String msg) {
        log(Level.ERROR, msg, null);
    }

    @Override
    public void error(String format, Object arg) {
        format(Level.ERROR, format, new Object[] {arg});
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        format(Level.ERROR, format, new Object[] {arg1, arg2});
    }

    @Override
    public void error(String format, Object... arguments) {
        format(Level.ERROR, format, arguments);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(Level.ERROR, msg, t);
    }

}
