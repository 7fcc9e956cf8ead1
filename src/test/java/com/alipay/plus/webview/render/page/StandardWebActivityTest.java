/*
 * Tests the activities that host the engine's WebView under Robolectric. Each test starts from a
 * newly initialized engine and a bare host activity. It builds the page activity from an Intent
 * with a "url" extra, idles the main looper, and checks by identity which WebView sits first in
 * the web container. Back, pause and resume are checked without a page subscription and with one.
 * With a subscription, each event goes to the page as a script call, and the activity finishes
 * only once the page answers back with success false.
 */
package com.alipay.plus.webview.render.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alipay.ams.component.all.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.event.WebEngine;
import app.prerender.WebPreRenderManager.PreRenderTask;
import host.Pages;
import render.RenderConfig;
import web.instance.NamedScope;

@RunWith(RobolectricTestRunner.class)
public class StandardWebActivityTest {
    private Activity host;

    @Before
    public void setUp() {
        // Pages.engine clears the engine callbacks and pre-render tasks before initializing, so no
        // task made in an earlier test can be picked up here.
        host = Pages.engine();
    }

    private static <T extends Activity> ActivityController<T> page(Class<T> type, String url) {
        // setup drives the activity through create, start and resume. The idle that follows runs
        // anything posted to the main looper during creation, before the caller inspects the page.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent().putExtra("url", url)).setup();
        Pages.idle();
        return controller;
    }

    private static Object shown(Activity activity) {
        // The first child of web_container is taken as the view on screen; the assertions compare
        // it by identity, not by URL.
        return ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    @Test
    public void defaultRendererOpensPageAndFullScreenShowsPreRendered() {
        // An empty scope with a plain RenderConfig must lead to StandardWebActivity. The started
        // Intent is only recorded by the shadow, so it is built by hand below.
        NamedScope.empty().openWebView(host, new RenderConfig(Pages.PAGE_URL));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(StandardWebActivity.class.getName(), intent.getComponent().getClassName());
        StandardWebActivity standard = Robolectric.buildActivity(StandardWebActivity.class, intent).setup().get();
        Pages.idle();
        assertEquals(Pages.PAGE_URL, shadowOf(standard.webView).getLastLoadedUrl());
        assertSame(standard.webView, shown(standard));

        // The pre-render task is made for the exact URL that FullScreenActivity then opens, and
        // the assertion expects that task's WebView to be shown rather than a new one.
        PreRenderTask task = WebEngine.createPreRender(Pages.PAGE_URL + "&p=2");
        FullScreenActivity full = page(FullScreenActivity.class, Pages.PAGE_URL + "&p=2").get();
        assertSame(task.webView, shown(full));
        // Back goes only to the page; with no subscriber nothing happens.
        full.onBackPressed();
        assertFalse(full.isFinishing());
    }

    @Test
    public void backPauseResumeGoToSubscribedPage() throws Exception {
        StandardWebActivity plain = page(StandardWebActivity.class, Pages.PAGE_URL).get();
        // With no subscription, back takes the default path and finishes the activity at once.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        ActivityController<StandardWebActivity> controller = page(StandardWebActivity.class, Pages.PAGE_URL);
        StandardWebActivity activity = controller.get();
        for (String event : new String[] {"back", "pause", "resume"}) {
            // Each subscribe posts a subscribe message through the page's JS interface and idles,
            // so these three lifecycle events are routed to the page from here on.
            Pages.subscribe(activity.webView, event);
        }
        controller.pause();
        // Pages.sent parses the JSON between the first '(' and the last ')' of the last evaluated
        // script, so only the most recent envelope is checked.
        assertEquals("pause", Pages.sent(activity.webView).getString("action"));
        controller.resume();
        assertEquals("resume", Pages.sent(activity.webView).getString("action"));
        activity.onBackPressed();
        JSONObject back = Pages.sent(activity.webView);
        assertEquals("back", back.getString("action"));
        // The back envelope has been sent but not answered, so the activity must still be alive.
        assertFalse(activity.isFinishing());
        // The reply carries the envelope's callbackId as responseId; a false success is what lets
        // the activity finish.
        Pages.reply(activity.webView, back, false);
        assertTrue(activity.isFinishing());
    }
}
