package com.alivc.component.player.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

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
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BGMPlayerEventJNI")) {
            if (item.msg.startsWith("[7] " + kind)) {
                out.add(item.msg.substring(4 + kind.length()));
            }
        }
        return out;
    }

    private static PlatformAudioPlayer player(String path, MediaFormat format) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[4096]);
        PlatformAudioPlayer player = new PlatformAudioPlayer(RuntimeEnvironment.getApplication());
        player.setListenerHandler(7);
        player.setDataSource(path);
        player.setAutoPlay(true);
        return player;
    }

    @Test
    public void platformPlayerDecodesAndReportsStates() throws Exception {
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1024, 1024,
                (ByteBuffer in, ByteBuffer out) -> out.put(in)));
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        PlatformAudioPlayer player = player("/sdcard/bgm.raw", format);
        player.prepare();
        long deadline = System.currentTimeMillis() + 10_000;
        while (events("frame").size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        player.pause();
        player.start();
        player.stop();

        assertEquals(4, events("frame").size());
        assertTrue(events("frame").get(0).endsWith("bytes 1024 samples 256 channels 2 rate 44100"));
        assertEquals(4, events("progress").size());
        assertEquals(List.of(" 3", " 4", " 3", " 5"), events("state"));
        assertEquals(3000, player.getDuration());
    }

    @Test
    public void failuresAndMissingSdk() {
        player("/sdcard/clip.mp4", MediaFormat.createVideoFormat("video/avc", 16, 16)).prepare();
        assertEquals(1, events("error").size());
        assertTrue(events("state").isEmpty());

        DynamicAliPlayer dynamic = new DynamicAliPlayer(context);
        dynamic.setListenerHandler(7);
        dynamic.setDataSource("/sdcard/bgm.raw");
        dynamic.prepare();
        dynamic.start();
        assertFalse(dynamic.checkSdkAvailable());
        assertEquals(0, dynamic.getDuration());
        assertTrue(ShadowLog.getLogsForTag("BGMPlayerReflection").isEmpty());
    }
}
