/*
 * Keeps metrics groups in a HashMap keyed by group id; update simply overwrites, like insert, and
 * getAll returns a copied list of the current values.
 */
package metrics

class HashMetricsCache : MetricsCache {

    private val cache = hashMapOf<String, MetricsGroup>()

    override fun get(groupId: String): MetricsGroup? {
        return cache[groupId]
    }

    override fun getAll(): List<MetricsGroup?> {
        return cache.values.toList()
    }

    override fun insert(groupId: String, metrics: MetricsGroup) {
        cache[groupId] = metrics
    }

    override fun update(groupId: String, metrics: MetricsGroup) {
        insert(groupId, metrics)
    }

    override fun clear() {
        cache.clear()
    }
}
