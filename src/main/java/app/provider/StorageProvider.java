package app.provider;

import android.content.Context;

import app.event.InitCallback;
import provider.ProviderBase;

/**
 * Storage provider set: registers nothing (no storage provider is consumed).
 */
public class StorageProvider extends ProviderBase {

    @Override
    public void initProvider(Context context, InitCallback initCallback) {
    }
}
