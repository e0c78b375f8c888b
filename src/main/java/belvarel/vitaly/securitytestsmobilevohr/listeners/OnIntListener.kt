package belvarel.vitaly.securitytestsmobilevohr.listeners

/**
 * Интерфейс получения события возврата Int значения.
 */
interface OnIntListener {
    /**
     * Метод получения события возврата Int значения
     * @param output - выходные данные обработки
     * */
    fun onIntEvent(output: Int)
}
