// Stand-in for the ByteDance DP SDK's DPWidgetTextChainParams: the app passes it with default settings only.
package com.bytedance.sdk.dp;

public class DPWidgetTextChainParams {
}
