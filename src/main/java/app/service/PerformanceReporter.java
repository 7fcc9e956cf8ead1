/*
 * Wraps a PerformanceTracker that init creates and starts. init records the SDK version and marks
 * the sdk_init step, and update marks component creation and passes on the product info. markStep
 * and recordValue do nothing before init, but getSessionId and update call the tracker directly
 * and need init to have run first.
 */
package app.service;

import android.content.Context;

import bridge.BridgeParams;

import page.PageContext;
import page.PageListener;

import runtime.PerformanceTracker;

import sdk.SdkService;

/**
 * 性能打点服务
 */
public class PerformanceReporter implements SdkService {

    public PerformanceTracker reporter;

    public static String serviceTag = "PerformanceReportService";

    public void markStep(final String step) {
        if(reporter == null) return;
        reporter.markStep(step);
    }

    public String tag() {
        return serviceTag;
    }

    public String getSessionId() {
        // Throws NullPointerException if called before init.
        return reporter.getSessionId();
    }

    public void recordValue(final String key, final String value) {
        if(reporter == null) return;

        reporter.recordValue(key, value);
    }


    public void init(Context context, BridgeParams args, String tid, PageListener listener) {
        reporter = new PerformanceTracker();
        reporter.start();

        recordValue("sdk_version", listener.sdkVersion);
        markStep("sdk_init");

    }


    public void update(PageContext pageContext) {
        // Needs init first, since the tracker is used here without a null check.
        reporter.markStep("sdk_create_component");
        reporter.setProductInfo(pageContext.getRuntimeConfig().getProductInfo());
    }

    public void destroy(String reason) {}


}
