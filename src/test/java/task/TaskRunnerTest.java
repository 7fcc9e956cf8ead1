/*
 * Checks TaskRunner's threading on Robolectric's paused main looper. Delayed tasks run on main
 * only once their full delay has passed, and not at all once removed. Work on a new thread can
 * post a callback that later runs on main. record tags each run with the looper it ran on, so the
 * assertions check both order and thread.
 */
package task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    /**
     * A thread-safe list is needed because both the worker thread and the main thread append to
     * it.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    private Runnable record(String name) {
        return () -> ran.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
    }

    @Test
    public void delayedTaskRunsOnMainAfterDelayUnlessRemoved() {
        Runnable timeout = record("timeout");
        Runnable cancelled = record("cancelled");
        TaskRunner.postDelayed(timeout, 500);
        TaskRunner.postDelayed(cancelled, 500);
        // After 499 ms both tasks are one millisecond short; the next 1 ms must fire only the task
        // still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        TaskRunner.removeCallbacks(cancelled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("timeout@main"), ran);
    }

    @Test
    public void workerThreadHandsResultBackToMain() throws Exception {
        CountDownLatch posted = new CountDownLatch(1);
        TaskRunner.runInNewThread(() -> {
            record("request").run();
            TaskRunner.postToMain(record("callback"));
            posted.countDown();
        });
        // The latch shows the callback was posted before idle() drains main; idling earlier could
        // miss it.
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("request@worker", "callback@main"), ran);
    }
}
