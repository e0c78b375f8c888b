package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Откуда открыт диалог вопроса: FAVORITE - из списка вопросов (избранное отмечено в самом вопросе),
 * NOTE - из поиска или заметок (избранное читается заново, заметки вопроса показаны всегда)
 */
enum class QuestionDialogEnum {
    FAVORITE,
    NOTE
}
