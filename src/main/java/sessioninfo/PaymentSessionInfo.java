/*
 * Wraps a session JSON object and hands out views of its nested sections. Each accessor looks its
 * section up again on every call and wraps it in a new small object. Nothing is cached, so later
 * changes to the wrapped JSON object show through.
 */
package sessioninfo;

import org.json.JSONObject;

import product.ProductInfo;

/**
 * Product, merchant, channel and payment method of a session; each getter is null when its key is
 * absent.
 */
public class PaymentSessionInfo {
    private final JSONObject json;

    public PaymentSessionInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Given the same session JSON, this yields the same product view as
     * RuntimeConfig.getProductInfo.
     */
    public ProductInfo getProduct() {
        JSONObject product = json.optJSONObject("product");
        return product == null ? null : new ProductInfo(product);
    }

    public Merchant getMerchant() {
        JSONObject merchant = json.optJSONObject("merchant");
        return merchant == null ? null : new Merchant(merchant);
    }

    public Channel getChannel() {
        JSONObject channel = json.optJSONObject("channel");
        return channel == null ? null : new Channel(channel);
    }

    public PaymentMethod getPaymentMethod() {
        JSONObject paymentMethod = json.optJSONObject("paymentMethod");
        return paymentMethod == null ? null : new PaymentMethod(paymentMethod);
    }

    public String getMerchantId() {
        JSONObject merchant = json.optJSONObject("merchant");
        // The null fallback makes an absent merchantId return null, where plain optString would
        // return "".
        return merchant == null ? null : merchant.optString("merchantId", null);
    }

    public static class Merchant {
        private final JSONObject json;

        Merchant(JSONObject json) {
            this.json = json;
        }

        public boolean isEnabled() {
            // An absent enabled key reads as false.
            return json.optBoolean("enabled");
        }
    }

    public static class Channel {
        private final JSONObject json;

        Channel(JSONObject json) {
            this.json = json;
        }

        public String getCode() {
            // As with merchantId, a missing code gives null rather than an empty string.
            return json.optString("code", null);
        }
    }

    public static class PaymentMethod {
        private final JSONObject json;

        PaymentMethod(JSONObject json) {
            this.json = json;
        }

        public String getType() {
            return json.optString("type", null);
        }
    }
}
