/*
 * Checks two web paths on Robolectric. A card WebView from WebEngine.createWebView fires its
 * render callback once, even when the page-finished event arrives twice. A WebContainer opening a
 * drop-in payload adds a WebView as the frame's first child and loads the page there at a height
 * of 1 px. It then follows updateHeight by converting dp to pixels.
 */
package web.instance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.card.CardParams;
import app.display.DisplayPayload;
import app.event.WebEngine;
import bridge.EventCenter;
import constants.DisplayType;
import display.ScreenUtils;
import host.Pages;
import page.PageListener;
import web.container.ComponentPayload;
import web.container.WebContainer;

@RunWith(RobolectricTestRunner.class)
public class NamedScopeTest {

    @Test
    public void dropInCardLoadsInContainerAndFollowsPageHeight() {
        Activity host = Pages.engine();
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] rendered = {0};
        WebView card = WebEngine.createWebView(new CardParams(host, Pages.PAGE_URL), () -> rendered[0]++);
        shadowOf(card).getWebViewClient().onPageFinished(card, Pages.PAGE_URL);
        shadowOf(card).getWebViewClient().onPageFinished(card, Pages.PAGE_URL);
        assertEquals(1, rendered[0]);

        WebContainer container = new WebContainer(null);
        container.eventCenter = new EventCenter();
        container.appId = "dropIn";
        container.componentConfig = new PageListener(null, null, null, 0, null);
        FrameLayout frame = new FrameLayout(host);
        container.open(new ComponentPayload.DropInPayload(new CardParams(host, Pages.PAGE_URL),
                new DisplayPayload(DisplayType.DROP_IN, frame)));
        WebView dropIn = (WebView) frame.getChildAt(0);
        assertEquals(Pages.PAGE_URL, shadowOf(dropIn).getLastLoadedUrl());
        assertEquals(1, dropIn.getLayoutParams().height);
        container.updateHeight(300);
        // 300 is in dp, so the expected pixel height depends on the Robolectric display density.
        assertEquals(ScreenUtils.dpToPx(host, 300), dropIn.getLayoutParams().height);
    }
}
