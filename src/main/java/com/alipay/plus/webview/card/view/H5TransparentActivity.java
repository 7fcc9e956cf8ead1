/*
 * Shows the web popup in a translucent window anchored at the bottom and reports window events to
 * the page as JSON through OrientationMonitor. onCreate locks portrait unless the popup
 * orientation is AUTO_FIT_SYSTEM, sizes the window and container, and can route mask taps to the
 * close button. It also registers a global layout listener on the root overlay, which onDestroy
 * removes. onGlobalLayout infers keyboard visibility from the height of the visible frame, and
 * onConfigurationChanged reports the new screen size and orientation.
 */
package com.alipay.plus.webview.card.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alipay.plus.webview.card.R$id;
import com.alipay.plus.webview.card.R$layout;

import app.log.Logger;
import app.popup.PopupOrientation;
import app.orientation.OrientationMonitor;
import webcard.WebCardView;

import display.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透明Activity实现
 * 继承自H5TransparentBaseActivity，处理普通透明弹窗
 * 与H5TransparentBaseActivity不同，这个Activity支持键盘检测、点击事件分发等功能
 * 与FullScreenPopupActivity不同，这个Activity不设置全屏标志，有状态栏效果
 */
public class H5TransparentActivity extends H5TransparentBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Holds the last reported keyboard state; onGlobalLayout dispatches only when a new
     * measurement differs from it, so repeated layouts send one event per change.
     */
    public boolean keyboardVisible = false; // 键盘是否可见
    /**
     * Assigned in onCreate from rootOverlayId and dereferenced there, in onGlobalLayout and in
     * onDestroy without null checks, so the layout must contain that view.
     */
    public View rootView; // 根视图

    @Override
    public int getLayoutResId() {
        return R$layout.transparentLayout;  // 使用透明布局
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel sizes are divided by density and rounded, for example 1080 px at density 2.75
        // gives 392.7, reported as 393.
        int screenWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        int screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);

        int orientation = newConfig.orientation;

        JSONObject result = new JSONObject();
        try {
            result.put("screenWidth", screenWidth);
            result.put("screenHeight", screenHeight);
            // Only portrait and landscape add a type field; any other orientation value still
            // sends both sizes.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                result.put("type", "portrait");
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result.put("type", "landscape");
            }
            OrientationMonitor.getInstance().dispatch("onOrientationChanged", result);
        } catch (Exception e) {
            // Errors from building or dispatching the JSON are logged together with the SDK level
            // rather than thrown.
            Logger.error("H5TransparentActivity.onConfigurationChanged", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        try {
            // config is already set because super.onCreate assigned it; every setting other than
            // AUTO_FIT_SYSTEM forces portrait.
            if (config.popupOrientation != PopupOrientation.AUTO_FIT_SYSTEM) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Throwable t) {
            Logger.error("H5TransparentActivity.onCreate", "SDK:" + Build.VERSION.SDK_INT + "Exception:" + t);
        }


        // updateContainerLayout, two steps below, assigns containerView, which the mask setup here
        // and resizeContent both rely on.
        applyWindowLayout();
        initViews();

        // Set container height
        updateContainerLayout();

        // Register WebCardView provider
        if (getPluginRegistry() != null) {
            getPluginRegistry().setProvider(WebCardView.class, this);
        } else {
            Logger.error("onCreate", "getWebViewPresenter null");
        }

        Logger.debug("H5TransparentActivity", "lifecycle-h5-H5TransparentActivityTag:onCreate()");

        rootView = findViewById(R$id.rootOverlayId);
        // The mask handlers are attached only when maskClickable is set and the container was
        // found.
        if (config.maskClickable) {
            if (containerView != null) {
                // The empty listener makes the content clickable, so taps inside the card are
                // consumed there and do not reach the root overlay's handler.
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMaskClick(view);
                    }
                });
            }
        }

        // The listener is added on every create, and onDestroy removes the same one.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * A mask tap reuses the close button's click path and so goes through closeWindow; without a
     * close button the tap does nothing.
     */
    private void onMaskClick(View view) {
        if (closeButton != null) {
            closeButton.performClick();
        }
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // 取根视图高度与可见区域高度中的较大者与较小者
        int largerHeight = r.bottom - r.top;
        int smallerHeight;
        if (screenHeight >= largerHeight) {
            largerHeight = rootView.getRootView().getHeight();
            smallerHeight = r.bottom - r.top;
        } else {
            smallerHeight = rootView.getRootView().getHeight();
        }
        int heightDiff = largerHeight - smallerHeight;

        // A gap over 15 percent counts as a keyboard, for example a 2000 px root with a 1200 px
        // visible frame gives 800 > 300.
        boolean isKeyboardShown = heightDiff > largerHeight * 0.15;

        if (isKeyboardShown == keyboardVisible) {
            return;
        }

        keyboardVisible = isKeyboardShown;

        JSONObject result = new JSONObject();
        if (isKeyboardShown) {
            try {
                result.put("status", "show");
                // For the shown state the pixel gap is converted with ScreenUtils.pxToDp before it
                // is sent.
                result.put("height", ScreenUtils.pxToDp(this, heightDiff));
                OrientationMonitor.getInstance().dispatch("onKeyboardVisibleChanged", result);
            } catch (JSONException e) {
                Logger.error("H5TransparentActivity.onGlobalLayout" ,
                        "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
            }
        } else {
            try {
                result.put("status", "hide");
                // This is the pixel gap as computed, and it is at most 15 percent of the larger
                // height, since a larger gap would have counted as shown.
                result.put("height", heightDiff);
                OrientationMonitor.getInstance().dispatch("onKeyboardVisibleChanged", result);
            } catch (JSONException e) {
                Logger.error("H5TransparentActivity.onGlobalLayout" ,
                        "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
            }
        }
    }
}
