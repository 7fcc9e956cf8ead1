package app.paymentcheck;

import android.content.Context;

import checkoututils.NetworkChecker;
import runtime.RuntimeConfig;

/**
 * 支付能力检测
 */
public class PaymentAvailability {
    /**
     * Checks if the payment session is available for the given configuration
     *
     * @param context the application context
     * @param config  the runtime configuration containing session information
     * @return true if the session is available for payment, false otherwise
     */
    public static boolean isSessionAvailable(Context context, RuntimeConfig config) {
        // config must not be null. The network is checked only after the session tests valid.
        return config.isSessionValid() && NetworkChecker.isOnline(context);
    }
}
