/*
 * Forwards each empty event to every registered listener, in the order they were registered.
 */
package belvarel.vitaly.securitytestsmobilevohr.listeners

class CompositeEmptyListeners : OnEmptyListener {

    private val list = mutableListOf<OnEmptyListener>()

    fun registerListener(listener: OnEmptyListener) {
        // Duplicates are kept, so a listener registered twice is called twice.
        list.add(listener)
    }

    override fun onEmptyEvent() {
        list.forEach { it.onEmptyEvent() }
    }
}
