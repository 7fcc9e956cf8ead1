/*
 * Runs a block of work in whatever execution context an implementation chooses.
 */
package metrics

interface Dispatcher {
    fun dispatch(block: () -> Unit)
}
