package plugin;

import android.app.Activity;
import android.content.Context;

import bridge.BridgeParams;
import payment.PaymentCore;

/**
 * Base of a product component: makes its PaymentCore, lets the subclass register processors,
 * then initialises the core.
 */
public abstract class PluginBase {
    protected final PaymentCore host;

    public PluginBase(Activity activity, BridgeParams params) {
        this.host = new PaymentCore(getEnvironment());
        // Processors are registered before init, which looks the scene processor up.
        onConfigure(activity, params);
        host.init(params, activity);
    }

    public abstract Environment getEnvironment();

    public abstract void onConfigure(Context context, BridgeParams params);
}
