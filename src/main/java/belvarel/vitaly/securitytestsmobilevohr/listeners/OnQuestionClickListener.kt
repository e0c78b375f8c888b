package belvarel.vitaly.securitytestsmobilevohr.listeners

import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass

/**
 * Listener обработки события при нажатии оцределенный вопрос
 */
interface OnQuestionClickListener {
    /**
     * Метод обработки события при нажатии оцределенный вопрос
     * @param questionClass - вопрос на который нажал пользователь
     * */
    fun onClick(questionClass: QuestionClass)
}
