/*
 * Resolves a class and a method by name at run time and invokes the method, turning a missing
 * class, a missing method or a thrown exception into a logged null.
 */
package app.reflect;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a method of an optional module by name, so that the caller needs no compile-time link.
 */
public final class ReflectionUtils {

    /** Look up a public method, inherited ones included. */
    public static final int PUBLIC = 1;

    private ReflectionUtils() {
    }

    /**
     * Invokes className.methodName(args) on target (null for a static method). lookup PUBLIC finds
     * public methods; any other value finds a method declared by the class itself, private ones
     * included. Returns null, and logs, when the class or method is missing (the module is not
     * installed) or the call throws.
     */
    public static Object invoke(String className, String methodName, Class<?>[] parameterTypes, Object target,
                                Object[] args, int lookup) {
        try {
            Class<?> cls = Class.forName(className);
            Method method;
            if (lookup == PUBLIC) {
                // getMethod also finds public methods inherited from superclasses.
                method = cls.getMethod(methodName, parameterTypes);
            } else {
                method = cls.getDeclaredMethod(methodName, parameterTypes);
                // setAccessible lets private and package-level methods be invoked.
                method.setAccessible(true);
            }
            // An exception thrown by the method arrives as InvocationTargetException and is caught
            // below. Arguments that do not fit parameterTypes raise IllegalArgumentException,
            // which is not caught here and reaches the caller. A void method also returns null.
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Log.w("ReflectionUtils", "cannot call " + className + "." + methodName, e);
            return null;
        }
    }
}
