/*
 * Reports one metric value, optionally with tags given as a JSON object.
 */
package metrics

import org.json.JSONObject

interface MetricsReporter {
    fun report(value: Any?, tags: JSONObject?)
}
