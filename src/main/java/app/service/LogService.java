/*
 * Connects the SDK service lifecycle to the LogLiteManager from getInstance. init switches the
 * logger on and sets one flag by environment, then seeds device, instance, time, scene and locale
 * parameters. update records when it ran and sets the track id to the encoded request id.
 * logRequest then adds request, product, payment and merchant parameters and sets the enabled
 * switch. destroy flushes pending logs under the reason "destroyInstance" and turns off crash
 * tracking. Events and errors go through EventTracker rather than the logger.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import bridge.BridgeParams;

import config.EnvUtil;

import java.util.Date;
import java.util.Map;

import monitor.ErrorLogger;
import monitor.LogLiteManager;

import page.PageContext;
import page.PageListener;

import product.ProductInfo;

import runtime.RuntimeConfig;

import sdk.SdkService;

import tracking.EventTracker;

/**
 * 日志服务
 */
public class LogService implements SdkService {

    public final LogLiteManager logger = LogLiteManager.getInstance();
    public static String serviceTag = "LogService";

    public long lastUpdateTime;

    public String tag() {
        return serviceTag;
    }

    @Override
    public void init(final Context context, final BridgeParams bridge, final String tid, final PageListener listener) {
        String env = EnvUtil.getH5Env(bridge);
        // The third argument is false only for "pre", "sit" and "dev". Any other value, null
        // included, gives true.
        logger.init(context, true, !("pre".equals(env) || "sit".equals(env) || "dev".equals(env)), false);

        putParam("deviceId", EnvUtil.getDeviceId(context, bridge));
        putParam("instanceId", tid);
        // The first log time is stored as epoch milliseconds in decimal text.
        putParam("firstLogTime", Long.toString(new Date().getTime()));
        putParam("productScene", bridge.getProductScene());
        putParam("locale", bridge.getLocale().toString());

        logger.setTrackId(tid);
        logger.resetStartTime();
    }

    @Override
    public void destroy(final String reason) {
        logger.flushLogs("destroyInstance");
        logger.disableCrashTrack();
    }

    @Override
    public void update(final PageContext pageContext) {

        // The timestamp is set before any later step, so it records the call even if a later step
        // throws.
        lastUpdateTime = System.currentTimeMillis();

        logger.addParam("renderDisplayType", pageContext.getDisplayInfo().getDisplayType());

        // The encoding has no padding and no line breaks. For example, request id "abc" becomes
        // "YWJj". A null request id throws here, before the guarded encoding in logRequest.
        String requestId = Base64.encodeToString(pageContext.getRequestId().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        logger.setTrackId(requestId);
        logRequest(pageContext);
    }

    public void logInfo(final String message) {
        logger.flushLogs(message);
    }

    public void putParam(final String key, final String val) {
        logger.addParam(key, val);
    }

    public void logEvent(final String mark, final Map<String, Object> args) {
        EventTracker.create(mark).putAll(args).send();
    }

    public void logError(final String mark, final String errorCode, final String errorMsg) {
        EventTracker.create(mark).setLevel(app.log.Logger.LogLevel.ERROR).put("errorTag", errorCode).put("errorMessage", errorMsg).send();
    }

    public final void logRequest(final PageContext pageContext) {
        RuntimeConfig config = pageContext.getRuntimeConfig();

        // The start time is reset for every request logged, not only at init.
        logger.resetStartTime();


        // The same Base64 value is stored as the requestSeq parameter, and encoding failures are
        // only logged.
        try {
            String requestSeq = Base64.encodeToString(pageContext.getRequestId().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
            logger.addParam("requestSeq", requestSeq);
        } catch (Exception e) {
            ErrorLogger.logThrowable(serviceTag, e);
        }
        // Without session info, only requestSeq is added. The enabled switch and the product and
        // payment parameters keep their earlier values.
        if(pageContext.getSessionInfo() == null) return;

        if (config.getLogConfig() != null) {
            // A missing log config means logging is enabled.
            logger.setEnabled(config.getLogConfig().isLogEnabled());
        } else {
            logger.setEnabled(true);
        }
        if (config.getProductInfo() != null) {
            ProductInfo p = config.getProductInfo();
            logger.addParam("productScene", p.getScene());
            logger.addParam("paymentMethodCategoryType", p.getPaymentMethodCategoryType());
            logger.addParam("productSceneVersion", p.getVersion());
        }

        if (pageContext.getSessionInfo().getPaymentMethod() != null) {
            logger.addParam("paymentMethodType", pageContext.getSessionInfo().getPaymentMethod().getType());
        }

        String merchantId = pageContext.getSessionInfo().getMerchantId();
        // An empty merchant id is skipped, so a value from an earlier request stays in place.
        if(!TextUtils.isEmpty(merchantId)) {
            logger.addParam("merchantId", merchantId);
        }

    }

    /**
     * 获得日志que最近更新的时间
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setDisabled(boolean disable) {
        logger.setAntEventDisabled(disable);
    }
}
