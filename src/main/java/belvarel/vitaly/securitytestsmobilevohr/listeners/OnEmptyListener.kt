package belvarel.vitaly.securitytestsmobilevohr.listeners

/**
 * Интерфейс получения пустого события
 */
interface OnEmptyListener {
    /**
     * Метод получения пустого события
     * */
    fun onEmptyEvent()
}
