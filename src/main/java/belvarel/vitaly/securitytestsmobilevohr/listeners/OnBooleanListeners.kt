package belvarel.vitaly.securitytestsmobilevohr.listeners

/**
 * Интерфейс получения события возврата Boolean значения.
 */
interface OnBooleanListeners {
    /**
     * Метод получения события возврата Boolean значения
     * @param output - выходные данные обработки
     * */
    fun onBooleanEvent(output: Boolean)
}
