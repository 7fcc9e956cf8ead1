/*
 * Generic base for builders that turn an activity and a PaymentConfig subtype into a product
 * object of type P through build().
 */
package app.cashier;

import android.app.Activity;

/**
 * Builds a product component from its configuration.
 */
public abstract class ComponentBuilder<C extends PaymentConfig, P> {
    protected final Activity activity;
    protected final C params;

    public ComponentBuilder(Activity activity, C params) {
        this.activity = activity;
        this.params = params;
    }

    public abstract P build();
}
