/*
 * Shows the wrongly answered questions of the current category and starts a work-on-errors test
 * from them, or resumes a saved one if the user asks. onCreate sets up the banner and interstitial
 * ads, full-screen mode, the toolbar, a font-change receiver and click handlers, then calls
 * beginLoad. beginLoad reads the error list in the background and hands it to setErrorList, which
 * builds the adapter and switches between the list, the start card and the empty panel.
 * getSaveTest decides both the "saved" mark and whether startErrorTest offers to resume. The
 * blockClick flag guards dialogs and test launches against repeated taps; it is cleared after a
 * delay or in onResume.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.QuestionAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityErrorBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnFavoriteClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.checkOldSaveTest
import belvarel.vitaly.securitytestsmobilevohr.services.createErrorWorkTest
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getErrorQuestionsByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSaveTestKey
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.setFavoriteQuestion
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog

class ErrorActivity : AppCompatActivity() {
    private lateinit var binding: ActivityErrorBinding
    /**
     * The category whose errors are shown; beginLoad compares against it to drop stale results,
     * and getSaveTest uses it to match saves, so it must be set before beginLoad first runs.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * Null until the first load finishes, which is why the font receiver and the font menu go
     * through ?. on it.
     */
    private var errorAdapter: QuestionAdapter? = null
    /**
     * Only the last AlertDialog is kept; onResume and onDestroy dismiss whatever it points to.
     */
    private var dialog: AlertDialog? = null
    /**
     * True while a tap is being handled; handlers that open a dialog or start an activity return
     * early while it is set.
     */
    private var blockClick = false
    //yandex ads
    private var bannerAd: BannerAdView? = null
    /**
     * Set by the loader listener and cleared once an ad has been dismissed or has failed to show,
     * so showAd shows each loaded ad at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Created only when adsEnable() returns true; otherwise it stays null and loadInterstitialAd
     * does nothing.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null

    private fun getAdSize(): BannerAdSize {
        var adWidthPixels = binding.adViewErrorYandex.width
        // The width is 0 until the view has been laid out, so the screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }
        // Converts pixels to dp for the sticky banner: 1080 px at density 2.75 gives 392.7,
        // rounded to 393.
        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * The default argument makes blockClickable() block and blockClickable(false) unblock.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Configures the layout's own banner view and returns that same view, so the caller can keep
     * it in bannerAd for onDestroy.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val adViewYandex = binding.adViewErrorYandex
        adViewYandex.setAdSize(adSize)
        adViewYandex.setAdUnitId(getString(R.string.main_yandex_banner))
        adViewYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // A load that ends after the activity is gone releases the banner.
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }

            override fun onAdFailedToLoad(error: AdRequestError) {}
            override fun onAdClicked() {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
            override fun onImpression(impressionData: ImpressionData?) {}
        })
        // Loading is asynchronous, so onAdLoaded can arrive after the activity has been destroyed.
        adViewYandex.loadAd(AdRequest.Builder().build())
        return adViewYandex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The banner is requested once, on the first layout pass, when its width is known.
        binding.adViewErrorYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first; otherwise every later layout pass would
                // request another banner.
                binding.adViewErrorYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(getAdSize())
            }
        })
        //fullscreen ad
        try {
            // An exception anywhere in the interstitial setup is swallowed, so the screen still
            // opens without the ad.
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Only stored here; showAd is what displays it.
                            this@ErrorActivity.interstitialAd = interstitialAd
                        }

                        // On failure interstitialAd stays null, so showAd shows nothing.
                        override fun onAdFailedToLoad(error: AdRequestError) {}
                    })
                }
                loadInterstitialAd()
            }
        } catch (ignored: Exception) {
        }
        //full screen
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Read from stored settings; it has to be in place before beginLoad at the end of
        // onCreate.
        currentCategory = getCurrentCategory(applicationContext)
        //тулбар
        setSupportActionBar(binding.toolBarError)
        // Runs on a later main-thread pass, after setSupportActionBar has installed the toolbar as
        // the action bar.
        binding.toolBarError.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Работа над ошибками"
        }
        //изменение шрифта из других экранов
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateFontReceiver,
            IntentFilter("updateFont")
        )
        binding.errorList.layoutManager = LinearLayoutManager(applicationContext)
        //запуск теста работы над ошибками
        binding.startErrorCard.setOnClickListener {
            startErrorTest()
        }
        binding.infoImage.setOnClickListener {
            startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.ERROR))
        }
        // The first load; onRestart and a category change call it again.
        beginLoad()
    }

    /**
     * Reads the wrongly answered questions of currentCategory off the main thread, then fills the
     * list, the start card and the empty panel.
     */
    private fun beginLoad() {
        binding.topErrorText.setTextViewHTML("<b>${currentCategory.name}</b>")
        // The progress bar stays up and every content panel stays hidden until setErrorList runs.
        binding.errorProgressBar.visibility = View.VISIBLE
        binding.errorList.visibility = View.GONE
        binding.nothingError.visibility = View.GONE
        binding.viewErrorCard.visibility = View.GONE
        // The id is captured before the background job so that the result can be matched against
        // the category current at delivery time. Example: a load for category 5 is still running
        // when the user switches to 7; its callback sees 5 != 7 and drops the result, and the load
        // started for 7 fills the list.
        val categoryId = currentCategory.id
        doAsync {
            // Runs off the main thread and touches only applicationContext; views are changed in
            // uiThread.
            val questions = getErrorQuestionsByCategoryId(applicationContext, categoryId)
            uiThread {
                // A result for a closed screen or a category changed meanwhile is dropped.
                if (!isDestroyed && categoryId == currentCategory.id) setErrorList(questions)
            }
        }
    }

    private fun setErrorList(questions: MutableList<QuestionClass>) {
        binding.errorProgressBar.visibility = View.GONE
        // A new adapter is built on every load and replaces the previous one on the list.
        errorAdapter = QuestionAdapter(questions, this, object : OnQuestionClickListener {
            override fun onClick(questionClass: QuestionClass) {
                if (blockClick) return
                // Blocks further taps while the question dialog opens; the delayed post below
                // lifts the block after BLOCK_DEFAULT_DELAY milliseconds.
                blockClickable()
                QuestionDialog.newDialog(questionClass).let {
                    it.show(supportFragmentManager, "ERROR_QUESTION_DIALOG_TAG")
                    // The dialog reports note and favourite changes; the row's object is updated
                    // in place and the list is redrawn.
                    it.setOnNoteListeners(object : OnBooleanListeners {
                        override fun onBooleanEvent(output: Boolean) {
                            questionClass.isNoteExist = output
                            errorAdapter?.notifyDataSetChanged()
                        }
                    })
                    it.setOnFavoriteListeners(object : OnBooleanListeners {
                        override fun onBooleanEvent(output: Boolean) {
                            questionClass.isFavorite = output
                            errorAdapter?.notifyDataSetChanged()
                        }
                    })
                }
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        })
        errorAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners {
            override fun onClick(questionClass: QuestionClass, isFavorite: Boolean) {
                // isFavorite is the row's current state, so the stored value is its negation.
                // Example: a starred row stores false, shows the "removed" toast and loses its
                // star. If saving fails, the row is left unchanged.
                if (setFavoriteQuestion(!isFavorite, applicationContext, questionClass.guid)) {
                    Toast.makeText(
                        this@ErrorActivity,
                        if (isFavorite) "Вопрос убран из избранного" else "Вопрос добавлен в избранное",
                        Toast.LENGTH_SHORT
                    ).show()
                    questionClass.isFavorite = !isFavorite
                    errorAdapter!!.notifyDataSetChanged()
                } else {
                    Toast.makeText(this@ErrorActivity, "Возникла ошибка при сохранении", Toast.LENGTH_SHORT).show()
                }
            }
        })
        binding.errorList.adapter = errorAdapter
        // An empty result hides both the list and the start card and shows only the empty panel.
        if (questions.isEmpty()) {
            binding.errorList.visibility = View.GONE
            binding.viewErrorCard.visibility = View.GONE
            binding.nothingError.visibility = View.VISIBLE
        } else {
            binding.nothingError.visibility = View.GONE
            binding.viewErrorCard.visibility = View.VISIBLE
            binding.errorList.visibility = View.VISIBLE
            // The count is bold and followed by the noun form that getQuestionCountTextByNumber
            // returns for that number, e.g. 3 gives "<b>3</b> …".
            binding.lastErrorText.setTextViewHTML(
                "<b>${questions.size}</b> ${getQuestionCountTextByNumber(questions.size)} с ошибками"
            )
        }
        // Re-evaluated on every load, so returning from a test refreshes the saved mark through
        // onRestart.
        binding.saveErrorImage.visibility = if (getSaveTest() != null) View.VISIBLE else View.GONE
    }

    /**
     * The saved work-on-errors test of currentCategory, or null when there is none.
     */
    private fun getSaveTest(): TestClass? {
        checkOldSaveTest(applicationContext, TestType.ERROR)
        // A missing key or a missing stored string both mean there is no save.
        val key = getSaveTestKey(TestType.ERROR, applicationContext) ?: return null
        val json = getSharedPrefString(key, applicationContext) ?: return null
        // Parses the stored JSON into a TestClass with Gson.
        val test = Gson().fromJson(json, TestClass::class.java)
        // A save from another category counts as none, so it is neither marked nor offered for
        // resuming here.
        return if (test.categoryGuid == currentCategory.guid) test else null
    }

    /**
     * With a saved test of this category the user chooses between resuming and a new test.
     */
    private fun startErrorTest() {
        // The resume dialog is offered only when getSaveTest finds a save for this category;
        // otherwise a new test starts at once.
        if (blockClick) return
        if (getSaveTest() != null) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Возобновить сохраненный тест?")
            builder.setPositiveButton("Да") { _, _ ->
                if (blockClick) return@setPositiveButton
                // The save is read again: it may have changed while the dialog was open.
                getSaveTest()?.let { test ->
                    blockClickable()
                    // Favourite marks in the save date from when it was saved.
                    val favoriteGuids = getFavoriteQuestionsGuid(applicationContext)
                    // Each saved question is re-marked from the current favourites by guid.
                    test.questions.forEach { it.isFavorite = favoriteGuids.contains(it.guid) }
                    test.placesList.add("placeErrorContinueTest")
                    // blockClick stays set while TestActivity is open and is cleared in onResume.
                    startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
                }
            }
            // Declining starts a new test; the existing save is not touched here.
            builder.setNegativeButton("Нет") { _, _ ->
                startNewTest()
            }
            // Kept in the field so that onResume and onDestroy can dismiss it.
            dialog = builder.create()
            dialog?.show()
        } else {
            startNewTest()
        }
    }

    private fun startNewTest() {
        if (blockClick) return
        blockClickable()
        // The template carries only the category fields; createErrorWorkTest supplies the
        // questions.
        val template = TestClass().apply {
            testType = TestType.ERROR
            categoryId = currentCategory.id
            categoryGuid = currentCategory.guid
            categoryText = currentCategory.name
            isThemeExist = currentCategory.isThemeExist
        }
        // true: the test is built from the stored error list of the category.
        val test = createErrorWorkTest(template, applicationContext, true)
        // With no questions, the block is lifted again so the user can retry after more errors
        // exist.
        if (test.questions.isEmpty()) {
            Toast.makeText(this, "Ошибок нет", Toast.LENGTH_SHORT).show()
            blockClickable(false)
            return
        }
        // A tag for where the test was started is added to placesList before the test is passed to
        // TestActivity.
        test.placesList.add("placeErrorStartNewTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", test))
    }

    //выбор категории через диалог
    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        CategoryFilterDialog.newDialog().let {
            it.show(supportFragmentManager, "ERROR_CATEGORY_TAG")
            it.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
                override fun onClick(categoryClass: CategoryClass) {
                    // Choosing the category already in use is ignored.
                    if (currentCategory.guid == categoryClass.guid) return
                    // updateSaveCategory reports success; the category is then read back from
                    // storage rather than taken from the dialog's object.
                    if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                        currentCategory = getCurrentCategory(applicationContext)
                        //сбрасываем номер вопроса
                        setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                        // Any background load still running for the old category is dropped by the
                        // id check in beginLoad.
                        beginLoad()
                    } else {
                        Toast.makeText(this@ErrorActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
        // The block is lifted after the delay whether or not a category was chosen.
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    private fun showAd() {
        // Shows an ad only when isAdsTime allows it and one has finished loading; otherwise
        // nothing happens.
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {}

                    override fun onAdFailedToShow(adError: AdError) {
                        // After a dismissal or a failed show, the used ad is released and the next
                        // one is requested. After onDestroy the loader is null, so a late callback
                        // loads nothing.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdDismissed() {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdClicked() {}

                    override fun onAdImpression(impressionData: ImpressionData?) {}
                })
                show(this@ErrorActivity)
            }
        }
    }

    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(getString(R.string.main_yandex_fullscreen)).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // show is called just before super.onBackPressed, so the ad is shown as the screen closes.
        showAd()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.error_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's back arrow behaves like the back button: ad first, then finish.
                showAd()
                finish()
                return true
            }
            R.id.action_filter_error -> {
                openFilterCategory()
                return true
            }
            R.id.action_font_error -> {
                val fonts = arrayOf<CharSequence>(
                    getString(R.string.small_font),
                    getString(R.string.medium_font),
                    getString(R.string.large_font)
                )
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                // List positions 0, 1 and 2 are stored as font values 1, 2 and 3.
                builder.setItems(fonts) { _, which ->
                    setSharedPrefInt(getString(R.string.FONT_PREF), which + 1, applicationContext)
                    // Font values 1 to 3 go to FONT_PREF; reassigning the adapter makes the list
                    // bind its rows again.
                    errorAdapter?.notifyDataSetChanged()
                    binding.errorList.adapter = errorAdapter
                }
                dialog = builder.create()
                dialog?.show()
                return true
            }
            R.id.action_help_error -> {
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.ERROR))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        // A finished or saved test changes the error list and the save mark.
        beginLoad()
    }

    override fun onResume() {
        super.onResume()
        // Returning from TestActivity or HelpActivity allows taps again; any open dialog is closed
        // so it does not stay on screen.
        blockClickable(false)
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner, stops listening for font broadcasts, closes the dialog and detaches
        // and drops both ad objects.
        bannerAd?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver)
        dialog?.dismiss()
        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    /**
     * A property initialiser, so it exists before onCreate registers it; it handles the
     * "updateFont" local broadcast by rebinding the rows with the current font setting.
     */
    private val updateFontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            errorAdapter?.notifyDataSetChanged()
            binding.errorList.adapter = errorAdapter
        }
    }
}
