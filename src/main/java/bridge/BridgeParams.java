package bridge;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.callback.MessageHandler;
import app.notify.EventNotifier;
import payment.PaymentError;

/**
 * Merchant settings of one payment: string params, locale, product type and the result callback.
 */
public class BridgeParams {

    /**
     * Receives every merchant-visible state, e.g. "SDK_PAYMENT_SUCCESSFUL".
     */
    public interface ResultCallback {
        void onResult(String state, String detail);
    }

    /**
     * Reports SDK errors to the result callback.
     */
    public final class Callback {
        public void onError(String code, PaymentError e) {
            EventNotifier.send(BridgeParams.this, code, e == null ? "" : e.getMessage(), null);
        }
    }

    private final Map<String, String> params = new HashMap<>();
    private final Callback callback = new Callback();
    private Locale locale;
    private String productType;
    private ResultCallback resultCallback;

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductScene() {
        return productType;
    }

    public boolean isDebug() {
        return "true".equals(params.get("debug"));
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Nothing sets a before-submit handler, so the page's beforeSubmit is answered by default.
     */
    public MessageHandler getBeforeSubmitHandler() {
        return null;
    }
}
