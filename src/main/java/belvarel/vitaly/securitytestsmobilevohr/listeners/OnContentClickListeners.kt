package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.ContentClass

/**
 * Интерфейс получения события при клике на закон
 * (обучающий материал на базе которого будут создаваться тесты)
 */
interface OnContentClickListeners {
    /****
     * Метод получения события при клике на закон
     * (обучающий материал на базе которого будут создаваться тесты)
     * @param contentClass - закон (обучающий материал на базе которого будут создаваться тесты)
     * */
    fun onClick(contentClass: ContentClass)
}
