package page;

import org.json.JSONObject;

import render.RenderConfig;

/**
 * A processor's answer: open the page (RENDER) or leave for another app or the browser (REDIRECT).
 */
public class PaymentResult {
    public enum Type {
        REDIRECT,
        RENDER
    }

    public final Type type;
    public final Object data;

    public PaymentResult(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static class RenderData {
        public RenderConfig options;
    }

    public static class RedirectData {
        public String type;
        public String url;
        public String scheme;
        public String appLink;
        public JSONObject extras;
    }
}
