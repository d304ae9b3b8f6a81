// Stand-in for the slf4j 1.7 binding of the logback-like back end (org.slf4j.impl.StaticLoggerBinder):
// LoggerFactory finds this class and takes its one LoggerContext as the logger factory.
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

import xyz.synovan.LoggerContext;

public class StaticLoggerBinder implements LoggerFactoryBinder {

    /** The slf4j API version this binding is written for; LoggerFactory checks it. Not final, so it is not inlined. */
    public static String REQUESTED_API_VERSION = "1.7.36";

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    private final LoggerContext context = new LoggerContext();

    private StaticLoggerBinder() {
    }

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return context;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return LoggerContext.class.getName();
    }
}
