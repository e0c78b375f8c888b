/*
 * Displays one document read from an HTML asset, with a sticky Yandex banner and an interstitial
 * ad around it. The document comes from a serialized DocClass extra or, without one, from the
 * document list entry whose link equals the last path segment of the intent's data. The banner is
 * requested once the container's first layout gives it a width. The interstitial loader is created
 * in onCreate only when adsEnable() is true, and a new ad is requested after each one is dismissed
 * or fails to show. Leaving through back or the toolbar home button calls showAd first, and
 * onDestroy releases the ads, their listeners and the font dialog.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import java.io.IOException
import java.io.InputStream
import kotlin.math.roundToInt
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.DocClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityDocumentBinding
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.getAllDocs
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTMLWithImage

class DocumentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDocumentBinding
    private lateinit var documentClass: DocClass
    /**
     * Same view as binding.adViewDocumentYandex, kept after loadBannerAd returns so onDestroy and
     * the load callback can destroy it.
     */
    private var bannerAd : BannerAdView? = null
    /**
     * Set by the loader's onAdLoaded and cleared after the ad is dismissed or fails to show, so a
     * non-null value means an ad is ready for showAd.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Font size dialog, kept so onDestroy can dismiss it if it is still open.
     */
    private var dialog: AlertDialog? = null

    /**
     * Converts the container width from pixels to dp for the sticky size, e.g. 1080 px at density
     * 2.75 gives 392.7, rounded to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        // Width of the ad container in pixels.
        var adWidthPixels: Int = binding.adViewDocumentYandex.width
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }
        val adWidth: Int = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this,adWidth)
    }


    /**
     * Configures the banner view with the size and ad unit, starts the request and returns the
     * same view for the caller to store.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        binding.adViewDocumentYandex.setAdSize(adSize)
        binding.adViewDocumentYandex.setAdUnitId(getString(R.string.advanced_yandex_banner))

        binding.adViewDocumentYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // The ad can arrive after the activity was destroyed; the banner is then destroyed
                // here instead of being kept.
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }
            override fun onAdFailedToLoad(error: AdRequestError) {// Ad request failed.
            }
            override fun onAdClicked() {
            }
            override fun onLeftApplication() {
            }
            override fun onReturnedToApplication() {
            }
            override fun onImpression(impression: ImpressionData?) {
            }
        })
        val adRequest = AdRequest.Builder().build()
        binding.adViewDocumentYandex.loadAd(adRequest)
        return binding.adViewDocumentYandex
    }


    companion object {
        /**
         * Intent key under which callers put a serializable DocClass; without it, onCreate takes
         * the document from the intent's data.
         */
        const val DOCUMENT_EXTRA = "DOCUMENT_EXTRA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Until the first layout pass the container width is 0, so the banner request waits for
        // that pass.
        binding.adViewDocumentYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // onGlobalLayout fires on every layout pass; removing the listener first keeps the
                // banner from being requested more than once.
                binding.adViewDocumentYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(getAdSize())
            }
        })

        // Any exception while creating the loader is swallowed, leaving interstitialAdLoader null,
        // so loadInterstitialAd and showAd then do nothing.
        try {
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // The qualified name assigns the activity's field, not the lambda
                            // parameter of the same name.
                            this@DocumentActivity.interstitialAd = interstitialAd
                        }
                        override fun onAdFailedToLoad(error: AdRequestError) {// The ad was not loaded.
                        }
                    })
                }
                loadInterstitialAd()
            }
        } catch (e: Exception) {
        }

        // The full screen option is read from shared preferences each time the screen is created.
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Without the extra, the document is the one that a question's link names in the intent's
        // data (securitytestsmobilevohr://docs/<link>).
        documentClass = intent.getSerializableExtra(DOCUMENT_EXTRA) as? DocClass
            ?: getAllDocs(applicationContext).first { it.link == intent.data?.lastPathSegment }
        setSupportActionBar(binding.toolBarDocument)
        // The back icon, the fixed title and the document name as the subtitle are set in a posted
        // runnable, so they run after onCreate returns.
        binding.toolBarDocument.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Документ"
            supportActionBar!!.subtitle = documentClass.name
        }
        // Opens docs/<link>.html, e.g. link "a1" opens docs/a1.html, sizes the buffer from
        // available(), does a single read and decodes the bytes as UTF-8; an IOException yields
        // the error text instead of the document.
        val text: String = try {
            val inputStream: InputStream = applicationContext.assets.open("docs/" + documentClass.link + ".html")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer)
        } catch (e: IOException) {
            "ошибка загрузки"
        }
        // The saved text size is applied before the HTML is set.
        binding.documentTextView.textSize = getTextSizeSetting(applicationContext)
        binding.documentTextView.setTextViewHTMLWithImage(text, applicationContext)
   }

    /**
     * Shows the interstitial only when isAdsTime approves and an ad has loaded; otherwise it
     * returns without effect.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            if (interstitialAd != null) {
                interstitialAd?.apply {
                    // The listener is attached before show is called in the also block, so the
                    // dismiss and fail callbacks can drop the used ad and request the next one.
                    setAdEventListener(object : InterstitialAdEventListener {
                        override fun onAdShown() {}
                        override fun onAdFailedToShow(adError: AdError) {
                            // Called when an InterstitialAd failed to show.
                            interstitialAd?.setAdEventListener(null)
                            interstitialAd = null
                            loadInterstitialAd()
                        }
                        override fun onAdDismissed() {
                            // Called when ad is dismissed.
                            interstitialAd?.setAdEventListener(null)
                            interstitialAd = null
                            loadInterstitialAd()
                        }
                        override fun onAdClicked() {}
                        override fun onAdImpression(impressionData: ImpressionData?) {}
                    })
                }?.also { ad -> ad.show(this@DocumentActivity) }
            }
        }
    }

    /**
     * A new ad request uses the fullscreen ad unit; with a null loader nothing happens.
     */
    private fun loadInterstitialAd() {
        interstitialAdLoader?.loadAd(AdRequestConfiguration.Builder(getString(R.string.advanced_yandex_fullscreen)).build())
    }


    /**
     * The ad is shown and then the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        showAd()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.document_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button does the same as back: it tries the ad, then finishes.
            android.R.id.home -> {
                showAd()
                finish()
                true
            }
            R.id.action_document_font -> {
                // Choice index 0, 1 or 2 is saved as font setting 1, 2 or 3, e.g. "medium" at
                // index 1 stores 2 and applies MEDIUM_TEXT_SIZE.
                val items = arrayOf<CharSequence>(getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font))
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                builder.setItems(items) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            binding.documentTextView.textSize = resources.getInteger(R.integer.SMALL_TEXT_SIZE).toFloat()
                            // Other components registered for the "updateFont" local broadcast can
                            // apply the new size.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            binding.documentTextView.textSize = resources.getInteger(R.integer.MEDIUM_TEXT_SIZE).toFloat()
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            binding.documentTextView.textSize = resources.getInteger(R.integer.LARGE_TEXT_SIZE).toFloat()
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFont"))
                        }
                    }
                }
                dialog = builder.create()
                dialog?.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clearing the loader's listener keeps a load that finishes after destruction from storing an
     * ad in this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        dialog?.dismiss()
        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * Drops the listener and the reference to the ready ad without showing it.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }
}
