/*
 * Builds the player SDK's listeners at run time without compiling against it. For each setter on
 * AliPlayer, it finds the listener interface from the setter's single parameter type. It then
 * makes a dynamic proxy of that interface. State and error callbacks go to BGMPlayerEventJNI, and
 * every other callback is only logged. The caller gets the interface and the proxy as a
 * ListenerPair, which is empty when the SDK or the setter is absent.
 */
package com.alivc.component.player.backend;

import android.util.Log;

import com.alivc.component.player.BGMPlayerEventJNI;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds the player SDK's listeners as proxies that forward to BGMPlayerEventJNI.
 */
class ListenerFactory {

    private static final String TAG = "BGMPlayerDynamic";
    private static final String PLAYER_CLASS = "com.aliyun.player.AliPlayer";

    /**
     * Picks how create's proxy treats an incoming call. Info and render-frame listeners share
     * KIND_OTHER, which only logs.
     */
    private static final int KIND_OTHER = 0;
    private static final int KIND_STATE = 1;
    private static final int KIND_ERROR = 2;

    ListenerPair infoListener() {
        return create("setOnInfoListener", KIND_OTHER);
    }

    ListenerPair stateListener() {
        return create("setOnStateChangedListener", KIND_STATE);
    }

    ListenerPair errorListener() {
        return create("setOnErrorListener", KIND_ERROR);
    }

    ListenerPair renderFrameListener() {
        return create("setOnRenderFrameCallback", KIND_OTHER);
    }

    void setListenerHandler(long handle) {
        BGMPlayerEventJNI.setListenerHandler(handle);
    }

    /**
     * The listener interface is the parameter type of the player's one-argument setter.
     */
    private static ListenerPair create(String setterName, final int kind) {
        Class<?> type = null;
        try {
            // getMethods lists public methods, inherited ones included. The first one-argument
            // setter with the name wins.
            for (Method method : Class.forName(PLAYER_CLASS).getMethods()) {
                if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                    type = method.getParameterTypes()[0];
                    break;
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "no listener type for " + setterName + ": " + throwable);
        }
        // Proxy can only implement interfaces, so a missing class, a missing setter or a parameter
        // that is a class all give the empty pair.
        if (type == null || !type.isInterface()) {
            return new ListenerPair(null, null);
        }
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // args is null for a listener method with no parameters.
                        Object arg0 = args == null || args.length == 0 ? null : args[0];
                        if (kind == KIND_STATE && arg0 instanceof Integer) {
                            BGMPlayerEventJNI.onStateChangedEvent((Integer) arg0);
                        } else if (kind == KIND_ERROR) {
                            // The error arrives with code -1 and the first argument's text as the
                            // message. A null argument becomes the text "null".
                            BGMPlayerEventJNI.onErrorEvent(-1, String.valueOf(arg0), "");
                        } else {
                            Log.d(TAG, method.getName() + ": " + arg0);
                        }
                        // A proxy returning null for a primitive return type throws
                        // NullPointerException. So the default value is read from a fresh
                        // one-element array instead: false for boolean, 0 for int.
                        Class<?> returnType = method.getReturnType();
                        if (returnType.isPrimitive() && returnType != void.class) {
                            return Array.get(Array.newInstance(returnType, 1), 0);
                        }
                        return null;
                    }
                });
        return new ListenerPair(type, proxy);
    }
}
