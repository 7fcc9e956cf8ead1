/*
 * Tests PayPlugin's Dart-facing side through ConsoleRun. It covers a method call answered with the
 * platform version, results pushed on paylibEventChannel only while Dart listens, and a payment
 * success page that hands control back to the host. Each event line carries the result's JSON
 * quoted once more as a Dart string.
 */
package com.example.paylib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrovik.playlet.xxbb.ConsoleRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payment.PayResult;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private static final String EVENT = ">> event paylibEventChannel ";

    @Test
    public void getPlatformVersionAnswersAndroidRelease() {
        String out = new ConsoleRun("call paylib getPlatformVersion").run();
        assertTrue(out, out.endsWith("<< paylib.getPlatformVersion success \"Android 15\"\n"));
    }

    @Test
    public void eventsReachDartOnlyWhileListening() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        run.run();
        // Sent after listen has been answered, so this event must appear in the output.
        PayPlugin.Companion.send(new PayResult(1, "a"));
        run.console.runLine("cancel paylibEventChannel");
        // Sent after cancel; the endsWith check requires the cancel answer to be the last line, so
        // this event must not be printed.
        PayPlugin.Companion.send(new PayResult(0, "b"));
        assertTrue(run.out(), run.out().endsWith("<< paylibEventChannel.listen success null\n"
                + EVENT + "\"{\\\"msg\\\":\\\"a\\\",\\\"code\\\":1}\"\n"
                + "<< paylibEventChannel.cancel success null\n"));
    }

    @Test
    public void payWithoutActivityReportsActivityNull() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        run.run();
        // These plugin instances are attached to no activity, so each pay call reports code 0 with
        // "activity null" instead of paying.
        new PayPlugin().startEasyPay("{}");
        new PayPlugin().startPay("{}");
        String none = EVENT + "\"{\\\"msg\\\":\\\"activity null\\\",\\\"code\\\":0}\"\n";
        assertTrue(run.out(), run.out().endsWith(none + none));
    }

    @Test
    public void paySuccessPageReportsSuccessAndReturnsToHost() {
        ConsoleRun run = new ConsoleRun("listen paylibEventChannel");
        Activity host = run.app.top();
        // Started straight from the host; run's pump then launches PaySuccessActivity, which sends
        // the success event and starts MainActivity.
        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("paylib://paysuccess")));
        String out = run.run();
        assertTrue(out, out.contains("-- launch com.example.paylib.PaySuccessActivity\n"));
        assertTrue(out, out.contains(EVENT + "\"{\\\"msg\\\":\\\"成功\\\",\\\"code\\\":1}\"\n"));
        assertTrue(out, out.contains("-- launch com.dorrovik.playlet.xxbb.view.MainActivity\n"));
        // The same host instance must end on top, so the MainActivity launch reuses it instead of
        // stacking a new one.
        assertSame(host, run.app.top());
    }
}
