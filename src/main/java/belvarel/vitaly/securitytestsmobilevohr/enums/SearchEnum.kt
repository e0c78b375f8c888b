package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Где найден текст поиска: в вопросе или в ответе
 */
enum class SearchEnum {
    NONE,
    QUESTION,
    ANSWER
}
