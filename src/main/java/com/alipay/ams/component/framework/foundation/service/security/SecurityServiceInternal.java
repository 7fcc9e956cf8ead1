/*
 * Initializes a security SDK once per scene string and collects three device values from it: a
 * GAID, a security code and an apdid token. Callers read these values directly or through
 * timer-based polling. initSync and initWithCallback move an instance out of UNDO, configure the
 * SDK, then start three asynchronous fetches. Each fetch callback writes a shared field and sets a
 * finish flag. initSync blocks on a latch for up to 1800 ms, while initWithCallback runs SDK setup
 * on a new thread and reports through a merger keyed by fetch name. The polling methods read the
 * same fields and flags to decide whether to answer at once or retry on a Timer until values
 * appear or the tick budget runs out.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.common.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.model.TokenResult;
import com.alipay.alipaysecuritysdk.face.APDID;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.ams.component.framework.security.SecurityServicePollingCallback;
import com.alipay.ams.component.framework.security.SecurityUtil;

import app.bridge.MultiCallbackMerger;

import app.log.Logger;

import tracking.EventTracker;

import config.InitParam;

import config.EnvUtil;

import bridge.BridgeParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;

import task.TaskRunner;

import monitor.ErrorLogger;

import checkoututils.ErrorReporter;

public class SecurityServiceInternal {
    public static final String TAG = "SecurityService";

    /**
     * Holds one instance per scene key. No method here removes an entry, so an instance and the
     * values it fetched stay for the life of the process.
     */
    private static final ConcurrentHashMap<String, SecurityServiceInternal> instances = new ConcurrentHashMap<>();

    private final String scene;
    private static final String INIT_STATUS_UNDO = "UNDO";
    private static final String INIT_STATUS_DOING = "DOING";
    private static final String INIT_STATUS_DONE = "DONE";

    /**
     * Starts as UNDO and becomes DOING once an init call claims the instance. It becomes DONE
     * after SDK init succeeds, and a failed SDK init resets it to UNDO so a later call can start
     * again. Only UNDO lets an init call proceed.
     */
    private String initStatus = INIT_STATUS_UNDO;

    private String securityCode;
    private String gaid;
    /**
     * Starts empty rather than null, so the token poll treats an unfetched token the same as an
     * empty one.
     */
    private String apdidToken = "";

    /**
     * Each fetch callback sets its flag whether it succeeded or failed, so the flags mean the
     * attempt ended, not that a value is present. The polling methods use them to decide whether
     * waiting could still help.
     */
    private boolean getSecurityFinish = false;
    private boolean getAdidFinish = false;
    private boolean getApdidTokenFinish = false;

    private InitParam initParam;

    /**
     * Probes for the SDK entry class by reflection. If the class is missing, this returns false
     * and reports an integration error through bridgeParams; a null bridgeParams only skips that
     * report.
     */
    public static boolean checkSecuritySDKIntegration(BridgeParams bridgeParams) {
        try {
            Class.forName("com.alipay.alipaysecuritysdk.face.APSecuritySdk");
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            ErrorLogger.logThrowable("DeviceMsgInit.checkSecuritySDKIntegration",
                    classNotFoundException);
            if (bridgeParams != null) {
                ErrorReporter.report(bridgeParams, "SDK_INTEGRATION_ERROR",
                        "miss security sdk dependent packages", null);
            }
            return false;
        }
    }

    /**
     * The unlocked first check avoids taking the lock once an instance exists. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances for the
     * same scene.
     */
    public static SecurityServiceInternal getInstance(String scene) {
        if (instances.get(scene) == null) {
            synchronized (SecurityServiceInternal.class) {
                if (instances.get(scene) == null) {
                    instances.put(scene, new SecurityServiceInternal(scene));
                }
            }
        }
        return instances.get(scene);
    }

    private SecurityServiceInternal(String scene) {
        this.scene = scene;
    }

    /**
     * Asks the SDK for an apdid token under the app name, with empty tid and userId. The listener
     * stores the token only on success, marks the attempt finished on both branches, and reports
     * true only for a true result with a non-null token. If initToken throws, the callback gets
     * false and the finish flag stays unset.
     */
    private void initApdidTokenFromSDK(InitParam initParam,
            final ResultCallback<Boolean> resultCallback) {
        if (initParam == null) {
            EventTracker.create("a3753.b101271.c388193.d513044").put("scene", scene)
                    .put("errorMessage", "config is null ").send();
        }
        Map<String, String> initMap = new HashMap<>();
        initMap.put("tid", "");
        initMap.put("userId", "");

        Logger.debug(TAG, "#" + scene + "#security initSecuritySDKToken() appName: "
                + initParam.getAppName());

        // Captured before the call so the listener can report elapsed time on both the success and
        // the failure branch.
        final long startTime = System.currentTimeMillis();
        try {
            APDID.initToken(initParam.getAppName(), initMap, new InitResultListener() {
                @Override
                public void onResult(Boolean result, TokenResult token, String msg) {
                    if (!result || token == null) {
                        ErrorLogger.logInfo(TAG,
                                "init apdidToken failed#" + scene + "#msg: " + msg);
                        long timeCost = System.currentTimeMillis() - startTime;
                        EventTracker.create("a3753.b101271.c388189.d513035").put("errorMessage", msg)
                                .put("timeCost", timeCost).send();
                    } else {
                        apdidToken = token.apdidToken;
                        ErrorLogger.logInfo(TAG, "init apdidToken success#" + scene + "#hasValue"
                                + !TextUtils.isEmpty(token.apdidToken) + "#msg: " + msg);
                        long timeCost = System.currentTimeMillis() - startTime;
                        EventTracker.create("a3753.b101271.c388193.d512439").put("timeCost", timeCost)
                                .send();
                    }

                    // Set on both branches. getTokenByPolling starts a timer only while init is
                    // DONE and this flag is still false.
                    getApdidTokenFinish = true;
                    resultCallback.callback(result && token != null && apdidToken != null);
                }
            });
        } catch (Exception e) {
            EventTracker.create("a3753.b101271.c388193.d513044").put("errorMessage", "Exception")
                    .put("scene", scene).send();
            ErrorLogger.logThrowable(TAG + "#initApdidToken failed", e);
            resultCallback.callback(false);
        }
    }

    /**
     * Fetches the advertising id through SecurityUtil. Both outcomes set the finish flag and send
     * a tracking event with elapsed time, but only success stores the value. On failure gaid keeps
     * its earlier value, which is null unless getEnvInfoJsonStringWithSecCodeAndGaid has already
     * replaced it with "".
     */
    private void initGaid(Context context, final ResultCallback<Boolean> resultCallback) {
        final long startTime = System.currentTimeMillis();
        SecurityUtil.getAdidCode(context, new SecurityUtil.ParamCallback() {

            @Override
            public void onFailed(String errorMessage) {
                getAdidFinish = true;
                EventTracker.create("a3753.b101271.c388193.d513038")
                        .setErrorCode("sdk_error_getGaidFailed")
                        .put("timeCost", System.currentTimeMillis() - startTime)
                        .put("errorMessage", errorMessage).send();
                ErrorLogger.logError(TAG + "#initGaid", errorMessage);
                resultCallback.callback(false);
            }

            @Override
            public void onSuccess(String gaidCode) {
                gaid = gaidCode;
                getAdidFinish = true;
                EventTracker.create("a3753.b101271.c388193.d512434")
                        .put("timeCost", System.currentTimeMillis() - startTime).send();
                ErrorLogger.logInfo(TAG, "init GAID success#" + scene + "#hasValue:"
                        + !TextUtils.isEmpty(gaid));
                resultCallback.callback(true);
            }
        });
    }

    /**
     * Follows the same pattern for the security code, without tracking events. A failure leaves
     * securityCode unchanged.
     */
    private void initSecurityCodeFromSDK(final ResultCallback<Boolean> resultCallback) {
        SecurityUtil.getSecurityCode(new SecurityUtil.ParamCallback() {

            @Override
            public void onFailed(String errorMessage) {
                getSecurityFinish = true;
                ErrorLogger.logError(TAG + "#initSecurityCode", errorMessage);
                resultCallback.callback(false);
            }

            @Override
            public void onSuccess(String code) {
                securityCode = code;
                getSecurityFinish = true;
                ErrorLogger.logInfo(TAG, "init securityCode success#" + scene + "#hasValue:"
                        + !TextUtils.isEmpty(securityCode));
                resultCallback.callback(true);
            }
        });
    }

    /**
     * Asynchronous wrapper that runs the blocking SDK-init overload on a new thread and hands its
     * boolean to the callback. The callback therefore runs on that worker thread, not the
     * caller's.
     */
    private void initSecuritySDK(boolean beforePaymentSession,
            final Context context, final InitParam initParam,
            final ResultCallback<Boolean> resultCallback) {
        TaskRunner.runInNewThread(new Runnable() {

            @Override
            public void run() {
                resultCallback.callback(initSecuritySDK(beforePaymentSession, context, initParam));
            }
        });
    }


    /**
     * True only after the blocking initSecuritySDK has completed without an exception.
     */
    private boolean isInitDone() {
        return TextUtils.equals(INIT_STATUS_DONE, initStatus);
    }


    /**
     * Sends the combined security-code and GAID JSON; any missing value appears as an empty
     * string.
     */
    private void respEnvData(SecurityServicePollingCallback callback) {
        callback.respEnvInfoWithSecurityCode(getEnvInfoJsonStringWithSecCodeAndGaid());
    }

    private void respTokenValue(SecurityServicePollingCallback callback) {
        callback.respApdidToken(SecurityUtil.getApdidTokenJson(apdidToken));
    }

    public String getApdidToken() {
        return apdidToken;
    }

    /**
     * Replaces null or empty fields with "" in place, so after one call getGaid and
     * getSecurityCode return "" instead of null. For example, securityCode abc with gaid null
     * yields an object holding securityCode abc and an empty gaid. On a JSONException it logs and
     * returns the empty object "{}".
     */
    public String getEnvInfoJsonStringWithSecCodeAndGaid() {
        try {
            if (TextUtils.isEmpty(securityCode)) {
                securityCode = "";
            }
            if (TextUtils.isEmpty(gaid)) {
                gaid = "";
            }
            JSONObject result = new JSONObject();
            result.put("securityCode", securityCode);
            result.put("gaid", gaid);
            return result.toString();
        } catch (JSONException e) {
            ErrorLogger.logThrowable("DeviceMsgInit.getEnvData", e);
            return new JSONObject().toString();
        }
    }

    public String getGaid() {
        return gaid;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Answers at once unless waiting could help. It polls when init is DONE but the GAID attempt
     * is unfinished, or whenever the security-code attempt is unfinished. Polling fires
     * immediately and then every interval ms until both values are non-empty or the budget runs
     * out, responding once in either case.
     */
    public void getSecurityCodeByPolling(final int maxTime, final int interval,
            final SecurityServicePollingCallback callback) {
        ErrorLogger.logInfo(
                TAG,
                String.format("#%s#getTokenByPolling: time=%s , interval=%s", scene, maxTime,
                        interval));
        // Poll while the GAID or security code is still being fetched
        if ((isInitDone() && !getAdidFinish) || !getSecurityFinish) {
            // An interval of 0 becomes 1 ms because Timer.schedule rejects a period of zero.
            final int finalInterval = (interval == 0 ? 1 : interval);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                // The tick budget is ceil(maxTime / interval), counting the immediate first tick.
                // For maxTime 1000 and interval 300 this gives ceil(3.33) = 4, so a still-empty
                // value is answered on the tick at 900 ms. A maxTime of 0 gives 0, and the first
                // decrement to -1 responds on the first tick.
                public int pollingTimes = (int) Math.ceil(maxTime / (double) finalInterval);

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(securityCode) && !TextUtils.isEmpty(gaid)) {
                        respEnvData(callback);
                        timer.cancel();
                    } else {
                        // Pre-decrement, so the tick that brings the count to zero or below
                        // responds with whatever values exist, which may still be empty.
                        if (--pollingTimes <= 0) {
                            respEnvData(callback);
                            timer.cancel();
                        }
                        // Also logged on the final tick, after the timer was cancelled.
                        Logger.info(TAG, "getEnvInfo times: " + pollingTimes);
                    }
                }
            }, 0, finalInterval);
        }
        else {
            respEnvData(callback);
        }
    }

    /**
     * Polls only while init is DONE and the token attempt is unfinished. Otherwise it responds at
     * once with the current token, which may be empty. It uses the same tick budget and 1 ms floor
     * as getSecurityCodeByPolling and stops as soon as the token is non-empty.
     */
    public void getTokenByPolling(final int maxTime, int interval,
            final SecurityServicePollingCallback callback) {
        // Poll while the apdid token is still being fetched
        if (isInitDone() && !getApdidTokenFinish) {
            final int finalInterval = (interval == 0 ? 1 : interval);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                public int pollingTimes = (int) Math.ceil(maxTime / (double) finalInterval);

                @Override
                public void run() {
                    if (TextUtils.isEmpty(apdidToken)) {
                        // When the countdown reaches zero it responds with the still-empty token
                        // and stops the timer.
                        if (--pollingTimes <= 0) {
                            respTokenValue(callback);
                            timer.cancel();
                        }
                        ErrorLogger.logInfo(TAG, "getTokenByPolling#empty times poll: "
                                + pollingTimes);
                    } else {
                        ErrorLogger.logInfo(TAG, "getTokenByPolling#token times: " + pollingTimes);
                        respTokenValue(callback);
                        timer.cancel();
                    }
                }
            }, 0, finalInterval);
        }
        else {
            respTokenValue(callback);
        }
    }

    /**
     * Blocking init. It returns false for a null initParam, a disabled security feature, a missing
     * SDK class, or an instance no longer in UNDO. Otherwise it configures the SDK on the calling
     * thread, starts three fetches that share one callback, and waits up to 1800 ms. It returns
     * true only if all three reported in time, SDK init succeeded and every reported result was
     * true.
     */
    public boolean initSync(boolean beforePaymentSession, Context context, InitParam initParam,
            BridgeParams bridgeParams) {
        try {
            ErrorLogger.logInfo(TAG, "start init#" + scene + "#status:" + initStatus + "#pre:"
                    + beforePaymentSession);
            if (initParam == null) {
                return false;
            }

            if (EnvUtil.isSecurityDisabled(bridgeParams)) {
                ErrorLogger.logInfo(TAG, "SecurityService disableSecurityFeature");
                return false;
            }

            boolean sdkIntegrationSuccess = checkSecuritySDKIntegration(bridgeParams);
            if (!sdkIntegrationSuccess) {
                ErrorLogger.logError(TAG + "#initSecurity", scene + "#not import SDK");
                return false;
            }

            // A single-element array lets the anonymous callback update a value defined in this
            // method. Results are ANDed, so one false makes the whole result false.
            final boolean[] securityComponentSuccess = new boolean[]{true};
            // Claims the instance. A later call that finds DOING or DONE returns false at once
            // without waiting for this one's outcome.
            if (TextUtils.equals(INIT_STATUS_UNDO, initStatus)) {
                initStatus = INIT_STATUS_DOING;
                this.initParam = initParam;
            } else {
                Logger.info(TAG, "SecurityService has start init");
                return false;
            }

            // Counts down once per fetch callback, three in all.
            final CountDownLatch countDownLatch = new CountDownLatch(3);

            ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {

                @Override
                public void callback(Boolean success) {
                    countDownLatch.countDown();
                    securityComponentSuccess[0] = (securityComponentSuccess[0] && success);
                }
            };

            // Runs synchronously before the fetches start, and the fetches are launched even when
            // it returns false.
            boolean sdkInitSuccess = initSecuritySDK(beforePaymentSession, context, initParam);

            initGaid(context, resultCallback);

            initSecurityCodeFromSDK(resultCallback);

            initApdidTokenFromSDK(initParam, resultCallback);

            // await returns false on timeout, so a slow fetch makes the result false. Its callback
            // still runs later and stores its value.
            return countDownLatch.await(1800, TimeUnit.MILLISECONDS) && sdkInitSuccess
                    && securityComponentSuccess[0];
        } catch (Exception e) {
            ErrorLogger.logThrowable(TAG, e);
            return false;
        }
    }

    /**
     * Non-blocking init that applies the same guards as initSync, answering each rejection by
     * calling initResultCallback with false. SDK setup runs on a new thread, and the three fetches
     * start only after it succeeds. Their results go to a merger that calls back true from
     * onAllComplete or false from onTasksHasError.
     */
    public void initWithCallback(boolean beforePaymentSession, final Context context,
            final InitParam initParam, BridgeParams bridgeParams,
            final ResultCallback<Boolean> initResultCallback) {
        try {
            ErrorLogger.logInfo(TAG, "start init#" + scene + "#status:" + initStatus + "#pre:"
                    + beforePaymentSession);
            if (initParam == null) {
                initResultCallback.callback(false);
                return;
            }

            if (EnvUtil.isSecurityDisabled(bridgeParams)) {
                ErrorLogger.logInfo(TAG, "SecurityService disableSecurityFeature");
                initResultCallback.callback(false);
                return;
            }

            boolean sdkIntegrationSuccess = checkSecuritySDKIntegration(bridgeParams);
            if (!sdkIntegrationSuccess) {
                ErrorLogger.logError(TAG + "#initSecurity", scene + "#not import SDK");
                initResultCallback.callback(false);
                return;
            }

            if (TextUtils.equals(INIT_STATUS_UNDO, initStatus)) {
                initStatus = INIT_STATUS_DOING;
                this.initParam = initParam;
            } else {
                Logger.info(TAG, "SecurityService has start init");
                initResultCallback.callback(false);
                return;
            }

            // One key per fetch, matching the names each fetch callback below passes to putResult.
            final List<String> keyList = new ArrayList<>();
            keyList.add("initGaid");
            keyList.add("initSecurityCodeFromSDK");
            keyList.add("initApdidTokenFromSDK");

            final MultiCallbackMerger multiCallbackMerger = new MultiCallbackMerger(keyList,
                    new MultiCallbackMerger.MergeCallback() {
                        @Override
                        public void onAllComplete(HashMap<String, Object> results) {
                            initResultCallback.callback(true);
                        }

                        @Override
                        public void onTasksHasError(Throwable error) {
                            initResultCallback.callback(false);
                        }
                    });

            // Runs on the worker thread. A failed SDK init is handed to the merger as an error and
            // the fetches are not started. An exception while starting them reports false directly
            // to initResultCallback.
            initSecuritySDK(beforePaymentSession, context, initParam, new ResultCallback<Boolean>() {
                @Override
                public void callback(Boolean success) {
                    try {
                        if (!success) {
                            multiCallbackMerger.putError("initWithCallback", new Exception(
                                    "Init Security SDK failed"));
                            return;
                        }

                        initGaid(context, new ResultCallback<Boolean>() {
                            @Override
                            public void callback(Boolean success) {
                                multiCallbackMerger.putResult("initGaid", success);
                            }
                        });

                        initSecurityCodeFromSDK(new ResultCallback<Boolean>() {
                            @Override
                            public void callback(Boolean success) {
                                multiCallbackMerger.putResult("initSecurityCodeFromSDK", true);
                            }
                        });

                        initApdidTokenFromSDK(initParam, new ResultCallback<Boolean>() {
                            @Override
                            public void callback(Boolean success) {
                                multiCallbackMerger.putResult("initApdidTokenFromSDK", true);
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.logThrowable(TAG, e);
                        initResultCallback.callback(false);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logThrowable(TAG, e);
            initResultCallback.callback(false);
        }
    }

    /**
     * Blocking SDK setup shared by both init paths. It sends a start event chosen by
     * beforePaymentSession, builds a configuration from the gateway, then initializes the SDK with
     * the app name and key. A null initParam or any exception resets the status to UNDO, so a
     * later init call can start over.
     */
    private boolean initSecuritySDK(boolean beforePaymentSession,
            Context context, InitParam initParam) {
        EventTracker.create(beforePaymentSession ? "a3753.b101271.c388193.d512427"
                : "a3753.b101271.c388193.d512435").send();

        if (initParam == null) {
            initStatus = INIT_STATUS_UNDO;
            EventTracker.create("a3753.b101271.c388193.d513045").setLevel(Logger.LogLevel.ERROR)
                    .put("errorMessage", "securityConfig is null ").send();
            return false;
        }

        Logger.info(TAG, "security initSecurity param : " + initParam);

        // The add-on pairs carry the workspace id and app id into the SDK configuration.
        Map<String, String> addonKeyValuePairs = new HashMap<>();
        addonKeyValuePairs.put("workspaceid", initParam.getWorkspaceId());
        addonKeyValuePairs.put("appid", initParam.getAppId());

        try {
            APSecuritySdk.getInstance()
                    .configuration(
                            Configuration.createConfiguration(initParam.getGateway(),
                                    0, addonKeyValuePairs,
                                    false, "1")).init(context, initParam.getAppName(), initParam.getAppKey());

            // Reached only when configuration and init returned without throwing. isInitDone and
            // both polling methods depend on this value.
            initStatus = INIT_STATUS_DONE;

            EventTracker
                    .create(beforePaymentSession ? "a3753.b101271.c388193.d512426"
                            : "a3753.b101271.c388193.d512377").send();
            ErrorLogger.logInfo(TAG, "init securitySDK success#" + scene);
            return true;

        } catch (Exception e) {
            initStatus = INIT_STATUS_UNDO;
            // The failure event carries the full text of initParam as its error message.
            String errorMessage = initParam.toString();
            EventTracker.create("a3753.b101271.c388193.d513045").put("errorMessage", errorMessage).send();
            ErrorLogger.logThrowable(TAG + "#initSecuritySDK", e);
            return false;
        }
    }
}
