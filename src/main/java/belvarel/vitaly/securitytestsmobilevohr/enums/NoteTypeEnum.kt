package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Вид строки списка заметок: HEAD - вопрос, к которому относятся заметки, QUESTION - сама заметка
 */
enum class NoteTypeEnum {
    HEAD,
    QUESTION
}
