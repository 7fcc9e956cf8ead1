/*
 * Parses the close-dialog texts from a JSON object into the four public fields that AmsDialog
 * reads; a null object gives a null config.
 */
package amsconfig;

import org.json.JSONObject;

/**
 * Texts of the close-confirmation dialog, as the page declares them in "closeDialogData".
 */
public class AmsDialogConfig {

    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public static AmsDialogConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AmsDialogConfig config = new AmsDialogConfig();
        // optString gives an empty string for a missing key, and AmsDialog treats an empty button
        // text as unset.
        config.title = json.optString("title");
        config.message = json.optString("message");
        config.confirmText = json.optString("confirmText");
        config.cancelText = json.optString("cancelText");
        return config;
    }
}
