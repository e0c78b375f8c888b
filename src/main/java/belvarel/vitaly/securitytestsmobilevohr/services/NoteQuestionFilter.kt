package belvarel.vitaly.securitytestsmobilevohr.services

import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum

/**
 * Сущность фильтра типа записи вопроса
 */
internal object NoteQuestionFilter : (NoteClass) -> Boolean {
    /**
     * Метод фильтра типа записи "вопрос"
     * @param it - проверяемая запись
     * @return результат фильтрации
     * */
    override fun invoke(it: NoteClass) = it.type == NoteTypeEnum.QUESTION
}
