/*
 * Passes the context and callback straight to PaymentBridgeResolver.resolve and returns its
 * bridge, adding no logic.
 */
package app.bridge;

import android.content.Context;

import common.PaymentBridgeResolver;

public class PaymentBridgeFactory {
  public static PaymentBridgeResolver.Bridge resolvePaymentBridge(Context context, PaymentBridgeResolver.Callback callBack) {
    return PaymentBridgeResolver.resolve(context, callBack);
  }
}
