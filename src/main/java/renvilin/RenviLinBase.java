package renvilin;

import android.content.Context;

import b2.RenviLin;
import app.event.InitCallback;

public abstract class RenviLinBase {
    public abstract void initProvider(Context context, InitCallback initCallback);

    /**
     * Writes to the process-wide static registry, not to this instance.
     */
    public <T extends RenviLin> void registerProvider(Class<T> name, T provider) {
        ProviderRegistry.setProvider(name, provider);
    }
}
