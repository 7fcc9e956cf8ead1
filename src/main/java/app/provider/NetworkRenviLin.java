package app.provider;

import android.content.Context;

import app.event.InitCallback;
import renvilin.RenviLinBase;

/**
 * Network provider set: registers nothing (no network provider is consumed).
 */
public class NetworkRenviLin extends RenviLinBase {

    @Override
    public void initProvider(Context context, InitCallback initCallback) {
    }
}
