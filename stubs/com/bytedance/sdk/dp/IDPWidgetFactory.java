// Stand-in for the ByteDance DP SDK's IDPWidgetFactory: builds the content widgets.
package com.bytedance.sdk.dp;

import java.util.List;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createGrid(DPWidgetGridParams params);

    void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadBubble(DPWidgetBubbleParams params, Callback callback);

    void loadBanner(DPWidgetBannerParams params, Callback callback);

    void loadTextChain(DPWidgetTextChainParams params, Callback callback);

    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback);

    interface Callback {
        void onSuccess(List<IDPWidget> widgets);

        void onError(int code, String msg);
    }
}
