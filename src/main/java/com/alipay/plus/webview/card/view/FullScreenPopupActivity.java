/*
 * Shows the web popup in a full-screen window with fullScreenLayout. It sets the fullscreen flag
 * and clears statusBarEnabled before the base onCreate, then runs initViews, colors the status bar
 * and registers itself as the WebCardView provider.
 */
package com.alipay.plus.webview.card.view;

import android.os.Bundle;
import android.view.WindowManager;

import app.log.Logger;
import ui.StatusBarHelper;
import webcard.WebCardView;

import com.alipay.plus.webview.card.R$color;
import com.alipay.plus.webview.card.R$layout;

/**
 * 全屏弹窗Activity实现
 * 继承自H5TransparentBaseActivity，专门处理全屏显示场景
 * 与H5TransparentActivity不同，这个Activity使用无状态栏设计
 */
public class FullScreenPopupActivity extends H5TransparentBaseActivity {
    
    /**
     * initViews has to follow super.onCreate, because it reads config, and the base onCreate
     * assigns config.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置为非状态栏主题
        statusBarEnabled = false;
        
        // 设置窗口标志为全屏
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        
        super.onCreate(savedInstanceState);
        initViews();
        
        // 设置状态栏颜色
        StatusBarHelper.setStatusBarColor(
            this, 
            getResources().getColor(R$color.popupBackgroundColor)
        );
        
        // 注册WebCardView提供者
        getPluginRegistry().setProvider(WebCardView.class, this);
        
        Logger.debug("FullScreenPopupActivity", "lifecycle-h5sub-H5SubTransparentActivity:onCreate()");
    }
    
    @Override
    public int getLayoutResId() {
        return R$layout.fullScreenLayout;  // 使用全屏布局
    }
}
