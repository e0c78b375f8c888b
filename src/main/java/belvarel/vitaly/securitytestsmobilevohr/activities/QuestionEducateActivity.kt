/*
 * Shows the list of study questions for the current category and for the stage passed in the
 * intent, and shows banner and interstitial ads around it. onCreate inflates the layout, sets up
 * ad loading, reads the saved preferences and the stage number, then calls setInfoText and
 * beginLoad, which builds the adapter and wires the question and favorite callbacks. The
 * blockClick flag is shared by question taps and the font menu: each sets it and a delayed task
 * clears it, and onResume also clears it. The interstitial is stored by the load listener, shown
 * by showAd on back or home navigation, then cleared and reloaded after it is dismissed or fails
 * to show.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlin.math.roundToInt
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.QuestionEducateAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityQuestionEducateBinding
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnFavoriteClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.setFavoriteQuestion
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog

class QuestionEducateActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent key for the stage number; when the extra is absent, getIntExtra makes the stage
         * 0.
         */
        const val STAGE_EXTRA = "STAGE_EXTRA"
    }

    private lateinit var binding: ActivityQuestionEducateBinding
    /**
     * Null until beginLoad creates it, so the switch listener and the font menu use safe calls;
     * beginLoad replaces it on every call.
     */
    var questionAdapter: QuestionEducateAdapter? = null
    private var stageNum = 0
    /**
     * While true, question taps and the font menu item are ignored; it resets after the
     * BLOCK_DEFAULT_DELAY integer resource.
     */
    private var blockClick = false
    private lateinit var currentCategory: CategoryClass
    /**
     * Kept so onResume can dismiss a font dialog that is still open.
     */
    private var dialog: AlertDialog? = null
    private var bannerAd: BannerAdView? = null
    /**
     * Set only by the load listener; while null, showAd shows nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null

    /**
     * Converts the container width from pixels to dp for a sticky banner. For example, a container
     * 1080 px wide at density 2.75 gives 392.7, which rounds to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        // If the ad hasn't been laid out, default to the full screen width
        val adContainer = binding.adViewQuestionEducateYandex
        var adWidthPixels = adContainer.width
        // The width is 0 before the first layout pass, so the whole screen width is used then.
        if (adWidthPixels == 0)
            adWidthPixels = resources.displayMetrics.widthPixels

        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        // Get adaptive ad size for the computed width in dp.
        return BannerAdSize.stickySize(this, adWidth)
    }

    private fun blockClickable(block: Boolean = true){
        blockClick = block
    }

    /**
     * Sets up the banner view from the layout with the size and ad unit, starts a load, and
     * returns that same view so onDestroy can release it.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val bannerAdYandex = binding.adViewQuestionEducateYandex
        bannerAdYandex.setAdSize(adSize)

        bannerAdYandex.setAdUnitId(getString(R.string.main_yandex_banner))
        bannerAdYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // The activity is already gone: release the banner.
                if (isDestroyed) {
                    bannerAd?.destroy()
                    return
                }
            }

            override fun onAdFailedToLoad(error: AdRequestError) {}

            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
            }

            override fun onLeftApplication() {}

            override fun onReturnedToApplication() {}

            override fun onImpression(impressionData: ImpressionData?) {
                // Called when an impression is recorded for an ad.
            }
        })
        // Loading runs asynchronously; only onAdLoaded acts on the result, and a failed load
        // leaves the view empty.
        bannerAdYandex.loadAd(AdRequest.Builder().build())

        return bannerAdYandex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionEducateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Load the banner once the ad view has been laid out and its width is known.
        binding.adViewQuestionEducateYandex.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the banner is loaded only once, on the
                    // first layout pass.
                    binding.adViewQuestionEducateYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    bannerAd = loadBannerAd(getAdSize())
                }
            })

        // Any exception while creating the interstitial loader is caught and ignored, so the rest
        // of onCreate still runs without an interstitial.
        try {
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            interstitialAd = ad
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {
                        }
                    })
                }
                // Called after the loader and its listener exist; loadInterstitialAd does nothing
                // while the loader is null.
                loadInterstitialAd()
            }
        } catch (_: Exception) {
        }

        //full screen
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Applied only when the full-screen preference is true.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The category and stage must be set before setInfoText and beginLoad, which both read
        // them.
        currentCategory = getCurrentCategory(applicationContext)
        stageNum = intent.getIntExtra(STAGE_EXTRA, 0)
        setSupportActionBar(binding.toolBarQuestionEducate)
        // Runs after the toolbar is attached; setSupportActionBar above is what makes
        // supportActionBar non-null here.
        binding.toolBarQuestionEducate.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Список вопросов"
        }

        binding.questionEducateList.setHasFixedSize(true)
        binding.questionEducateList.setLayoutManager(LinearLayoutManager(applicationContext))

        val hideEducateAccepted =
            getSharedPrefBoolean(getString(R.string.HIDE_EDUCATE_PREF), applicationContext)

        // The saved state is applied before the listener is attached, so the initial value neither
        // writes the preference nor calls swapAccept.
        binding.emptyAcceptSwitch.isChecked = hideEducateAccepted
        binding.emptyAcceptSwitch.setOnCheckedChangeListener { _, isChecked ->
            setSharedPrefBoolean(getString(R.string.HIDE_EDUCATE_PREF), isChecked, applicationContext)
            // The preference is saved first, then the adapter is told to switch how it shows
            // accepted questions.
            questionAdapter?.swapAccept()
        }

        setInfoText()

        // Called last, after the header text and the list's layout manager are ready.
        beginLoad()
    }

    private fun showAd() {
        // Two gates: isAdsTime must allow it and a loaded interstitial must exist; otherwise
        // nothing is shown.
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {
                        // Called when ad is shown.
                    }

                    override fun onAdFailedToShow(error: AdError) {
                        // Called when ad failed to show.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        // A failed show drops the ad and requests a new one, so a later showAd
                        // call can still succeed.
                        loadInterstitialAd()
                    }

                    override fun onAdDismissed() {
                        // Called when ad is dismissed.
                        // Clean resources after Ad dismissal
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null

                        // Now you can preload the next interstitial ad.
                        loadInterstitialAd()
                    }

                    override fun onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    override fun onAdImpression(impressionData: ImpressionData?) {
                        // Called when an impression is recorded for an ad.
                    }
                })
                // The ad is shown on top of this activity; both callers let it finish right after
                // this call.
                show(this@QuestionEducateActivity)
            }
        }
    }

    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(getString(R.string.main_yandex_fullscreen)).build()
        // Uses the fullscreen ad unit string; the result arrives through the load listener set in
        // onCreate.
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The ad is requested before the default back handling finishes the activity.
        showAd()
        super.onBackPressed()
    }

    private fun beginLoad() {
        // Clears the old adapter, if any, before a new one is built from a fresh query.
        questionAdapter?.clear()
        val categoryId = currentCategory.id
        val themes = getAllEducateThemesByCategoryIdAndStage(applicationContext, currentCategory.id, stageNum)
        val isThemeExist = currentCategory.isThemeExist
        // Questions are selected by category, stage and the themes found for them; isThemeExist tells
        // the query whether the category has themes.
        val questions = getEducateQuestionsByCategoryId(categoryId, stageNum, themes, isThemeExist, applicationContext, true)

        // The click listener opens the question dialog at most once per blocking period, so a
        // quick double tap does not stack dialogs.
        questionAdapter = QuestionEducateAdapter(questions, this, object : OnQuestionClickListener{
            override fun onClick(question: QuestionClass) {
                if (blockClick) return
                blockClickable()
                val bottomSheetDialogFragment = QuestionDialog.newDialog(question)
                bottomSheetDialogFragment.show(supportFragmentManager, "FAVORITE_DIALOG_TAG")
                bottomSheetDialogFragment.setOnNoteListeners(object: OnBooleanListeners{
                    override fun onBooleanEvent(output: Boolean) {
                        question.isNoteExist = output
                        // The dialog reports whether a note exists now; the flag is copied onto
                        // the question object and the whole list is redrawn.
                        questionAdapter!!.notifyDataSetChanged()
                    }
                })
                // Clears the block after the resource delay, on the main thread's looper.
                Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        })
        questionAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners{
            override fun onClick(question: QuestionClass, isFavorite: Boolean) {
                // The new state (the opposite of the current one) is saved first; the model and
                // list change only if saving returns true, and a failure shows an error toast
                // instead.
                if (setFavoriteQuestion(!isFavorite, applicationContext, question.guid)) {
                    if (isFavorite) {
                        val toast = Toast.makeText(this@QuestionEducateActivity, "Вопрос убран из избранного", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        val toast = Toast.makeText(this@QuestionEducateActivity, "Вопрос добавлен в избранное", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    // The object the adapter holds is changed in place, so the redraw shows the
                    // new favorite state without a new query.
                    question.isFavorite = !isFavorite
                    questionAdapter!!.notifyDataSetChanged()
                } else {
                    val toast = Toast.makeText(this@QuestionEducateActivity, "Возникла ошибка при сохранении", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
        // Attaching the adapter here makes the list show the newly loaded questions.
        binding.questionEducateList.adapter = questionAdapter
    }

    private fun setInfoText() {
        // Builds HTML with the category name and the stage number in bold; for stage 3 the number
        // appears as №3.
        val text = "<b>" + currentCategory.name + "</b>, этап обучения <b>№" + stageNum + "</b>"
        binding.topQuestionEducateText.setTextViewHTML(text)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.question_educate_menu, menu)
        return true
    }

    /**
     * Releases the banner, detaches the loader's listener and drops the interstitial, so no ad
     * callback refers to this activity afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()

        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * Detaches the event listener before dropping the reference, so a pending ad callback finds no
     * listener.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like back: it may show the interstitial, then it
            // closes the screen.
            android.R.id.home -> {
                showAd()
                finish()
                true
            }

            R.id.action_question_educate_font -> {
                // Returns true without opening a second dialog while the block is active.
                if (blockClick) return true
                blockClickable()
                val fontNames = arrayOf(getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font))
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                builder.setItems(fontNames) { _, which ->
                    when (which) {
                        // The list position maps to the stored font value: small (0) saves 1,
                        // medium (1) saves 2, large (2) saves 3.
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            // Setting the same adapter again makes the list rebind its rows so the
                            // new font preference is read.
                            binding.questionEducateList.adapter = questionAdapter
                        }

                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.questionEducateList.adapter = questionAdapter
                        }

                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.questionEducateList.adapter = questionAdapter
                        }
                    }
                }

                // Kept in the field so onResume can dismiss it.
                dialog = builder.create()
                dialog?.show()
                Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On returning to the screen, the click block is cleared and any open font dialog is closed,
     * so the screen does not stay blocked.
     */
    override fun onResume() {
        super.onResume()

        blockClickable(false)
        dialog?.dismiss()
    }
}
