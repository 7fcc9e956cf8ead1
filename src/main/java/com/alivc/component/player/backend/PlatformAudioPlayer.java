/*
 * Plays an audio file without the external library by decoding it with the platform MediaExtractor
 * and MediaCodec on a background thread, pushing decoded PCM, progress, state changes and errors
 * out through BGMPlayerEventJNI. setDataSource only stores the path; start, or prepare with
 * auto-play on, runs resetAndInit to open the first audio track and then starts a thread running
 * decodeLoop. The caller thread and the decode thread share the volatile stopped, paused and loop
 * flags: pause and stop only flip them, and the loop polls them between buffers, paces frames by
 * wall clock minus paused time, and replays the file when looping.
 */
package com.alivc.component.player.backend;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import com.alivc.component.player.BGMPlayerEventJNI;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

class PlatformAudioPlayer implements PlayerApi {


    private String dataSource;

    private boolean autoPlay = false;
    private volatile boolean loop = false;
    /**
     * stopped, paused and loop are written by caller threads and polled by the decode thread,
     * hence volatile.
     */
    private volatile boolean stopped = false;
    private volatile boolean paused = false;

    private Thread playerThread = null;
    private long durationMs = 0;
    /**
     * pauseStartMs marks when the current pause began; pausedTotalMs sums finished pauses and is
     * subtracted from elapsed time when pacing frames.
     */
    private long pauseStartMs = 0;
    private long pausedTotalMs = 0;

    private MediaExtractor extractor = null;
    private MediaCodec codec = null;
    private ByteBuffer[] outputBuffers = null;
    private ByteBuffer[] inputBuffers = null;

    /**
     * Defaults kept until initDecoder reads the track format; they feed the per-channel sample
     * count sent with each frame.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;



    public PlatformAudioPlayer(Context context) {
    }

    private ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    private ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    /**
     * Opens dataSource, selects the first track whose MIME type starts with "audio" and starts a
     * decoder for it. Returns false after sending an error event when no such track exists or when
     * anything throws.
     */
    private boolean initDecoder() {
        try {
            if (extractor != null) {
                extractor.release();
            }
            extractor = new MediaExtractor();
            extractor.setDataSource(dataSource);
            String mime = null;
            MediaFormat mediaFormat = null;
            int trackIndex = -1;
            // Each scanned track overwrites duration, channel count and sample rate, so tracks
            // before the audio one are read too, but the values left are those of the track where
            // the scan stops.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                mediaFormat = extractor.getTrackFormat(i);
                if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                    mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    // KEY_DURATION is in microseconds: 183,500,000 becomes 183,500 ms.
                    durationMs = mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000L;
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (mediaFormat.containsKey("pcm-encoding")) {
                    mediaFormat.getInteger("pcm-encoding");
                }
                if (mime.startsWith("audio")) {
                    Log.d("BGMPlayerPlatformAPI", "Found audio index " + i);
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex == -1) {
                Log.e("BGMPlayerPlatformAPI", "initAudioDecoder: Not found audio track");
                BGMPlayerEventJNI.onErrorEvent(-1, "No audio track found in this data source", "");
                return false;
            }
            extractor.selectTrack(trackIndex);
            // mediaFormat still holds the selected track's format because the scan breaks right
            // after finding it; configuring with no surface makes output come back as byte
            // buffers.
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(mediaFormat, null, null, 0);
            codec.start();
            outputBuffers = codec.getOutputBuffers();
            inputBuffers = codec.getInputBuffers();
            return true;
        } catch (IOException exception) {
            exception.printStackTrace();
            Log.e("BGMPlayerPlatformAPI", "Exception occurred, error=" + exception.toString());
            BGMPlayerEventJNI.onErrorEvent(-1, exception.getMessage(),
                    exception.getLocalizedMessage());
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("BGMPlayerPlatformAPI", "Exception occurred, error=" + exception.toString());
            BGMPlayerEventJNI.onErrorEvent(-1, exception.getMessage(),
                    exception.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Runs on the player thread. Each outer pass plays the file once: the inner loop feeds one
     * compressed sample and drains ready PCM per turn until input runs out, stop is requested or
     * codec is gone. Then codec and extractor are released, and the pass either ends or, with loop
     * set and no stop, reinitialises and repeats.
     */
    private void decodeLoop() {
        int errorCode = 0;
        String errorMessage = "";
        do {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Re-taken on each pass, so pacing restarts at zero when a loop begins; resetAndInit
            // also clears the paused total.
            long startTimestamp = SystemClock.elapsedRealtime();
            long sampleTime = 0;
            while (!stopped && codec != null) {
                // While paused the thread polls every millisecond without touching codec, so no
                // frames are emitted.
                if (paused) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1);
                        continue;
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                        errorMessage = "sleep failed";
                        errorCode = -1;
                        break;
                    }
                }
                // No free input buffer within the timeout: only the output is drained this turn.
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer buffer = getInputBuffer(index);
                    if (buffer == null) {
                        continue;
                    }
                    buffer.clear();
                    // sampleTime is taken before the size check and kept as a fallback timestamp;
                    // a non-positive read means no samples remain, and leaving the inner loop ends
                    // this pass.
                    int readSize = extractor.readSampleData(buffer, 0);
                    sampleTime = extractor.getSampleTime();
                    if (readSize <= 0) {
                        break;
                    }
                    // Input is queued with presentation time 0 and no flags; output reporting time
                    // 0 falls back to sampleTime below.
                    codec.queueInputBuffer(index, 0, readSize, 0, 0);
                    extractor.advance();
                }

                // MediaCodec timeouts are in microseconds, so each wait lasts up to 10 ms.
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                // Keeps draining while real data is ready and steps past format and buffer change
                // notices; an empty buffer or a try-again result ends the drain for this turn.
                while (outputIndex >= 0 && bufferInfo.size > 0
                        || outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                        || outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (outputIndex < 0) {
                        // a format or buffer change comes before the output: read on past it
                        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                        continue;
                    }
                    ByteBuffer outputBuffer = getOutputBuffer(outputIndex);
                    byte[] pcmData = new byte[bufferInfo.size];
                    if (outputBuffer == null) {
                        errorMessage = "getOutputBuffer pcmData failed";
                        errorCode = -4;
                        break;
                    }
                    outputBuffer.get(pcmData);
                    outputBuffer.clear();
                    // Example: presentationTimeUs 0 with sampleTime 1,250,000 gives pts 1,250,000
                    // us and ptsMs 1,250.
                    long pts = bufferInfo.presentationTimeUs == 0 ? sampleTime : bufferInfo.presentationTimeUs;
                    long ptsMs = pts / 1000L;
                    // hold the frame back until its presentation time, not counting time spent paused
                    long pastTimestamp =
                            SystemClock.elapsedRealtime() - startTimestamp - pausedTotalMs;
                    // Example: ptsMs 5,000, with 5,600 ms since startTimestamp and 800 ms paused,
                    // gives pastTimestamp 4,800, so the thread sleeps 200 ms; a frame already late
                    // is sent at once.
                    long sleepTime = ptsMs - pastTimestamp;
                    if (sleepTime > 0) {
                        SystemClock.sleep(sleepTime);
                    }
                    BGMPlayerEventJNI.onPlayProgressEvent(ptsMs);
                    // The frame count divides bytes by channels and by 2, treating samples as two
                    // bytes: 4,096 bytes in stereo give 1,024 samples per channel.
                    BGMPlayerEventJNI.onRenderAudioFrameEvent(new byte[][]{pcmData}, pts, 1,
                            bufferInfo.size / channelCount / 2, channelCount, sampleRate);

                    codec.releaseOutputBuffer(outputIndex, false);
                    outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                }
            }

            // Release happens on this thread after every pass, a stopped one included; codec is
            // nulled so a later pass sees it gone.
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }

            if (errorCode != 0) {
                BGMPlayerEventJNI.onErrorEvent(errorCode, errorMessage, "");
                break;
            }

            if (!loop) {
                break;
            }

            if (!stopped) {
                // a failed re-init has reported its error; the loop ends
                if (!resetAndInit()) {
                    errorCode = -1;
                    break;
                }
            } else {
                break;
            }

        } while (true);
        // State 6 is sent only when playback ended without stop or error; stop sends its own state
        // and errors their own event.
        if (!stopped && errorCode == 0) {
            BGMPlayerEventJNI.onStateChangedEvent(6);
        }
    }

    public static void runDecodeLoop(PlatformAudioPlayer player) {
        player.decodeLoop();
    }

    /**
     * Sets stopped and waits for any previous decode thread before rebuilding the decoder; if the
     * wait is interrupted an error event is sent and the rebuild still goes ahead.
     */
    private void startPlayback() {
        if (playerThread != null) {
            try {
                stopped = true;
                playerThread.join();
                playerThread = null;
            } catch (InterruptedException exception) {
                exception.printStackTrace();
                Log.e("BGMPlayerPlatformAPI", "player thread joined failed");
                BGMPlayerEventJNI.onErrorEvent(-1, "Thread joined failed", "");
            }
        }
        // resetAndInit runs on the calling thread and clears stopped, so it must come after the
        // join, or the old thread would never see the stop and the join would not return.
        if (!resetAndInit()) {
            Log.e("BGMPlayerPlatformAPI", "reset player failed");
            return;
        }

        // The new thread reports state 3 before decoding and turns any exception escaping
        // decodeLoop into an error event.
        playerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BGMPlayerEventJNI.onStateChangedEvent(3);
                try {
                    runDecodeLoop(PlatformAudioPlayer.this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e("BGMPlayerPlatformAPI", "player thread joined failed");
                    BGMPlayerEventJNI.onErrorEvent(-1, exception.getMessage(),
                            exception.getLocalizedMessage());
                }
            }
        }, "BGMPlayerPlatformAPI");
        playerThread.start();
    }

    /**
     * Clears stopped and the pause bookkeeping before opening the decoder, so a fresh pass neither
     * starts paused nor exits at once.
     */
    private boolean resetAndInit() {
        paused = false;
        stopped = false;
        pauseStartMs = 0;
        pausedTotalMs = 0;
        return initDecoder();
    }

    @Override
    public void setListenerHandler(long handle) {
        BGMPlayerEventJNI.setListenerHandler(handle);
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public long getDuration() {
        // Stays 0 until initDecoder has read a track with a duration.
        return durationMs;
    }

    @Override
    public void pause() {
        // Only the flag changes; the decode thread keeps codec open and waits in its polling
        // branch.
        paused = true;
        pauseStartMs = SystemClock.elapsedRealtime();
        BGMPlayerEventJNI.onStateChangedEvent(4);
    }

    @Override
    public void prepare() {
        // Without auto-play nothing is opened here; playback waits for start.
        if (autoPlay) {
            startPlayback();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void start() {
        // Resuming adds the pause length to pausedTotalMs so pacing continues where it stopped: a
        // pause from 10,000 to 12,500 ms adds 2,500. When not paused, start rebuilds the decoder
        // and plays from the beginning.
        if (paused) {
            paused = false;
            pausedTotalMs += (SystemClock.elapsedRealtime() - pauseStartMs);
            BGMPlayerEventJNI.onStateChangedEvent(3);
        } else {
            startPlayback();
        }
    }

    @Override
    public void stop() {
        // Nothing is joined or released here: the decode thread sees stopped, leaves its loop and
        // frees codec and extractor itself, sending no state 6.
        paused = false;
        pauseStartMs = 0;
        pausedTotalMs = 0;
        stopped = true;
        BGMPlayerEventJNI.onStateChangedEvent(5);
    }
}
