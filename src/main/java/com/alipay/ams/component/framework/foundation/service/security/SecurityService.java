/*
 * Manages the security component for a payment SDK page, keyed by a scene derived from the
 * product. init must run first, because every other method reads the context, bridge params or
 * page listener it stores. initSecurity resolves the product's scene and init parameters, persists
 * or reuses them, and runs an asynchronous init of the SecurityServiceInternal instance for that
 * scene, remembering success. preInitSecurity postpones a warm-up init until remote config has
 * loaded, consulting SecurityPreloadConfig first. The tryGet methods read tokens from the instance
 * for the page's scene.
 */
package com.alipay.ams.component.framework.foundation.service.security;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.framework.security.SecurityServiceConfig;

import product.ProductInfo;
import config.InitParam;

import java.lang.ref.WeakReference;

import sdk.SdkService;

import page.PageContext;
import page.PageListener;

import callback.ResultCallback;

import app.service.RemoteConfigService;

import config.EnvUtil;
import config.ConfigLoader;

import bridge.BridgeParams;

import app.log.Logger;

import monitor.ErrorLogger;

import tracking.EventTracker;

public class SecurityService implements SdkService {
    /**
     * Only weakly held, so the service does not keep the caller's Context alive.
     */
    public WeakReference<Context> contextWeakReference;
    public static String TAG = "SecurityService";
    public BridgeParams configuration;
    private PageListener sdkMetaData;
    private String securityScene;
    private final RemoteConfigService remoteConfigService;
    /**
     * Set from the result of the most recent init callback. Once true, initSecurity answers true
     * at once without running init again. A false result lets the next call retry.
     */
    private boolean securityInitialized = false;

    public SecurityService(RemoteConfigService remoteConfigService) {
        this.remoteConfigService = remoteConfigService;
    }

    @Override
    public void init(
            Context context, BridgeParams configuration, String instanceId, PageListener sdkMetaData) {
        this.configuration = configuration;
        this.contextWeakReference = new WeakReference<>(context);
        this.sdkMetaData = sdkMetaData;
    }

    /**
     * Uses the same product code and sub-product mapping as initSecurity, so the tryGet methods
     * reach the same SecurityServiceInternal instance that initSecurity set up.
     */
    private String getSecurityScene(PageContext pageContext) {
        ProductInfo productInfo = pageContext.getRuntimeConfig().getProductInfo();
        return SecurityServiceConfig.getSceneByProductInfo(productInfo.getCode(), productInfo.getSubProduct());
    }

    /**
     * The checks run in a fixed order. An unneeded environment or missing product info answers
     * false, and this takes priority over the cached flag. Only after that does a previous success
     * answer true. For example, with the environment marked unneeded the event is sent and the
     * callback gets false, even after an earlier successful init.
     */
    public void initSecurity(PageContext context, final ResultCallback<Boolean> resultCallback) {
        boolean shouldIgnore = EnvUtil.isSecurityUnneeded(configuration);

        if (shouldIgnore) {
            EventTracker
                    .create("sdk_event_security_unneeded_scenarios")
                    .send();
        }

        ProductInfo productInfo = context.getRuntimeConfig().getProductInfo();

        if (productInfo == null || shouldIgnore) {
            resultCallback.callback(false);
            return;
        }

        if (securityInitialized) {
            resultCallback.callback(true);
            return;
        }

        String product = productInfo.getCode();
        securityScene = SecurityServiceConfig.getSceneByProductInfo(product, productInfo.getSubProduct());
        // The stored parameters are read before the fresh ones are saved below, so this value
        // reflects an earlier call for the same product.
        InitParam defaultInitParam = SecurityServiceConfig.getInitParamByProductScene(contextWeakReference.get(), product);
        InitParam initParam = context.getRuntimeConfig().getInitParam();

        // A fresh init param is persisted; otherwise the stored one for the product is reused
        if (initParam.getConfig() != null) {
            SecurityServiceConfig.saveInitParamByProductScene(contextWeakReference.get(), product, initParam);
        } else {
            initParam = defaultInitParam;
        }
        // Passes the application context and false as the first argument, where preInitSecurity
        // passes true. The caller's callback fires only from inside this completion callback.
        SecurityServiceInternal
                .getInstance(securityScene)
                .initWithCallback(false,
                        contextWeakReference.get().getApplicationContext(),
                        initParam,
                        configuration, new ResultCallback<Boolean>() {
                            @Override
                            public void callback(Boolean initResult) {
                                // Stored before the caller is notified, so a re-entrant
                                // initSecurity from inside the callback already sees the new
                                // state.
                                securityInitialized = initResult;
                                resultCallback.callback(securityInitialized);
                            }
                        });
    }

    /**
     * Starts the same init but drops the result. The cached flag is still updated when the init
     * completes.
     */
    public void initSecurityAndIgnoreResult(PageContext context) {
        initSecurity(context, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean data) {
            }
        });
    }

    /**
     * Only registers a listener; the warm-up runs when remote config finishes loading. The try
     * covers the registration alone, so an exception thrown later inside onLoad is not logged
     * here.
     */
    public void preInitSecurity() {
        try {
            remoteConfigService.registerLoadListener(new ConfigLoader.LoadListener() {
                @Override
                public void onLoad() {
                    // sdkMetaData is set by init, so init must have run before remote config
                    // finishes loading.
                    String version = sdkMetaData.sdkVersion;
                    SecurityPreloadConfig.ProductConfig productConfig = SecurityPreloadConfig
                            .getCheckoutAppPreloadConfig(
                                    remoteConfigService,
                                    configuration.getProductScene(),
                                    version
                            );

                    // Skips only when an entry exists and is disabled; no matching entry means the
                    // warm-up goes ahead. Platform and version were already checked during the
                    // lookup, so here the decision rests on the entry's enable flag.
                    if (productConfig != null && !productConfig.isEnable(version)) {
                        Logger.info(TAG, "ignore security init");
                        return;
                    }

                    // Uses the parameters that initSecurity persisted for this product scene. A
                    // null result or an empty scene skips the warm-up.
                    InitParam initParam = SecurityServiceConfig.getInitParamByProductScene(contextWeakReference.get(), configuration.getProductScene());

                    if (initParam != null && !TextUtils.isEmpty(initParam.getScene())) {
                        // Runs the synchronous init with true on whichever thread delivers onLoad,
                        // using the original context rather than its application context.
                        SecurityServiceInternal
                                .getInstance(initParam.getScene())
                                .initSync(true, contextWeakReference.get(), initParam, configuration);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logThrowable("init security SDK#exception", e);
        }
    }

    /**
     * Page updates need no work here.
     */
    @Override
    public void update(PageContext context) {
    }

    @Override
    public String tag() {
        return TAG;
    }

    /**
     * Nothing is released, so the cached init flag and the internal instances outlive destroy.
     */
    @Override
    public void destroy(String reason) {

    }

    /**
     * Each getter resolves the scene from the page first. Pages of different products can
     * therefore read from different internal instances.
     */
    public String tryGetApdIdToken(PageContext context) {
        return SecurityServiceInternal.getInstance(getSecurityScene(context)).getApdidToken();
    }

    public String tryGetSecurityCode(PageContext context) {
        return SecurityServiceInternal.getInstance(getSecurityScene(context)).getSecurityCode();
    }

    public String tryGetGaid(PageContext context) {
        return SecurityServiceInternal.getInstance(getSecurityScene(context)).getGaid();
    }
}
