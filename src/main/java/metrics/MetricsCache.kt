/*
 * Stores metrics groups by group id; getAll and clear support draining.
 */
package metrics

interface MetricsCache {
    fun get(groupId: String): MetricsGroup?
    fun getAll(): List<MetricsGroup?>
    fun insert(groupId: String, metrics: MetricsGroup)
    fun update(groupId: String, metrics: MetricsGroup)
    fun clear()
}
