/*
 * Wraps a product JSON object and reads its code, version, scene, sub product and payment method
 * category. Each getter uses optString, so an absent key gives an empty string rather than null.
 */
package product;

import org.json.JSONObject;

/**
 * The session's "product" object.
 */
public class ProductInfo {
    private final JSONObject json;

    public ProductInfo(JSONObject json) {
        this.json = json;
    }

    public String getCode() {
        return json.optString("code");
    }

    public String getVersion() {
        return json.optString("version");
    }

    public String getScene() {
        return json.optString("scene");
    }

    public String getSubProduct() {
        return json.optString("subProduct");
    }

    public String getPaymentMethodCategoryType() {
        return json.optString("paymentMethodCategoryType");
    }
}
