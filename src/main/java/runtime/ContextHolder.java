package runtime;

import android.content.Context;

/**
 * The application context, for code that has no context of its own.
 */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
