package app.provider;

import android.content.Context;

import app.event.InitCallback;
import renvilin.RenviLinBase;

/**
 * Storage provider set: registers nothing (no storage provider is consumed).
 */
public class StorageRenviLin extends RenviLinBase {

    @Override
    public void initProvider(Context context, InitCallback initCallback) {
    }
}
