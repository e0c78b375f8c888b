package belvarel.vitaly.securitytestsmobilevohr.enums

/**
 * Вид теста, enumTag - его название в подзаголовке экрана
 */
enum class TestType(val enumTag: String) {
    NONE(""),
    EXAM("Экзамен"),
    TICKET("Билеты"),
    THEME("Тест по темам"),
    MARATHON("Марафон"),
    EDUCATE("Обучение"),
    FAVORITE("Избранное"),
    ERROR("Работа над ошибками")
}
