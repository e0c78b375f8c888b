package belvarel.vitaly.securitytestsmobilevohr.services

import android.content.Context
import belvarel.vitaly.securitytestsmobilevohr.BuildConfig

/**
 * Ключ времени последнего показа полноэкранной рекламы
 */
private const val ADS_LAST_TIME_PREF = "ADS_LAST_TIME_PREF"

/**
 * Минимальный промежуток между показами полноэкранной рекламы, секунд
 */
private const val ADS_INTERVAL_SECOND = 60

/**
 * Включена ли реклама: ее нет только в сборке приложения без рекламы
 */
fun adsEnable(): Boolean = BuildConfig.APPLICATION_ID != "com.example.securitytestsmobilevohrnoads"

/**
 * Можно ли показать полноэкранную рекламу: с прошлого показа прошло больше ADS_INTERVAL_SECOND
 * секунд. При разрешении запоминает текущее время как время показа.
 */
fun isAdsTime(context: Context): Boolean {
    val preferences = getSharedPref(context)
    val now = System.currentTimeMillis()
    val last = preferences.getLong(ADS_LAST_TIME_PREF, 0L)
    if (now - last <= ADS_INTERVAL_SECOND * 1000L) return false
    preferences.edit().putLong(ADS_LAST_TIME_PREF, now).apply()
    return true
}
