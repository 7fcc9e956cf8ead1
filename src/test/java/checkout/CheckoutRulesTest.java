/*
 * Unit tests of checkout rules that need no gateway: one-shot event permissions, return-URL
 * matching, result delivery through EventNotifier, how PaymentBridgeResolver chooses between an
 * app link and a URL, and dotted version rules in VersionUtil.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.notify.EventNotifier;
import bridge.BridgeParams;
import common.PaymentBridgeResolver;
import common.VersionUtil;
import permission.PermissionChecker;
import util.UrlHelper;

/** Checkout rules. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {

    @Test
    public void permissionsAreOneShotUntilRemovedOrRefreshed() {
        PermissionChecker checker = new PermissionChecker();
        // The first check grants the permission and uses it up, so the second is refused; other
        // events keep their own permission.
        assertTrue(checker.isPermitted("showPopup"));
        assertFalse(checker.isPermitted("showPopup"));
        assertTrue(checker.isPermitted("onLaunch"));
        // Removing a used permission makes it available again; refresh does the same for all.
        checker.removePermission("showPopup");
        assertTrue(checker.isPermitted("showPopup"));
        checker.refresh();
        assertTrue(checker.isPermitted("showPopup"));
        assertTrue(checker.isPermitted("onLaunch"));
    }

    @Test
    public void returnUrlMatchesOnSchemeHostPortAndPath() {
        String r = "https://Shop.test/return/";
        // Scheme and host match case-insensitively, a trailing slash is ignored and the query is
        // not compared.
        assertTrue(UrlHelper.matchesUrl(r, "HTTPS://shop.TEST/return?x=1"));
        assertTrue(UrlHelper.matchesUrl("https://shop.test:8443/a", "https://shop.test:8443/a/"));
        // A different scheme, port, host or path fails; returns only shares a prefix with return.
        assertFalse(UrlHelper.matchesUrl(r, "http://shop.test/return"));
        assertFalse(UrlHelper.matchesUrl(r, "https://shop.test:8443/return"));
        assertFalse(UrlHelper.matchesUrl(r, "https://shop.test/returns"));
        assertFalse(UrlHelper.matchesUrl(r, "https://evil.test/return"));
        // An empty reference matches nothing.
        assertFalse(UrlHelper.matchesUrl("", r));
    }

    @Test
    public void loadingStatesNeedACallbackAndResultsArriveOnTheMainThread() throws Exception {
        List<String> sent = new ArrayList<>();
        BridgeParams params = new BridgeParams();
        // Without a result callback trySend reports false.
        assertFalse(EventNotifier.trySend(params, "SDK_START_OF_LOADING", "show loading"));

        // results sent from a worker thread arrive on the main thread, data before message
        params.setResultCallback((state, detail) -> sent.add(state + ":" + detail));
        Thread worker = new Thread(() -> EventNotifier.send(params, "SDK_PAYMENT_SUCCESSFUL", "m", "{\"d\":1}"));
        worker.start();
        worker.join();
        // Nothing arrives until the main looper runs; the callback then gets the data string, not
        // the message m.
        assertEquals(0, sent.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[SDK_PAYMENT_SUCCESSFUL:{\"d\":1}]", sent.toString());
    }

    @Test
    public void redirectPrefersAnAppThatHandlesTheLinkThenTheUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHelper.Request request = new UrlHelper.Request("APP", "https://pay.test/u", "wallet://pay", "https://app.test/l", null);
        assertEquals(PaymentBridgeResolver.Bridge.URL, PaymentBridgeResolver.resolve(activity, request));
        assertEquals("https://pay.test/u", shadowOf(activity).getNextStartedActivity().getDataString());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("wallet");
        ComponentName wallet = new ComponentName("com.wallet", "com.wallet.Pay");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wallet);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wallet, filter);
        // Once an activity filters the wallet scheme, SCHEME wins and the wallet link opens.
        assertEquals(PaymentBridgeResolver.Bridge.SCHEME, PaymentBridgeResolver.resolve(activity, request));
        assertEquals("wallet://pay", shadowOf(activity).getNextStartedActivity().getDataString());

        // Empty links and URL give NONE.
        assertEquals(PaymentBridgeResolver.Bridge.NONE,
                PaymentBridgeResolver.resolve(activity, new UrlHelper.Request("APP", "", "", "", null)));
    }

    @Test
    public void versionRulesCompareDottedNumbers() {
        // A bare version means equality with zero padding, so 1.27 matches 1.27.0.
        assertTrue(VersionUtil.matches("1.27.0", "*"));
        assertTrue(VersionUtil.matches("1.27", "1.27.0"));
        assertTrue(VersionUtil.matches("1.27.0", ">=1.9.5"));
        assertFalse(VersionUtil.matches("1.27.0", "<1.27"));
        // A comma separates alternatives: <1.0 fails but >1.26.9 passes, so the rule matches.
        assertTrue(VersionUtil.matches("1.27.0", "<1.0,>1.26.9"));
        assertFalse(VersionUtil.matches(null, "*"));
    }
}
