/*
 * Robolectric tests of the flutter_alralin plugin, driven by ConsoleRun. ConsoleRun feeds
 * method-channel call lines and returns a transcript of "<<" answers and "-- launch" lines. The
 * tests cover how initSdk answers for an existing, a missing and an absent config asset, how the
 * two video pages host an SDK widget fragment, VideoLauncher with no activity, and
 * loadCustomVideoCard before and after a successful init.
 */
package alralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.dorrovik.playlet.xxbb.ConsoleRun;
import com.example.flutter_alralin.video.pages.DrawVideoFullScreenActivity;
import com.example.flutter_alralin.video.pages.GridVideoActivity;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlralinPluginTest {
    /**
     * Open JSON prefix; each test closes it with a config file name and "}".
     */
    private static final String INIT = "call flutter_alralin initSdk {\"debug\":true,\"configFileName\":";

    @Test
    public void initSdkAnswersWhetherConfigAssetIsUsable() {
        // Three calls are made: one with an existing asset name, one with an absent asset, and one
        // with no configFileName key. The last is expected to fail with a Kotlin cast error
        // because the name is null.
        String out = new ConsoleRun(INIT + "\"dp_config\"}", INIT + "\"missing\"}",
                "call flutter_alralin initSdk {\"debug\":true}").run();
        assertTrue(out, out.endsWith("<< flutter_alralin.initSdk success true\n"
                + "<< flutter_alralin.initSdk success false\n"
                + "<< flutter_alralin.initSdk error null cannot be cast to non-null type kotlin.String\n"));
        // The test checks the second entry logged under this tag, which names the missing asset
        // with its ".json" suffix.
        assertEquals("config file missing.json not found", ShadowLog.getLogsForTag("flutter_pangrowth初始化").get(1).msg);
    }

    @Test
    public void openVideoPagesShowTheSdkWidget() {
        ConsoleRun run = new ConsoleRun("call flutter_alralin openDrawVideoFullScreen");
        String out = run.run();
        assertTrue(out, out.contains("<< flutter_alralin.openDrawVideoFullScreen success null\n"
                + "-- launch " + DrawVideoFullScreenActivity.class.getName() + "\n"));
        // The launched activity's content container must hold a fragment, which is how the widget
        // is shown.
        assertNotNull(run.app.top().getFragmentManager().findFragmentById(android.R.id.content));

        run = new ConsoleRun("call flutter_alralin openGridVideo");
        out = run.run();
        assertTrue(out, out.contains("<< flutter_alralin.openGridVideo success null\n"
                + "-- launch " + GridVideoActivity.class.getName() + "\n"));
        assertNotNull(run.app.top().getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void openVideoWithoutActivityStartsNothing() {
        // With a null activity, neither launcher may start anything.
        VideoLauncher.INSTANCE.openDrawVideoFullScreen(null, new MethodCall("openDrawVideoFullScreen", null));
        VideoLauncher.INSTANCE.openGridVideo(null, new MethodCall("openGridVideo", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loadWidgetsNeedsStartedSdk() {
        List<String> results = new ArrayList<>();
        IDPWidgetFactory.Callback callback = new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(List<IDPWidget> widgets) {
                results.add("ok " + widgets.size());
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // The wrapper is a singleton, so each load below sees the SDK state left by the initSdk
        // run just before it.
        AlralinSdkWrapper sdk = AlralinSdkWrapper.Companion.getInstance();
        new ConsoleRun(INIT + "\"missing\"}").run();
        sdk.loadCustomVideoCard(new DPWidgetVideoCardParams(), callback);
        // Lets any callback queued on the main looper run before the next init changes SDK state.
        shadowOf(getMainLooper()).idle();
        new ConsoleRun(INIT + "\"dp_config\"}").run();
        sdk.loadCustomVideoCard(new DPWidgetVideoCardParams(), callback);
        shadowOf(getMainLooper()).idle();
        // Before a successful init the load fails with code -1; after init with the existing asset
        // it yields one widget.
        assertEquals("[-1 DPSdk not started, ok 1]", results.toString());
    }
}
