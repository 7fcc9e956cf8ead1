package app.provider;

import android.content.Context;

import app.event.InitCallback;
import provider.ProviderBase;

/**
 * Network provider set: registers nothing (no network provider is consumed).
 */
public class NetworkProvider extends ProviderBase {

    @Override
    public void initProvider(Context context, InitCallback initCallback) {
    }
}
