package metrics

/**
 * One metric series: a name plus one value per declared tag. What record keeps depends on type.
 */
class MetricsGroup(
    val groupId: String,
    val name: String,
    val type: Int,
    val tags: Map<String, String?>,
    val buckets: List<Double>
) {
    var count: Long = 0
    var sum: Double = 0.0
    var value: Double = 0.0

    /**
     * One slot per bucket bound plus a last one for values above every bound.
     */
    val bucketCounts = LongArray(buckets.size + 1)

    fun record(v: Double) {
        when (type) {
            COUNTER -> {
                count++
                sum += v
            }
            GAUGE -> {
                value = v
                count++
            }
            HISTOGRAM -> {
                count++
                sum += v
                val index = buckets.indexOfFirst { v <= it }
                bucketCounts[if (index < 0) buckets.size else index]++
            }
        }
    }

    companion object {
        const val COUNTER = 0
        const val GAUGE = 1
        const val HISTOGRAM = 2
    }
}
