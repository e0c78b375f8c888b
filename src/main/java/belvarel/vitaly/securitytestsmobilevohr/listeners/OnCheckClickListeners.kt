package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.ChangeClass

/**
 * Интерфейс получения события при выборе/отмене выбора изменения.
 */
interface OnCheckClickListeners {
    /**
     * Метод получения события при выборе/отмене выбора изменения
     * @param changeClass - вносимое изменение
     * @param isChecked - флаг вносить изменение или нет
     * */
    fun onClick(changeClass: ChangeClass, isChecked: Boolean)
}
