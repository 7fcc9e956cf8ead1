/*
 * Robolectric tests for popups opened through WebEngine.openPopup. The open helper builds options
 * for the current host and returns the intent that was started, and show builds that activity and
 * runs pending work. The tests check which popup activity each orientation chooses, that a
 * pre-rendered page becomes the popup's web view, and how the close button first asks the page.
 * One test replaces host after switching to landscape qualifiers, so later open calls pass that
 * host's orientation on.
 */
package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alipay.ams.component.all.R;
import com.alipay.plus.webview.card.view.FullScreenPopupActivity;
import com.alipay.plus.webview.card.view.H5TransparentActivity;
import com.alipay.plus.webview.card.view.HalfLandPopupActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.AmsDialogManager;
import app.event.WebEngine;
import app.popup.PopupOrientation;
import app.popup.PopupPageOptions;
import app.prerender.WebPreRenderManager.PreRenderTask;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import bridge.EventCenter;
import checkout.ShowPopupHandler;
import host.Pages;
import web.container.WebContainer;

@RunWith(RobolectricTestRunner.class)
public class PopupRenderTest {
    /**
     * The activity popups are launched from; open reads it on each call, so reassigning it changes
     * what the next intent carries.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Pages.engine();
    }

    private Intent open(PopupOrientation orientation) {
        PopupPageOptions options = new PopupPageOptions(host, Pages.PAGE_URL);
        // Comes back as the windowGravity extra checked below.
        options.gravity = 1;
        options.orientation = orientation;
        WebEngine.openPopup(options);
        // The popup is not launched here: the intent is taken from the host's record of started
        // activities and built later by show.
        return shadowOf(host).getNextStartedActivity();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets pending main-thread work run so the popup has taken its web view before assertions.
        Pages.idle();
        return activity;
    }

    @Test
    public void popupShowsPreRenderedPageInTransparentActivity() {
        PreRenderTask task = WebEngine.createPreRender(Pages.PAGE_URL);
        Intent intent = open(PopupOrientation.UNSPECIFIED);
        assertEquals(H5TransparentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Pages.PAGE_URL, intent.getStringExtra("url"));
        // With UNSPECIFIED and a portrait host the intent carries PORTRAIT.
        assertEquals("PORTRAIT", intent.getStringExtra("ScreenOrientation"));
        assertEquals(1, intent.getIntExtra("windowGravity", 0));

        H5TransparentActivity popup = show(H5TransparentActivity.class, intent);
        // The popup reuses the pre-rendered view rather than creating one, and places it as the
        // first child of web_container.
        assertSame(task.webView, popup.webView);
        assertSame(task.webView, ((ViewGroup) popup.findViewById(R.id.web_container)).getChildAt(0));
        assertTrue(task.isAttached());
    }

    @Test
    public void orientationPicksThePopupActivity() {
        Intent full = open(PopupOrientation.PORTRAIT_FULL);
        assertEquals(FullScreenPopupActivity.class.getName(), full.getComponent().getClassName());
        assertNotNull(show(FullScreenPopupActivity.class, full).webView);

        HalfLandPopupActivity half = show(HalfLandPopupActivity.class, open(PopupOrientation.LANDSCAPE_HALF));
        // LANDSCAPE_HALF opens HalfLandPopupActivity, whose window is centered.
        assertEquals(Gravity.CENTER, half.getWindow().getAttributes().gravity);

        // UNSPECIFIED keeps the transparent activity and carries the host's orientation.
        RuntimeEnvironment.setQualifiers("+land");
        // Rebuilt so the host is created under the landscape qualifier.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent unspecified = open(PopupOrientation.UNSPECIFIED);
        assertEquals(H5TransparentActivity.class.getName(), unspecified.getComponent().getClassName());
        // A landscape host maps to LANDSCAPE_HALF while the transparent activity is kept.
        assertEquals("LANDSCAPE_HALF", unspecified.getStringExtra("ScreenOrientation"));
    }

    @Test
    public void closeAsksPageElseFinishes() throws Exception {
        // Registry named popupClose; the handler below is given the same name so it finds the
        // container and event center registered here.
        ServiceRegistry services = ServiceRegistry.getInstance("popupClose");
        WebContainer container = new WebContainer(null);
        EventCenter eventCenter = new EventCenter();
        container.eventCenter = eventCenter;
        services.register(container);
        services.register(eventCenter);
        // Runs a showPopup event through the handler before the popup opens.
        new ShowPopupHandler(null, host, "popupClose").handleEvent(BridgeEvent.fromJson(
                "{\"name\":\"APP_TO_SDK\",\"context\":{\"event\":\"showPopup\",\"data\":{}}}"));
        WebEngine.createPreRender(Pages.PAGE_URL);
        H5TransparentActivity popup = show(H5TransparentActivity.class, open(PopupOrientation.UNSPECIFIED));
        // Routes the event center's messages through the popup's web view so Pages.sent can read
        // them.
        eventCenter.setWebView(popup.webView);

        // The page takes the close over.
        Pages.subscribe(popup.webView, "closeWindow");
        // The click sends closeWindow to the subscribed page; a true reply means the page handles
        // it, so the popup stays open.
        popup.closeButton.performClick();
        JSONObject call = Pages.sent(popup.webView);
        assertEquals("closeWindow", call.getString("action"));
        Pages.reply(popup.webView, call, true);
        assertFalse(popup.isFinishing());

        // The page leaves it to native and no dialog is declared: the popup closes.
        AmsDialogManager.getInstance().clearConfig();
        // With dialog config cleared, a false reply leaves the close to native code and the popup
        // finishes.
        popup.closeButton.performClick();
        Pages.reply(popup.webView, Pages.sent(popup.webView), false);
        assertTrue(popup.isFinishing());
    }
}
