/*
 * Loads a class by name through the context's class loader and calls one of its public static
 * methods. Any failure is logged and null is returned.
 */
package com.spotsdk.ads.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls static methods of the ad engine by name through the context's class loader.
 */
public final class ReflectInvoker {

    private static final String TAG = "ReflectInvoker";

    /** Calls className.method(context). */
    public static Object invoke(Context context, String className, String method) {
        // The context is used both as the class loader source and as the single argument.
        return invokeWithArgs(context, className, method, new Object[] { context },
                new Class[] { Context.class });
    }

    public static Object invokeWithArgs(Context context, String className, String method,
            Object[] args, Class[] types) {
        try {
            Class<?> target = context.getClassLoader().loadClass(className);
            Method m = target.getMethod(method, types);
            // The receiver is null because only static methods are called; a void method also
            // returns null.
            return m.invoke(null, args);
        } catch (Exception e) {
            Log.e(TAG, "cannot call " + className + "." + method, e);
            return null;
        }
    }
}
