package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.StageClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.classes.ThemeClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TicketClass
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType

// ---------- обучение ----------

/**
 * Текущий этап обучения категории (1 по умолчанию) и признак завершения обучения
 */
internal fun SQLiteDatabase.educateProgress(categoryGuid: String): Pair<Int, Boolean> =
    queryList("SELECT stage, is_finish FROM educate_progress WHERE category_guid = ?", listOf(categoryGuid)) {
        Pair(it.int("stage"), it.int("is_finish") == 1)
    }.firstOrNull() ?: Pair(1, false)

/**
 * Количество этапов обучения категории
 */
internal fun SQLiteDatabase.maxEducateStage(categoryId: Int): Int =
    queryInt("SELECT MAX(stage) FROM educate WHERE category_id = ?", listOf(categoryId))

/**
 * Темы этапа обучения с количеством вопросов. У категории без тем этап задан диапазоном номеров
 * вопросов: он приходит темой с id 0 и названием "Вопросы №a–b".
 */
private fun SQLiteDatabase.educateThemes(categoryId: Int, stage: Int): MutableList<ThemeClass> =
    queryList("SELECT e.theme_id, e.first_num, e.last_num, t.num, t.guid, t.name FROM educate e " +
            "LEFT JOIN theme t ON t.id = e.theme_id WHERE e.category_id = ? AND e.stage = ? ORDER BY e.id",
        listOf(categoryId, stage)) { c ->
        val themeId = c.int("theme_id")
        val firstNum = c.int("first_num")
        val lastNum = c.int("last_num")
        ThemeClass().apply {
            id = themeId
            if (themeId != 0) {
                num = c.int("num")
                guid = c.string("guid")
                name = c.string("name")
            } else {
                num = firstNum
                name = "Вопросы №$firstNum–$lastNum"
            }
        }.let { theme -> Triple(theme, firstNum, lastNum) }
    }.map { (theme, firstNum, lastNum) ->
        theme.questionNum = if (theme.id != 0) {
            queryInt("SELECT COUNT(*) FROM question_category WHERE category_id = ? AND theme_id = ?", listOf(categoryId, theme.id))
        } else {
            queryInt("SELECT COUNT(*) FROM question_category WHERE category_id = ? AND num BETWEEN ? AND ?",
                listOf(categoryId, firstNum, lastNum))
        }
        theme
    }.toMutableList()

/**
 * Темы этапа обучения категории с количеством вопросов
 */
fun getAllEducateThemesByCategoryIdAndStage(context: Context, categoryId: Int, stage: Int): MutableList<ThemeClass> =
    context.useDb { it.educateThemes(categoryId, stage) }

/**
 * Вопросы этапа обучения: у категории с темами - вопросы тем этапа (themes), без тем - вопросы
 * диапазонов номеров этапа. isAll = false - для теста, перемешаны при SHUFFLE_PREF; isAll = true -
 * весь список этапа по номеру с отметкой усвоенных. ids - 1..n.
 */
fun getEducateQuestionsByCategoryId(
    categoryId: Int,
    stage: Int,
    themes: MutableList<ThemeClass>,
    isCategoryHasTheme: Boolean,
    context: Context,
    isAll: Boolean = false
): MutableList<QuestionClass> {
    val questions = context.useDb { db ->
        val list = if (isCategoryHasTheme) {
            val ids = themes.map { it.id }.filter { it != 0 }
            if (ids.isEmpty()) mutableListOf()
            else db.loadQuestions(categoryId, " AND qc.theme_id IN (${placeholders(ids.size)})", ids)
        } else {
            val ranges = db.queryList("SELECT first_num, last_num FROM educate WHERE category_id = ? AND stage = ? " +
                    "AND theme_id = 0", listOf(categoryId, stage)) { Pair(it.getInt(0), it.getInt(1)) }
            if (ranges.isEmpty()) mutableListOf()
            else db.loadQuestions(categoryId, " AND (" + ranges.joinToString(" OR ") { "qc.num BETWEEN ? AND ?" } + ")",
                ranges.flatMap { listOf(it.first, it.second) })
        }
        //усвоен - вопрос этапа, тест которого завершался, если его нет в ошибках: с выбранными верными ответами
        if (isAll && db.queryInt("SELECT COUNT(*) FROM educate_result r JOIN category c ON c.guid = r.category_guid " +
                "WHERE c.id = ? AND r.stage = ?", listOf(categoryId, stage)) > 0) {
            val errors = db.queryList("SELECT e.question_guid FROM error_question e JOIN category c ON " +
                    "c.guid = e.category_guid WHERE c.id = ?", listOf(categoryId)) { it.getString(0) }.toHashSet()
            list.filter { it.guid !in errors }.forEach { q -> q.answers.forEach { it.isUserChoose = it.isTrue } }
        }
        list
    }
    if (!isAll && isShuffleSettings(context)) questions.shuffle()
    return questions.setIds()
}

/**
 * Этапы обучения категории: лучший результат, блокировка еще не открытых этапов, темы
 */
fun getAllStagesByCategoryId(context: Context, categoryId: Int, categoryGuid: String): MutableList<StageClass> =
    context.useDb { db ->
        val (currentStage, isFinish) = db.educateProgress(categoryGuid)
        val results = db.queryList("SELECT stage, percent FROM educate_result WHERE category_guid = ?", listOf(categoryGuid)) {
            Pair(it.getInt(0), it.getInt(1))
        }.toMap()
        (1..db.maxEducateStage(categoryId)).map { stage ->
            StageClass().apply {
                num = stage
                bestResult = results[stage] ?: -1
                isBlock = !isFinish && stage > currentStage
                themes = db.educateThemes(categoryId, stage)
            }
        }.toMutableList()
    }

/**
 * Текущий этап обучения категории, с 1; у завершенного обучения - последний этап
 */
fun getCurrentStageByCategoryGuid(context: Context, guid: String): Int = context.useDb { db ->
    val maxStage = db.maxEducateStage(db.categoryByGuid(guid)?.id ?: 0)
    db.educateProgress(guid).first.coerceAtMost(maxStage).coerceAtLeast(1)
}

/**
 * Лучший процент верных ответов этапа, -1 если этап не проходился
 */
fun getStagePercentByCategoryGuid(context: Context, guid: String, stage: Int): Int = context.useDb {
    it.queryInt("SELECT percent FROM educate_result WHERE category_guid = ? AND stage = ?", listOf(guid, stage), -1)
}

/**
 * Количество этапов обучения категории
 */
fun getMaxEducateStageByCategoryId(context: Context, categoryId: Int): Int = context.useDb { it.maxEducateStage(categoryId) }

/**
 * Пройдено ли обучение категории
 */
fun isEducateFinishByCategoryGuid(context: Context, guid: String): Boolean = context.useDb { it.educateProgress(guid).second }

/**
 * Сбрасывает обучение категории: этап и результаты этапов
 */
fun deleteEducateByCategory(context: Context, guid: String): Boolean = try {
    context.useDb { db ->
        db.inTransaction {
            listOf("educate_progress", "educate_result").forEach {
                delete(it, "category_guid = ?", arrayOf(guid))
            }
        }
    }
    true
} catch (e: Exception) {
    false
}

// ---------- билеты ----------

/**
 * Вопросы категории в порядке билетов: у категории с темами вопросы тем чередуются (по одному
 * из каждой темы по кругу), чтобы билет охватывал разные темы, иначе - по номеру
 */
private fun SQLiteDatabase.ticketOrder(categoryId: Int, isThemeExist: Boolean): MutableList<QuestionClass> {
    val questions = loadQuestions(categoryId)
    if (!isThemeExist) return questions
    val groups = questions.groupBy { it.themeId }.values.map { it.toMutableList() }
    val result = mutableListOf<QuestionClass>()
    while (groups.any { it.isNotEmpty() }) {
        groups.filter { it.isNotEmpty() }.forEach { result.add(it.removeAt(0)) }
    }
    return result
}

/**
 * Билеты категории по TICKET_SIZE_PREF вопросов (последний может быть меньше) с лучшим процентом
 */
fun getAllTicketByCategoryGuid(context: Context, guid: String, categoryId: Int): MutableList<TicketClass> {
    val size = getTicketSize(context)
    return context.useDb { db ->
        val count = db.queryInt("SELECT COUNT(*) FROM question_category WHERE category_id = ?", listOf(categoryId))
        val results = db.queryList("SELECT num, percent FROM ticket_result WHERE category_guid = ?", listOf(guid)) {
            Pair(it.getInt(0), it.getInt(1))
        }.toMap()
        (1..(count + size - 1) / size).map { num ->
            TicketClass(num, minOf(size, count - (num - 1) * size), results[num] ?: -1)
        }.toMutableList()
    }
}

/**
 * Вопросы билета ticketNum (не больше questionCount), ids - 1..n
 */
fun getTicketQuestions(
    categoryId: Int,
    ticketNum: Int,
    isThemeExist: Boolean,
    questionCount: Int,
    context: Context
): MutableList<QuestionClass> {
    val size = getTicketSize(context)
    val questions = context.useDb { it.ticketOrder(categoryId, isThemeExist) }
        .chunked(size).getOrNull(ticketNum - 1)?.take(questionCount)?.toMutableList() ?: mutableListOf()
    return questions.setIds()
}

/**
 * Удаляет результаты билетов всех категорий
 */
fun deleteAllTicketStatistic(context: Context): Boolean = try {
    context.useDb { it.delete("ticket_result", null, null) }
    true
} catch (e: Exception) {
    false
}

/**
 * Удаляет результаты билетов категории
 */
fun deleteTicketStatisticByCategoryGuid(context: Context, guid: String): Boolean = try {
    context.useDb { it.delete("ticket_result", "category_guid = ?", arrayOf(guid)) }
    true
} catch (e: Exception) {
    false
}

// ---------- сохраненные тесты ----------

/**
 * Подходит ли сохраненный тест к базе: категория и все вопросы есть, номер билета или этапа
 * существует
 */
internal fun isSaveTestActual(context: Context, test: TestClass): Boolean {
    val ticketCount = if (test.testType == TestType.TICKET) {
        getAllTicketByCategoryGuid(context, test.categoryGuid, test.categoryId).size
    } else 0
    return context.useDb { db ->
        val category = db.categoryByGuid(test.categoryGuid)
        if (category == null || category.id != test.categoryId) return@useDb false
        val guids = test.questions.map { it.guid }.toHashSet()
        val existing = db.queryList("SELECT q.guid FROM question_category qc JOIN question q ON q.id = qc.question_id " +
                "WHERE qc.category_id = ?", listOf(category.id)) { it.getString(0) }.toHashSet()
        if (guids.isEmpty() || !existing.containsAll(guids)) return@useDb false
        when (test.testType) {
            TestType.TICKET -> test.currentStageNum in 1..ticketCount
            TestType.EDUCATE -> test.currentStageNum in 1..db.maxEducateStage(category.id)
            else -> true
        }
    }
}

/**
 * Номера вопросов в списке: ids = 1..n
 */
internal fun MutableList<QuestionClass>.setIds(): MutableList<QuestionClass> {
    forEachIndexed { index, question -> question.ids = index + 1 }
    return this
}
