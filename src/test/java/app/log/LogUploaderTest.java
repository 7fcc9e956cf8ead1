/*
 * Tests how FileLogger writes dated log files and how LogUploader uploads them, using a temporary
 * folder. write points FileLogger at a directory, a file name and a header before each line.
 * upload starts the upload thread with a sender that records each payload and answers accept. It
 * waits up to two seconds for a payload, then lists the files left while holding the uploader's
 * monitor.
 */
package app.log;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Today's file name, in yyyyMMdd.log form; the uploader leaves this file alone.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
    private final List<String> payloads = new CopyOnWriteArrayList<>();

    private String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    private void write(File dir, String name, String content) {
        FileLogger.setLogConfig(dir.getPath(), name, "hdr");
        FileLogger.writeLog(content);
    }

    /** Runs the upload thread and waits until it has finished with the directory. */
    private List<String> upload(File dir, boolean accept) throws Exception {
        CountDownLatch collected = new CountDownLatch(1);
        LogUploader uploader = new LogUploader(dir.getPath(), payload -> {
            payloads.add(payload);
            collected.countDown();
            return accept;
        });
        uploader.startUploadThread();
        // When there is nothing to upload, no payload arrives, and the wait ends after the
        // two-second timeout.
        collected.await(2, TimeUnit.SECONDS);
        // Entering the uploader's monitor makes the listing wait for any section the upload thread
        // runs synchronized on it.
        synchronized (uploader) {
            List<String> left = new ArrayList<>(Arrays.asList(dir.list()));
            left.sort(null);
            return left;
        }
    }

    @Test
    public void writesLinesAndUploadsNewestPastFile() throws Exception {
        File dir = tmp.newFolder("logs");
        write(dir, "20200101.log", "old");
        write(dir, "20200102.log", new LogRecord("Pay", "E", "sdk", "rpc", "content longer than twenty", "e1", null).toString());
        write(dir, today, "now");
        // Each line is written as the header, ", ", the content, and a newline.
        assertEquals("hdr, now\n", read(dir, today));

        // One accepted upload leaves only today's file. Only one payload is sent, taken from
        // 20200102.log, yet 20200101.log is gone as well.
        assertEquals(List.of(today), upload(dir, true));
        assertEquals(1, payloads.size());
        JSONObject payload = new JSONObject(payloads.get(0));
        assertEquals("id", payload.getString("type"));
        // The record prints a 17-digit timestamp, then comma-separated fields. The content is cut
        // to 20 characters ("content longer than "), and a null field prints as "null".
        assertTrue(payload.getString("error").matches("hdr, \\d{17},Pay,E,sdk,rpc,content longer than ,e1,null"));
    }

    @Test
    public void rejectedUploadKeepsItsFileAndOnlyTodayIsSkipped() throws Exception {
        File dir = tmp.newFolder("logs");
        write(dir, "20200101.log", "a");
        write(dir, "20200102.log", "b");
        write(dir, today, "c");
        // On rejection the newest past file stays, while the older one is still removed. The
        // payload's error text lacks the trailing newline.
        assertEquals(List.of("20200102.log", today), upload(dir, false));
        assertEquals("hdr, b", new JSONObject(payloads.get(0)).getString("error"));

        payloads.clear();
        new File(dir, "20200102.log").delete();
        // With only today's file left, nothing is sent.
        assertEquals(List.of(today), upload(dir, true));
        assertTrue(payloads.isEmpty());
    }

    @Test
    public void fileIsRestartedWhenEntryWouldPassCap() throws Exception {
        File dir = tmp.newFolder("logs");
        char[] big = new char[51180];
        Arrays.fill(big, 'x');
        write(dir, "f.log", new String(big));
        // 5 header characters ("hdr, ") plus 51180 plus 1 newline gives 51186 bytes.
        assertEquals(51186, new File(dir, "f.log").length());
        // Adding 16 more bytes would pass the file's cap, so the file is restarted and holds only
        // the new line.
        write(dir, "f.log", "0123456789");
        assertEquals("hdr, 0123456789\n", read(dir, "f.log"));

        // With an empty header, the write is dropped and no file is created.
        FileLogger.setLogConfig(dir.getPath(), "g.log", "");
        FileLogger.writeLog("dropped");
        assertFalse(new File(dir, "g.log").exists());
    }
}
