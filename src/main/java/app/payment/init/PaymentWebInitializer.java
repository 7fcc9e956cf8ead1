/*
 * Defines two steps for starting a payment web flow: init takes a context, bridge parameters, an
 * instance id and a page listener, and launch takes a page context plus page and response
 * listeners.
 */
package app.payment.init;

import android.content.Context;

import bridge.BridgeParams;
import page.PageContext;
import page.PageListener;
import web.listener.ResponseListener;

public interface PaymentWebInitializer {
    void init(Context context, BridgeParams params, String instanceId, PageListener pageListener);
    void launch(Context context, PageContext pageContext, PageListener pageListener, ResponseListener responseListener);
}
