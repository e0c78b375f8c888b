package belvarel.vitaly.securitytestsmobilevohr.services

import androidx.appcompat.app.AppCompatActivity

/**
 * File-level state shared by the whole process; each reference stays null until its setter runs
 * and is kept until set back to null.
 */
private var mainActivityReference: AppCompatActivity? = null

private var settingsActivityReference: AppCompatActivity? = null

private var testActivityReference: AppCompatActivity? = null

private var productActivityReference: AppCompatActivity? = null

/**
 * Callers of getLogList receive this same mutable list, so their additions and removals change the
 * shared log.
 */
private val logList: MutableList<Pair<Int, String>> = mutableListOf()

/**
 * Null until setCategoryHeadId is called.
 */
private var categoryHeadId: Int? = null

/**
 * геттер поля [mainActivityReference]
 */
fun getMainActivityReference() = mainActivityReference

/**
 * сеттер поля [mainActivityReference]
 */
fun setMainActivityReference(value: AppCompatActivity?) {
    mainActivityReference = value
}

/**
 * геттер поля [settingsActivityReference]
 */
fun getSettingsActivityReference() = settingsActivityReference

/**
 * сеттер поля [settingsActivityReference]
 */
fun setSettingsActivityReference(value: AppCompatActivity?) {
    settingsActivityReference = value
}

/**
 * геттер поля [testActivityReference]
 */
fun getTestActivityReference() = testActivityReference

/**
 * сеттер поля [testActivityReference]
 */
fun setTestActivityReference(value: AppCompatActivity?) {
    testActivityReference = value
}

/**
 * геттер поля [productActivityReference]
 */
fun getProductActivityReference() = productActivityReference

/**
 * сеттер поля [productActivityReference]
 */
fun setProductActivityReference(value: AppCompatActivity?) {
    productActivityReference = value
}

/**
 * геттер поля "список логирования"
 */
fun getLogList() = logList

/**
 * геттер поля "ссылка на головной раздел"
 */
fun getCategoryHeadId() = categoryHeadId

/**
 * сеттер поля "ссылка на головной раздел"
 */
fun setCategoryHeadId(value: Int?) {
    categoryHeadId = value
}
