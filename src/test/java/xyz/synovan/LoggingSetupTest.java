package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.StaticLoggerBinder;

/** Job 1: the slf4j back end set up by LogConfigurator, and lazily bound loggers. */
@RunWith(RobolectricTestRunner.class)
public class LoggingSetupTest {

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void configureBindsTheContextAndEveryLoggerPrints() {
        LogConfigurator.configure(RuntimeEnvironment.getApplication());
        // the hidden field names match nothing in the back end: only warnings
        assertFalse(ShadowLog.getLogsForTag("bmt").isEmpty());
        assertSame(StaticLoggerBinder.getSingleton().getLoggerFactory(), LoggerFactory.getILoggerFactory());

        // the reset leaves one logcat appender on ROOT, so a line prints once, formatted
        LoggerFactory.getLogger("svc.logging").info("level {} of {}", 3, 5);
        assertEquals(1, messages("svc.logging").size());
        assertEquals("level 3 of 5", messages("svc.logging").get(0));

        Logger lazy = LoggerProvider.createLogger("svc.lazy");
        lazy.warn("lazy line", new IllegalStateException("boom"));
        assertTrue(messages("svc.lazy").get(0).startsWith("lazy line\n"));

        LoggerImpl main = (LoggerImpl) LoggerFactory.getLogger(SecretStrings.loggerName);
        LogConfigurator.setTraceLevel();
        assertEquals(Level.TRACE, main.getEffectiveLevel());
        assertTrue(main.isTraceEnabled());
        LogConfigurator.setWarnLevel();
        assertEquals(Level.WARN, main.getEffectiveLevel());
        assertFalse(main.isInfoEnabled());
        // other loggers keep ROOT's level
        assertTrue(LoggerFactory.getLogger("svc.logging").isDebugEnabled());
    }
}
