/*
 * Wraps Java reflection so that player SDK calls can be made by class and method name. Every
 * failure is logged and turned into null or false instead of thrown. The one- and zero-argument
 * invoke overloads pack their arguments into arrays for the array form. hasClass lets callers test
 * for the SDK before using the others.
 */
package com.alivc.component.player.backend;

import android.util.Log;

/**
 * Calls into the player SDK by name, so the app builds and runs without it. Failures are logged
 * and give null.
 */
class ReflectionHelper {

    private static final String TAG = "BGMPlayerReflection";

    static Object invoke(Object target, String className, String methodName) {
        return invoke(target, className, methodName, new Class<?>[0], new Object[0]);
    }

    static Object invoke(Object target, String className, String methodName, Class<?> paramType,
            Object arg) {
        return invoke(target, className, methodName, new Class<?>[]{paramType}, new Object[]{arg});
    }

    /**
     * A null target calls a static method.
     */
    static Object invoke(Object target, String className, String methodName, Class<?>[] paramTypes,
            Object[] args) {
        try {
            // getMethod only finds public methods, and paramTypes must match exactly. An exception
            // thrown inside the called method also lands in the catch. So null can mean a failure,
            // a void method or a real null result.
            return Class.forName(className).getMethod(methodName, paramTypes).invoke(target, args);
        } catch (Throwable throwable) {
            Log.e(TAG, "invoke " + className + "." + methodName + " failed: " + throwable);
            return null;
        }
    }

    static Object newInstance(String className) {
        try {
            // This needs an accessible no-argument constructor. Otherwise it logs and returns
            // null.
            return Class.forName(className).newInstance();
        } catch (Throwable throwable) {
            Log.e(TAG, "newInstance " + className + " failed: " + throwable);
            return null;
        }
    }

    static boolean hasClass(String className) {
        try {
            // Class.forName also initialises the class, so its static initialisers run here the
            // first time.
            Class.forName(className);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
