package com.dorrovik.playlet.xxbb;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrovik.playlet.xxbb.view.MainActivity;

import dartconsole.DartConsole;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.LocalGatewayServer;

/**
 * The app as the start command runs it: MainActivity under Robolectric, the DartConsole on stdin/stdout standing in
 * for the Dart side. After each console line the main looper idles and activities the app started are launched
 * (others are printed). Host commands, printed with "--": {@code screen}, {@code click <text>} (a text or a content
 * description; a showing dialog first), {@code back}, {@code navigate <url>}, {@code rotate},
 * {@code page [message]} (as the checkout page: post to its AmsNativeBridge; no message prints its URL),
 * {@code wait <ms>} (real and looper time pass). Named to match no surefire pattern: only StartMain runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSession.PageScripts.class)
public class AppSession {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private DartConsole console;
    private int toasts;

    @Test
    public void run() throws IOException {
        // The payment gateway and remote config stand-in; the SDK finds it through ams.gateway.url.
        LocalGatewayServer.start();
        start(new InputStreamReader(System.in, UTF_8), System.out).run();
    }

    /** Installs the console, builds MainActivity and returns the console, ready for commands. */
    public DartConsole start(Reader in, PrintStream out) {
        console = new DartConsole(in, out, this::pump);
        DartConsole.install(console);
        PageScripts.console = console;
        PageScripts.page = null;
        console.addCommand("screen", arg -> {
            console.print("-- screen " + top().getClass().getName());
            for (View v : views(top().getWindow().getDecorView(), new ArrayList<>())) {
                if (v instanceof WebView) {
                    console.print("--   WebView " + shadowOf((WebView) v).getLastLoadedUrl());
                } else {
                    show(v);
                }
            }
            Dialog dialog = showingDialog();
            if (dialog != null) {
                console.print("-- dialog");
                for (View v : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    show(v);
                }
            }
        });
        console.addCommand("click", text -> {
            Dialog dialog = showingDialog();
            List<View> shown = views(top().getWindow().getDecorView(), new ArrayList<>());
            if (dialog != null) {
                shown.addAll(0, views(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
            for (View v : shown) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                        || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) {
                    v.performClick();
                    return;
                }
            }
            console.print("-- no view shows " + text);
        });
        console.addCommand("back", arg -> {
            // As the back key: down and up reach the activity, whose onKeyUp calls onBackPressed.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        console.addCommand("navigate", this::navigate);
        console.addCommand("rotate", arg -> {
            // The device turns: resources take the other orientation, then the activity on screen gets the change
            // as its manifest entry asks (onConfigurationChanged when it declares it handles it, else recreated and shown).
            boolean land = top().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
            stack.get(stack.size() - 1).configurationChange(
                    new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration())).visible();
            console.print("-- rotated " + (land ? "portrait" : "landscape"));
        });
        console.addCommand("page", this::page);
        console.addCommand("wait", ms -> {
            for (long left = Long.parseLong(ms.trim()); left > 0; left -= 50) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        });
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        pump();
        return console;
    }

    /** The activity on screen. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The dialog on screen, or null. */
    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints a view that shows a text, or only a content description. */
    private void show(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            console.print("--   " + v.getClass().getSimpleName() + " " + JSONObject.quote(((TextView) v).getText().toString()));
        } else if (v.getContentDescription() != null) {
            console.print("--   " + v.getClass().getSimpleName() + " [" + v.getContentDescription() + "]");
        }
    }

    /** The page on screen follows a link: its WebViewClient may take the URL over, else the WebView loads it. */
    private void navigate(String url) {
        List<View> shown = views(top().getWindow().getDecorView(), new ArrayList<>());
        shown.removeIf(v -> !(v instanceof WebView));
        if (shown.isEmpty()) {
            console.print("-- no page on screen");
            return;
        }
        WebView web = (WebView) shown.get(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client != null && client.shouldOverrideUrlLoading(web, url)) {
            console.print("-- overridden " + url);
        } else {
            web.loadUrl(url);
            console.print("-- loaded " + url);
        }
    }

    private void page(String message) {
        WebView page = PageScripts.page;
        if (page == null) {
            console.print("-- no page");
        } else if (message.isEmpty()) {
            console.print("-- page " + shadowOf(page).getLastLoadedUrl());
        } else {
            // As the page's script does: window.AmsNativeBridge.postMessage(message), found by name.
            Object bridge = shadowOf(page).getJavascriptInterface("AmsNativeBridge");
            try {
                bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until no activity is being started and none on screen is finishing. */
    void pump() {
        Application app = RuntimeEnvironment.getApplication();
        for (boolean moved = true; moved; ) {
            moved = false;
            shadowOf(getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; moved = true) {
                launch(app, intent);
                shadowOf(getMainLooper()).idle();
            }
            while (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
                gone.pause();
                stack.get(stack.size() - 1).restart().resume();
                gone.stop().destroy();
                shadowOf(getMainLooper()).idle();
                moved = true;
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            console.print("-- toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Activities of this app are built and shown; other intents (installer, browser) are only printed. */
    private void launch(Application app, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            console.print("-- start " + intent.toUri(0));
            return;
        }
        console.print("-- launch " + info.activityInfo.name);
        ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
        shown.pause();
        if (info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(info.activityInfo.name)) {
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                        (above == shown ? above.stop() : above).destroy();
                    }
                    ActivityController<? extends Activity> target = stack.get(i).newIntent(intent);
                    (target == shown ? target : target.restart()).resume();
                    return;
                }
            }
        }
        try {
            stack.add(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shown.stop();
    }

    /** Remembers the WebView holding the checkout page's bridge and prints every script evaluated in a page. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        static DartConsole console;
        static WebView page;
        @RealObject private WebView webView;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            if ("AmsNativeBridge".equals(name)) {
                page = webView;
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            console.print("-- js " + script);
        }
    }
}
