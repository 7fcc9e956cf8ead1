/*
 * Resolves payment redirect targets and compares URLs. A Request is built from JSON or from
 * explicit fields, and it is handed to PaymentBridgeResolver as that resolver's callback. handle
 * wraps the resolver's verdict in a Result. matchesUrl compares two URL strings part by part
 * through the private helpers equalsIgnoreCase and trimSlash. openExternalBrowser fires a
 * browsable VIEW intent and only logs a failure, so its caller never sees an exception.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import common.PaymentBridgeResolver;
import monitor.ErrorLogger;

public class UrlHelper {

    /**
     * Immutable holder for the single outcome flag that handle reports.
     */
    public static final class Result {
        private final boolean success;

        public Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * A redirect target: type, url, scheme, app link and String extras.
     */
    public static final class Request implements PaymentBridgeResolver.Callback {
        private final String type;
        private final String url;
        private final String scheme;
        private final String appLink;
        private final JSONObject extras;

        public Request(JSONObject data) {
            // org.json's optString yields "" for a missing key, so absent string fields become
            // empty strings rather than null. optJSONObject yields null when "extras" is missing
            // or is not an object, so getExtras can return null.
            this(data.optString("type"), data.optString("url"), data.optString("scheme"),
                    data.optString("appLink"), data.optJSONObject("extras"));
        }

        public Request(String type, String url, String scheme, String appLink, JSONObject extras) {
            this.type = type;
            this.url = url;
            this.scheme = scheme;
            this.appLink = appLink;
            this.extras = extras;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getScheme() {
            return scheme;
        }

        @Override
        public String getAppLink() {
            return appLink;
        }

        @Override
        public JSONObject getExtras() {
            return extras;
        }

        @Override
        public String toString() {
            // Extras are left out of the text.
            return "Request{type=" + type + ", url=" + url + ", scheme=" + scheme + ", appLink=" + appLink + "}";
        }
    }

    public static Result handle(Context context, Request request) {
        // Any bridge other than NONE counts as success, so the caller learns only whether some
        // bridge took the request, not which one.
        return new Result(PaymentBridgeResolver.resolve(context, request) != PaymentBridgeResolver.Bridge.NONE);
    }

    /**
     * Same scheme, host and port (any case) and the same path without a trailing "/"; the query is
     * ignored.
     */
    public static boolean matchesUrl(String expected, String actual) {
        // Null or empty on either side never matches, so two empty strings compare as different.
        if (TextUtils.isEmpty(expected) || TextUtils.isEmpty(actual)) {
            return false;
        }
        Uri e = Uri.parse(expected);
        Uri a = Uri.parse(actual);
        return equalsIgnoreCase(e.getScheme(), a.getScheme())
                && equalsIgnoreCase(e.getHost(), a.getHost())
                && e.getPort() == a.getPort()
                && trimSlash(e.getPath()).equals(trimSlash(a.getPath()));
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls count as equal, so two URLs that both lack a host still match on that part.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private static String trimSlash(String path) {
        if (path == null) {
            return "";
        }
        // Only one trailing slash is removed: "/a//" becomes "/a/", and "/" becomes "", the same
        // as a missing path.
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    public static void openExternalBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the launch.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logThrowable("UrlHelper.openExternalBrowser", e);
        }
    }
}
