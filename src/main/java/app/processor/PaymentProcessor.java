package app.processor;

import android.content.Context;

import app.payment.init.PaymentWebInitializer;
import page.PageContext;
import page.PageListener;
import web.listener.ResponseListener;

/**
 * A processor that initialises itself on its first launch: PaymentCore inits only the processor
 * keyed by the scene alone, while method-keyed processors are only launched.
 */
public abstract class PaymentProcessor implements PaymentWebInitializer {
    private boolean initialized;

    public abstract void launch(Context context, PageContext pageContext, ResponseListener responseListener);

    @Override
    public final void launch(Context context, PageContext pageContext, PageListener pageListener, ResponseListener responseListener) {
        if (!initialized) {
            initialized = true;
            init(context, pageContext.getConfiguration(), pageContext.getInstanceId(), pageListener);
        }
        launch(context, pageContext, responseListener);
    }
}
