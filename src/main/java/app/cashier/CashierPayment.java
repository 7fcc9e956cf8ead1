/*
 * A concrete cashier product. Its builder returns null when no configuration was given. Otherwise
 * it stamps the config with product type CASHIER_PAYMENT and constructs the payment with that
 * config.
 */
package app.cashier;

import android.app.Activity;
import android.util.Log;

/**
 * 收银台
 */
public final class CashierPayment extends CashierComponent {

    /**
     * 创建产品
     */
    public CashierPayment(Activity activity, CashierConfig config) {
        super(activity, config);

    }

    /**
     * 产品构建器
     */
    public static class CashierPaymentBuilder extends ComponentBuilder<CashierConfig, CashierPayment> {

        public CashierPaymentBuilder(Activity activity, CashierConfig config) {
            super(activity, config);
        }

        /**
         * 构建产品
         */
        public CashierPayment build() {

            if (this.params == null) {
                // Callers get null rather than an exception, so they must check the result of
                // build().
                Log.e("AMSCheckout_", "AMSCashierPayment.Builder: configuration is null ");
                return null;
            }
            // The product type is written into the given config object itself, before the payment
            // is constructed with it.
            this.params.setProductType("CASHIER_PAYMENT");
            return new CashierPayment(activity, this.params);
        }

    }


}
