/*
 * Callback interface that receives a PaymentResult through onResponse.
 */
package web.listener;

import page.PaymentResult;

public interface ResponseListener {

  void onResponse(PaymentResult result);

}
