/*
 * Shows the web page in a landscape popup window that is about half the screen wide and full
 * height, with the system bars hidden. onCreate forces landscape and fullscreen before the base
 * class builds the page. Only when a URL is present does it then size and place the window,
 * initialize the views, start the keyboard observer and register this activity as the
 * PageLifecycleListener provider. Immersive mode is re-applied on resume, on focus change and
 * whenever the system bars come back, and the WebView's corner rounding follows keyboard
 * visibility.
 */
package com.alipay.plus.webview.card.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.plus.webview.card.R$layout;

import display.ScreenUtils;

import keyboard.KeyboardObserver;

import lifecycle.PageLifecycleListener;

import app.log.Logger;

import monitor.ErrorLogger;

import ui.roundcorner.RoundCornerWebView;

/** 半屏横屏弹窗 Activity。 */
public class HalfLandPopupActivity extends H5TransparentBaseActivity {
  // 键盘监听器
  public KeyboardObserver keyboardObserver;

  @Override
  public int getLayoutResId() {
    return R$layout.halfLandPopupLayoutId;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // Requested before super.onCreate; if the platform throws here, the exception is logged with
      // the SDK level and creation continues in the current orientation.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } catch (Exception e) {
      ErrorLogger.logError(
        "HalfLandPopupActivity.onCreate",
        "SDK:" + Build.VERSION.SDK_INT + "Exception:" + e);
    }
    // Cleared before super.onCreate, so any check of this flag made during the base class's
    // creation already sees false.
    statusBarEnabled = false;
    // Fullscreen is set on the window before the base class sets up content, so the first layout
    // already has no status bar.
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // When the URL is missing the method returns right after this call, so keyboardObserver stays
    // null; onDestroy checks for that.
    super.onCreate(savedInstanceState);

    // 2. 前置检查：URL 为空时不再继续
    if (isUrlMissing()) return;

    // 3. 应用横屏半屏窗口布局
    applyWindowLayout();

    // 4. 初始化视图
    initViews();

    // 5. 监听键盘显隐，触发圆角切换
    setupKeyboardListener();
    // 注册到插件注册表
    this.getPluginRegistry().setProvider(PageLifecycleListener.class, this);
    Logger.debug("HalfLandPopupActivity", "lifecycle-h5sub-H5SubTransparentActivity:onCreate()");
  }

  @Override
  public void onDestroy() {
    // 释放键盘监听
    if (keyboardObserver != null) {
      // Pairs with attach in setupKeyboardListener so the observer stops reporting after the
      // activity is gone.
      keyboardObserver.detach();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // webView must be a RoundCornerWebView here, or the cast throws; resume restores full rounding
    // in case the keyboard state changed while away.
    if (webView != null) {
      ((RoundCornerWebView) webView).setRoundCorner(this);
    }
    // Bars may have been shown while the activity was in the background, so they are hidden again
    // on every resume.
    hideSystemUi();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    hideSystemUi();
    // Each focus change installs a fresh listener, replacing the previous one; whenever the bars
    // become visible again, for example after a swipe, it hides them once more.
    getWindow()
      .getDecorView()
      .setOnSystemUiVisibilityChangeListener(
        new View.OnSystemUiVisibilityChangeListener() {
          @Override
          public void onSystemUiVisibilityChange(int visibility) {
            // 再次隐藏系统栏
            hideSystemUi();
          }
        });
  }

  @Override
  public void applyWindowLayout() {
    // 1. 获取窗口对象
    Window window = getWindow();

    // 2. 获取布局参数
    WindowManager.LayoutParams params = window.getAttributes();

    // 3. 计算窗口宽度范围
    int minWidthPx = ScreenUtils.dpToPx(this, 438);
    // The window width is half the screen, clamped to these two pixel bounds.
    int maxWidthPx = ScreenUtils.dpToPx(this, 466);
    Logger.debug(
      "HalfLandPopupActivity",
      "HalfLand -> minWidth:" + minWidthPx + " maxWidth:" + maxWidthPx);

    // 4. 计算屏幕尺寸
    int screenWidth = ScreenUtils.getScreenWidth(this);
    Logger.debug(
      "HalfLandPopupActivity",
      "HalfLand -> screenWidth:" + screenWidth + " screenHeight:" + ScreenUtils.getScreenHeight(this));

    // 5. 确定窗口宽度（按规则限制在 438–466dp 之间）
    int width = screenWidth / 2;
    // Example with bounds 1314px and 1398px: a 2400px screen gives 1200, raised to 1314; a 3000px
    // screen gives 1500, lowered to 1398; 2700px gives 1350, kept.
    if (width < minWidthPx) {
      width = minWidthPx;
    } else if (width > maxWidthPx) {
      width = maxWidthPx;
    }
    Logger.debug("HalfLandPopupActivity", "HalfLand -> showWidth:" + width + " showDp: " + ScreenUtils.pxToDp(this, width));

    // 6. 设置窗口尺寸
    params.width = width;
    // Height fills the screen; only the width is limited.
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    window.setAttributes(params);

    // 7. 设置窗口位置：居中或右下角贴边
    if (launchParams.halfLandGravity == 1) {
      // Gravity value 1 centers the window; any other value pins it to the bottom-right edge.
      window.setGravity(Gravity.CENTER);
    } else {
      window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    // 8. 设置背景透明
    window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

    // 9. 设置状态栏沉浸效果：SDK版本大于等于23才设置
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Logger.debug("HalfLandPopupActivity", "HalfLand -> set setSystemUiVisibility()... ");
      // Replaced later by hideSystemUi, whose flags include these three plus the navigation-hiding
      // ones.
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }

  // 隐藏系统栏（沉浸模式）
  public void hideSystemUi() {
    // SYSTEM_UI_FLAG_IMMERSIVE is the non-sticky variant: bars revealed by a swipe stay visible
    // until these flags are set again, which is why the visibility listener calls this method.
    int flags =
    View.SYSTEM_UI_FLAG_IMMERSIVE |
      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
      View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
      View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
      View.SYSTEM_UI_FLAG_FULLSCREEN;
    // setSystemUiVisibility replaces the whole flag set, so any earlier flags not listed here are
    // cleared.
    getWindow().getDecorView().setSystemUiVisibility(flags);
  }

  // 配置键盘监听器
  public void setupKeyboardListener() {
    keyboardObserver = new KeyboardObserver();
    keyboardObserver.setListener(
        new KeyboardObserver.OnKeyboardVisibilityChangedListener() {
          @Override
          public void onVisibilityChanged(boolean visible) {
            // While the keyboard is up only the top corners are rounded; once it hides, full
            // rounding is restored.
            if (visible) {
              Logger.debug("HalfLandPopupActivity", "keyboard is visible");
              if (webView != null) {
                ((RoundCornerWebView) webView).setTopCorners(HalfLandPopupActivity.this);
              }
            } else {
              Logger.debug("HalfLandPopupActivity", "keyboard is gone");
              if (webView != null) {
                ((RoundCornerWebView) webView).setRoundCorner(HalfLandPopupActivity.this);
              }
            }
          }
        });
    // The listener is set before attaching, so the first visibility report already reaches it.
    keyboardObserver.attach(this);
  }
}
