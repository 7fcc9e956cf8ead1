/*
 * Receives the metrics groups collected by a drainMetrics call.
 */
package metrics

interface MetricsCallback {
    fun onMetricsCollected(metricsList: List<MetricsGroup?>)
}
