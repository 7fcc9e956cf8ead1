/*
 * Base Activity that reports page lifecycle changes to the ResponseHandler from ProviderRegistry,
 * with event parameters from buildEventParams. Create, start, resume, pause, stop and destroy are
 * forwarded; the create and start events go out after the framework call, and the others go out
 * before it. New intents and state save or restore are only logged. The base buildEventParams
 * throws, so subclasses supply the parameters.
 */
package app.web.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.json.JSONObject;

import app.log.Logger;
import app.webbridge.ResponseHandler;
import provider.ProviderRegistry;

/**
 * 此 Activity 父类用于通知⻚⾯⽣命周期事件
 */
public class BaseWebActivity extends Activity{

    /**
     * Final, so every lifecycle event takes this path; with no handler registered the event is
     * dropped and buildEventParams is never called.
     */
    public final void sendLifecycleEvent(String eventType){
        if(ProviderRegistry.getProvider(ResponseHandler.class)!=null){
            ProviderRegistry.getProvider(ResponseHandler.class).handleResponse(eventType,buildEventParams(eventType));
        }
    }

    /**
     * "throw null" raises a NullPointerException, so whenever a handler is registered every
     * forwarded event fails unless a subclass overrides this method.
     */
    public JSONObject buildEventParams(String eventType){
        // Not meant to be called on the base class.
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent after super.onCreate, so the subclass's state from the framework call already
        // exists when parameters are built.
        sendLifecycleEvent("EVENT_ON_ONCREATE");
    }

    @Override
    public void onDestroy() {
        // The handler hears about destruction before the framework teardown runs.
        sendLifecycleEvent("EVENT_ON_ONDESTORY");
        super.onDestroy();
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Not forwarded to the handler, only logged.
        super.onNewIntent(intent);
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onNewIntent");
    }

    @Override
    public void onPause() {
        // Sent before super.onPause, while the page is still in the resumed state.
        sendLifecycleEvent("EVENT_ON_ONPAUSE");
        super.onPause();
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onPause");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onRestoreInstanceState#1");
    }

    @Override
    public void onResume() {
        // Sent before super.onResume.
        sendLifecycleEvent("EVENT_ON_ONRESUME");
        super.onResume();
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State saving is only logged, with nothing forwarded.
        super.onSaveInstanceState(outState);
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        // 打开⻚⾯后发送此消息
        sendLifecycleEvent("EVENT_ON_ONSTART");
        // The start event has already been sent by this point, after super.onStart.
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onStart");
    }

    @Override
    public void onStop() {
        // Sent before super.onStop, while the activity is still started.
        sendLifecycleEvent("EVENT_ON_ONSTOP");
        super.onStop();
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onStop");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Logger.debug("BaseWebActivityTag","lifecycle-h5-onRestoreInstanceState#2");
    }

}
