package request;

import page.PageContext;
import page.PageListener;
import page.PaymentResult;
import web.listener.ResponseListener;

/**
 * A launch of the cashier processor and the listener its result goes back to.
 */
public class PaymentRequest {
    public final PageContext pageContext;
    public final PageListener pageListener;
    public final ResponseListener responseListener;

    public PaymentRequest(PageContext pageContext, PageListener pageListener, ResponseListener responseListener) {
        this.pageContext = pageContext;
        this.pageListener = pageListener;
        this.responseListener = responseListener;
    }

    public void respond(PaymentResult result) {
        responseListener.onResponse(result);
    }
}
