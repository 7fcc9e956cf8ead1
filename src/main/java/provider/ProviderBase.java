/*
 * Base for provider setup: subclasses implement initProvider, and registerProvider stores an
 * implementation in the shared ProviderRegistry under the class given as type.
 */
package provider;

import android.content.Context;

import app.event.InitCallback;

public abstract class ProviderBase {
    public abstract void initProvider(Context context, InitCallback initCallback);

    public <T extends Provider> void registerProvider(Class<T> type, T provider) {
        ProviderRegistry.setProvider(type, provider);
    }
}
