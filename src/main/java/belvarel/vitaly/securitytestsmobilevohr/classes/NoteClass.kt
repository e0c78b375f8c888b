package belvarel.vitaly.securitytestsmobilevohr.classes

import java.io.Serializable

import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum

/**
 * Строка списка заметок. HEAD - вопрос, к которому относятся следующие за ним заметки
 * (guid - GUID вопроса, question - сам вопрос), QUESTION - заметка (guid - GUID заметки,
 * questionGuid - GUID вопроса или пустая строка для заметки без вопроса).
 */
class NoteClass(
    var id: Int = 0,
    var guid: String = "",
    var type: NoteTypeEnum = NoteTypeEnum.QUESTION,
    var text: String = "",
    var questionGuid: String = "",
    var categoryId: Int = 0,
    var question: QuestionClass? = null,
    var date: String = ""
) : Serializable
