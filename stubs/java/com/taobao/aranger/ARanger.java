// Stand-in for the ARanger cross-process service framework (com.taobao.aranger.ARanger). There is
// no other process here, so a service is made in this one: the named class is built with the
// given arguments and handed back if it is of the asked interface; otherwise IPCException.
package com.taobao.aranger;

import java.lang.reflect.Constructor;

import com.taobao.aranger.exception.IPCException;

public final class ARanger {

    private ARanger() {
    }

    public static <T> T getInstance(String serviceName, Class<T> iface, Object[] args) throws IPCException {
        return make(serviceName, iface, args);
    }

    public static <T> T getService(String serviceName, Class<T> iface, Object[] args) throws IPCException {
        return make(serviceName, iface, args);
    }

    private static <T> T make(String serviceName, Class<T> iface, Object[] args) throws IPCException {
        Object[] given = args != null ? args : new Object[0];
        try {
            Class<?> c = Class.forName(serviceName);
            for (Constructor<?> ctor : c.getConstructors()) {
                if (accepts(ctor.getParameterTypes(), given)) {
                    Object service = ctor.newInstance(given);
                    if (iface.isInstance(service)) {
                        return iface.cast(service);
                    }
                    throw new IPCException(serviceName + " is not a " + iface.getName(), null);
                }
            }
        } catch (IPCException e) {
            throw e;
        } catch (Exception e) {
            throw new IPCException("cannot make " + serviceName, e);
        }
        throw new IPCException("no constructor of " + serviceName + " takes the arguments", null);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int n = 0; n < types.length; n++) {
            if (args[n] != null && !types[n].isInstance(args[n])) {
                return false;
            }
        }
        return true;
    }
}
