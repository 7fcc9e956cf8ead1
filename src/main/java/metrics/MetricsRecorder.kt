/*
 * Each created MetricsRequest shares the cache and uses this recorder as its dispatcher; drains
 * also run through dispatch.
 */
package metrics

import android.os.Handler
import android.os.Looper

class MetricsRecorder(
    private val cache: MetricsCache,
    looper: Looper?
) : MetricsFactory, Dispatcher {

    /**
     * A null looper means no handler, so dispatch runs blocks inline on the caller's thread;
     * otherwise they are posted to that looper.
     */
    private val handler = looper?.let { Handler(it) }
    private val requests = mutableListOf<MetricsReporter?>()

    override fun createRequest(
        metricsName: String,
        type: Int,
        tagNames: List<String?>?,
        buckets: List<Number?>?
    ): MetricsReporter {
        // Copies the tag names so later edits to the caller's list do not reach the request.
        val tags = tagNames?.let { ArrayList(it) }

        val request = MetricsRequest(
            metricsName,
            type,
            tags,
            buckets,
            cache,
            this
        )
        requests.add(request)
        return request
    }

    override fun dispatch(block: () -> Unit) {
        if (handler == null) block() else handler.post(BlockRunnable(block))
    }

    override fun drainMetrics(callback: MetricsCallback) {
        // Takes the snapshot before clearing, so the callback gets the groups gathered so far.
        dispatch {
            val metrics: List<MetricsGroup?> = cache.getAll()
            cache.clear()
            callback.onMetricsCollected(metrics)
        }
    }

    private class BlockRunnable(private val block: () -> Unit) : Runnable {
        override fun run() = block()
    }
}
