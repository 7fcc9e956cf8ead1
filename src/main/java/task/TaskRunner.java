/*
 * Static helpers for running work: three post runnables to, or remove them from, a single Handler
 * bound to the main looper, and one starts a new thread for each call.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

/**
 * 任务执行器
 */
public class TaskRunner {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 移除某个runnable
     */
    public static void removeCallbacks(Runnable runnable) {
        // Only removal is guarded; failures are logged instead of thrown.
        try {
            mainHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            Logger.logException("SdkTaskUtils.removeCallbacks", e);
        }
    }

    /**
     * 延迟多少毫秒执行
     */
    public static void postDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, and the runnable then runs on the main thread.
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * 在子线程执行runnable
     */
    public static void runInNewThread(Runnable runnable) {
        // Each call creates and starts a separate thread; nothing is pooled or tracked.
        new Thread(runnable).start();
    }

    /**
     * 在主线程执行runnable
     */
    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
