package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.ContentClass

/**
 * Интерфейс получения события при нажатии на пиктограмму в меню для фиксации раздела из контента
 */
interface OnFixClickListeners {
    /**
     * Метод получения события при нажатии на пиктограмму в меню для фиксации раздела из контента
     * @param contentClass - раздел контента, из которого вызвали
     * @param isFixed - флаг фиксации раздела или снятия с него фиксации
     * */
    fun onClick(contentClass: ContentClass, isFixed: Boolean)
}
