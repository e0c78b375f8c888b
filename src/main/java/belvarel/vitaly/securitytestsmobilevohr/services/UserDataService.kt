/*
 * Stores and reads user data in SQLite: notes, favorites, the per-category error list, test and
 * theme statistics, educate progress, and the best ticket and stage results. Each function opens
 * the database through useDb and works with the helpers queryList, queryInt, inTransaction and
 * loadQuestions. Most writers catch every exception and return false, so callers get a Boolean
 * instead of a crash. saveTestStatistic is the main write path after a test ends: in one
 * inTransaction block it inserts a statistic row, updates the error list and then stores results
 * for the test's mode. getCategoryStatistic reads these rows back as aggregates for one category.
 */
package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryStatisticClass
import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.classes.ThemeClass
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt

// ---------- заметки ----------

private fun formatDate(time: Long): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(Date(time))

/**
 * Every row read here is typed QUESTION; HEAD rows are built only in getAllNotes.
 */
private fun Cursor.toNote() = NoteClass().apply {
    id = int("id")
    guid = string("guid")
    type = NoteTypeEnum.QUESTION
    text = string("text")
    questionGuid = string("question_guid")
    categoryId = int("category_id")
    // The date column holds epoch milliseconds; it is formatted as dd.MM.yyyy HH:mm in the
    // device's default time zone.
    date = formatDate(getLong(getColumnIndexOrThrow("date")))
}

/**
 * A shared column list; callers append their own WHERE and ORDER BY, and toNote reads the columns
 * by name.
 */
private const val NOTE_SQL = "SELECT id, guid, category_id, question_guid, text, date FROM note"

/**
 * Заметки категории: сначала заметки без вопроса, далее по порядку вопросов - строка HEAD
 * с вопросом (guid и questionGuid - guid вопроса, text - текст вопроса, date - дата последней
 * заметки) и за ней его заметки QUESTION (guid - guid заметки)
 */
fun Context.getAllNotes(categoryId: Int): MutableList<NoteClass> = useDb { db ->
    val notes = db.queryList("$NOTE_SQL WHERE category_id = ? ORDER BY id", listOf(categoryId)) { it.toNote() }
    // groupBy keeps the order of the notes, so each group stays in ascending id order.
    val byQuestion = notes.filter { it.questionGuid.isNotEmpty() }.groupBy { it.questionGuid }
    // Each distinct question guid is looked up once. A result with id 0 counts as not found and is
    // dropped, and the rest are ordered by num and then by id.
    val questions = byQuestion.keys.map { db.questionByGuid(it, categoryId) }
        .filter { it.id != 0 }
        .sortedWith(compareBy({ it.num }, { it.id }))
    val foundGuids = questions.map { it.guid }.toHashSet()
    // Notes whose question was not found stay in the top section with the unattached notes, so
    // they are still listed.
    val result = notes.filter { it.questionGuid.isEmpty() || it.questionGuid !in foundGuids }.toMutableList()
    questions.forEach { question ->
        val questionNotes = byQuestion[question.guid] ?: return@forEach
        // The HEAD row takes its id and guid from the question, so they do not identify a row in
        // the note table.
        result.add(NoteClass().apply {
            id = question.id
            guid = question.guid
            type = NoteTypeEnum.HEAD
            text = question.name
            questionGuid = question.guid
            this.categoryId = categoryId
            this.question = question
            // The last note in a group has the highest id, which is the latest note added.
            date = questionNotes.last().date
        })
        result.addAll(questionNotes)
    }
    result
}

/**
 * Заметки к вопросу в категории по порядку создания
 */
fun getNotesByQuestionGuid(context: Context, questionGuid: String, categoryId: Int): MutableList<NoteClass> =
    context.useDb { db ->
        db.queryList("$NOTE_SQL WHERE question_guid = ? AND category_id = ? ORDER BY id",
            listOf(questionGuid, categoryId)) { it.toNote() }
    }

/**
 * Есть ли заметки к вопросу в категории
 */
fun isNoteExist(context: Context, questionGuid: String, categoryId: Int): Boolean = context.useDb {
    // COUNT(*) always returns one row, so the query yields 0 or more, and any note at all makes
    // the result true.
    it.queryInt("SELECT COUNT(*) FROM note WHERE question_guid = ? AND category_id = ?", listOf(questionGuid, categoryId)) > 0
}

/**
 * Новая заметка категории; questionGuid пустой - заметка без вопроса
 */
fun addNote(context: Context, categoryId: Int, questionGuid: String, text: String): Boolean = try {
    context.useDb { db ->
        val values = ContentValues().apply {
            // Each note gets a new random guid; the date is stored in milliseconds and formatted
            // only when read.
            put("guid", UUID.randomUUID().toString())
            put("category_id", categoryId)
            put("question_guid", questionGuid)
            put("text", text)
            put("date", System.currentTimeMillis())
        }
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        db.insert("note", null, values) != -1L
    }
} catch (e: Exception) {
    false
}

/**
 * Новый текст заметки
 */
fun updateNote(context: Context, id: Int, text: String): Boolean = try {
    context.useDb { db ->
        val values = ContentValues().apply {
            put("text", text)
            // Editing resets the date, so in getAllNotes the edited note's time also becomes its
            // HEAD row's date.
            put("date", System.currentTimeMillis())
        }
        // The result is false when no row has this id.
        db.update("note", values, "id = ?", arrayOf(id.toString())) > 0
    }
} catch (e: Exception) {
    false
}

/**
 * Удаляет заметку по id
 */
fun Context.deleteNote(id: Int): Boolean = try {
    useDb { it.delete("note", "id = ?", arrayOf(id.toString())) > 0 }
} catch (e: Exception) {
    false
}

/**
 * Удаляет заметки по guid, переданным строкой через "','"
 */
fun Context.deleteNotesByCategory(guids: String): Boolean = try {
    // The string is split on "','", and quotes and spaces are trimmed from each part. For example,
    // "'a','b'" gives a and b, and empty parts are dropped.
    val list = guids.split("','").map { it.trim('\'', ' ') }.filter { it.isNotEmpty() }
    useDb { db ->
        db.inTransaction {
            // Batches of 500 keep each DELETE within SQLite's limit on bound parameters. The
            // result is true even when no note matched.
            list.chunked(500).forEach { chunk ->
                delete("note", "guid IN (${placeholders(chunk.size)})", chunk.toTypedArray())
            }
        }
    }
    true
} catch (e: Exception) {
    false
}

// ---------- избранное ----------

/**
 * guid избранных вопросов
 */
fun getFavoriteQuestionsGuid(context: Context): MutableList<String> = context.useDb { db ->
    db.queryList("SELECT question_guid FROM favorite", emptyList()) { it.getString(0) }
}

/**
 * Добавляет вопрос в избранное или убирает из него
 */
fun setFavoriteQuestion(isFavorite: Boolean, context: Context, guid: String): Boolean = try {
    context.useDb { db ->
        if (isFavorite) {
            val values = ContentValues().apply { put("question_guid", guid) }
            // Insert conflicts are ignored instead of raising an error; the favorite table has no
            // category column, so favorites are shared across categories.
            db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE)
        } else {
            db.delete("favorite", "question_guid = ?", arrayOf(guid))
        }
    }
    // The result is true whether or not a row was actually added or removed.
    true
} catch (e: Exception) {
    false
}

/**
 * Избранные вопросы категории по номеру
 */
fun getFavoriteQuestionsByCategoryId(context: Context, categoryId: Int): MutableList<QuestionClass> =
    context.useDb { it.loadQuestions(categoryId, " AND q.guid IN (SELECT question_guid FROM favorite)") }

// ---------- ошибки ----------

/**
 * Вопросы категории из списка ошибок по номеру
 */
fun getErrorQuestionsByCategoryId(context: Context, categoryId: Int): MutableList<QuestionClass> =
    context.useDb { db ->
        db.loadQuestions(categoryId, " AND q.guid IN (SELECT e.question_guid FROM error_question e " +
                "JOIN category c ON c.guid = e.category_guid WHERE c.id = ?)", listOf(categoryId))
    }

// ---------- статистика ----------

/**
 * Статистика тем категории за всё время: guid темы -> отвечено / верно
 */
fun getThemeStatisticByCategoryGuid(context: Context, categoryGuid: String): MutableList<Pair<String, StatisticClass>> =
    context.useDb { db ->
        db.queryList("SELECT theme_guid, count, accept FROM statistic_theme WHERE category_guid = ?", listOf(categoryGuid)) {
            // Each row becomes a pair of the theme guid and StatisticClass(count, accept).
            Pair(it.string("theme_guid"), StatisticClass(it.int("count"), it.int("accept")))
        }
    }

/**
 * Записывает статистику переданных тем категории вместо прежней
 */
fun setThemeStatisticByCategoryGuid(
    context: Context,
    categoryGuid: String,
    list: List<Pair<String, StatisticClass>>
): Boolean = try {
    context.useDb { db ->
        db.inTransaction {
            list.forEach { (themeGuid, statistic) ->
                val values = ContentValues().apply {
                    put("category_guid", categoryGuid)
                    put("theme_guid", themeGuid)
                    put("count", statistic.count)
                    put("accept", statistic.accept)
                }
                // Each passed theme replaces its own row; themes that are not in the list keep
                // their stored values.
                insertWithOnConflict("statistic_theme", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }
    true
} catch (e: Exception) {
    false
}

/**
 * Процент верных ответов теста целым числом
 */
internal fun TestClass.truePercent(): Int = if (questionsCount == 0) 0 else percentTrue.roundToInt()

/**
 * Статистика вида тестов категории: (тестов / сдано) и (вопросов / верных ответов)
 */
private fun SQLiteDatabase.testTypeStatistic(categoryGuid: String, type: TestType): Pair<StatisticClass, StatisticClass> =
    queryList("SELECT COUNT(*), IFNULL(SUM(is_accept), 0), IFNULL(SUM(question_count), 0), IFNULL(SUM(true_count), 0) " +
            "FROM statistic_test WHERE category_guid = ? AND test_type = ?", listOf(categoryGuid, type.name)) {
        // An aggregate without GROUP BY always returns one row, so first() has a row to return.
        // With IFNULL, a category with no exams gives (0, 0) and (0, 0).
        Pair(StatisticClass(it.getInt(0), it.getInt(1)), StatisticClass(it.getInt(2), it.getInt(3)))
    }.first()

/**
 * Сохраняет лучший процент (билета или этапа), если он выше прежнего
 */
private fun SQLiteDatabase.saveBestPercent(table: String, column: String, categoryGuid: String, num: Int, percent: Int) {
    // When no row exists, -1 is the default, so the first result of 0 or more is always saved. An
    // equal percent is not written again.
    val old = queryInt("SELECT percent FROM $table WHERE category_guid = ? AND $column = ?", listOf(categoryGuid, num), -1)
    if (percent <= old) return
    val values = ContentValues().apply {
        put("category_guid", categoryGuid)
        put(column, num)
        put("percent", percent)
    }
    insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
}

/**
 * Сохраняет завершенный тест: строку статистики тестов, список ошибок категории (неверные
 * добавляются, верные убираются) и по виду теста: экзамен - статистика экзаменов и ее изменение,
 * обучение - лучший результат этапа и переход на следующий этап
 * (или завершение обучения) при сдаче текущего этапа, билет - лучший результат билета
 */
fun saveTestStatistic(context: Context, testClass: TestClass): Boolean = try {
    context.useDb { db ->
        db.inTransaction {
            val categoryGuid = testClass.categoryGuid
            val now = System.currentTimeMillis()
            // A cancelled test never counts as passed. An exam is judged by isAcceptExamTest and
            // every other mode by isAcceptPercentTest.
            val isAccept = !testClass.isTestCancel &&
                    if (testClass.testType == TestType.EXAM) testClass.isAcceptExamTest else testClass.isAcceptPercentTest
            // Exam totals are read before the new row is inserted, so the change caused by this
            // test can be computed afterwards.
            val examBefore = testTypeStatistic(categoryGuid, TestType.EXAM)
            insert("statistic_test", null, ContentValues().apply {
                put("category_guid", categoryGuid)
                put("test_type", testClass.testType.name)
                put("stage", testClass.currentStageNum)
                put("question_count", testClass.questionsCount)
                put("true_count", testClass.trueCount)
                put("error_count", testClass.errorCount)
                put("empty_count", testClass.emptyCount)
                put("is_accept", if (isAccept) 1 else 0)
                put("is_cancel", if (testClass.isTestCancel) 1 else 0)
                // A negative time is stored as 0.
                put("second", maxOf(testClass.second, 0))
                put("date", now)
            })
            // A wrong answer adds the question to the error list or refreshes its date. A
            // completed right answer removes it. Other questions leave the list as it is.
            testClass.questions.forEach { question ->
                if (question.isQuestionFalseUserAnswer) {
                    insertWithOnConflict("error_question", null, ContentValues().apply {
                        put("category_guid", categoryGuid)
                        put("question_guid", question.guid)
                        put("date", now)
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                } else if (question.isQuestionComplete && question.isQuestionTrueUserAnswer) {
                    delete("error_question", "category_guid = ? AND question_guid = ?", arrayOf(categoryGuid, question.guid))
                }
            }
            when (testClass.testType) {
                TestType.EXAM -> {
                    val examAfter = testTypeStatistic(categoryGuid, TestType.EXAM)
                    testClass.testExamStatistic = examAfter.first
                    testClass.errorExamStatistic = examAfter.second
                    // The change is the old percent minus the new one, so a positive value means a
                    // drop. For example, 2 passed out of 4 exams (50%) followed by a failed fifth
                    // (40%) gives 10.0. The first exam ever gives (0, 0).
                    testClass.changesExamPair = if (examBefore.first.count == 0) Pair(0.0, 0.0) else Pair(
                        examBefore.first.getStatisticPercent() - examAfter.first.getStatisticPercent(),
                        examBefore.second.getStatisticPercent() - examAfter.second.getStatisticPercent()
                    )
                }
                // The transaction's database (this) is passed, so the educate writes are part of
                // the same transaction.
                TestType.EDUCATE -> saveEducateResult(this, testClass)
                TestType.TICKET -> if (!testClass.isTestCancel) {
                    // Only tickets that are not cancelled update the best ticket percent.
                    saveBestPercent("ticket_result", "num", categoryGuid, testClass.currentStageNum, testClass.truePercent())
                }
                else -> {}
            }
        }
    }
    true
} catch (e: Exception) {
    false
}

/**
 * Итог теста обучения: лучший результат этапа и переход на следующий этап
 */
private fun saveEducateResult(db: SQLiteDatabase, testClass: TestClass) {
    val categoryGuid = testClass.categoryGuid
    // A cancelled educate test changes neither the best stage result nor the progress.
    if (testClass.isTestCancel) return
    val stage = testClass.currentStageNum
    // The best percent is saved even when the stage was not passed.
    db.saveBestPercent("educate_result", "stage", categoryGuid, stage, testClass.truePercent())
    if (!testClass.isAcceptPercentTest) return
    val (currentStage, isFinish) = db.educateProgress(categoryGuid)
    // Only passing the current stage moves progress forward. Replaying an earlier stage, or any
    // stage after the course is finished, stops here after saving the best result.
    if (isFinish || stage != currentStage) return
    // If no category has this guid, maxStage is 0, so the else branch below marks the course
    // finished.
    val maxStage = db.maxEducateStage(db.categoryByGuid(categoryGuid)?.id ?: 0)
    val values = ContentValues().apply { put("category_guid", categoryGuid) }
    // For example, passing stage 2 of 5 stores stage 3 and sets the progress flag, while passing
    // stage 5 of 5 keeps stage 5 with is_finish 1.
    if (stage < maxStage) {
        values.put("stage", stage + 1)
        values.put("is_finish", 0)
        testClass.currentTestProgressEducate = true
    } else {
        values.put("stage", stage)
        values.put("is_finish", 1)
        testClass.currentTestEndEducate = true
    }
    db.insertWithOnConflict("educate_progress", null, values, SQLiteDatabase.CONFLICT_REPLACE)
}

/**
 * Строка статистики тестов
 */
private class TestRow(val type: String, val isAccept: Boolean, val questionCount: Int, val trueCount: Int, val second: Int)

/**
 * Тестов / сдано
 */
private fun List<TestRow>.testStatistic() = StatisticClass(size, count { it.isAccept })

/**
 * Вопросов / верных ответов
 */
private fun List<TestRow>.answerStatistic() = StatisticClass(sumOf { it.questionCount }, sumOf { it.trueCount })

/**
 * Статистика категории по завершенным тестам; null, если категории нет
 */
fun getCategoryStatistic(context: Context, categoryGuid: String): CategoryStatisticClass? = context.useDb { db ->
    val category = db.categoryByGuid(categoryGuid) ?: return@useDb null
    // Every stored row is read, including cancelled tests, and all of them count toward the totals
    // below.
    val tests = db.queryList("SELECT test_type, is_accept, question_count, true_count, second FROM statistic_test " +
            "WHERE category_guid = ?", listOf(categoryGuid)) { c ->
        TestRow(c.string("test_type"), c.int("is_accept") == 1, c.int("question_count"), c.int("true_count"), c.int("second"))
    }
    // Rows are matched to modes by the enum name stored in test_type.
    val exams = tests.filter { it.type == TestType.EXAM.name }
    // Theme results are keyed by theme guid so the category's themes below can look them up.
    val themeValues = db.queryList("SELECT theme_guid, count, accept FROM statistic_theme WHERE category_guid = ?",
        listOf(categoryGuid)) { Pair(it.string("theme_guid"), StatisticClass(it.int("count"), it.int("accept"))) }.toMap()
    // Each theme of the category comes with the number of its questions in that category, ordered
    // by num.
    val themes = db.queryList("SELECT t.id, t.num, t.guid, t.name, (SELECT COUNT(*) FROM question_category qc " +
            "WHERE qc.category_id = t.category_id AND qc.theme_id = t.id) AS question_num FROM theme t " +
            "WHERE t.category_id = ? ORDER BY t.num", listOf(category.id)) { it.toTheme() }
    // typeStatistic lists only the modes that have rows, in enum order. Themes with no stored
    // result get 0/0, and second is the total time of all tests.
    CategoryStatisticClass(
        category = category,
        testStatistic = tests.testStatistic(),
        answerStatistic = tests.answerStatistic(),
        examStatistic = exams.testStatistic(),
        examAnswerStatistic = exams.answerStatistic(),
        typeStatistic = TestType.values().mapNotNull { type ->
            tests.filter { it.type == type.name }.takeIf { it.isNotEmpty() }?.let { Pair(type, it.testStatistic()) }
        }.toMutableList(),
        themeStatistic = themes.map { theme: ThemeClass -> Pair(theme, themeValues[theme.guid] ?: StatisticClass(0, 0)) }
            .toMutableList(),
        errorCount = db.queryInt("SELECT COUNT(*) FROM error_question WHERE category_guid = ?", listOf(categoryGuid)),
        second = tests.sumOf { it.second }
    )
}

/**
 * Очищает статистику тестов и тем категории
 */
fun clearCurrentCategoryStatistics(context: Context, guid: String): Boolean = try {
    context.useDb { db ->
        db.inTransaction {
            // Only test and theme statistics are removed; the error list, notes, favorites and
            // educate and ticket results stay.
            delete("statistic_test", "category_guid = ?", arrayOf(guid))
            delete("statistic_theme", "category_guid = ?", arrayOf(guid))
        }
    }
    true
} catch (e: Exception) {
    false
}

/**
 * Удаляет все данные пользователя: избранное, заметки, статистику, ошибки, обучение и билеты
 */
fun clearAllUserData(context: Context): Boolean = try {
    context.useDb { db ->
        db.inTransaction {
            // Passing null as the where clause deletes every row of each table, and all eight
            // deletes run in one inTransaction block.
            listOf(
                "favorite", "note", "statistic_theme", "statistic_test", "error_question",
                "educate_progress", "educate_result", "ticket_result"
            ).forEach { delete(it, null, null) }
        }
    }
    true
} catch (e: Exception) {
    false
}
