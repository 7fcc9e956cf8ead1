/*
 * Parses session data into a runtime config and validates it, including a check for EasyPay 2.0
 * sessions. A valid config has its session prepared and the component launched. An invalid one is
 * reported as a parameter error and nothing is launched. Payment handling and redirects are
 * delegated to two handlers built in the constructor around this component, and each call hands
 * the config's session id along as the trace id.
 */
package app.cashier;

import android.app.Activity;

import app.paymentcheck.PaymentChecks;
import callbacks.ComponentListener;
import checkoututils.ErrorReporter;
import flags.FlagChecker;
import handlers.PaymentHandler;
import handlers.RedirectHandler;
import listener.ListenerHolder;
import monitor.ErrorLogger;
import renderconfig.RenderConfig;
import request.PaymentRequest;
import runtime.RuntimeConfig;

/**
 * 支付组件：负责创建支付组件、处理支付请求与重定向。
 */
public class CashierComponent extends ComponentBase {

    public final PaymentHandler paymentHandler;
    public final RedirectHandler redirectHandler;

    public CashierComponent(Activity activity, PaymentConfig config) {
        super(activity, config);
        // The handlers are built after super() returns, so they receive a component whose base
        // setup has finished.
        paymentHandler = new PaymentHandler(this);
        redirectHandler = new RedirectHandler(this);
    }

    /**
     * 处理收银台支付请求
     *
     * @param activity  启动活动
     * @param request   请求响应
     * @param config    配置信息
     */
    @Override
    public void handlePayment(Activity activity, PaymentRequest request, RuntimeConfig config) {
        // The session id is passed to the handler as the trace id for this request.
        final String traceId = config.getSessionId();
        paymentHandler.handle(traceId, activity, request, config);
    }

    /**
     * 进行重定向
     */
    @Override
    public void startRedirect(Activity activity, RuntimeConfig config, String returnUrl) {
        final String traceId = config.getSessionId();
        redirectHandler.redirect(traceId, activity, config, returnUrl);
    }

    @Override
    public void applyRenderFlags(RuntimeConfig config, RenderConfig renderConfig) {
        // The flag only ever switches rendering on; when it is not set, a previous true value is
        // left unchanged.
        if (FlagChecker.isFlagSet(config)) {
            renderConfig.shouldRender = true;
        }
    }

    /**
     * 检查支付方式是否应该支持
     *
     * @param config 配置信息
     */
    public final boolean isPaymentMethodValid(RuntimeConfig config) {

        if (PaymentChecks.isEasyPayV2Configured(config)) {
            // 检验必要配置信息
            return PaymentChecks.hasRequiredConfig(config);
        }

        return true;
    }

    /**
     * 创建支付组件
     *
     * @param activity    启动活动
     * @param sessionData 支付请求数据
     */
    public void createComponent(Activity activity, String sessionData) {
        // The listener is null on this path; ListenerHolder wraps it the same way as a supplied
        // one.
        createComponentWithListener(activity, null, sessionData);
    }

    /**
     * 创建支付组件
     *
     * @param activity    启动活动
     * @param listener    支付结果监听器（可选）
     * @param sessionData 请求数据
     */
    public void createComponentWithListener(Activity activity, ComponentListener listener, String sessionData) {

        RuntimeConfig config = RuntimeConfig.parse(sessionData);

        if (params != null) {
            // Only the product scene is logged, and only when params exists; params is still
            // handed to ErrorReporter below even if null.
            ErrorLogger.logInfo("AMSCheckout_", "createComponent:" + params.getProductScene());
        }

        // A null result from parse and a config failing isValid both fall through to the generic
        // "sessionData is invalid" report.
        if (config != null && config.isValid()) {

            // 检查 PaymentMethod 是否有效
            if (!isPaymentMethodValid(config)) {

                ErrorReporter.report(params, "SDK_CREATEPAYMENT_PARAMETER_ERROR", "paymentMethodType in sessionData is invalid", null);
                // Returning here means neither prepareSession nor launchComponent runs for a
                // rejected payment method.
                return;
            }

            // The session is prepared before the component is launched with the wrapped listener.
            prepareSession(activity, config);
            launchComponent(activity, new ListenerHolder(listener), config);
        } else {
            ErrorReporter.report(params, "SDK_CREATEPAYMENT_PARAMETER_ERROR", "sessionData is invalid", null);
        }
    }


    @Override
    public String getType() {
        return "COMPONENT";
    }

}
