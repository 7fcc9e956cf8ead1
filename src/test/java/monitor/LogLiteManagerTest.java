/*
 * Drives a log manager through Robolectric and checks where each event ends up: logcat under the
 * "SdkMonitor" tag, and JSON-lines files under the app's "analytics" directory. Each test builds a
 * fresh singleton with its own trackId, so records from earlier tests that share the same file can
 * be filtered out. The error events must be flushed before the file is read. The crash test swaps
 * the default uncaught-exception handler, so setUp installs a recording app handler before init
 * and tearDown puts back the JVM's own handler.
 */
package monitor;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LogLiteManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String trackId = UUID.randomUUID().toString();
    /**
     * Every throwable that reaches the app-level handler, in arrival order.
     */
    private final List<Throwable> appCrashes = new ArrayList<>();
    private Thread.UncaughtExceptionHandler jvmHandler;
    private Thread.UncaughtExceptionHandler appHandler;
    private LogLiteManager manager;

    @Before
    public void setUp() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        appHandler = (t, e) -> appCrashes.add(e);
        // The app handler has to be installed before init, so that the manager can wrap it and
        // later hand it back.
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        // a fresh manager per test; its records are told apart by trackId
        LogLiteManager.instance = null;
        manager = LogLiteManager.getInstance();
        manager.setTrackId(trackId);
        // The crash test shows that a false last argument leaves crash tracking on, so the manager
        // installs its own default handler here.
        manager.init(context, true, false, false);
        manager.resetStartTime();
    }

    @After
    public void tearDown() {
        // Restores the handler that was in place before the test, so later tests do not run behind
        // a stale app or SDK handler.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** This manager's records in the agent file, as "type eventId". */
    private List<JSONObject> records(String agent) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Records for the agent "antom" live in files/analytics/antom.log, one JSON object per
        // line; a missing file means nothing was written.
        File file = new File(context.getFilesDir(), "analytics/" + agent + ".log");
        if (!file.exists()) return out;
        for (String line : Files.readAllLines(file.toPath())) {
            JSONObject record = new JSONObject(line);
            // Crash records are kept unfiltered, because a crash record has no trackId check here;
            // all other records are kept only if their params carry this test's trackId.
            if (agent.equals("crash") || trackId.equals(record.getJSONObject("params").optString("trackId"))) {
                out.add(record);
            }
        }
        return out;
    }

    /**
     * Lists the "type" of each antom record with this exact eventId, in file order, so one event
     * can be seen producing more than one record.
     */
    private List<String> kinds(String eventId) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject r : records("antom")) {
            if (r.getString("eventId").equals(eventId)) out.add(r.getString("type"));
        }
        return out;
    }

    /**
     * Looks in Robolectric's captured log for a "SdkMonitor" entry with the given priority whose
     * message contains the text.
     */
    private boolean logged(int priority, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkMonitor")) {
            if (item.type == priority && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void errorEventReachesLogcatAndAgentFile() throws Exception {
        ErrorLogger.logError("payFailed", "timeout");
        // Records reach the file only after a flush.
        manager.flushLogs("destroyInstance");

        assertTrue(logged(Log.ERROR, "payFailed"));
        // One error produces a "behavior" record followed by an "ant" record.
        assertEquals(List.of("behavior", "ant"), kinds("a3753.b101271.c388188.d512342"));
        JSONObject params = records("antom").stream()
                .filter(r -> r.optString("eventId").endsWith("d512342")).findFirst().get().getJSONObject("params");
        assertEquals("timeout", params.getString("errorMessage"));
        assertEquals("a3753.b101271.c388188.d512342", params.getString("code"));
        assertEquals("sdk", params.getString("eventSource"));
        assertTrue(params.has("fsDuration"));
        // The same error also produces a second event id, again as a behavior record and then an
        // ant record.
        assertEquals(List.of("behavior", "ant"), kinds("a3753.b101271.c388217.d512458"));
    }

    @Test
    public void switchesDropAntRecordOrEverythingButLogcat() throws Exception {
        manager.setAntEventDisabled(true);
        ErrorLogger.logInfo("antOff", "x");
        manager.flushLogs("s1");
        // With ant events turned off, only the behavior record remains.
        assertEquals(List.of("behavior"), kinds("a3753.b101271.c388193.d512449"));

        manager.setAntEventDisabled(false);
        manager.setEnabled(false);
        ErrorLogger.logError("allOff", "y");
        manager.flushLogs("s2");
        // Turning the manager off still leaves the logcat line, but nothing is written to the
        // file.
        assertTrue(logged(Log.ERROR, "allOff"));
        assertTrue(kinds("a3753.b101271.c388188.d512342").isEmpty());
    }

    @Test
    public void crashHandlerRecordsWhiteListedCrashThenRestores() throws Exception {
        Thread.UncaughtExceptionHandler sdkHandler = Thread.getDefaultUncaughtExceptionHandler();
        // After init the default handler is the manager's own handler, not the app one.
        assertNotSame(appHandler, sdkHandler);
        manager.flushLogs("init");
        // The flush writes a record marking that init succeeded, with scene "init".
        assertTrue(records("antom").stream().anyMatch(r -> r.optString("eventId").endsWith("d512468")
                && r.optJSONObject("params").optString("scene").equals("init")
                && r.optJSONObject("params").optString("success").equals("true")));

        RuntimeException foreign = new RuntimeException("foreign");
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.other.A", "m", "A.java", 1)});
        // A crash whose frames are all outside the recorded package prefix is not written to the
        // crash file.
        sdkHandler.uncaughtException(Thread.currentThread(), foreign);
        assertTrue(records("crash").isEmpty());
        RuntimeException ours = new RuntimeException("ours");
        ours.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.alipay.B", "m", "B.java", 1)});
        sdkHandler.uncaughtException(Thread.currentThread(), ours);
        // One frame under "com.alipay" is enough for the crash to be recorded.
        assertEquals(1, records("crash").size());
        assertTrue(records("crash").get(0).getJSONObject("params").getString("exception").contains("ours"));
        // Both crashes still reach the app handler, in order, whether or not they were recorded.
        assertEquals(List.of(foreign, ours), appCrashes);

        manager.disableCrashTrack();
        // Turning crash tracking off puts back the exact handler that was wrapped.
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());

        // crash tracking switched off at init: the app's handler stays
        LogLiteManager.instance = null;
        // A true last argument skips installing the crash handler.
        LogLiteManager.getInstance().init(context, true, false, true);
        assertSame(appHandler, Thread.getDefaultUncaughtExceptionHandler());
    }
}
