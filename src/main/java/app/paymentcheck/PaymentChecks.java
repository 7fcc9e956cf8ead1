/*
 * Three static predicates over the config's session info. Each one checks that the session info
 * and its product, merchant and channel are non-null before reading them. isEasyPayV2Configured
 * matches product code EASY_PAY at version 2.0. isAlipayCnReady also needs an enabled merchant and
 * channel code ALIPAY_CN. hasRequiredConfig checks only that these parts are present. Constants
 * sit on the left of equals, so a null code or version yields false instead of throwing.
 */
package app.paymentcheck;

import runtime.RuntimeConfig;
import sessioninfo.PaymentSessionInfo;

/**
 * 检查支付能力
 */
public class PaymentChecks {
    /**
     * 是否为可用的 EasyPay 2.0 ALIPAY_CN 渠道
     */
    public static boolean isAlipayCnReady(RuntimeConfig config) {
        PaymentSessionInfo sessionInfo = config.getSessionInfo();
        // The && chain short-circuits, so the null checks must stay ahead of the getter calls they
        // guard.
        return sessionInfo != null
                && sessionInfo.getProduct() != null
                && sessionInfo.getMerchant() != null
                && sessionInfo.getChannel() != null
                && "EASY_PAY".equals(sessionInfo.getProduct().getCode())
                && "2.0".equals(sessionInfo.getProduct().getVersion())
                && sessionInfo.getMerchant().isEnabled()
                && "ALIPAY_CN".equals(sessionInfo.getChannel().getCode());
    }

    /**
     * 判断是否是 EasyPay v2 渠道
     */
    public static boolean isEasyPayV2Configured(RuntimeConfig config) {
        PaymentSessionInfo sessionInfo = config.getSessionInfo();
        return sessionInfo != null
                && sessionInfo.getProduct() != null
                && sessionInfo.getMerchant() != null
                && sessionInfo.getChannel() != null
                && "EASY_PAY".equals(sessionInfo.getProduct().getCode())
                && "2.0".equals(sessionInfo.getProduct().getVersion());
    }

    /**
     * 判断是否有必要的产品信息
     */
    public static boolean hasRequiredConfig(RuntimeConfig config) {
        // These four checks are the same as the first four in isEasyPayV2Configured.
        PaymentSessionInfo sessionInfo = config.getSessionInfo();
        return sessionInfo != null
                && sessionInfo.getProduct() != null
                && sessionInfo.getMerchant() != null
                && sessionInfo.getChannel() != null;

    }
}
