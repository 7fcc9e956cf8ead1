/*
 * Opens a payment redirect by trying three targets from the Callback in turn. It tries the app
 * link first, then the scheme, then the web URL, and reports which one was started, or NONE. The
 * app link and the scheme are only started when some activity resolves them. The URL is started
 * directly and caught if nothing handles it. Every intent carries the Callback's extras as string
 * extras.
 */
package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

import monitor.ErrorLogger;

/**
 * Opens a redirect target: the app link, else the scheme (each only if an app handles it), else
 * the URL.
 */
public class PaymentBridgeResolver {

    public interface Callback {
        String getUrl();

        String getScheme();

        String getAppLink();

        JSONObject getExtras();
    }

    public enum Bridge {APP_LINK, SCHEME, URL, NONE}

    public static Bridge resolve(Context context, Callback callback) {
        // getExtras is called again for each attempt, so each intent is built from a fresh read.
        if (startIfResolvable(context, callback.getAppLink(), callback.getExtras())) {
            return Bridge.APP_LINK;
        }
        if (startIfResolvable(context, callback.getScheme(), callback.getExtras())) {
            return Bridge.SCHEME;
        }
        // No resolveActivity check is made here. A URL with no handler ends in the catch and falls
        // through to NONE.
        if (!TextUtils.isEmpty(callback.getUrl())) {
            try {
                context.startActivity(viewIntent(context, callback.getUrl(), callback.getExtras()));
                return Bridge.URL;
            } catch (ActivityNotFoundException e) {
                ErrorLogger.logThrowable("PaymentBridgeResolver.url", e);
            }
        }
        return Bridge.NONE;
    }

    private static boolean startIfResolvable(Context context, String uri, JSONObject extras) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = viewIntent(context, uri, extras);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static Intent viewIntent(Context context, String uri, JSONObject extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every extra becomes a string through optString, so a JSON number 5 arrives as
                // "5".
                intent.putExtra(key, extras.optString(key));
            }
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
