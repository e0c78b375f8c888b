/*
 * Wraps a bundled SQLite database of categories, themes, questions, answers and documents, along
 * with user choices such as the saved category. Public functions open the database through useDb,
 * run queries through queryList and its helpers, and close it again. Every query result is copied
 * into lists before the database closes. On first open, DbHelper builds the database from the
 * asset scripts, splitting them into single statements. Question lists are filled in stages: rows
 * first, then answers in batches, then favorite and note marks, then sequential ids.
 */
package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import belvarel.vitaly.securitytestsmobilevohr.classes.AnswerClass
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.DocClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.SearchClass
import belvarel.vitaly.securitytestsmobilevohr.classes.ThemeClass
import belvarel.vitaly.securitytestsmobilevohr.enums.SearchEnum

private const val DB_NAME = "questions.db"

/**
 * Версия базы: при ее увеличении содержимое (content.sql) создается заново, данные
 * пользователя (user.sql) сохраняются
 */
private const val DB_VERSION = 1

/**
 * Both script paths are relative to the assets folder, and runScript reads them as UTF-8.
 */
private const val DB_CONTENT_SCRIPT = "db/content.sql"

private const val DB_USER_SCRIPT = "db/user.sql"

/**
 * База вопросов: при создании выполняет скрипты из assets/db/ по одному выражению
 */
internal class DbHelper(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * SQLiteOpenHelper runs onCreate inside a transaction, so a statement that fails in either
     * script leaves the schema unapplied and the version unset.
     */
    override fun onCreate(db: SQLiteDatabase) {
        runScript(db, DB_CONTENT_SCRIPT)
        runScript(db, DB_USER_SCRIPT)
    }

    /**
     * Upgrade and downgrade rerun both scripts over the existing file, so the scripts must cope
     * with objects that already exist, or execSQL throws and the open fails; overriding
     * onDowngrade also replaces the default exception on a higher stored version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

    private fun runScript(db: SQLiteDatabase, path: String) {
        // Reads the whole asset at once and closes the reader through use; statements run one at a
        // time because execSQL executes a single statement per call.
        val script = context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
        splitSqlScript(script).forEach { db.execSQL(it) }
    }
}

/**
 * Делит скрипт на выражения по ";" вне строк в кавычках, без комментариев "--"
 */
internal fun splitSqlScript(script: String): List<String> {
    val statements = mutableListOf<String>()
    val current = StringBuilder()
    // isQuote is true between an opening and a closing single quote, and inside it ';' and '--'
    // are copied unchanged; a doubled quote '' closes and at once reopens the literal, so it also
    // passes through intact.
    var isQuote = false
    var i = 0
    while (i < script.length) {
        val ch = script[i]
        when {
            isQuote -> {
                current.append(ch)
                if (ch == '\'') isQuote = false
            }
            ch == '\'' -> {
                current.append(ch)
                isQuote = true
            }
            // A comment runs to the end of its line; the inner loop stops on '\n' without
            // consuming it, and continue skips i++, so the newline is appended as whitespace.
            // Example: "SELECT 1; -- x;\nSELECT 2" gives ["SELECT 1", "SELECT 2"].
            ch == '-' && i + 1 < script.length && script[i + 1] == '-' -> {
                while (i < script.length && script[i] != '\n') i++
                continue
            }
            // Blank chunks, such as the gap in ';;', are dropped; each kept statement is trimmed
            // and carries no ';'.
            ch == ';' -> {
                if (current.isNotBlank()) statements.add(current.toString().trim())
                current.setLength(0)
            }
            else -> current.append(ch)
        }
        i++
    }
    // The last statement needs no closing ';' to be kept.
    if (current.isNotBlank()) statements.add(current.toString().trim())
    return statements
}

/**
 * Открывает базу на время одного вызова (создает ее при первом открытии)
 */
internal inline fun <T> Context.useDb(block: (SQLiteDatabase) -> T): T {
    // Each call builds a new helper on the application context when one exists; writableDatabase
    // triggers onCreate or onUpgrade on first use.
    val helper = DbHelper(applicationContext ?: this)
    try {
        return block(helper.writableDatabase)
    } finally {
        // close runs in finally even when block throws, so block must fully read its results, as
        // queryList does; a cursor passed out of block would point to a closed database.
        helper.close()
    }
}

/**
 * Выполняет запись в одной транзакции
 */
internal inline fun <T> SQLiteDatabase.inTransaction(block: SQLiteDatabase.() -> T): T {
    // If block throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // write made in block; the return inside try still runs endTransaction first.
    beginTransaction()
    try {
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/**
 * Every argument is bound as its toString, so the Int 5 is sent as the text '5', and SQLite's
 * INTEGER column affinity converts it back for the comparison. use closes the cursor after all
 * rows are mapped.
 */
internal fun <T> SQLiteDatabase.queryList(sql: String, args: List<Any>, map: (Cursor) -> T): MutableList<T> =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { cursor ->
        val list = mutableListOf<T>()
        while (cursor.moveToNext()) list.add(map(cursor))
        list
    }

/**
 * Reads column 0 of the first row; no rows and a NULL value, such as MAX over no rows, both give
 * default.
 */
internal fun SQLiteDatabase.queryInt(sql: String, args: List<Any>, default: Int = 0): Int =
    queryList(sql, args) { if (it.isNull(0)) default else it.getInt(0) }.firstOrNull() ?: default

/**
 * Returns null when there are no rows or when column 0 holds NULL.
 */
internal fun SQLiteDatabase.queryString(sql: String, args: List<Any>): String? =
    queryList(sql, args) { it.getString(0) }.firstOrNull()

/**
 * getColumnIndexOrThrow throws IllegalArgumentException when the query lacks the column; string
 * turns SQL NULL into "".
 */
internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

/**
 * Знаки "?, ?, ?" для списка значений в IN (...)
 */
internal fun placeholders(count: Int): String = List(count) { "?" }.joinToString(", ")

/**
 * Создает базу при первом запуске
 */
fun phantomCreateDb(context: Context) {
    // An empty block is enough, because opening writableDatabase runs onCreate on the first call.
    context.useDb { }
}

/**
 * Версия содержимого базы, например "2024.1"
 */
fun getDatabaseActual(context: Context): String =
    context.useDb { it.queryString("SELECT version FROM info ORDER BY id LIMIT 1", emptyList()) } ?: ""

// ---------- категории ----------

private const val CATEGORY_SQL = "SELECT c.id, c.num, c.guid, c.name, c.short_name, c.head_id, c.is_head, " +
        "c.is_actual, c.is_theme_exist, c.is_fix, " +
        "(SELECT COUNT(*) FROM question_category qc WHERE qc.category_id = c.id) AS question_count FROM category c"

/**
 * Integer flags count as true only when they equal exactly 1; question_count exists only in rows
 * selected with CATEGORY_SQL.
 */
private fun Cursor.toCategory() = CategoryClass().apply {
    id = int("id")
    num = int("num")
    guid = string("guid")
    name = string("name")
    shortName = string("short_name")
    headId = int("head_id")
    isHead = int("is_head") == 1
    isActual = int("is_actual") == 1
    isThemeExist = int("is_theme_exist") == 1
    isFixCategory = int("is_fix") == 1
    questionCount = int("question_count")
}

/**
 * Sorting is done in Kotlin after the query, with the two keys applied in that order, not with
 * ORDER BY.
 */
internal fun SQLiteDatabase.allCategories(): MutableList<CategoryClass> =
    queryList(CATEGORY_SQL, emptyList()) { it.toCategory() }
        .sortedWith(compareBy(CategoryNotFixedKey, CategoryNumKey)).toMutableList()

/**
 * Returns null when no row matches; if several rows match, the first one returned wins.
 */
internal fun SQLiteDatabase.categoryById(id: Int): CategoryClass? =
    queryList("$CATEGORY_SQL WHERE c.id = ?", listOf(id)) { it.toCategory() }.firstOrNull()

internal fun SQLiteDatabase.categoryByGuid(guid: String): CategoryClass? =
    queryList("$CATEGORY_SQL WHERE c.guid = ?", listOf(guid)) { it.toCategory() }.firstOrNull()

/**
 * Сохраненная категория, иначе первая актуальная (не головная) по порядку
 */
internal fun SQLiteDatabase.currentCategory(): CategoryClass {
    // save_category holds a single row with id 1, which updateSaveCategory writes.
    val guid = queryString("SELECT category_guid FROM save_category WHERE id = 1", emptyList())
    // A saved guid whose category no longer exists falls through to the defaults below instead of
    // failing.
    guid?.let { categoryByGuid(it) }?.let { return it }
    val categories = allCategories()
    // Fallback order: the first actual non-head category in sorted order, then any non-head
    // category, then the first category of all, and for an empty table a new CategoryClass.
    return categories.firstOrNull { it.isActual && !it.isHead }
        ?: categories.firstOrNull { !it.isHead } ?: categories.firstOrNull() ?: CategoryClass()
}

/**
 * Все категории с количеством вопросов: закрепленные первыми, далее по номеру
 */
fun getAllCategories(context: Context): MutableList<CategoryClass> = context.useDb { it.allCategories() }

/**
 * Выбранная пользователем категория, по умолчанию первая актуальная
 */
fun getCurrentCategory(context: Context): CategoryClass = context.useDb { it.currentCategory() }

/**
 * Сохраняет выбранную категорию; false, если категории с таким guid нет
 */
fun updateSaveCategory(context: Context, guid: String): Boolean = try {
    // Checking the guid first means only existing categories get saved; CONFLICT_REPLACE on the
    // fixed id 1 overwrites the previous choice rather than adding rows.
    context.useDb { db ->
        if (db.categoryByGuid(guid) == null) false
        else {
            val values = ContentValues().apply {
                put("id", 1)
                put("category_guid", guid)
            }
            // insertWithOnConflict returns -1 on failure, which becomes false.
            db.insertWithOnConflict("save_category", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L
        }
    }
} catch (e: Exception) {
    // An exception while opening or writing also gives false.
    false
}

/**
 * Актуальная категория с тем же коротким названием (замена устаревшей); id 0, если ее нет
 */
fun getChoosenActualCategory(context: Context, shortName: String): CategoryClass = context.useDb { db ->
    db.queryList("$CATEGORY_SQL WHERE c.short_name = ? AND c.is_actual = 1 AND c.is_head = 0 ORDER BY c.num",
        listOf(shortName)) { it.toCategory() }.firstOrNull()
} ?: CategoryClass().apply { id = 0 }

/**
 * Количество вопросов категории
 */
fun getMaxQuestionCountByCategoryId(categoryId: Int, context: Context): Int = context.useDb {
    // Counts the same question_category links that CATEGORY_SQL reports as question_count.
    it.queryInt("SELECT COUNT(*) FROM question_category WHERE category_id = ?", listOf(categoryId))
}

// ---------- темы ----------

/**
 * Темы категории по номеру, с количеством вопросов
 */
fun getAllThemesByCategoryId(context: Context, categoryId: Int): MutableList<ThemeClass> = context.useDb { db ->
    db.queryList("SELECT t.id, t.num, t.guid, t.name, (SELECT COUNT(*) FROM question_category qc " +
            "WHERE qc.category_id = t.category_id AND qc.theme_id = t.id) AS question_num " +
            "FROM theme t WHERE t.category_id = ? ORDER BY t.num", listOf(categoryId)) { it.toTheme() }
}

/**
 * Expects the question_num alias from the theme query, which counts a theme's questions within its
 * own category only.
 */
internal fun Cursor.toTheme() = ThemeClass().apply {
    id = int("id")
    num = int("num")
    guid = string("guid")
    name = string("name")
    questionNum = int("question_num")
}

// ---------- вопросы ----------

private const val QUESTION_SQL = "SELECT q.id, q.guid, q.name, q.link_id, qc.num, qc.theme_id, " +
        "IFNULL(t.guid, '') AS theme_guid, t.name AS theme_name FROM question_category qc " +
        "JOIN question q ON q.id = qc.question_id LEFT JOIN theme t ON t.id = qc.theme_id WHERE qc.category_id = ?"

/**
 * Вопросы категории по номеру с ответами, отметками избранного и заметок; condition - добавка
 * к WHERE с параметрами args. ids - 1..n
 */
internal fun SQLiteDatabase.loadQuestions(
    categoryId: Int,
    condition: String = "",
    args: List<Any> = emptyList()
): MutableList<QuestionClass> {
    // categoryId binds the '?' at the end of QUESTION_SQL, so it must come first, followed by args
    // for the marks in condition; condition is appended straight after the WHERE clause and so
    // must begin with AND.
    val questions = queryList("$QUESTION_SQL$condition ORDER BY qc.num", listOf<Any>(categoryId) + args) { c ->
        QuestionClass().apply {
            id = c.int("id")
            guid = c.string("guid")
            name = c.string("name")
            linkId = c.int("link_id")
            num = c.int("num")
            themeId = c.int("theme_id")
            themeGuid = c.string("theme_guid")
            // theme_name is read raw and stays null for questions without a theme because of the
            // LEFT JOIN, while IFNULL turns a missing theme_guid into "".
            themeTestName = c.getString(c.getColumnIndexOrThrow("theme_name"))
        }
    }
    // Answers for the whole list are fetched in batches instead of one query per question.
    val answers = loadAnswers(questions.map { it.id })
    // Favorites match by guid across all categories, while notes are limited to this category.
    val favorites = queryList("SELECT question_guid FROM favorite", emptyList()) { it.getString(0) }.toHashSet()
    val notes = queryList("SELECT DISTINCT question_guid FROM note WHERE category_id = ?", listOf(categoryId)) {
        it.getString(0)
    }.toHashSet()
    // ids numbers questions 1..n in the returned num order, so with a filtering condition it
    // differs from num. Example: nums 3, 7 and 9 get ids 1, 2 and 3.
    questions.forEachIndexed { index, question ->
        question.answers = answers[question.id] ?: mutableListOf()
        question.isFavorite = question.guid in favorites
        question.isNoteExist = question.guid in notes
        question.ids = index + 1
    }
    return questions
}

/**
 * Ответы вопросов по номеру, сгруппированные по id вопроса
 */
private fun SQLiteDatabase.loadAnswers(questionIds: List<Int>): Map<Int, MutableList<AnswerClass>> {
    val result = mutableMapOf<Int, MutableList<AnswerClass>>()
    // Ids are deduplicated and sent in groups of 500 to keep each IN list under SQLite's limit on
    // bound parameters. Example: 1200 ids run three queries of 500, 500 and 200.
    questionIds.distinct().chunked(500).forEach { ids ->
        queryList("SELECT id, num, question_id, name, is_true FROM answer WHERE question_id IN (${placeholders(ids.size)}) " +
                "ORDER BY question_id, num", ids) { c ->
            AnswerClass().apply {
                id = c.int("id")
                num = c.int("num")
                questionId = c.int("question_id")
                name = c.string("name")
                isTrue = c.int("is_true") == 1
            }
        }.forEach { result.getOrPut(it.questionId) { mutableListOf() }.add(it) }
    }
    return result
}

/**
 * Вопрос по guid в данной категории; если его там нет - в первой категории, где он есть
 */
internal fun SQLiteDatabase.questionByGuid(guid: String, categoryId: Int): QuestionClass {
    // The requested category is tried first, so num and theme come from that category.
    loadQuestions(categoryId, " AND q.guid = ?", listOf(guid)).firstOrNull()?.let { return it }
    // Otherwise the category containing the guid is chosen, actual ones first and then the lowest
    // num; queryInt yields 0 when no category contains the guid, and the second lookup then uses
    // category id 0.
    val otherCategoryId = queryInt("SELECT qc.category_id FROM question_category qc JOIN question q ON q.id = qc.question_id " +
            "JOIN category c ON c.id = qc.category_id WHERE q.guid = ? ORDER BY c.is_actual DESC, c.num LIMIT 1", listOf(guid))
    // When neither lookup finds the question, an empty QuestionClass is returned.
    return loadQuestions(otherCategoryId, " AND q.guid = ?", listOf(guid)).firstOrNull() ?: QuestionClass()
}

/**
 * Все вопросы категории по номеру
 */
fun getAllQuestionsByCategoryId(context: Context, categoryId: Int): MutableList<QuestionClass> =
    context.useDb { it.loadQuestions(categoryId) }

/**
 * Вопрос по guid для текущей категории (пустой вопрос с id 0, если его нет)
 */
fun Context.getQuestionByGuid(guid: String): QuestionClass = useDb { db ->
    db.questionByGuid(guid, db.currentCategory().id)
}

/**
 * Вопрос по guid с номером и темой в данной категории
 */
fun Context.getQuestionByGuidAndCategoryId(guid: String, categoryId: Int): QuestionClass = useDb { db ->
    db.questionByGuid(guid, categoryId)
}

/**
 * guid вопроса, которому принадлежит ответ ("" если ответа нет)
 */
fun Context.getQuestionGuidByAnswerId(id: Int): String = useDb {
    // A missing answer and a NULL guid both come back as null and become "".
    it.queryString("SELECT q.guid FROM answer a JOIN question q ON q.id = a.question_id WHERE a.id = ?", listOf(id))
} ?: ""

/**
 * id вопроса, которому принадлежит ответ (0 если ответа нет)
 */
fun Context.getQuestionIdByAnswerId(id: Int): Int = useDb {
    // queryInt gives 0 when no answer has this id.
    it.queryInt("SELECT question_id FROM answer WHERE id = ?", listOf(id))
}

/**
 * Категории, в которых есть вопрос, строками "• категория, вопрос №N"
 */
fun Context.getCategoriesStringByQuestionId(id: Int): String = useDb { db ->
    db.queryList("SELECT c.name, c.is_actual, qc.num FROM question_category qc JOIN category c ON c.id = qc.category_id " +
            "WHERE qc.question_id = ? ORDER BY c.is_fix DESC, c.num", listOf(id)) { c ->
        "• " + c.string("name") + (if (c.int("is_actual") == 1) "" else " (устарела)") + ", вопрос №" + c.int("num")
    }
}.joinToString("\n")

// ---------- поиск ----------

/**
 * Количество вхождений текста в строку без учета регистра
 */
private fun countEntries(name: String, text: String): Int {
    // An empty needle would match at every index, and index + 0 would never advance, so it returns
    // 0 first.
    if (text.isEmpty()) return 0
    // Only name is lowercased; the caller must pass text that is already lowercase, as
    // getSearchResult does.
    val source = name.lowercase()
    var count = 0
    // The search resumes after the whole match, so overlapping hits are not counted: "aaaa" with
    // "aa" gives 2.
    var index = source.indexOf(text)
    while (index >= 0) {
        count++
        index = source.indexOf(text, index + text.length)
    }
    return count
}

/**
 * Поиск текста (в нижнем регистре) по всем вопросам базы: mode 0 - в вопросах и ответах,
 * 1 - в вопросах, 2 - в ответах. Найденный вопрос: id и guid вопроса, тип QUESTION;
 * найденный ответ: id ответа, пустой guid, тип ANSWER. Ответы идут после своего вопроса.
 */
fun getSearchResult(context: Context, text: String, mode: Int): MutableList<SearchClass> {
    // Empty or whitespace-only text returns an empty list without opening the database.
    val searchText = text.trim().lowercase()
    if (searchText.isEmpty()) return mutableListOf()
    return context.useDb { db ->
        val result = mutableListOf<SearchClass>()
        // Mode 1 skips loading answers; otherwise all answers are read once and grouped by
        // question_id, and groupBy keeps each group in num order.
        val answers = if (mode == 1) emptyMap() else db.queryList(
            "SELECT id, question_id, name FROM answer ORDER BY question_id, num", emptyList()
        ) { c -> Triple(c.int("id"), c.int("question_id"), c.string("name")) }.groupBy { it.second }
        // Questions are scanned in id order, and each question's matching answers are added right
        // after it, whether or not the question text matched; any mode other than 1 or 2 behaves
        // like 0.
        db.queryList("SELECT id, guid, name FROM question ORDER BY id", emptyList()) { c ->
            Triple(c.int("id"), c.string("guid"), c.string("name"))
        }.forEach { (questionId, guid, name) ->
            if (mode != 2) {
                val count = countEntries(name, searchText)
                if (count > 0) result.add(SearchClass().apply {
                    id = questionId
                    this.guid = guid
                    this.name = name
                    type = SearchEnum.QUESTION
                    repeatCount = count
                })
            }
            // In the destructured triple, the first value is the answer id and the third is its
            // text; the answer entry gets an empty guid, and getQuestionGuidByAnswerId can resolve
            // its question.
            answers[questionId]?.forEach { (answerId, _, answerName) ->
                val count = countEntries(answerName, searchText)
                if (count > 0) result.add(SearchClass().apply {
                    id = answerId
                    this.guid = ""
                    this.name = answerName
                    type = SearchEnum.ANSWER
                    repeatCount = count
                })
            }
        }
        // The list is returned from inside useDb, so the database is already closed when the
        // caller receives it.
        result
    }
}

// ---------- документы ----------

/**
 * Документы по порядку; link - имя файла в assets/docs/ без .html
 */
fun getAllDocs(context: Context): MutableList<DocClass> = context.useDb { db ->
    db.queryList("SELECT name, link FROM doc ORDER BY num", emptyList()) { c ->
        DocClass(c.string("name"), c.string("link"), "")
    }
}

/**
 * Ссылка вопроса на пункт документа; link - адрес документа для просмотра в DocumentActivity
 * (securitytestsmobilevohr://docs/<файл>); null, если ссылки нет
 */
fun Context.getLinkById(linkId: Int): DocClass? = useDb { db ->
    db.queryList("SELECT name, link_name, doc FROM link WHERE id = ?", listOf(linkId)) { c ->
        DocClass(c.string("name"), "securitytestsmobilevohr://docs/" + c.string("doc"), c.string("link_name"))
    }.firstOrNull()
}
