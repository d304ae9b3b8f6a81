package xyz.synovan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * Provides slf4j loggers whose delegate is fetched from {@link org.slf4j.LoggerFactory} on first use.
 */
public final class LoggerProvider {

    public static Logger createLogger(String name) {
        return new DelayedLogger(name);
    }

    /**
     * Wraps an slf4j Logger and looks up the real one by name on first use, so a logger made while
     * loading a class is bound to whatever factory exists when it first logs or is queried, not
     * when it is created.
     */
    static final class DelayedLogger implements org.slf4j.Logger {

        /**
         * Stays null until the first call to any method. After that it never changes, so later
         * reconfiguration of the factory does not swap it.
         */
        private Logger delegate;
        private final String name;

        private DelayedLogger(String name) {
            this.name = name;
        }

        /**
         * Every overridden method calls this before touching delegate; a new method that skips it
         * gets a NullPointerException on the first call. It is not synchronized, so concurrent
         * first calls may each call LoggerFactory.getLogger, and the field keeps the last one
         * written.
         */
        private void ensureDelegate() {
            if (delegate == null) {
                delegate = LoggerFactory.getLogger(name);
            }
        }

        /**
         * Even getName goes through the lookup, so asking for the name fixes the delegate just as
         * logging does.
         */
        @Override
        public final String getName() {
        	ensureDelegate();
            return delegate.getName();
        }

        /**
         * A level check also resolves the delegate, so the first isXxxEnabled guard pays for the
         * LoggerFactory lookup. Afterwards the answer comes straight from the delegate.
         */
        @Override
        public final boolean isTraceEnabled() {
        	ensureDelegate();
            return delegate.isTraceEnabled();
        }

        @Override
        public final void trace(String msg) {
        	ensureDelegate();
            delegate.trace(msg);
        }

        @Override
        public final void trace(String format, Object arg) {
        	ensureDelegate();
            delegate.trace(format, arg);
        }

        @Override
        public final void trace(String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.trace(format, arg1, arg2);
        }

        /**
         * Java picks the fixed one- and two-argument overloads over this varargs form whenever
         * they fit, so a call with three or more arguments, or an explicit array, lands here.
         */
        @Override
        public final void trace(String format, Object... arguments) {
        	ensureDelegate();
            delegate.trace(format, arguments);
        }

        @Override
        public final void trace(String msg, Throwable t) {
        	ensureDelegate();
            delegate.trace(msg, t);
        }

        /**
         * Marker overloads pass the marker through unchanged; a null marker is handled by the
         * delegate.
         */
        @Override
        public final boolean isTraceEnabled(Marker marker) {
        	ensureDelegate();
            return delegate.isTraceEnabled(marker);
        }

        @Override
        public final void trace(Marker marker, String msg) {
        	ensureDelegate();
            delegate.trace(marker, msg);
        }

        @Override
        public final void trace(Marker marker, String format, Object arg) {
        	ensureDelegate();
            delegate.trace(marker, format, arg);
        }

        @Override
        public final void trace(Marker marker, String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.trace(marker, format, arg1, arg2);
        }

        @Override
        public final void trace(Marker marker, String format, Object... argArray) {
        	ensureDelegate();
            delegate.trace(marker, format, argArray);
        }

        @Override
        public final void trace(Marker marker, String msg, Throwable t) {
        	ensureDelegate();
            delegate.trace(marker, msg, t);
        }

        @Override
        public final boolean isDebugEnabled() {
        	ensureDelegate();
            return delegate.isDebugEnabled();
        }

        @Override
        public final void debug(String msg) {
        	ensureDelegate();
            delegate.debug(msg);
        }

        @Override
        public final void debug(String format, Object arg) {
        	ensureDelegate();
            delegate.debug(format, arg);
        }

        @Override
        public final void debug(String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.debug(format, arg1, arg2);
        }

        @Override
        public final void debug(String format, Object... arguments) {
        	ensureDelegate();
            delegate.debug(format, arguments);
        }

        @Override
        public final void debug(String msg, Throwable t) {
        	ensureDelegate();
            delegate.debug(msg, t);
        }

        @Override
        public final boolean isDebugEnabled(Marker marker) {
        	ensureDelegate();
            return delegate.isDebugEnabled(marker);
        }

        @Override
        public final void debug(Marker marker, String msg) {
        	ensureDelegate();
            delegate.debug(marker, msg);
        }

        @Override
        public final void debug(Marker marker, String format, Object arg) {
        	ensureDelegate();
            delegate.debug(marker, format, arg);
        }

        @Override
        public final void debug(Marker marker, String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.debug(marker, format, arg1, arg2);
        }

        @Override
        public final void debug(Marker marker, String format, Object... arguments) {
        	ensureDelegate();
            delegate.debug(marker, format, arguments);
        }

        @Override
        public final void debug(Marker marker, String msg, Throwable t) {
        	ensureDelegate();
            delegate.debug(marker, msg, t);
        }

        @Override
        public final boolean isInfoEnabled() {
        	ensureDelegate();
            return delegate.isInfoEnabled();
        }

        @Override
        public final void info(String msg) {
        	ensureDelegate();
            delegate.info(msg);
        }

        @Override
        public final void info(String format, Object arg) {
        	ensureDelegate();
            delegate.info(format, arg);
        }

        @Override
        public final void info(String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.info(format, arg1, arg2);
        }

        @Override
        public final void info(String format, Object... arguments) {
        	ensureDelegate();
            delegate.info(format, arguments);
        }

        @Override
        public final void info(String msg, Throwable t) {
        	ensureDelegate();
            delegate.info(msg, t);
        }

        @Override
        public final boolean isInfoEnabled(Marker marker) {
        	ensureDelegate();
            return delegate.isInfoEnabled(marker);
        }

        @Override
        public final void info(Marker marker, String msg) {
        	ensureDelegate();
            delegate.info(marker, msg);
        }

        @Override
        public final void info(Marker marker, String format, Object arg) {
        	ensureDelegate();
            delegate.info(marker, format, arg);
        }

        @Override
        public final void info(Marker marker, String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.info(marker, format, arg1, arg2);
        }

        @Override
        public final void info(Marker marker, String format, Object... arguments) {
        	ensureDelegate();
            delegate.info(marker, format, arguments);
        }

        @Override
        public final void info(Marker marker, String msg, Throwable t) {
        	ensureDelegate();
            delegate.info(marker, msg, t);
        }

        @Override
        public final boolean isWarnEnabled() {
        	ensureDelegate();
            return delegate.isWarnEnabled();
        }

        @Override
        public final void warn(String msg) {
        	ensureDelegate();
            delegate.warn(msg);
        }

        @Override
        public final void warn(String format, Object arg) {
        	ensureDelegate();
            delegate.warn(format, arg);
        }

        /**
         * In this level the varargs form is declared before the two-argument form. Declaration
         * order has no effect on which overload Java chooses.
         */
        @Override
        public final void warn(String format, Object... arguments) {
        	ensureDelegate();
            delegate.warn(format, arguments);
        }

        @Override
        public final void warn(String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.warn(format, arg1, arg2);
        }

        @Override
        public final void warn(String msg, Throwable t) {
        	ensureDelegate();
            delegate.warn(msg, t);
        }

        @Override
        public final boolean isWarnEnabled(Marker marker) {
        	ensureDelegate();
            return delegate.isWarnEnabled(marker);
        }

        @Override
        public final void warn(Marker marker, String msg) {
        	ensureDelegate();
            delegate.warn(marker, msg);
        }

        @Override
        public final void warn(Marker marker, String format, Object arg) {
        	ensureDelegate();
            delegate.warn(marker, format, arg);
        }

        @Override
        public final void warn(Marker marker, String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.warn(marker, format, arg1, arg2);
        }

        @Override
        public final void warn(Marker marker, String format, Object... arguments) {
        	ensureDelegate();
            delegate.warn(marker, format, arguments);
        }

        @Override
        public final void warn(Marker marker, String msg, Throwable t) {
        	ensureDelegate();
            delegate.warn(marker, msg, t);
        }

        @Override
        public final boolean isErrorEnabled() {
        	ensureDelegate();
            return delegate.isErrorEnabled();
        }

        @Override
        public final void error(String msg) {
        	ensureDelegate();
            delegate.error(msg);
        }

        @Override
        public final void error(String format, Object arg) {
        	ensureDelegate();
            delegate.error(format, arg);
        }

        @Override
        public final void error(String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.error(format, arg1, arg2);
        }

        @Override
        public final void error(String format, Object... arguments) {
        	ensureDelegate();
            delegate.error(format, arguments);
        }

        @Override
        public final void error(String msg, Throwable t) {
        	ensureDelegate();
            delegate.error(msg, t);
        }

        @Override
        public final boolean isErrorEnabled(Marker marker) {
        	ensureDelegate();
            return delegate.isErrorEnabled(marker);
        }

        @Override
        public final void error(Marker marker, String msg) {
        	ensureDelegate();
            delegate.error(marker, msg);
        }

        @Override
        public final void error(Marker marker, String format, Object arg) {
        	ensureDelegate();
            delegate.error(marker, format, arg);
        }

        @Override
        public final void error(Marker marker, String format, Object arg1, Object arg2) {
        	ensureDelegate();
            delegate.error(marker, format, arg1, arg2);
        }

        @Override
        public final void error(Marker marker, String format, Object... arguments) {
        	ensureDelegate();
            delegate.error(marker, format, arguments);
        }

        @Override
        public final void error(Marker marker, String msg, Throwable t) {
        	ensureDelegate();
            delegate.error(marker, msg, t);
        }
    }
}
