/*
 * Wraps an HttpResponse, copying status, headers and body and parsing the body as JSON; success
 * also requires that BlockChecker does not flag the response.
 */
package app.model;

import net.jalvovia.HttpResponse;

import app.guard.BlockChecker;

import org.json.JSONObject;

/**
 * 对结果的封装，将返回内容解析为 JSON
 */
public class JsonMessage extends HttpResponse {

    public JSONObject json;

    public JsonMessage(HttpResponse response) {
        super(response.getStatusCode(), response.getHeaders(), response.getBodyText());
        try {
            json = new JSONObject(response.getBodyText());
        } catch (Exception e) {
            // Any parse failure, including a body that is not an object, leaves an empty object,
            // so json starts non-null.
            json = new JSONObject();
        }
    }


    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && !isBlocked();
    }

    public JSONObject getJson() {
        return json;
    }

    public final boolean isBlocked() {
        return BlockChecker.check(this);
    }

}
