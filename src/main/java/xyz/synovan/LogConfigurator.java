package xyz.synovan;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

import org.slf4j.LoggerFactory;
import org.slf4j.impl.StaticLoggerBinder;

public class LogConfigurator {

    private static final String tag = "bmt";
    
    /**
     * The argument must not be null: the first line dereferences it before any logging is set up.
     */
    public static void configure(Context applicationContext) {

        applicationContext = applicationContext.getApplicationContext();

        // The bound slf4j factory must be a LoggerContext; any other binding fails here with a
        // ClassCastException.
        LoggerContext context = (LoggerContext) StaticLoggerBinder.getSingleton().getLoggerFactory();

        // Status reporting happens only when a listener is registered; without one, setup goes
        // ahead silently.
        if(context.configListener != null) {
        	context.configListener.onStatus(new StatusMessage("Setting up default configuration.", context));
        }
        
        AppenderConfig logcatAppender = new AppenderConfig();
        logcatAppender.setContext(context);
        logcatAppender.setName("logcat");
        // This layout writes only the message text; the logcat appender is added to the logger
        // named "ROOT" on the first context.
        PatternLayout layout = new PatternLayout();
        layout.setContext(context);
        layout.pattern = "%msg";
        layout.start();
        logcatAppender.layout = layout;
        logcatAppender.start();
        context.getLogger("ROOT").addAppender(logcatAppender);

        // overwrite a static field of LoggerFactory through reflection
        setStaticFieldValue(LoggerFactory.class, SecretStrings.loggerFactoryFieldName, Integer.valueOf(3));

        // The factory is read again after the static field of LoggerFactory is set to 3, and it
        // must again be a LoggerContext.
        LoggerContext mainctx = ((LoggerContext)LoggerFactory.getILoggerFactory());
        mainctx.reset();
        // The field is looked up on the runtime class of mainctx and then its superclasses. If no
        // class declares it, only warnings are logged and setup goes on.
        setFieldValue(mainctx, SecretStrings.contextFieldName, Boolean.TRUE);

        PatternLayout l = new PatternLayout();
        l.setContext(mainctx);
        l.pattern = SecretStrings.logPattern;
        l.start();

        AppenderConfig appender = new AppenderConfig();
        appender.setName(SecretStrings.appenderName);
        appender.setContext(mainctx);
        appender.layout = l;
        appender.start();

		// getLogger must hand back a LoggerImpl here, or the cast throws and the appender is never
		// attached.
		LoggerImpl l2 = (LoggerImpl)LoggerFactory.getLogger(SecretStrings.loggerName);
        l2.addAppender(appender);
        
        // a marker file on external storage turns on trace logging
        if(externalFileExists(SecretStrings.traceTriggerFileName)) {
        	setTraceLevel();
        }
    }

    /**
     * May be called at any time after setup to raise detail on the logger named by loggerName. A
     * null logger leaves the level unchanged.
     */
    public static void setTraceLevel() {
    	LoggerImpl l2 = (LoggerImpl)LoggerFactory.getLogger(SecretStrings.loggerName);
    	if(l2 == null) {
    		return;
    	}
    	l2.setLevel(Level.TRACE);
    }

    /**
     * Same lookup as setTraceLevel, setting WARN instead of TRACE.
     */
    public static void setWarnLevel() {
    	LoggerImpl l2 = (LoggerImpl)LoggerFactory.getLogger(SecretStrings.loggerName);
    	if(l2 == null) {
    		return;
    	}
    	l2.setLevel(Level.WARN);
    }
    

    /**
     * Walks from the object's runtime class up to, but not including, Object, and stops at the
     * first class that declares the field. It returns the previous value, or null if no class
     * declares the field or every attempt fails.
     */
    private static Object setFieldValue(Object o, String fieldname, Object value) {
        try {
            Class c = o.getClass();
            while(c != Object.class) {
            	try {
                    Field f = c.getDeclaredField(fieldname);
                    if(f != null) {
                        f.setAccessible(true);
                        Object res = f.get(o);
                        f.set(o, value);
                        return res;
                    }
            	}catch(Exception e) {
            		Log.w(tag, ""+e.getMessage());
            	}
            	c = c.getSuperclass();
            }
	    }catch(Exception e) {
    		Log.w(tag, ""+e.getMessage());
    	}
        return null;
    }

    /**
     * Static counterpart of setFieldValue: it starts at the given class and passes null as the
     * instance to both get and set.
     */
    private static Object setStaticFieldValue(Class<?> clazz, String fieldname, Object value) {
        try {

            Class c = clazz;
            while(c != Object.class) {
            	try {
            		Field f = c.getDeclaredField(fieldname);
                    if(f != null) {
                        f.setAccessible(true);
                        Object res = f.get(null);
                        f.set(null, value);
                        return res;
                    }
            	}catch(Exception e) {
            		Log.w(tag, ""+e.getMessage());
            	}
            	c = c.getSuperclass();
            }
	    }catch(Exception e) {
    		Log.w(tag, ""+e.getMessage());
    	}
        return null;
    }

    /**
     * Looks in the root of external storage. Any exception, such as a missing permission, counts
     * as the file being absent.
     */
    private static boolean externalFileExists(String filename) {
    	try {
        	return new java.io.File(android.os.Environment.getExternalStorageDirectory(), filename).exists();
    	}catch(Exception e) {
    		return false;
    	}
    }

}
