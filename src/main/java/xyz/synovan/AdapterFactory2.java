/*
 * Builds adapter instances by reflection from a line item's class name and caches the resolved
 * classes in a static map. createAdapter resolves the class and then calls its constructor taking
 * Context and ILineItem. Any failure in either step prints the stack trace and yields null.
 */
package xyz.synovan;

import android.content.Context;

import com.taurusx.ads.core.api.model.ILineItem;

import java.util.HashMap;

public final class AdapterFactory2 {

    /**
     * Maps class name to resolved Class. Only successful lookups are stored, so a name that failed
     * is looked up with Class.forName again on every call.
     */
    private static HashMap<String, Class<?>> adapterClassMaps = new HashMap<>();

    public static synchronized AdapterBase createAdapter(Context context, LineItem lineItem) {
        Class<?> adapterClass = getAdapterClassWithClassName(lineItem.className);
        if (adapterClass != null) {
            try {
                // Needs a public constructor taking Context and ILineItem. A missing constructor,
                // a constructor that throws, or a class that is not an AdapterBase all end in the
                // catch and return null.
                return (AdapterBase) adapterClass.getConstructor(Context.class, ILineItem.class)
                        .newInstance(context, lineItem);
            } catch (Exception | Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private static Class<?> getAdapterClassWithClassName(String className) {
        Class<?> adapterClass = adapterClassMaps.get(className);
        if (adapterClass == null) {
            try {
                // 只加载 com.taurusx.ads 包下的类
                if (className.startsWith("com.taurusx.ads")) {
                    // A name outside that prefix leaves adapterClass null, so createAdapter
                    // returns null for it.
                    adapterClass = Class.forName(className);
                }
            } catch (Exception | Error e) {
                // 实例化类名失败，忽略异常，不影响代码逻辑之间。
                e.printStackTrace();
            }
            if (adapterClass != null) {
                adapterClassMaps.put(className, adapterClass);
            }
        }
        return adapterClass;
    }
}
