/*
 * Carries an action name and a data string. fromJson and toJson convert to and from the
 * actionName/data object that WebViewAction exchanges with pages. The JSON accessors parse data
 * lazily and cache the object.
 */
package app.bus;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

public class BusMessage {
    public final String actionName;
    public String data;

    public BusMessage(String actionName, String data) {
        this.actionName = actionName;
        this.data = data;
    }

    public static BusMessage fromJson(JSONObject json) {
        try {
            String actionName = json.getString("actionName");
            // Only an object under "data" is kept; a missing key, or a string or array value,
            // gives null data.
            JSONObject dataObject = json.optJSONObject("data");
            String data = dataObject != null ? dataObject.toString() : null;
            return new BusMessage(actionName, data);
        } catch (JSONException e) {
            Logger.logException("BusMessage#fromJsonObject", e);
            // A missing actionName yields null, which WebViewAction checks before use.
            return null;
        }
    }

    public boolean parsed = false;
    public JSONObject parsedData;

    public final void parseData() {
        // Returns early when already parsed or when there is no data; a failed parse leaves
        // parsedData null, so later calls try again.
        if (parsedData != null || data == null) {
            return;
        }
        try {
            parsedData = new JSONObject(data);
        } catch (JSONException e) {
            Logger.logException("BusMessage#parseJSONData", e);
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getData() {
        return data;
    }

    public JSONObject getJsonData() {
        parseData();
        // Absent or unparseable data gives a fresh empty object each time, so changes made to it
        // are not kept.
        return parsedData != null ? parsedData : new JSONObject();
    }

    public boolean hasJsonData() {
        parseData();
        return parsedData != null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("actionName", actionName);
            // data goes in as a string, so the receiver gets serialized JSON text rather than a
            // nested object; null data leaves the key out.
            json.put("data", data);
        } catch (JSONException e) {
            Logger.logException("BusMessage", e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "BusMessage{" +
                "actionName='" + actionName + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
