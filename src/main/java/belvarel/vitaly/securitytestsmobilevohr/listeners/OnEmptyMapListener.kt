package belvarel.vitaly.securitytestsmobilevohr.listeners

/**
 * Интерфейс получения пустого события с двумя значениями
 */
interface OnEmptyMapListener {
    /**
     * Метод получения пустого события с двумя значениями
     * @param value - значение 1
     * @param stringValue - значение 2
     * */
    fun onClick(value: Int, stringValue: String)
}
