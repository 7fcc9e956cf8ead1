/*
 * Records reports of one named metric into MetricsGroup entries held in a MetricsCache, one entry
 * per combination of declared tag values. Each report runs as a block on the dispatcher, which
 * finds or creates the group, records the value and writes the group back.
 */
package metrics

import org.json.JSONObject

/**
 * Reports of one metric, grouped in the cache by their tag values.
 */
class MetricsRequest(
    private val name: String,
    private val type: Int,
    tagNames: List<String?>?,
    buckets: List<Number?>?,
    private val cache: MetricsCache,
    private val dispatcher: Dispatcher
) : MetricsReporter {

    /**
     * Null tag names and null bucket bounds are dropped; a null list becomes empty.
     */
    private val tagNames: List<String> = tagNames?.filterNotNull() ?: emptyList()
    private val buckets: List<Double> = buckets?.filterNotNull()?.map { it.toDouble() } ?: emptyList()

    /**
     * A Number or numeric String is recorded; null counts 1 for a counter; anything else is ignored.
     */
    override fun report(value: Any?, tags: JSONObject?) {
        dispatcher.dispatch {
            val v: Double? = when (value) {
                is Number -> value.toDouble()
                is String -> value.toDoubleOrNull()
                null -> if (type == MetricsGroup.COUNTER) 1.0 else null
                else -> null
            }
            if (v != null) {
                val tagValues = LinkedHashMap<String, String?>()
                for (tag in tagNames) {
                    tagValues[tag] = tags?.opt(tag)?.toString()
                }
                // Example: name "load" with tags page=home and net absent gives
                // "load|page=home,net=null", in declared tag order, so a missing tag still forms
                // its own group.
                val groupId = name + "|" + tagValues.entries.joinToString(",") { "${it.key}=${it.value}" }
                val group = cache.get(groupId)
                    ?: MetricsGroup(groupId, name, type, tagValues, buckets).also { cache.insert(groupId, it) }
                group.record(v)
                cache.update(groupId, group)
            }
        }
    }
}
