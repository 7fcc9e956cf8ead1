// Stand-in for the ByteDance DP SDK's DPSdk (short-video content SDK, no content service here): init reads the app's
// JSON config asset, start reports on the main thread whether it was usable, and the factory's widgets show a blank
// black view.
package com.bytedance.sdk.dp;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public final class DPSdk {
    private static final String TAG = "DPSdk";
    private static DPSdkConfig config;
    private static String initError = "DPSdk.init not called";
    private static volatile boolean started;

    private DPSdk() {
    }

    public static void init(Context context, String configName, DPSdkConfig sdkConfig) {
        config = sdkConfig;
        started = false;
        initError = null;
        try (InputStream in = context.getAssets().open(configName)) {
            // The parsed object is thrown away, so only whether the asset exists and parses
            // decides start's outcome, whereas the SDK reads its settings from this file.
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            initError = "config file " + configName + " not found";
        } catch (JSONException e) {
            initError = "config file " + configName + " is not valid JSON";
        }
        debug("init " + configName + ": " + (initError == null ? "config read" : initError));
    }

    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = initError == null;
            debug("start: " + (started ? "success" : initError));
            listener.onStartComplete(started, started ? "success" : initError);
        });
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    private static void debug(String message) {
        if (config != null && config.debug) {
            Log.d(TAG, message);
        }
    }

    public interface StartListener {
        void onStartComplete(boolean success, String message);
    }

    private static void load(IDPWidgetFactory.Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) {
                // Any load, whatever its params, answers with one blank widget once started, or
                // error -1 before that; the SDK fetches real content instead.
                callback.onSuccess(Collections.singletonList(new Widget()));
            } else {
                callback.onError(-1, "DPSdk not started");
            }
        });
    }

    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return new Widget();
        }

        @Override
        public IDPWidget createGrid(DPWidgetGridParams params) {
            return new Widget();
        }

        @Override
        public void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback) {
            load(callback);
        }

        @Override
        public void loadBubble(DPWidgetBubbleParams params, Callback callback) {
            load(callback);
        }

        @Override
        public void loadBanner(DPWidgetBannerParams params, Callback callback) {
            load(callback);
        }

        @Override
        public void loadTextChain(DPWidgetTextChainParams params, Callback callback) {
            load(callback);
        }

        @Override
        public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback) {
            load(callback);
        }

        @Override
        public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
            load(callback);
        }
    };

    private static final class Widget implements IDPWidget {
        private final ContentFragment fragment = new ContentFragment();

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        /** Nothing to release: the stand-in plays no video. */
        @Override
        public void destroy() {
        }
    }

    /** The content renderer's place: a black view. */
    public static final class ContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(Color.BLACK);
            return view;
        }
    }
}
