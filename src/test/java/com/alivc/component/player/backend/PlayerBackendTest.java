/*
 * Drives PlatformAudioPlayer over Robolectric's shadow MediaExtractor and MediaCodec, where a raw
 * audio decoder copies each 1024-byte input buffer to its output. The tests read the player's
 * events back from log lines tagged BGMPlayerEventJNI, keyed by the listener handle 7. Playback
 * runs on the player's own thread, so the tests poll with waitFor before asserting. The @After
 * step joins that thread, so a frame logged late by one test cannot change the counts of the next.
 * The last test also covers a source with no audio decoder and DynamicAliPlayer without its SDK.
 */
package com.alivc.component.player.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerBackendTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> events(String kind) {
        List<String> out = new ArrayList<>();
        // Keeps only lines that begin with "[7] " plus the kind, and strips that prefix. For kind
        // "state", 4 + 5 = 9 characters go, so "[7] state 6" yields " 6". That is why expected
        // values start with a space.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BGMPlayerEventJNI")) {
            if (item.msg.startsWith("[7] " + kind)) {
                out.add(item.msg.substring(4 + kind.length()));
            }
        }
        return out;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after ten seconds; a timeout then shows up as a wrong count in the
        // assertions that follow.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
    }

    /** A stopped player's thread may still log a frame: let it end before the next test counts events. */
    @After
    public void joinPlayerThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BGMPlayerPlatformAPI")) {
                // The ten-second bound keeps a stuck player thread from hanging the whole run.
                thread.join(10_000);
            }
        }
    }

    private static MediaFormat raw() {
        // Raw stereo at 44100 Hz with no duration key; only the first test adds one.
        return MediaFormat.createAudioFormat("audio/raw", 44100, 2);
    }

    /** A player over a track of {@code bytes} bytes, decoded 1024 bytes a frame. */
    private static PlatformAudioPlayer player(String path, MediaFormat format, int bytes) {
        // Both buffers are 1024 bytes and the codec copies input to output, so every frame carries
        // exactly 1024 bytes of track data.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1024, 1024,
                (ByteBuffer in, ByteBuffer out) -> out.put(in)));
        // The track is all zero bytes; only its length matters, as it sets the number of 1024-byte
        // frames.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[bytes]);
        PlatformAudioPlayer player = new PlatformAudioPlayer(RuntimeEnvironment.getApplication());
        // Handle 7 becomes the "[7]" prefix that events() filters on.
        player.setListenerHandler(7);
        player.setDataSource(path);
        player.setAutoPlay(true);
        return player;
    }

    @Test
    public void platformPlayerDecodesAndReportsStates() throws Exception {
        MediaFormat format = raw();
        // The duration is given in microseconds: 3,000,000 µs is read back as 3000 by getDuration.
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        PlatformAudioPlayer player = player("/sdcard/bgm.raw", format, 4096);
        player.prepare();
        // Waiting for state 6 lets the whole track decode before pause, start and stop are called.
        waitFor(() -> events("state").contains(" 6"));
        player.pause();
        player.start();
        player.stop();

        // 4096 bytes at 1024 bytes per frame gives four frames. Each 1024-byte frame of 2-channel
        // audio is reported as 1024 / (2 channels × 2 bytes) = 256 samples.
        assertEquals(4, events("frame").size());
        assertTrue(events("frame").get(0).endsWith("bytes 1024 samples 256 channels 2 rate 44100"));
        assertEquals(4, events("progress").size());
        // The exact sequence of state codes over the whole run. A call that starts or stops
        // reporting a state changes this list.
        assertEquals(List.of(" 3", " 6", " 4", " 3", " 5"), events("state"));
        assertEquals(3000, player.getDuration());
    }

    @Test
    public void platformPlayerReadsPastTheFormatChange() throws Exception {
        // A track of only 1024 bytes must still yield its single frame before playback reaches
        // state 6.
        player("/sdcard/one.raw", raw(), 1024).prepare();
        waitFor(() -> events("state").contains(" 6"));
        assertEquals(1, events("frame").size());
    }

    @Test
    public void platformPlayerStartWhilePlayingRestartsAtOnce() throws Exception {
        PlatformAudioPlayer player = player("/sdcard/long.raw", raw(), 1 << 20);
        player.prepare();
        // start runs on another thread, so a start that blocked while playing would leave that
        // thread alive after the two-second join. returned records whether it came back.
        Thread caller = new Thread(player::start);
        caller.start();
        caller.join(2000);
        boolean returned = !caller.isAlive();
        // A 1 MiB track is still playing here, so stop is called only after two state events have
        // been seen.
        waitFor(() -> events("state").size() == 2);
        player.stop();
        assertTrue(returned);
        // Before stop, the log holds " 3" twice with no end-of-track state in between.
        assertEquals(List.of(" 3", " 3", " 5"), events("state"));
    }

    @Test
    public void platformPlayerLoopEndsWhenTheSourceIsGone() throws Exception {
        PlatformAudioPlayer player = player("/sdcard/loop.raw", raw(), 1024);
        player.setLoop(true);
        player.prepare();
        waitFor(() -> events("frame").size() >= 2);
        // While looping, the source is switched to a path with no registered track, so the next
        // pass cannot open it.
        player.setDataSource("/sdcard/gone.raw");
        waitFor(() -> !events("error").isEmpty());
        // The extra 200 ms give the player thread time to log any repeated error, so the count
        // below checks that the loop ends after one.
        Thread.sleep(200);
        assertEquals(1, events("error").size());
        assertEquals(List.of(" 3"), events("state"));
    }

    @Test
    public void failuresAndMissingSdk() {
        // No decoder is registered for video/avc, so prepare reports one error and no state.
        player("/sdcard/clip.mp4", MediaFormat.createVideoFormat("video/avc", 16, 16), 4096).prepare();
        assertEquals(1, events("error").size());
        assertTrue(events("state").isEmpty());

        DynamicAliPlayer dynamic = new DynamicAliPlayer(context);
        dynamic.setListenerHandler(7);
        dynamic.setDataSource("/sdcard/bgm.raw");
        dynamic.prepare();
        dynamic.start();
        // Without the SDK, every call above must return quietly, getDuration gives 0, and nothing
        // is logged under BGMPlayerReflection.
        assertFalse(dynamic.checkSdkAvailable());
        assertEquals(0, dynamic.getDuration());
        assertTrue(ShadowLog.getLogsForTag("BGMPlayerReflection").isEmpty());
    }
}
