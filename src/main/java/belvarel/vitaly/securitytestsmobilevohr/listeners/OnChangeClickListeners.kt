package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.ChangeClass

/**
 * Интерфейс получения события при клике на изменение.
 */
interface OnChangeClickListeners {
    /**
     * Метод получения события при клике на изменение
     * @param changeClass - вносимое изменение
     * */
    fun onClick(changeClass: ChangeClass)
}
