/*
 * A plugin that forces popup display and registers three processors for the config's product
 * scene: a default one under an empty channel key, one for ALIPAY_CN and one for
 * BANKTRANSFER_QUICKPAY. It reports its environment as COMPONENT with ComponentBase's version. Its
 * builder returns null for a missing config, otherwise stamps product type EASY_PAY. startPayment
 * starts the host's business flow from a session id, with a holder wrapping no listener.
 */
package app.cashier;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.easypay.AlipayCnProcessor;
import app.easypay.EasyPayProcessor;
import app.easypay.EasyPayRenderProcessor;
import bridge.BridgeParams;
import constants.DisplayType;
import constants.ProductType;
import listener.ListenerHolder;
import page.PaymentParams;
import plugin.Environment;
import plugin.PluginBase;

/**
 * Easypay组件类，提供Easypay相关的功能和处理逻辑。
 */
public final class EasyPayComponent extends PluginBase {


    @Override
    public Environment getEnvironment() {
        // A new anonymous Environment is created on every call; it holds no state of its own.
        return new Environment() {
            @Override
            public String getType() {
                return "COMPONENT";
            }

            @Override
            public String getVersion() {
                return ComponentBase.VERSION;
            }
        };
    }

    public EasyPayComponent(Activity activity, EasyPayConfig config) {
        super(activity, config);
    }

    /**
     * 产品构建器
     */
    public static class EasyPayComponentBuilder extends ComponentBuilder<EasyPayConfig, EasyPayComponent> {

        public EasyPayComponentBuilder(Activity activity, EasyPayConfig config) {
            super(activity, config);
        }

        /**
         * 构建产品
         */
        public EasyPayComponent build() {
            if (this.params == null) {
                // A null config yields null rather than an exception, so callers must check the
                // built component.
                Log.e("AMSEasyPay", "AMSEasyPay.Builder: configuration is null ");
                return null;
            }
            // The product type string comes from the enum constant's toString.
            this.params.setProductType(ProductType.EASY_PAY.toString());
            return new EasyPayComponent(activity, this.params);
        }


    }

    /**
     * 产品配置
     */
    @Override
    public void onConfigure(Context context, BridgeParams params) {

        // displayType is overwritten with POPUP whatever value the incoming params held.
        params.setParam("displayType", DisplayType.POPUP.toString());
        // 非专用渠道，使用 easy_pay 代理
        host.registerProcessor(params.getProductScene(), "", new EasyPayProcessor());

        // Only the ALIPAY_CN processor is given the host; the other two are built without
        // arguments.
        host.registerProcessor(params.getProductScene(), "ALIPAY_CN", new AlipayCnProcessor(host));

        host.registerProcessor(params.getProductScene(), "BANKTRANSFER_QUICKPAY", new EasyPayRenderProcessor());

    }


    /**
     * 启动Easypay支付
     */
    public void startPayment(Activity activity, String sessionId) {
        // The holder wraps a null listener, as in CashierComponent.createComponent.
        ListenerHolder listenerHolder = new ListenerHolder(null);
        host.startBizFlow(activity, PaymentParams.create(sessionId, listenerHolder));
    }
}
