package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.SearchClass

/**
 * Интерфейс получения события при клике на строку поиска.
 */
interface OnSearchClickListeners {
    /**
     * Метод получения события при клике на строку поиска.
     * @param searchClass - выбранный список вопросов, ответов и перечень законов с пунктами для демонстрации выбранного текста.
     * */
    fun onClick(searchClass: SearchClass)
}
