package app.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import monitor.ErrorLogger;
import reflect.ClassChecker;
import runtime.ContextHolder;

/**
 * Opens a payment method's page in the secure browser (androidx.browser custom tabs).
 */
public class PaymentLauncher {

    public static boolean canLaunch(Activity activity, String url) {
        return activity != null && !TextUtils.isEmpty(url)
                && ClassChecker.isPresent("androidx.browser.customtabs.CustomTabsIntent");
    }

    public static void launch(Activity activity, String pkg, String url, boolean newTask) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            if (newTask || activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Context context = activity != null ? activity : ContextHolder.getContext();
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logThrowable("PaymentLauncher.launch", e);
        }
    }
}
