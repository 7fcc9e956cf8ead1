/*
 * Hosts a web page rendered by WebPageController. onCreate turns the intent extras into
 * RenderOptions, inflates the layout, applies the screenshot and rotation options, creates the
 * controller and calls render(), keeping the resulting WebView. When the controller reports
 * onRendered, a WebContainerFragment receives the RenderResult and is placed in the fragment
 * container. Back, pause and resume are first offered to H5 subscribers through EventBus, keyed by
 * the WebView's hash code; back then falls back to WebView history and finally finish(). Title,
 * loading and transparent-title calls are forwarded to the title views or fragment when those
 * exist, and subclasses adjust the layout, fragment class and statusBarEnabled.
 */
package com.alipay.plus.webview.render.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.plus.webview.render.R$color;
import com.alipay.plus.webview.render.R$id;
import com.alipay.plus.webview.render.R$layout;

import host.PageHost;
import host.PluginRegistry;
import host.RenderCallback;
import app.render.RenderResult;

import launch.RenderOptions;

import java.util.concurrent.atomic.AtomicBoolean;

import controller.WebPageController;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

import monitor.ErrorLogger;

import app.web.lifecycle.BaseWebActivity;

import app.event.EventBus;

import app.ipc.ResultCallback;

import ui.container.WebContainerFragment;

import util.ActivityUtils;

/**
 * 基座渲染场景 Activity
 */
public class StandardWebActivity extends BaseWebActivity implements PageHost {
    // 渲染参数
    public RenderOptions launchParams;
    // 渲染结果（包含待渲染 WebView 的引用）
    public RenderResult renderResult;
    // 是否设置状态栏样式
    public boolean statusBarEnabled = true;

    // 渲染组件
    public WebPageController webController;
    // 渲染单元
    public WebView webView;
    /**
     * Found by ID in onCreate; null when the layout has no such view, so every user checks for
     * null.
     */
    public ViewGroup titleBar;
    public TextView titleView;
    /**
     * Null until the first onRendered callback shows it; loading and transparent-title calls made
     * before then are dropped.
     */
    public WebContainerFragment fragment;

    /**
     * 返回插件注册表
     */
    public PluginRegistry getPluginRegistry() {
        // Null before onCreate creates the controller, and also when onCreate returned early
        // because the URL was missing.
        return webController;
    }

    /**
     * 返回渲染参数
     */
    public RenderOptions getLaunchParams() {
        return launchParams;
    }

    // 容器渲染的 webViewInstanceId （使用唯一WebView的hashCode）
    public String getWebViewInstanceId() {
        // The ID is the WebView's hash code as a decimal string, the same key used to look up
        // EventBus subscribers.
        if (webView != null) {
            return String.valueOf(webView.hashCode());
        }
        // Fallback for when releaseWebResources has cleared webView but the fragment still holds
        // its render result.
        if (fragment != null && fragment.getRenderResult() != null && fragment.getRenderResult().webView != null) {
            return String.valueOf(fragment.getRenderResult().webView.hashCode());
        }
        // Null when nothing was rendered, for example when originalUrl was empty.
        return null;
    }

    /**
     * 原始 onBackPressed() --> 3个分支
     */
    public final void handleBackPressed() {
        // Does nothing once the activity is no longer running, so late callbacks cannot navigate
        // or finish a dead page.
        if (!ActivityUtils.isRunning(this)) {
            ErrorLogger.logError("StandardWebActivityTag", "handleBackPressed: activity not running! ");
            // 1、Activity 未运行，直接返回
            return;
        }
        // 2、webView 可回退
        if (webView != null && webView.canGoBack()) {
            // WebView history is used up first; the page only finishes when there is nothing to go
            // back to.
            webView.goBack();
        } else {
            // 3、页面 finish()
            finish();
        }
    }

    /**
     * 提取是否需要通知 H5侧
     */
    public void dispatchBackEvent() {
        // Fire-and-forget: the H5 answer is only logged and there is no native fallback, so
        // without a subscriber a back press does nothing.
        if (EventBus.getInstance().hasSubscriber(getWebViewInstanceId(), "back")) {
            // 通知 H5侧，结果只打印日志
            EventBus.getInstance().dispatch(webView, "back", null, new ResultCallback() {
                @Override
                public void onResult(boolean hasHandled, JSONObject data) {
                    Logger.debug("StandardWebActivityTag", "onBackPressed: onWebCallback " + hasHandled);
                }
            });
        }
    }

    /**
     * onBackPressed() ，优先通知 H5 渲染层，否则维持原始逻辑
     */
    @Override
    public void onBackPressed() {
        Logger.debug("StandardWebActivityTag", "onBackPressed: ");
        // 无H5注册
        if (!EventBus.getInstance().hasSubscriber(getWebViewInstanceId(), "back")) {
            // With no H5 subscriber the back press is handled natively straight away.
            handleBackPressed();
            return;
        }
        // 通知 H5侧（业务已提前注册的情况下）
        final AtomicBoolean handled = new AtomicBoolean(false);
        // A false return means the event was not delivered, so the native fallback runs at once;
        // on true the decision waits for the callback.
        boolean result = EventBus.getInstance().dispatch(webView, "back", null, new ResultCallback() {
            @Override
            public void onResult(boolean hasHandled, JSONObject data) {
                Logger.debug("StandardWebActivityTag", "onBackPressed: onWebCallback " + hasHandled);
                handled.set(true);
                // hasHandled false means H5 declined the back press, so it falls back to history
                // or finish; true leaves it to H5.
                if (!hasHandled) {
                    StandardWebActivity.handleBackCallback(StandardWebActivity.this);
                }
            }
        });
        if (!result) {
            handleBackPressed();
        }
    }

    /**
     * Static entry used by the H5 callback; it runs the same native back handling.
     */
    public static void handleBackCallback(StandardWebActivity activity) {
        activity.handleBackPressed();
    }

    /**
     * 释放 webView 引用
     */
    public void releaseWebResources() {
        // Clears only this activity's references; the fragment keeps its own render result, which
        // getWebViewInstanceId can still use.
        renderResult = null;
        webView = null;
    }

    /**
     * 是否需要透明状态
     */
    public final void initStatusBar(final String statusBarOption) {
        Logger.debug("StandardWebActivityTag", "initStatusBar " + statusBarOption);
        // "always" and "auto" both make the title transparent and "none" makes it opaque; any
        // other value, including null, changes nothing.
        if (TextUtils.equals("always", statusBarOption) ||
                TextUtils.equals("auto", statusBarOption)) {
            setTransparentTitle(true);
        } else if (TextUtils.equals("none", statusBarOption)) {
            setTransparentTitle(false);
        }
    }

    // 处理透明状态栏
    @Override
    public void setTransparentTitle(final boolean visible) {
        // 透明标题时隐藏标题栏
        if (titleBar != null) {
            // A transparent title hides the title bar entirely (GONE), so it takes no space.
            titleBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (fragment != null) {
            // 透传给 fragment 组件
            fragment.setContentHidden(visible);
        } else {
            ErrorLogger.logError("StandardWebActivityTag", "onSetTransparentTitle fragment is null");
        }
    }

    /**
     * launchParams must be parsed before isUrlMissing and the controller use it, and the layout
     * must be set before the findViewById calls below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1、开始
        super.onCreate(savedInstanceState);
        Logger.debug("StandardWebActivityTag", "WebActivity onCreate start: ");

        // 2、拆解 bundle （--> RenderOptions）
        launchParams = RenderOptions.fromBundle(getIntent().getExtras());

        // 3、渲染布局
        setContentView(this.getLayoutResId());

        // 4、检查 url 是否为空
        if (isUrlMissing()) { // URL is missing
            // Returns with the layout shown but no controller or WebView; onResume then finds the
            // URL still missing and finishes the activity.
            return;
        }

        // 5、disable screen shot
        if (launchParams.disableScreenshot) {
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // 6、screen rotate
        if (!TextUtils.isEmpty(launchParams.screenRotateAngle)) {
            try {
                // The angle is parsed as degrees, for example "90" turns the content view a
                // quarter turn; a non-numeric value throws, which is logged, and no rotation is
                // applied.
                this.getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content)
                        .setRotation(Float.parseFloat(launchParams.screenRotateAngle));
            } catch (Exception e) {
                ErrorLogger.logError(
                        "StandardWebActivityTag", "screenRotateAngle is invalid:" + launchParams.screenRotateAngle);
            }
        }
        // 7、创建渲染组件
        webController = new WebPageController(this, this, launchParams);

        // 8、渲染链路
        if (TextUtils.isEmpty(launchParams.originalUrl)) {
            // originalUrl is checked separately from url: with url set but originalUrl empty,
            // nothing is rendered and the page stays open with an empty container.
            ErrorLogger.logError("StandardWebActivityTag", "onCreate: originalUrl is null");
        } else {
            // 不执行渲染，但是自身内部状态的处理
            initStatusBar(launchParams.transparentTitle);
            // 渲染
            renderResult = webController.render();
            // 渲染回调
            webController.setRenderCallback(new RenderCallback() {
                // renderResult is assigned from render() before this callback is registered, so
                // showWebViewFragment can hand it to the fragment.
                @Override
                public void onRendered() {
                    // 展示 WebView 容器 fragment
                    showFragmentCallback(StandardWebActivity.this);
                }
            });
            // 内部变量赋值
            webView = renderResult.webView;
        }
        // 9、setOnClickListener back
        titleBar = this.findViewById(R$id.titleBarId);
        // These may be null in layouts without a title bar; later users check before touching
        // them.
        this.titleView = findViewById(R$id.titleTextId);
        View backButton = findViewById(R$id.backButtonId);
        if (backButton != null) {
            // Calls the overridable onBackPressed, so the button follows the same back route as
            // the system key, including subclass overrides.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // 10、设置状态栏样式
        if (statusBarEnabled) {
            Logger.debug("StandardWebActivityTag", "setStatusBar...");
            // Skipped when a subclass clears statusBarEnabled before calling super.onCreate.
            applyTransparentStatusBar();
        }
        Logger.debug("StandardWebActivityTag", "WebActivity onCreate end");
    }

    public void applyTransparentStatusBar() {
        getWindow().getDecorView();
        // Replaces all system UI flags with only the light-status-bar flag, giving dark icons on
        // the white bar set next.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    /**
     * 布局 index
     */
    public int getLayoutResId() {
        // Subclasses override this to inflate a different layout in onCreate.
        return R$layout.standardLayoutId;
    }

    /**
     * 渲染完成后展示 fragment
     */
    public static void showFragmentCallback(StandardWebActivity activity) {
        // Static entry called from the render callback.
        activity.showWebViewFragment();
    }

    /**
     * 替换 FragmentTransaction
     */
    public final void showWebViewFragment() {
        Logger.debug("StandardWebActivityTag", "showWebViewFragment");
        FragmentManager fm = getFragmentManager();
        // A new fragment is created on every call and replaces any previous one in the container;
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        if (fm != null) {
            // 开启事务
            FragmentTransaction ft = fm.beginTransaction();
            // 初始化（反射机制） WebViewContainerFragment
            fragment = (WebContainerFragment)
                    Fragment.instantiate(getApplicationContext(), getFragmentClassName());
            // 传递渲染结果
            fragment.setRenderResult(renderResult);
            // The fragment is keyed by originalUrl, the same value that decided whether rendering
            // happened.
            fragment.setCacheKey(launchParams.originalUrl);
            // 应用 fragment
            ft.replace(R$id.fragmentContainerId, fragment, "pa_container_view").commitAllowingStateLoss();
        }
    }

    /**
     * [反射机制]： 配置基座 WebViewContainerFragment
     */
    public String getFragmentClassName() {
        // Fragment.instantiate needs a class with a public no-argument constructor, and the result
        // is cast to WebContainerFragment, so overrides must name a subclass of it.
        return WebContainerFragment.class.getName();
    }

    /**
     * 是否缺少 URL
     */
    public boolean isUrlMissing() {
        // True for a null or empty url.
        if (TextUtils.isEmpty(launchParams.url)) {
            // url is empty
            return true;
        }
        return false;
    }

    // 标题文字颜色修改
    @Override
    public void updateTitleColor(int textColor, boolean isHighLight) {
        if (titleView != null) {
            // Highlight takes precedence over the given textColor.
            if (isHighLight) {
                titleView.setTextColor(getResources().getColor(R$color.highlightColorId));
            } else if (textColor != -1) {
                titleView.setTextColor(textColor);
            }
        }
    }

    // 常规布局标题设置
    @Override
    public void updateTitle(final String title, boolean isOverride) {
        if (titleView != null) {
            if (isOverride) {
                titleView.setText(title);
            } else if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(title);
            }
        }
    }

    /**
     * 构造事件参数（携带 webViewInstanceId）
     */
    @Override
    public JSONObject buildEventParams(final String extras) {
        JSONObject params = new JSONObject();
        try {
            // The extras argument is not used; if there is no WebView ID, put with null removes
            // the key and the result is an empty object.
            params.put("webViewInstanceId", this.getWebViewInstanceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    // 获取标题高度
    @Override
    public int getTitleBarHeight() {
        // Returns 0 without a title bar, and also before the first layout pass has measured it.
        if (titleBar != null) {
            return titleBar.getHeight();
        }
        return 0;
    }

    // 页面关闭 且 资源释放
    @Override
    public boolean closePage() {
        // Releases the WebView references before finishing; always reports success.
        this.releaseWebResources();
        finish();
        return true;
    }

    /**
     * 销毁渲染组件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("StandardWebActivityTag", "Container activity onDestroy.");
        // The controller is null when onCreate stopped early for a missing URL.
        if (webController != null) {
            webController.destroy();
        }
    }

    /**
     * 向 H5 分发 pause 事件
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus eventBus = EventBus.getInstance();
        if (eventBus.hasSubscriber(getWebViewInstanceId(), "pause")) {
            // Sent without a callback; whether H5 handles it does not matter here.
            eventBus.dispatch(webView, "pause", null, null);
        }
    }

    /**
     * 1. 向 H5 分发 resume 事件
     * 2. URL 为空时关闭页面
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus eventBus = EventBus.getInstance();
        if (eventBus.hasSubscriber(getWebViewInstanceId(), "resume")) {
            eventBus.dispatch(webView, "resume", null, null);
        }
        // 检查 url 是否存在
        if (isUrlMissing()) {
            // Runs after the resume event, and is how a page created without a URL closes itself.
            ErrorLogger.logError("StandardWebActivityTag", "onResume: url is null finish()...");
            finish();
        }
    }

    /**
     * 显示 loading
     */
    @Override
    public void showLoading(String tips) {
        if (fragment != null) {
            // The tips text is ignored; before the fragment exists the request is dropped.
            fragment.showProgressBar();
        }
    }

    /**
     * 关闭 loading
     */
    @Override
    public void hideLoading(String tips) {
        if (fragment != null) {
            // The tips text is ignored; before the fragment exists the request is dropped.
            fragment.hideProgressBar();
        }
    }

    /**
     * 传递 loading 进度
     */
    @Override
    public void setLoadingProgress(int progress) {
        if (fragment != null) {
            // Progress is passed through unchanged; it is dropped when no fragment is shown yet.
            fragment.updateProgress(progress);
        }
    }

}
