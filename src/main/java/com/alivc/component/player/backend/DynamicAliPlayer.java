/*
 * Drives an optional external player library entirely through reflection, so this class loads and
 * runs even when that library is absent. The constructor probes for the library, creates a player
 * through its static factory and attaches four listeners produced by ListenerFactory. Every later
 * call is forwarded by class and method name through ReflectionHelper. When the probe fails, both
 * fields stay null and each method returns early, with getDuration yielding 0.
 */
package com.alivc.component.player.backend;

import android.content.Context;
import android.util.Log;

import com.alivc.live.utils.VersionUtils;

class DynamicAliPlayer implements PlayerApi {

    private Object player = null;
    private ListenerFactory listeners = null;

    public DynamicAliPlayer(Context context) {
        if (!checkSdkAvailable()) {
            return;
        }
        // The factory method is static, hence the null target; the listener setters below run on
        // the instance it returns, before any other method can reach it.
        player = ReflectionHelper.invoke(null, "com.aliyun.player.AliPlayerFactory",
                "createAliPlayer", Context.class, context);
        listeners = new ListenerFactory();
        ListenerPair pair = listeners.infoListener();
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setOnInfoListener",
                pair.type, pair.value);
        pair = listeners.stateListener();
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setOnStateChangedListener",
                pair.type, pair.value);
        pair = listeners.errorListener();
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setOnErrorListener",
                pair.type, pair.value);
        pair = listeners.renderFrameListener();
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setOnRenderFrameCallback",
                pair.type, pair.value);
        // A static global setting applied on each construction, after the listeners. Its four
        // parameter types are given as an explicit array because the single-argument form cannot
        // describe them.
        ReflectionHelper
                .invoke(null, "com.aliyun.player.AliPlayerGlobalSettings", "forceAudioRendingFormat",
                        new Class[]{boolean.class, String.class, int.class, int.class}, new Object[]{true, "",
                                2, 44100});
    }

    @Override
    public void setListenerHandler(long handle) {
        // Without the library no ListenerFactory exists, so the handle is dropped, not kept for
        // later.
        if (listeners == null) {
            return;
        }
        listeners.setListenerHandler(handle);
    }

    @Override
    public void setDataSource(String dataSource) {
        if (player == null) {
            return;
        }
        // The source object is built reflectively as well; passing its runtime class as the
        // parameter type lets the lookup find a setDataSource taking that exact class.
        Object src = ReflectionHelper.newInstance("com.aliyun.player.source.UrlSource");
        ReflectionHelper.invoke(src, "com.aliyun.player.source.UrlSource", "setUri",
                String.class, dataSource);
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setDataSource",
                src.getClass(), src);
    }


    /**
     * Returns false after logging when either required class is missing. Otherwise it logs the
     * version the library reports and throws a RuntimeException when the version comparison is
     * negative, which aborts the constructor.
     */
    public boolean checkSdkAvailable() {
        boolean hasSDK =
                ReflectionHelper.hasClass("com.aliyun.player.AliPlayer") && ReflectionHelper.hasClass("com.aliyun.player.AliPlayerFactory");

        if (!hasSDK) {
            Log.e("BGMPlayerDynamic", "Can't find player SDK");
            return false;
        }

        String version = (String) ReflectionHelper.invoke(null, "com.aliyun.player.AliPlayerFactory", "getSdkVersion");
        Log.i("BGMPlayerDynamic", "player SDK version = " + version);
        if (VersionUtils.compareVersion(version, "") < 0) {
            String msg = "Please use [5.4.1+] version of AliPlayer SDK, current is using:" + version;
            throw new RuntimeException(msg);
        }
        return true;
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        // The reflective result comes back as an Object and is unboxed to long by the cast.
        return (long) ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "getDuration");
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "pause");
    }

    @Override
    public void prepare() {
        if (player == null) {
            return;
        }
        // Each prepare re-mutes the player before preparing; nothing in this class unmutes it.
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setMute", boolean.class, true);
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "prepare");
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (player == null) {
            return;
        }
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setAutoPlay", boolean.class, autoPlay);
    }

    @Override
    public void setLoop(boolean loop) {
        if (player == null) {
            return;
        }
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "setLoop", boolean.class, loop);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "start");
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }
        ReflectionHelper.invoke(player, "com.aliyun.player.AliPlayer", "stop");
    }
}
