/*
 * Shows the standard web page in a full-screen window with a transparent status bar. The window
 * flags are set before super.onCreate, and statusBarEnabled is cleared so the parent's white
 * status-bar step is skipped. Back presses only reach H5 subscribers of the "back" event, so
 * without a subscriber neither the WebView nor the activity reacts.
 */
package com.alipay.plus.webview.render.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.plus.webview.render.R$layout;

import app.log.Logger;

/**
 * Uses the full-screen layout; the title back button also goes through the overridden
 * onBackPressed.
 */
public class FullScreenActivity extends StandardWebActivity {

    /**
     * 布局
     */
    @Override
    public int getLayoutResId() {
        return R$layout.fullScreenLayoutId;
    }


    /**
     * onBackPressed()，向 H5 模块分发一个“系统返回”事件，
     * 不调用父类的返回逻辑
     */
    @Override
    public void onBackPressed() {
        // 向 H5 模块分发一个“系统返回”事件
        dispatchBackEvent();
    }

    /**
     * onCreate()，设置 WebView 全屏显示
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 不设置状态栏样式
        statusBarEnabled = false;
        // 设置窗口全屏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Stays transparent because the parent does not call applyTransparentStatusBar when
        // statusBarEnabled is false.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // 父类完成其他设置
        super.onCreate(savedInstanceState);
        // 打印日志
        Logger.debug("FullLandScreenPopupActivity", "FullLandScreenPopupActivity:onCreate()");
    }

    /**
     * Adds no members, so it behaves exactly like FullScreenActivity.
     */
    public static class Landscape extends FullScreenActivity {
    }
}
