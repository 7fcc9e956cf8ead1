package app.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event.WebEngine;
import app.prerender.WebPreRenderManager.PreRenderTask;
import app.service.LogService;
import app.service.ServiceRegistry;
import bridge.BridgeEvent;
import checkout.CheckoutInfoHandler;
import host.Pages;
import web.container.WebContainer;

@RunWith(RobolectricTestRunner.class)
public class PreRenderWebViewClientTest {

    @Test
    public void returnUrlNavigationOpensExternalBrowser() throws Exception {
        Activity host = Pages.engine();
        ServiceRegistry services = ServiceRegistry.getInstance("urlOverride");
        services.register(new LogService());
        services.register(new WebContainer(null));
        new CheckoutInfoHandler(host, "urlOverride").handleEvent(BridgeEvent.fromJson("{\"name\":\"APP_TO_SDK\","
                + "\"context\":{\"event\":\"declareCheckoutInfo\",\"data\":{\"merchantReturnUrl\":\"https://shop.example/ret\"}}}"));
        PreRenderTask task = WebEngine.createPreRender(Pages.U);

        assertFalse(task.webViewClient.shouldOverrideUrlLoading(task.webView, "https://pay.example/next"));
        assertTrue(task.webViewClient.shouldOverrideUrlLoading(task.webView, "https://shop.example/ret?x=1"));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/ret?x=1", browser.getDataString());
        // The callbacks were cleared: the next navigation stays in the page.
        assertFalse(task.webViewClient.shouldOverrideUrlLoading(task.webView, "https://shop.example/ret?x=1"));
    }
}
