/*
 * Creates reporters for named metrics and drains collected groups to a callback; create always
 * returns a MetricsRecorder bound to the given cache and looper.
 */
package metrics

import android.os.Looper

interface MetricsFactory {

    fun createRequest(
        metricsName: String,
        type: Int,
        tagNames: List<String?>?,
        buckets: List<Number?>?
    ): MetricsReporter

    fun drainMetrics(callback: MetricsCallback)

    companion object {
        fun create(
            cache: MetricsCache,
            looper: Looper?
        ): MetricsFactory {
            return MetricsRecorder(cache, looper)
        }
    }
}
