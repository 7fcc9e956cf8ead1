/*
 * Base class for the translucent web popups. onCreate copies RenderOptions from launchParams into
 * config, and subclasses then size and wire the window; H5TransparentActivity calls
 * applyWindowLayout, initViews and updateContainerLayout, while FullScreenPopupActivity calls only
 * initViews. Closing starts in closeWindow, which sends a closeWindow event to the page. A missing
 * subscriber or a failed callback leads to requestClose, which offers the close to a
 * WebBridgeHandler, and when none handles it dismiss releases web resources and finishes. The
 * static popupHeight, shared by all instances, chooses the portrait container height and is reset
 * to 0 in finish.
 */
package com.alipay.plus.webview.card.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.plus.webview.card.R$anim;
import com.alipay.plus.webview.card.R$id;
import com.alipay.plus.webview.render.page.StandardWebActivity;

import display.ScreenUtils;
import launch.RenderOptions;
import app.event.EventBus;
import fragment.TransparentFragment;
import app.log.Logger;
import app.popup.PopupOrientation;
import ui.roundcorner.RoundCornerWebView;
import app.webbridge.WebBridgeHandler;
import webcard.WebCardView;
import provider.ProviderRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 透明弹窗Activity的基类
 * 负责基本的弹窗初始化、窗口管理和关闭逻辑
 * 与FullScreenPopupActivity和H5TransparentActivity是父子关系
 */
public class H5TransparentBaseActivity extends StandardWebActivity implements WebCardView {

    // 全局弹窗高度变量，静态保存
    public static float popupHeight = 0;

    // UI元素引用
    public ViewGroup containerView = null;         // 内容容器
    /**
     * Wired in initViews; mask taps, showCloseButton, hideCloseButton and the
     * hideCloseButtonEnabled option also act on it.
     */
    public View closeButton = null;           // 主关闭按钮
    /**
     * Only its click handler and setCloseButtonAltHidden act on it.
     */
    public View closeButtonAlt = null;        // 备用关闭按钮
    /**
     * When true, window animations are cleared in applyWindowLayout and again in onPause.
     */
    public boolean disableWindowAnimation = false; // 是否禁用窗口动画
    
    // 显示模式标记
    public boolean fullScreen = false;      // 是否全屏显示

    /**
     * Null until onCreate runs; initViews, applyWindowLayout, updateContainerLayout and finish all
     * dereference it.
     */
    public RenderOptions config;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned after super.onCreate, so launchParams has to be populated by then.
        config = launchParams;
    }

    
    /**
     * 处理关闭按钮点击事件
     */
    public static void handleCloseClick(H5TransparentBaseActivity activity) {
        // Both close buttons route through here, so they behave the same way.
        activity.closeWindow();
    }

    /**
     * 初始化UI视图元素
     */
    public void initViews() {
        closeButton = findViewById(R$id.closeButtonId);
        closeButtonAlt = findViewById(R$id.closeButtonAltId);
        
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleCloseClick(H5TransparentBaseActivity.this);
                }
            });
        }
        
        if (closeButtonAlt != null) {
            closeButtonAlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleCloseClick(H5TransparentBaseActivity.this);
                }
            });
        }


        // 设置初始状态栏模式
        initStatusBarView(getLaunchParams().statusBarMode);

        // A missing color falls back to white, and a color without a leading # is ignored by
        // setWebViewBackgroundColor.
        String backgroundColor = config.backgroundColor;
        if (backgroundColor == null) {
            setWebViewBackgroundColor("#FFFFFF");
        } else {
            setWebViewBackgroundColor(backgroundColor);
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount from the launch options sets how much the window behind the popup is darkened.
        lp.dimAmount = config.dimAmount;
        window.setAttributes(lp);
    }
    
    /**
     * 根据状态栏模式初始化状态栏视图
     */
    private void initStatusBarView(String status) {
        Logger.debug("H5TransparentActivityTag", "initStatusBar " + status);
        View statusBarView = findViewById(R$id.statusBarId);
        // always and auto remove the bar with GONE, none keeps its space with INVISIBLE, and any
        // other value, including null, shows it.
        boolean hideStatusBar = TextUtils.equals("always", status) ||
                TextUtils.equals("auto" ,status);
        if (statusBarView != null) {
            if (hideStatusBar) {
                // always/auto模式隐藏
                statusBarView.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("none", status)) {
                    statusBarView.setVisibility(View.INVISIBLE);
                } else {
                    statusBarView.setVisibility(View.VISIBLE);
                }
            }
        }

        // mClipEnabled is turned on whenever the web view is a RoundCornerWebView.
        if (webView instanceof RoundCornerWebView) {
            ((RoundCornerWebView)webView).mClipEnabled = true;
        }
        // Runs from initViews after closeButton has been looked up, so hiding it here takes
        // effect.
        if (config.hideCloseButtonEnabled)
            hideCloseButton();
        // resetCorners is reached through a cast without a type check, so with resetCornersEnabled
        // the web view must be a RoundCornerWebView.
        if (config.resetCornersEnabled) {
            if (webView != null) {
                ((RoundCornerWebView)webView).resetCorners();
            }
        }
    }
    
    @Override
    public String getFragmentClassName() {
        // Reports TransparentFragment as the fragment class name.
        return TransparentFragment.class.getName();
    }
    
    /**
     * 设置窗口布局，根据屏幕方向设置窗口大小和位置
     */
    public void applyWindowLayout() {
        // An animation resource of 0 removes this window's transitions.
        if (disableWindowAnimation) {
            getWindow().setWindowAnimations(0);
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        
        // 移除视图内边距
        decorView.setPadding(0, 0, 0, 0);
        
        // 获取窗口参数
        WindowManager.LayoutParams params = window.getAttributes();
        // The width always fills the screen; only the height depends on orientation.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        
        // 检查是否为竖屏

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait and AUTO_FIT_SYSTEM fill the height, and any other landscape case takes 80
        // percent, for example 1080 px gives 864.
        if (isPortrait) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (config.popupOrientation == PopupOrientation.AUTO_FIT_SYSTEM) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // 设置为屏幕高度的80%
            params.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.8);
        }
        // The new size is applied before the bottom-left gravity below, which places the shorter
        // landscape window at the bottom.
        window.setAttributes(params);
        
        // 设置窗口左下对齐
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        // 移除背景
        decorView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so back presses go to dispatchBackEvent instead of finishing the
        // activity.
        dispatchBackEvent();
    }
    
    @Override
    public boolean resizeContent(int width, int height) {
        // Routes WebCardView resize requests to updateContentSize.
        return updateContentSize(width, height);
    }

    @Override
    public void showCloseButton() {
        if (closeButton != null)
            closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        if (closeButton != null)
            closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (disableWindowAnimation) {
            getWindow().setWindowAnimations(0);
        }
    }


    /**
     * 关闭窗口，发送关闭事件
     * 尝试发送关闭事件，如果失败则直接关闭
     */
    public final void closeWindow() {
        // With no closeWindow subscriber for this web view, the page is skipped and requestClose
        // runs at once.
        if (!EventBus.getInstance().hasSubscriber(getWebViewInstanceId(), "closeWindow")) {
            requestClose();
            return;
        }
        
        AtomicBoolean callbackHandled = new AtomicBoolean(false);
        boolean eventSent = EventBus.getInstance().dispatch(
            webView, 
            "closeWindow", 
            null, 
            (success, data) -> onCloseWindowCallback(callbackHandled, success, data)
        );
        
        // If the event was not sent the window closes at once; otherwise closing waits for the
        // callback.
        if (!eventSent) {
            requestClose();
        }
    }
    
    /**
     * 关闭窗口事件的回调处理
     */
    private void onCloseWindowCallback(AtomicBoolean handled, boolean success, JSONObject data) {
        Logger.debug("H5TransparentActivityTag", "onCloseWindow: onWebCallback " + success);
        handled.set(true);
        // A successful callback leaves the window open, so the page decides whether and when it
        // closes.
        if (!success) {
            requestClose();
        }
    }
    
    /**
     * 清理WebView资源并关闭当前Activity
     */
    public final void dismiss() {
        // The isFinishing guard makes repeated calls harmless, so resources are released and
        // finish runs only once.
        if (!isFinishing()) {
            releaseWebResources();
            finish();
        }
    }
    
    /**
     * 更新内容大小
     * 根据传入的高度设置窗口高度
     */
    public final boolean updateContentSize(int width, int height) {
        // 如果是全屏模式，不需要调整
        if (fullScreen) {
            // Full-screen popups ignore resize requests but still report success.
            return true;
        }
        
        // 调整高度
        if (containerView != null) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            Logger.debug("H5TransparentActivityTag", String.format("updateContentSize#height=%s & setHeight=%s",
                    layoutParams.height, ScreenUtils.dpToPx(this, height)));
            // Negative heights change nothing and still return true.
            if (height >= 0) {
                // Once popupHeight is nonzero, asking for the current height returns false to
                // signal that nothing changed.
                if (H5TransparentBaseActivity.popupHeight != 0 && ScreenUtils.dpToPx(this, height) == layoutParams.height) {
                    return false;
                }
                // height is in dp, converted to px and capped at the display height, for example
                // 400 dp at density 3 gives 1200 px, which stays under a 2400 px display.
                layoutParams.height = Math.min(ScreenUtils.dpToPx(this, height),
                        getResources().getDisplayMetrics().heightPixels);
                containerView.setLayoutParams(layoutParams);
            }
        }
        // Also returned when containerView is null, so callers see success even though no height
        // changed.
        return true;
    }
    
    /**
     * 请求关闭当前Activity
     * 首先通过WebBridgeHandler处理关闭事件，如果处理失败则直接关闭
     */
    public final void requestClose() {
        // A registered WebBridgeHandler gets the first chance to handle the close; if
        // handleMessage returns false, or no handler is registered, dismiss runs.
        WebBridgeHandler webBridgeHandler = ProviderRegistry.getProvider(WebBridgeHandler.class);
        if (webBridgeHandler != null) {
            JSONObject emptyParams = new JSONObject();
            if (!webBridgeHandler.handleMessage("EVENT_POPUP_CLOSE_BUTTON_CLICK", emptyParams)) {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Resetting the shared value gives the next popup the default portrait height of 60
        // percent.
        popupHeight = 0;
        // noExitAnimation removes the transition, and otherwise the pair from R$anim is applied.
        if (config.noExitAnimation) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R$anim.enterAnim, R$anim.exitAnim);
        }
    }
    
    /**
     * 更新容器布局
     * 根据屏幕方向和弹窗高度设置容器高度
     */
    public void updateContainerLayout() {
        // Assigned here and dereferenced on the next line, so the layout must contain containerId.
        containerView = findViewById(R$id.containerId);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        
        // 检查是否为竖屏
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Logger.debug("H5TransparentActivityTag", "page is Portrait : " + isPortrait);
        
        if (fullScreen) {
            // 全屏模式设置为全屏高度
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        } else if (isPortrait) {
            // 竖屏模式
            Logger.debug("H5TransparentActivityTag", "setHeight : " + H5TransparentBaseActivity.popupHeight);

            // 0 gives 60 percent of the display, for example 1440 px of 2400, and -1 fills the
            // parent.
            if (H5TransparentBaseActivity.popupHeight == 0) {
                // 默认60%高度
                layoutParams.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.6f);
            } else if(H5TransparentBaseActivity.popupHeight == -1) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // 根据设定的popupHeight计算高度
                float heightDp = H5TransparentBaseActivity.popupHeight / ScreenUtils.getDensity(this);
                Logger.debug("H5TransparentActivityTag", "set page Height: " + heightDp);
                layoutParams.height = (int)(heightDp * getResources().getDisplayMetrics().heightPixels);
            }
        } else {
            // 横屏模式根据弹窗方向配置调整
            if (config.popupOrientation == PopupOrientation.AUTO_FIT_SYSTEM) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            }
        }
        
        containerView.setLayoutParams(layoutParams);
    }
    
    /**
     * 设置WebView背景颜色
     * @param colorString 十六进制颜色字符串
     */
    public void setWebViewBackgroundColor(String colorString) {
        // Null strings and strings without a leading # are ignored, and a failed parse is logged
        // instead of thrown.
        if (webView == null || colorString == null || !colorString.startsWith("#")) {
            return;
        }
        
        try {
            webView.setBackgroundColor(Color.parseColor(colorString));
        } catch (Exception ex) {
            Logger.error("H5TransparentActivityTag", "setWebViewBackgroundColor error:" + ex.getMessage());
        }
    }


    @Override
    public void setCloseButtonAltHidden(boolean hidden) {
        if (closeButtonAlt != null) {
            // GONE removes the view from layout rather than leaving an empty space.
            closeButtonAlt.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
