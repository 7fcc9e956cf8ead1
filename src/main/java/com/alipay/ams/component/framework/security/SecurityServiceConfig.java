package com.alipay.ams.component.framework.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import config.InitParam;
import monitor.ErrorLogger;

/**
 * Security scene names and the security init params saved per product (SharedPreferences
 * "ams_security_init_param").
 */
public class SecurityServiceConfig {

    private static final String PREFS_NAME = "ams_security_init_param";

    /**
     * product, plus "_" + sub when a sub-product is given; never null.
     */
    public static String getSceneByProductInfo(String product, String subProduct) {
        String scene = product == null ? "" : product;
        return TextUtils.isEmpty(subProduct) ? scene : scene + "_" + subProduct;
    }

    public static InitParam getInitParamByProductScene(Context context, String product) {
        if (context == null) {
            return null;
        }
        String saved = prefs(context).getString(String.valueOf(product), null);
        if (saved == null) {
            return null;
        }
        try {
            return new InitParam(new JSONObject(saved));
        } catch (JSONException e) {
            ErrorLogger.logThrowable("SecurityServiceConfig.getInitParam", e);
            return null;
        }
    }

    public static void saveInitParamByProductScene(Context context, String product, InitParam initParam) {
        prefs(context).edit().putString(String.valueOf(product), initParam.getConfig().toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
