/*
 * Adds two calls: one takes an action and JSON data and returns a boolean, the other sends a
 * message string.
 */
package app.webbridge;

import org.json.JSONObject;

import provider.WebProvider;

public interface ResponseHandler extends WebProvider {

    public boolean handleResponse(final String action, final JSONObject data);

    public void sendResponse(final String msg);
}
