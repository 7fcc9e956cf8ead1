// Stand-in for the ByteDance DP SDK's DPWidgetBannerParams: the app passes it with default settings only.
package com.bytedance.sdk.dp;

public class DPWidgetBannerParams {
}
