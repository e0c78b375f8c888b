// Stand-in for the Yandex Mobile Ads SDK banner (com.yandex.mobile.ads.banner, not served by Maven
// Central): an empty view that asks for no ad and reports that none was loaded.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.postNoFill

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdSize private constructor(val width: Int) {
    companion object {
        /** A sticky banner as wide as asked, in dp. */
        @JvmStatic
        fun stickySize(context: Context, width: Int) = BannerAdSize(width)
    }
}

class BannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var adSize: BannerAdSize? = null
    private var adUnitId: String? = null
    private var listener: BannerAdEventListener? = null

    fun setAdSize(size: BannerAdSize) {
        adSize = size
    }

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        postNoFill { listener?.onAdFailedToLoad(it) }
    }

    fun destroy() {
        listener = null
        removeAllViews()
    }
}
