/*
 * Keeps one process-wide string key/value store that web pages reach through three JS actions: set
 * stores a value under a non-empty "dataKey", get returns it as JSON, and clear empties it. The
 * map is static, so every plugin instance and every WebView in the process sees the same entries
 * until clearData runs.
 */
package app.jsapi.basic;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GlobalDataJSPlugin implements JSPlugin {

    private final static String TAG = "GlobalDataJSPlugin";


    // 每个APP启动期间默认共享的 WebView 间全局共享静态数据
    private static final Map<String, String> globalDataMap = new ConcurrentHashMap<>();


    /**
     * Static, so native code can reset the store without a plugin instance; the clearGlobalData
     * action goes through this same method.
     */
    public static void clearData() {
        if (globalDataMap != null) {
            globalDataMap.clear();
        }
    }

    @JSPluginAction
    public void clearGlobalData(final JSPluginContext jsPluginContext, String param) throws Exception {
        clearData();
        jsPluginContext.sendTypedResponse(JSPluginContext.SUCCESS);
    }

    @JSPluginAction
    public void getGlobalData(final JSPluginContext jsPluginContext, String param) throws Exception {
        // A missing "dataKey" comes back from optString as an empty string, which is rejected with
        // INVALID_PARAM before the map is read.
        JSONObject jsonParamObj = new JSONObject(param);
        String dataKey = jsonParamObj.optString("dataKey");
        if (TextUtils.isEmpty(dataKey)) {
            jsPluginContext.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }

        // An unknown key and a stored empty string both produce an empty object "{}"; with key "a"
        // holding "x" the reply is {"data":"x","dataKey":"a"}.
        String data = globalDataMap.get(dataKey);
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(data)) {
            json.put("data", data);
            json.put("dataKey", dataKey);
        }
        jsPluginContext.sendJSONResponse(json.toString());
    }

    @JSPluginAction
    public void setGlobalData(final JSPluginContext jsPluginContext, String param) throws Exception {
        JSONObject jsonParamObj = new JSONObject(param);
        String dataKey = jsonParamObj.optString("dataKey");
        // A missing "data" becomes an empty string, and get later reports such an entry the same
        // as an absent one.
        String data = jsonParamObj.optString("data");
        if (TextUtils.isEmpty(dataKey)) {
            jsPluginContext.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        // Overwrites any earlier value stored under the same key.
        globalDataMap.put(dataKey, data);
        jsPluginContext.sendTypedResponse(JSPluginContext.SUCCESS);
    }

}
