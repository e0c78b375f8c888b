/*
 * Twelve help sections, each tying a section title to the HTML page that holds its text; values()
 * yields them in the order declared here, from what's new to the test result.
 */
package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Раздел справки: enumTag - название раздела, enumPath - файл в assets/help/
 */
enum class HelpEnum(val enumTag: String, val enumPath: String) {
    NEW("Что нового", "new.html"),
    EXAM("Экзамен", "exam.html"),
    TICKET("Билеты", "ticket.html"),
    THEME("Тест по темам", "theme.html"),
    MARATHON("Марафон", "marathon.html"),
    EDUCATE("Обучение", "educate.html"),
    QUESTION("Список вопросов", "question.html"),
    FAVORITE("Избранное", "favorite.html"),
    ERROR("Работа над ошибками", "error.html"),
    SEARCH("Поиск", "search.html"),
    NOTE("Заметки", "note.html"),
    FINISH("Результат теста", "finish.html")
}
