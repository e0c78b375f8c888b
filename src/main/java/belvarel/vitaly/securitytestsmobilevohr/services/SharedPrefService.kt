package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.Context
import android.content.SharedPreferences
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import com.google.gson.Gson

/**
 * Общий файл настроек приложения (тот же, что у PreferenceManager по умолчанию)
 */
internal fun getSharedPref(context: Context): SharedPreferences =
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

/**
 * Логическая настройка; не заданная равна значению, которое ей дает сброс настроек
 */
fun getSharedPrefBoolean(key: String, context: Context): Boolean =
    getSharedPref(context).getBoolean(key, key in listOf(
        R.string.OLD_CATEGORY_PREF, R.string.SAVE_LAST_POSITION_PREF, R.string.ANIMATE_TEST_PREF, R.string.EXAM_STATISTIC_PREF
    ).map { context.getString(it) })

fun setSharedPrefBoolean(key: String, value: Boolean, context: Context) {
    getSharedPref(context).edit().putBoolean(key, value).apply()
}

/**
 * Числовая настройка, -1 если не задана
 */
fun getSharedPrefInt(key: String, context: Context): Int =
    getSharedPref(context).getInt(key, -1)

fun setSharedPrefInt(key: String, value: Int, context: Context) {
    getSharedPref(context).edit().putInt(key, value).apply()
}

/**
 * Строковая настройка, null если не задана
 */
fun getSharedPrefString(key: String, context: Context): String? =
    getSharedPref(context).getString(key, null)

/**
 * null удаляет настройку
 */
fun setSharedPrefString(key: String, value: String?, context: Context) {
    val editor = getSharedPref(context).edit()
    if (value == null) editor.remove(key) else editor.putString(key, value)
    editor.apply()
}

/**
 * Ключ сохраненного теста по его виду; экзамен не сохраняется (null)
 */
fun getSaveTestKey(type: TestType, context: Context): String? = when (type) {
    TestType.EDUCATE -> context.getString(R.string.JSON_EDUCATE_REMASTER_PREF)
    TestType.MARATHON -> context.getString(R.string.JSON_MARATHON_REMASTER_PREF)
    TestType.THEME -> context.getString(R.string.JSON_THEME_REMASTER_PREF)
    TestType.FAVORITE -> context.getString(R.string.JSON_FAVORITE_REMASTER_PREF)
    TestType.ERROR -> context.getString(R.string.JSON_ERROR_REMASTER_PREF)
    TestType.TICKET -> context.getString(R.string.JSON_TICKET_PREF)
    TestType.EXAM, TestType.NONE -> null
}

/**
 * Ключ сохраненного теста прошлой версии приложения
 */
private fun getOldSaveTestKey(type: TestType, context: Context): String? = when (type) {
    TestType.EDUCATE -> context.getString(R.string.JSON_EDUCATE_PREF)
    TestType.MARATHON -> context.getString(R.string.JSON_MARATHON_PREF)
    TestType.THEME -> context.getString(R.string.JSON_THEMES_PREF)
    TestType.ERROR -> context.getString(R.string.JSON_ERROR_SET)
    TestType.EXAM -> context.getString(R.string.JSON_EXAM_PREF)
    else -> null
}

/**
 * Сохраняет тест в JSON под ключом его вида
 */
fun saveTestState(testClass: TestClass, context: Context) {
    val key = getSaveTestKey(testClass.testType, context) ?: return
    setSharedPrefString(key, Gson().toJson(testClass), context)
}

/**
 * Удаляет сохраненный тест данного вида
 */
fun saveTestStateNull(type: TestType, context: Context) {
    val key = getSaveTestKey(type, context) ?: return
    setSharedPrefString(key, null, context)
}

/**
 * Удаляет сохранение прошлой версии и сохраненный тест, который уже не подходит к базе:
 * не читается, его категории или вопросов нет, нет его билета или этапа
 */
fun checkOldSaveTest(context: Context, type: TestType) {
    getOldSaveTestKey(type, context)?.let { setSharedPrefString(it, null, context) }
    val key = getSaveTestKey(type, context) ?: return
    val json = getSharedPrefString(key, context) ?: return
    val isActual = try {
        val test = Gson().fromJson(json, TestClass::class.java)
        test != null && isSaveTestActual(context, test)
    } catch (e: Exception) {
        false
    }
    if (!isActual) setSharedPrefString(key, null, context)
}

/**
 * Допустимый процент ошибок тестов (10 по умолчанию)
 */
fun getPercentSettings(context: Context): Double {
    val percent = getSharedPrefInt(context.getString(R.string.PERCENT_ACCEPT_PREF), context)
    return if (percent < 0) 10.0 else percent.toDouble()
}

/**
 * Допустимый процент ошибок обучения по сложности: высокая 0, низкая 20, средняя 10
 */
fun getEducatePercentSettings(context: Context): Double =
    when (getSharedPrefInt(context.getString(R.string.EDUCATE_LEVEL), context)) {
        1 -> 0.0
        3 -> 20.0
        else -> 10.0
    }

/**
 * Размер шрифта текста (sp) по настройке FONT_PREF, средний по умолчанию
 */
fun getTextSizeSetting(context: Context): Float {
    val id = when (getSharedPrefInt(context.getString(R.string.FONT_PREF), context)) {
        1 -> R.integer.SMALL_TEXT_SIZE
        3 -> R.integer.LARGE_TEXT_SIZE
        else -> R.integer.MEDIUM_TEXT_SIZE
    }
    return context.resources.getInteger(id).toFloat()
}

/**
 * Количество вопросов экзамена (20 по умолчанию)
 */
fun getExamQuestionCount(context: Context): Int =
    getSharedPrefInt(context.getString(R.string.QUESTION_COUNT), context).let { if (it <= 0) 20 else it }

/**
 * Допустимое количество ошибок экзамена (2 по умолчанию)
 */
fun getExamErrorCount(context: Context): Int =
    getSharedPrefInt(context.getString(R.string.ERROR_COUNT), context).let { if (it < 0) 2 else it }

/**
 * Время экзамена в секундах (20 минут по умолчанию)
 */
fun getExamSecond(context: Context): Int =
    getSharedPrefInt(context.getString(R.string.TIMER_MINUTE_PREF), context).let { if (it <= 0) 20 else it } * 60

/**
 * Количество вопросов в билете (10 по умолчанию)
 */
fun getTicketSize(context: Context): Int =
    getSharedPrefInt(context.getString(R.string.TICKET_SIZE_PREF), context).let { if (it <= 0) 10 else it }

/**
 * Количество вопросов в работе над ошибками, -1 - все
 */
fun getErrorSetCount(context: Context): Int =
    getSharedPrefInt(context.getString(R.string.ERROR_SET_COUNT_PREF), context).let { if (it <= 0) -1 else it }

/**
 * Перемешивать ли вопросы тестов
 */
fun isShuffleSettings(context: Context): Boolean =
    getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
