// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads, not served by Maven Central): only
// the members the app calls. No ad network is reached: every request reports that no ad is there.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface InitializationListener {
    fun onInitializationCompleted()
}

object MobileAds {
    /** Nothing to set up without a network: the listener hears at once that initialization ended. */
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        listener.onInitializationCompleted()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequestConfiguration(adUnitId)
    }
}

class AdRequestError(val code: Int, val description: String) {
    companion object {
        const val CODE_NO_FILL = 4
    }
}

class AdError(val description: String)

class ImpressionData(val rawData: String)

/** Answers an ad request the way the SDK does when it has no ad: later, on the main thread. */
internal fun postNoFill(answer: (AdRequestError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        answer(AdRequestError(AdRequestError.CODE_NO_FILL, "Ad request completed successfully, but there are no ads available"))
    }
}
