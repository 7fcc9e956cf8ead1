/*
 * Keeps one shared dialog state, created lazily by getInstance: the dialog configuration parsed
 * from JSON and an allow flag parsed from page information. showDialog builds an AmsDialog with
 * whatever configuration is stored at the time of the call.
 */
package app.dialog;

import amsconfig.AmsDialogConfig;

import amsdialog.AmsDialog;

import android.content.Context;
import android.text.TextUtils;

import monitor.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ams dialog config manager
 */
public class AmsDialogManager {

    public static AmsDialogManager instance = null;

    private static final String LOG_TAG = "AMSDialogWrapperManager";

    public AmsDialogConfig config = null;

    public boolean allowDialogShow = false;

    public boolean showing = false;

    /**
     * Synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized AmsDialogManager getInstance() {
        if (null == instance) {
            instance = new AmsDialogManager();
        }
        return instance;
    }

    /**
     * 清除弹窗配置
     */
    public void clearConfig() {
        this.config = null;
    }

    /**
     * The configuration passed is null before setDialogConfig runs or after clearConfig.
     */
    public void showDialog(Context context, AmsDialog.Listener listener) {
        AmsDialog dialog = new AmsDialog(context, listener);
        dialog.setConfig(config);
        dialog.show();
    }

    /**
     * Empty input leaves the flag as it was. For example, {"allow":true} sets it to true, and {}
     * sets it to false. Malformed JSON is logged and also leaves the previous value in place.
     */
    public void parseAllowFlag(String pageInfo) {
        if (TextUtils.isEmpty(pageInfo)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(pageInfo);
            allowDialogShow = json.optBoolean("allow", false);
        } catch (JSONException e) {
            ErrorLogger.logThrowable(LOG_TAG + ".setAllowDialogShow", e);
        }
    }

    public void setDialogConfig(JSONObject dialogConfig) {
        this.config = AmsDialogConfig.fromJson(dialogConfig);
    }

    public AmsDialogConfig getDialogConfig() {
        return config;
    }

    public boolean isAllowDialogShow() {
        return allowDialogShow;
    }

    public boolean isShowing() {
        return showing;
    }
}
