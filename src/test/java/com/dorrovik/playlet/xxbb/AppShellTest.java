/*
 * Runs the app through ConsoleRun, which starts an AppSession on MainActivity, feeds it console
 * lines and returns the captured transcript. In that transcript, ">>" lines are calls native makes
 * to Dart, "<<" lines answer console calls, and "--" lines are host output such as launches,
 * started intents and toasts. The tests match exact fragments of that text and also read Android
 * state the app leaves behind: notification channels, a killed process, the log and the activity
 * on top.
 */
package com.dorrovik.playlet.xxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Process;
import android.provider.Settings;

import com.dorrovik.playlet.xxbb.view.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartCreatesChannelsAndLogsLifecycle() {
        // The first three lines must be exactly these, so lifecycle logs for MainActivity reach
        // Dart before the channel list is printed.
        String out = new ConsoleRun("channels").run();
        // The transcript is passed as the assertion message, so a failure shows everything the
        // session printed.
        assertTrue(out, out.startsWith(">> x_channel.log {\"params\":\"onActivityStarted->MainActivity\"}\n"
                + ">> x_channel.log {\"params\":\"onActivityResumed->MainActivity\"}\n"
                + "<< channels flutter_alralin paylib paylibEventChannel x_channel\n"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The app must have created this channel and its group during start; importance, badge and
        // group are checked one by one.
        NotificationChannel channel = nm.getNotificationChannel("Playlet_channel_id");
        assertEquals("XIANXIN", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertFalse(channel.canShowBadge());
        assertEquals("Playlet_groupId", channel.getGroup());
        assertEquals("Playlet", nm.getNotificationChannelGroup("Playlet_groupId").getName());
    }

    @Test
    public void uncaughtExceptionIsReportedAndKillsProcess() throws InterruptedException {
        // No lines are fed; the session is only started, so the app's handler is in place before
        // the worker thread throws.
        ConsoleRun run = new ConsoleRun();
        Thread worker = new Thread(() -> {
            throw new RuntimeException("boom");
        }, "worker");
        worker.start();
        worker.join();
        String out = run.out();
        // Two logE calls are expected: one with the thread name and message, then the stack trace,
        // of which only the start is fixed.
        assertTrue(out, out.contains(">> x_channel.logE {\"params\":\"Thread:worker exception:boom\"}\n"
                + ">> x_channel.logE {\"params\":\"java.lang.RuntimeException: boom\\n\\tat "));
        // After reporting, the handler must kill the app's own process, which ShadowProcess
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceCallsAnswer() {
        // A known ANDROID_ID makes getDeviceId's answer exact; oaid is expected empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        String out = new ConsoleRun("call x_channel getBuildTime", "call x_channel getDeviceId",
                "call x_channel getChannel").run();
        // (?s) lets .* span line breaks; only the shape of the build time is fixed, four-digit
        // year through seconds.
        assertTrue(out, out.matches("(?s).*<< x_channel.getBuildTime success \\{\"buildTime\":\""
                + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"}\n.*"));
        assertTrue(out, out.contains("<< x_channel.getDeviceId success {\"oaid\":\"\",\"androidId\":\"abc\"}\n"
                + "<< x_channel.getChannel success {\"channel\":\"official\"}\n"));
    }

    @Test
    public void jumpStartsTestActivityWhoseButtonReturns() {
        // click runs after screen, so the button text is both printed and clicked within one
        // session.
        ConsoleRun run = new ConsoleRun("call x_channel jump {\"params\":\"hi\"}", "screen", "click 测试跳转");
        String out = run.run();
        assertTrue(out, out.contains("<< x_channel.jump success \"这是执行的结果\"\n"
                + "-- launch com.dorrovik.playlet.xxbb.view.TestActivity\n"));
        assertTrue(out, out.contains(">> x_channel.log {\"params\":\"onActivityCreated->TestActivity\"}\n"
                + ">> x_channel.log {\"params\":\"onActivityStarted->TestActivity\"}\n"
                + ">> x_channel.log {\"params\":\"onActivityResumed->TestActivity\"}\n"));
        assertTrue(out, out.contains("--   Button \"测试跳转\"\n"));
        // The params passed to jump end up in the first ZHP log line.
        assertTrue(ShadowLog.getLogsForTag("ZHP").get(0).msg.contains("「hi」"));
        assertTrue(out, out.contains(">> x_channel.jump2 {\"params\":\"来自原生的跳转\"}\n"));
        // The toast line comes last, because pump prints a new toast only after the stack has
        // settled following the click.
        assertTrue(out, out.endsWith("-- toast 我跳转了\n"));
        // TestActivity finished on click, so pump popped it and MainActivity is back on top.
        assertTrue(run.app.top() instanceof MainActivity);
    }

    @Test
    public void installHandsApkToInstallerAndAnswers() throws Exception {
        // Only this first path exists; the second has a suffix that makes it missing, and the
        // third call has no arguments.
        File apk = new File(app.getFilesDir(), "u.apk");
        assertTrue(apk.createNewFile());
        String out = new ConsoleRun("call x_channel install {\"path\":\"" + apk + "\"}",
                "call x_channel install {\"path\":\"" + apk + ".gone\"}", "call x_channel install").run();
        // All three calls answer success null, but only the existing file produces a "-- start"
        // line: a content URI for the APK handed to a component outside the app.
        assertTrue(out, out.endsWith(">> x_channel.log {\"params\":\"onActivityResumed->MainActivity\"}\n"
                + "<< x_channel.install success null\n"
                + "-- start content://com.dorrovik.playlet.xxbb.fileprovider/root" + apk
                + "#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000001;end\n"
                + "<< x_channel.install success null\n<< x_channel.install success null\n"));
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        // Registered channels answer notImplemented for an unknown method, while an unregistered
        // channel gets "no handler".
        String out = new ConsoleRun("call x_channel foo", "call paylib foo", "call flutter_alralin foo",
                "call nobody foo").run();
        assertTrue(out, out.endsWith("<< x_channel.foo notImplemented\n<< paylib.foo notImplemented\n"
                + "<< flutter_alralin.foo notImplemented\n<< nobody.foo no handler\n"));
    }
}
