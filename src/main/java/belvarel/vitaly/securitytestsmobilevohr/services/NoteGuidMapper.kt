package belvarel.vitaly.securitytestsmobilevohr.services

import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass

/**
 * Сущность отображения записи на GUID вопроса
 */
internal object NoteGuidMapper : (NoteClass) -> String {
    /****
     * Метод отображения записи с ссылкой на GUID вопроса
     * @param it - проверяемая запись
     * @return - GUID вопроса
     * */
    override fun invoke(it: NoteClass) = it.guid
}
