package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Интерфейс получения события при нажатии на пиктограмму в поле вопроса для определения вопроса как избранное или снятия свойства с него
 */
interface OnFavoriteClickListeners {
    /**
     * Метод получения события при нажатии на пиктограмму в поле вопроса для определения вопроса как избранное или снятия свойства с него
     * @param questionClass - вопрос из которого вызвали
     * @param isFavorite - флаг назначения вопроса как избранное или снятие с него свойства
     * */
    fun onClick(questionClass: QuestionClass, isFavorite: Boolean)
}
