/*
 * Builds a new TestClass for each test mode from an existing test, which supplies the category,
 * the stage and sometimes the questions. Each builder loads its questions through the database
 * helpers, shuffles them when the shuffle setting is on, and passes them to newTestFrom. That
 * function copies the category fields and sets percentAccept from the general setting. Some
 * builders then overwrite fields in an apply block: exam limits, the educate stage and threshold,
 * or the error-work origin and zero threshold. Settings are read from SharedPreferences on every
 * call, so a changed setting takes effect on the next test built.
 */
package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.Context
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType

/**
 * Новый тест вида type по категории теста testClass; вопросы нумеруются 1..n, процент ошибок -
 * из настроек
 */
private fun newTestFrom(testClass: TestClass, type: TestType, questions: MutableList<QuestionClass>, context: Context) =
    TestClass().apply {
        testType = type
        originTestType = testClass.originTestType
        categoryId = testClass.categoryId
        categoryGuid = testClass.categoryGuid
        categoryText = testClass.categoryText
        isThemeExist = testClass.isThemeExist
        // The copied stage is kept for ticket tests; createEducateTest replaces it with the
        // requested stage afterwards.
        currentStageNum = testClass.currentStageNum
        // Each builder shuffles or trims its list before this call, so whatever setIds assigns
        // follows the final order of the questions.
        this.questions = questions.setIds()
        // This is the default for every mode; the educate and error-work builders overwrite it in
        // their own apply blocks.
        percentAccept = getPercentSettings(context)
    }

/**
 * Перемешивает вопросы при включенной настройке SHUFFLE_PREF
 */
private fun MutableList<QuestionClass>.shuffleBySettings(context: Context): MutableList<QuestionClass> {
    // Shuffles the same list in place and returns it, so calls can be chained; with the setting
    // off, the loaded order is kept.
    if (isShuffleSettings(context)) shuffle()
    return this
}

/**
 * Новый экзамен: случайные вопросы категории (getExamQuestionCount), допустимые ошибки и время
 * из настроек
 */
fun createNewExamTest(testClass: TestClass, context: Context): TestClass {
    // The exam always shuffles, whatever the setting, and then keeps the first N questions. If the
    // category has fewer questions, take returns them all: for example, 15 questions and a setting
    // of 20 give a 15-question exam.
    val questions = getAllQuestionsByCategoryId(context, testClass.categoryId).shuffled()
        .take(getExamQuestionCount(context)).toMutableList()
    return newTestFrom(testClass, TestType.EXAM, questions, context).apply {
        errorAccept = getExamErrorCount(context)
        // The value is minutes times 60, so the default of 20 gives 1200 seconds.
        fullSecond = getExamSecond(context)
    }
}

/**
 * Тест по темам themeGuids (по умолчанию - темам вопросов прошлого теста)
 */
fun createThemeTest(
    testClass: TestClass,
    context: Context,
    themeGuids: List<String> = testClass.questions.map { it.themeGuid }.distinct()
): TestClass {
    // Only questions whose theme is in themeGuids are kept; an empty themeGuids gives an empty
    // test.
    val questions = getAllQuestionsByCategoryId(context, testClass.categoryId)
        .filter { it.themeGuid in themeGuids }.toMutableList().shuffleBySettings(context)
    return newTestFrom(testClass, TestType.THEME, questions, context)
}

/**
 * Марафон: все вопросы категории
 */
fun createMarathonTest(testClass: TestClass, context: Context): TestClass {
    val questions = getAllQuestionsByCategoryId(context, testClass.categoryId).shuffleBySettings(context)
    return newTestFrom(testClass, TestType.MARATHON, questions, context)
}

/**
 * Тот же билет (currentStageNum) заново
 */
fun createTicketTest(testClass: TestClass, context: Context): TestClass {
    // The ticket's question count comes from the ticket whose num equals the current stage; if
    // there is no such ticket, 0 is passed on.
    val questionCount = getAllTicketByCategoryGuid(context, testClass.categoryGuid, testClass.categoryId)
        .firstOrNull { it.num == testClass.currentStageNum }?.questionCount ?: 0
    val questions = getTicketQuestions(testClass.categoryId, testClass.currentStageNum, testClass.isThemeExist,
        questionCount, context)
    return newTestFrom(testClass, TestType.TICKET, questions, context)
}

/**
 * Тест этапа обучения stage (по умолчанию - того же этапа)
 */
fun createEducateTest(testClass: TestClass, context: Context, stage: Int = testClass.currentStageNum): TestClass {
    val questions = getEducateQuestionsByCategoryId(
        testClass.categoryId, stage,
        getAllEducateThemesByCategoryIdAndStage(context, testClass.categoryId, stage),
        testClass.isThemeExist, context
    )
    // The stage is set after newTestFrom, because newTestFrom copies the old test's stage. The
    // threshold follows the educate level: level 1 gives 0.0, level 3 gives 20.0, and anything
    // else gives 10.0.
    return newTestFrom(testClass, TestType.EDUCATE, questions, context).apply {
        currentStageNum = stage
        percentAccept = getEducatePercentSettings(context)
    }
}

/**
 * Тест по избранным вопросам категории
 */
fun createFavoriteTest(testClass: TestClass, context: Context): TestClass {
    val questions = getFavoriteQuestionsByCategoryId(context, testClass.categoryId).shuffleBySettings(context)
    return newTestFrom(testClass, TestType.FAVORITE, questions, context)
}

/**
 * Работа над ошибками, ошибки не допускаются. isAgain = false - вопросы, отвеченные неверно в
 * testClass; true - список ошибок категории. Не больше ERROR_SET_COUNT_PREF вопросов.
 */
fun createErrorWorkTest(testClass: TestClass, context: Context, isAgain: Boolean): TestClass {
    // With isAgain, questions come from the stored error list. Otherwise they are the wrong
    // answers of this test, swapped for freshly loaded question objects matched by guid. This
    // drops guids that are no longer in the category and keeps the old test's order without
    // shuffling.
    val all = if (isAgain) getErrorQuestionsByCategoryId(context, testClass.categoryId).shuffleBySettings(context)
    else {
        val byGuid = getAllQuestionsByCategoryId(context, testClass.categoryId).associateBy { it.guid }
        testClass.questions.filter { it.isQuestionFalseUserAnswer }.mapNotNull { byGuid[it.guid] }.toMutableList()
    }
    val count = getErrorSetCount(context)
    // A count of -1 means every question is kept; with a limit of 5 and 8 errors, only the first 5
    // are used.
    val questions = if (count > 0) all.take(count).toMutableList() else all
    return newTestFrom(testClass, TestType.ERROR, questions, context).apply {
        // Repeated error work keeps the mode that started the chain. For example, a marathon leads
        // to an error test with origin MARATHON, and an error test built from that one still has
        // origin MARATHON.
        originTestType = if (testClass.testType == TestType.ERROR) testClass.originTestType else testClass.testType
        percentAccept = 0.0
    }
}
