/*
 * Robolectric tests for the pre-render pool. A page is pre-rendered through
 * WebEngine.createPreRender. It is then either pushed out by newer pre-renders, or taken over by a
 * StandardWebActivity that opens the same URL and given up again when that activity is destroyed.
 * Both tests start from Pages.engine() and read the pool through its singleton.
 */
package app.prerender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.plus.webview.render.page.StandardWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.event.WebEngine;
import app.prerender.WebPreRenderManager.PreRenderTask;
import host.Pages;
import ui.roundcorner.RoundCornerWebView;
import util.ActivityUtils;

@RunWith(RobolectricTestRunner.class)
public class WebPreRenderManagerTest {
    /**
     * The shared singleton, held once so each assertion queries the same instance.
     */
    private final WebPreRenderManager pool = WebPreRenderManager.getInstance();

    @Before
    public void setUp() {
        // Prepares the engine before each test; the returned activity is not needed here.
        Pages.engine();
    }

    @Test
    public void poolLoadsEachUrlOnceAndKeepsTheLastFour() {
        PreRenderTask task = WebEngine.createPreRender(Pages.PAGE_URL);
        // A second request for the same URL returns the cached task instead of loading the page
        // again.
        assertSame(task, WebEngine.createPreRender(Pages.PAGE_URL));
        assertTrue(task.isMarked());
        assertTrue(task.webView instanceof RoundCornerWebView);
        assertEquals(Pages.PAGE_URL, shadowOf(task.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(task.webView).getJavascriptInterface("AmsNativeBridge"));
        // Four newer URLs follow the first one, after which it can no longer be queried, though
        // hasCommittedUrl still reports it.
        for (int i = 0; i < 4; i++) {
            WebEngine.createPreRender(Pages.PAGE_URL + i);
        }
        assertNull(pool.queryRenderedItem(Pages.PAGE_URL));
        assertTrue(pool.hasCommittedUrl(Pages.PAGE_URL));
    }

    @Test
    public void pageIsAttachedToOneActivityAndReturnedOnDestroy() {
        PreRenderTask task = WebEngine.createPreRender(Pages.PAGE_URL);
        ActivityController<StandardWebActivity> page = Robolectric.buildActivity(
                StandardWebActivity.class, new Intent().putExtra("url", Pages.PAGE_URL)).setup();
        // Runs pending main-thread work before the attach state is checked.
        Pages.idle();
        assertTrue(task.isAttached());
        assertNull(pool.queryRenderedItem(Pages.PAGE_URL));
        // The task already belongs to this activity, so a second attach is refused.
        assertFalse(pool.pollAttach(page.get(), Pages.PAGE_URL));
        assertSame(page.get(), ActivityUtils.findActivity(task.webView.getContext()));

        // Destroying the activity detaches the view from its parent and its activity context, so
        // returnWebView then has nothing to hand back.
        page.pause().stop().destroy();
        assertFalse(task.isAttached());
        assertNull(task.webView.getParent());
        assertNull(ActivityUtils.findActivity(task.webView.getContext()));
        assertFalse(pool.returnWebView(Pages.PAGE_URL));
    }
}
