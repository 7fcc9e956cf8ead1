/*
 * Sends JSON calls to a gateway and configures the shared HttpClient for one page. init stores the
 * bridge params, context and a LogService for the instance id. update then stores the page
 * context, resets the client's interceptors and calls loadQueryParams to pick the env, request
 * host, group and sandbox mode. sendRequest adds common headers to a RequestConfig, posts the data
 * and returns the response JSON with its trace id. Calls are expected in the order init, update,
 * sendRequest.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import app.bind.ServiceBinder;
import app.bridge.DeviceInfo;
import runtime.RuntimeConfig;
import app.host.HostResolver;
import app.log.Logger;
import app.model.JsonMessage;
import page.PageContext;
import page.PageListener;
import bridge.BridgeParams;
import sdk.SdkService;
import app.service.LogService;
import app.service.ServiceRegistry;
import config.EnvUtil;

import net.client.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import net.interceptor.LoggingInterceptor;
import net.interceptor.RetryInterceptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestService implements SdkService {


    /**
     * Group name sent as sofa-group-name outside pre and prod; a non-empty groupId param replaces
     * it.
     */
    public String sofaGroup = "GROUP_20230427104826";
    public BridgeParams bridge;
    // 沙盒标识
    public boolean sandboxMode;
    public PageContext pageContext;
    public Context context;
    public LogService logService;
    /**
     * Fallback URL for configs with no base URL; loadQueryParams sets it to the options' base URL.
     */
    public String requestHost = "";
    public final RequestOptions options = new RequestOptions();

    public JSONObject sendRequest(JSONObject data, RequestConfig requestConfig) {
        Map<String, Object> logParams = new HashMap<>();
        try {
            long start = System.currentTimeMillis();
            addCommonHeaders(requestConfig);
            String url = TextUtils.isEmpty(requestConfig.getBaseUrl()) ? requestHost : requestConfig.getBaseUrl();
            HttpRequest httpRequest = new HttpRequest(url, requestConfig.getHeaders());
            JSONArray array = new JSONArray();
            array.put(data);
            // The body is always a one-element JSON array, e.g. {"a":1} goes out as [{"a":1}].
            httpRequest.setBody(array.toString());
            HttpResponse response = HttpClient.getInstance().execute(httpRequest);
            logParams.put("label", "request");
            logParams.put("time", System.currentTimeMillis() - start);

            // A null response is turned into an exception, so the catch block logs it and returns
            // null.
            if(response == null){
                throw new Exception("Network Error");
            }

            // getHeader looks up one key at a time, so the lower-case name is tried when the
            // mixed-case one yields nothing.
            String traceId = response.getHeader("Mgw-TraceId");
            if (TextUtils.isEmpty(traceId)) {
                traceId = response.getHeader("mgw-traceid");
            }
            JsonMessage message = new JsonMessage(response);

            // Unless the message is successful, the result holds only traceId, and success stays
            // out of logParams.
            JSONObject jsonObject = new JSONObject();
            if (message.isSuccessful()) {
                jsonObject = message.getJson();

                logParams.put("success", true);
            }
            jsonObject.put("traceId", traceId);
            logParams.put("rpcTraceId", traceId);
            return jsonObject;
        } catch (Exception e) {
            Map<String, Object> errParams = new HashMap<>();
            errParams.put("errorReason", e.getMessage());

            // success=false is set on logParams, while the error event carries errParams with the
            // exception message.
            logParams.put("success", false);
            logService.logEvent("a3753.b101271.c388188.d512343", errParams);
            return null;
        } finally {
            // Both events fire on every path. The second is named by the operation type and
            // carries whatever logParams gathered, e.g. only success=false if the exception came
            // before the request finished.
            logService.logEvent("a3753.b101271.c388193.d512371", null);
            logService.logEvent(requestConfig.getOperationType(), logParams);
        }
    }

    /**
     * Does nothing when bridge is null, and needs pageContext, which update stores just before
     * calling this method.
     */
    public final void loadQueryParams(){
        RuntimeConfig config = pageContext.getRuntimeConfig();
        if (bridge != null) {
            String h5Env = EnvUtil.getH5Env(bridge);
            Logger.info("RequestService", "actionQuery h5Env : " + h5Env + " room: " + config.getRoom());
            // configure sets options.env and baseUrl from h5Env and the room: pre and prod resolve
            // a host, sit and dev take the requestHost param, and null or any other value falls
            // back to prod.
            options.configure(bridge, h5Env, config.getRoom());

            Locale locale = bridge.getLocale();
            if (locale != null) {
                DeviceInfo.setLocale(locale.toString());
            }

            //配置请求域名
            requestHost = bridge.getParam("requestHost");
            //请求后端到机器房间，未配置时保留默认分组
            if (!TextUtils.isEmpty(bridge.getParam("groupId"))) {
                sofaGroup = bridge.getParam("groupId");
            }
            String redirectParam = bridge.getParam("notRedirectAfterComplete");
            if (!TextUtils.isEmpty(redirectParam)) {
                try {
                    Boolean.parseBoolean(redirectParam);
                } catch (Exception e) {
                    logService.logError("a3753.b101271.c388188.d512342", "RequestService", "optionParam: redirectParam error");
                }
            }

            // Overwrites the requestHost param read above. For sit and dev it is that same param;
            // for pre and prod it is the resolved host.
            requestHost = options.getBaseUrl();
            Logger.info("RequestService", "actionQuery release --- requestHost : " + requestHost + " sofaGroup: " + sofaGroup);
            //标识沙盒的参数
            Logger.info("RequestService", "actionQuery sandbox param: " + bridge.getParam("sandbox"));
            // Only the exact string "true" turns sandbox on, and this method never sets it back to
            // false.
            if (TextUtils.equals("true", bridge.getParam("sandbox"))) {
                Logger.info("RequestService", "actionQuery set sandBox true");
                sandboxMode = true;
            }
        }
    }


    /**
     * Writes into the config's own header map, overwriting keys with the same name; a null config
     * or a null map is skipped. The values depend on options.env, which stays prod until
     * loadQueryParams runs.
     */
    public final void addCommonHeaders(RequestConfig requestConfig) {
        if (requestConfig != null && requestConfig.getHeaders() != null) {
            String env = options.getEnv();
            requestConfig.getHeaders().put("appId", "EXAMPLE_APP_ID");
            // For example, env pre gives workspaceid "pre", while sit, dev and prod give
            // "default".
            requestConfig.getHeaders().put("workspaceid", "pre".equals(env) ? "pre" : "default");
            requestConfig.getHeaders().put(this.options.getCorsHeaderName(), "1");
            if (!("pre".equals(env) || "prod".equals(env))) {
                requestConfig.getHeaders().put("sofa-group-name", this.sofaGroup);
            }
            requestConfig.getHeaders().put("tntInstId", "EXAMPLE_TENANT_ID");
            requestConfig.getHeaders().put("needEnvInfo", "true");
            requestConfig.getHeaders().put("version", "2.0");
            requestConfig.getHeaders().put("Operation-Type", requestConfig.getOperationType());
            //是否是沙盒模式
            if (this.sandboxMode) {
                requestConfig.getHeaders().put("load-test", "true");
                requestConfig.getHeaders().put("sofaPenAttrs", "instMock=O&loadMode=2");
            }
        }
    }


    public void bindContext() {
        ServiceBinder.bind(context, bridge);
    }

    @Override
    public void init(Context context, BridgeParams params, String instanceId, PageListener pageListener) {
        bridge = params;
        this.context = context;
        // sendRequest logs through logService on every path, so init must come before any
        // request.
        this.logService = ServiceRegistry.getInstance(instanceId).getService(LogService.serviceTag, LogService.class);
    }

    @Override
    public void update(PageContext pageContext) {
        //发生变更的操作
        this.pageContext = pageContext;
        RuntimeConfig appConfig = pageContext.getRuntimeConfig();
        // A missing env config counts as false, so simple-env then depends on the bridge params
        // alone.
        boolean simpleEnv = appConfig.getEnvConfig() != null ? appConfig.getEnvConfig().isSimpleEnv() : false;
        HttpClient.getInstance().setSimpleEnv(EnvUtil.isSimpleEnv(bridge) || simpleEnv);
        // Clearing first keeps repeated update calls from stacking duplicate interceptors on the
        // shared client; logging is registered before retry.
        HttpClient.getInstance().clearInterceptors();
        //日志拦截器
        HttpClient.getInstance().addInterceptor(new LoggingInterceptor());
        //重试拦截器
        HttpClient.getInstance().addInterceptor(new RetryInterceptor());
        loadQueryParams();
    }

    @Override
    public void destroy(String reason) {
        //退出 sdk
    }

    @Override
    public String tag() {
        return "RequestService";
    }

    public static class RequestOptions {

        public String baseUrl = "";

        public String env = "prod";

        public String getEnv() {
            return this.env;
        }

        /**
         * config is read only for sit and dev, and room only when a host is resolved.
         */
        public void configure(BridgeParams config, String env, String room) {
            Logger.debug("HttpOptions", " env: " + env + " room: " + room);
            if (env == null) {
                this.env = "prod";
                this.baseUrl = HostResolver.resolve(this.env, room);
            } else {
                // For example, "test" falls to default and becomes prod.
                switch (env) {
                    case "pre":
                        this.env = "pre";
                        this.baseUrl = HostResolver.resolve(this.env, room);
                        break;
                    case "sit":
                    case "dev":
                        switch (env) {
                            case "sit":
                                this.env = "sit";
                                break;
                            case "dev":
                                this.env = "dev";
                                break;
                        }
                        this.baseUrl = config.getParam("requestHost");
                        break;
                    case "prod":
                    default:
                        this.env = "prod";
                        this.baseUrl = HostResolver.resolve(this.env, room);
                }
            }
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getCorsHeaderName() {
            // The app id is lower-cased, giving "x-cors-example_app_id-default".
            return "x-cors-" + "EXAMPLE_APP_ID".toLowerCase() + "-default";
        }
    }

}
