package belvarel.vitaly.securitytestsmobilevohr.classes

import belvarel.vitaly.securitytestsmobilevohr.enums.TestType

/**
 * Статистика категории по завершенным тестам (getCategoryStatistic).
 * В каждой паре StatisticClass: count - общее количество, accept - успешные.
 * testStatistic - тесты всего / сдано, answerStatistic - вопросов в тестах / верных ответов,
 * examStatistic - экзаменов / сдано, examAnswerStatistic - вопросов в экзаменах / верных ответов,
 * typeStatistic - по видам тестов (только виды с тестами, в порядке TestType): тестов / сдано,
 * themeStatistic - по темам категории (в порядке номеров тем): отвечено / верно,
 * errorCount - вопросов в списке ошибок категории, second - общее время тестов в секундах.
 */
class CategoryStatisticClass(
	val category: CategoryClass,
	val testStatistic: StatisticClass,
	val answerStatistic: StatisticClass,
	val examStatistic: StatisticClass,
	val examAnswerStatistic: StatisticClass,
	val typeStatistic: MutableList<Pair<TestType, StatisticClass>>,
	val themeStatistic: MutableList<Pair<ThemeClass, StatisticClass>>,
	val errorCount: Int,
	val second: Int
)
