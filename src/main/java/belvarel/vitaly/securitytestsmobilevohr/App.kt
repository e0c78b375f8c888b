/*
 * Applies the stored dark-theme preference as the global night mode, then starts the AppMetrica
 * analytics SDK and the Yandex mobile ads SDK, all before any activity is created. Each SDK start
 * sits in its own try block. A failure in one is only logged, so it neither stops the other nor
 * crashes the app.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.yandex.mobile.ads.common.MobileAds
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean

class App: MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // The theme is set first so that activities created afterwards already start in the chosen
        // night mode.
        setupApplicationTheme()
        try {
            val config = AppMetricaConfig.newConfigBuilder(getString(R.string.metric_yandex_id)).build()
            AppMetrica.activate(applicationContext, config)
            AppMetrica.enableActivityAutoTracking(this)
            Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex Metrica SDK initialized")
        }
        catch (e: Exception) { Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex Metrica SDK error load") }
        // The callback runs once the ads SDK reports that initialization has finished, and it only
        // writes a log line.
        try { MobileAds.initialize(this) { Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex SDK initialized") } }
        catch (e: Exception) { Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex SDK error load") }
    }

    private fun setupApplicationTheme() {
        val isDarkTheme = getSharedPrefBoolean(
            getString(R.string.DARK_THEME_PREF), applicationContext
        )
        when {
            isDarkTheme -> {
                // The mode is changed only when it differs from the current one, because changing
                // it makes AppCompat recreate any running activities.
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
            }
            !isDarkTheme -> {
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
        }
    }

    companion object { private const val YANDEX_MOBILE_ADS_TAG = "YANDEX_MOBILE_ADS_TAG" }
}
