/*
 * Wraps an HTTP response as JSON and exposes the paymentData string held inside its actionForm
 * object.
 */
package app.payment;

import app.model.JsonMessage;
import net.jalvovia.HttpResponse;

import org.json.JSONObject;

public class PaymentFormData extends JsonMessage {
    public PaymentFormData(HttpResponse httpResponse) {
        super(httpResponse);
    }

    public String getPaymentData() {
        JSONObject actionForm = getJson().optJSONObject("actionForm");
        if (actionForm != null) {
            // null comes back only when actionForm is missing. A missing paymentData field instead
            // yields optString's empty string.
            return actionForm.optString("paymentData");
        }
        return null;
    }
}
