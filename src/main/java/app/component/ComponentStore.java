/*
 * SdkService whose only behavior is logging each component type passed to load; its lifecycle
 * callbacks do nothing.
 */
package app.component;

import android.content.Context;

import app.log.Logger;
import bridge.BridgeParams;
import page.PageContext;
import page.PageListener;
import payment.PaymentCore;
import sdk.SdkService;

/**
 * Logs the component types an instance loads.
 */
public class ComponentStore implements SdkService {
    public static final String TAG = "ComponentStore";

    public ComponentStore(PaymentCore core) {
    }

    public void load(String type) {
        Logger.info(TAG, "load component: " + type);
    }

    @Override
    public void init(Context context, BridgeParams params, String instanceId, PageListener pageListener) {
    }

    @Override
    public void update(PageContext pageContext) {
    }

    @Override
    public void destroy(String reason) {
    }

    @Override
    public String tag() {
        // The same TAG serves as the log tag and as the service tag.
        return TAG;
    }
}
