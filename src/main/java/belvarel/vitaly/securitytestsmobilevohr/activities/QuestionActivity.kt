/*
 * Shows all questions of the saved category in a list and lets the user open a question in a
 * dialog, mark favorites, switch category, change the font size and see banner and fullscreen ads.
 * onCreate sets up ads, the window, the toolbar, the font receiver, the bottom panel and its
 * scroll behavior, and ends with beginLoad, which builds the adapter from currentCategory.
 * changeCategory saves a new category, re-reads currentCategory, refreshes the panel through
 * setInfoText and calls beginLoad again. The question, category and warning handlers share
 * blockClick: each sets it, and a delayed post or onResume clears it, so a quick double tap opens
 * only one dialog. onPause saves the list position and beginLoad restores it when the preference
 * is on.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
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
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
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
import belvarel.vitaly.securitytestsmobilevohr.adapters.QuestionAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityQuestionBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnFavoriteClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.getAllQuestionsByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getChoosenActualCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.setFavoriteQuestion
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog

class QuestionActivity : AppCompatActivity() {
    //интерфейс
    private lateinit var binding: ActivityQuestionBinding
    /**
     * Null until the first beginLoad. After that, each reload replaces it with a new adapter, so
     * the callbacks that outlive a reload use safe calls.
     */
    private var questionAdapter: QuestionAdapter? = null
    /**
     * Set in onCreate before setInfoText and beginLoad read it, and replaced only after
     * updateSaveCategory succeeds.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * Holds only the latest AlertDialog (warning or font). Showing a new one drops the reference
     * to the old one, and onResume and onDestroy dismiss whichever is stored.
     */
    private var dialog: AlertDialog? = null
    //блок нажатий
    private var blockClick = false
    //yandex ads
    private var bannerAd: BannerAdView? = null
    /**
     * Set only by the loader's onAdLoaded. It is null again after the ad is shown or fails to
     * show, until the next load finishes, and showAd does nothing while it is null.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Stays null when adsEnable is false or setup threw, so loadInterstitialAd then requests
     * nothing.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null

    /**
     * Converts the banner width from pixels to dp for stickySize. For example, 1080 px at density
     * 2.75 gives 392.7, which rounds to 393.
     */
    private fun getAdSize(): BannerAdSize {
        var adWidthPixels = binding.adViewQuestionYandex.width
        // The width is 0 until the view has been laid out, so the screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }
        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * A call with no argument locks clicks; pass false to unlock.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Configures the banner view from the layout with the computed size and the unit id, starts
     * the load, and returns that same view so onDestroy can release it through bannerAd.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val adViewYandex = binding.adViewQuestionYandex
        adViewYandex.setAdSize(adSize)
        adViewYandex.setAdUnitId(getString(R.string.main_yandex_banner))
        adViewYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // A load that ends after the activity is gone releases the banner.
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }

            // A failed load leaves the banner empty, and no retry is made.
            override fun onAdFailedToLoad(error: AdRequestError) {}
            override fun onAdClicked() {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
            override fun onImpression(impressionData: ImpressionData?) {}
        })
        adViewYandex.loadAd(AdRequest.Builder().build())
        return adViewYandex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The banner is requested once, on the first layout pass, when its width is known.
        binding.adViewQuestionYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.adViewQuestionYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Runs inside the layout callback, so getAdSize normally reads a measured width
                // rather than 0.
                bannerAd = loadBannerAd(getAdSize())
            }
        })
        //fullscreen ad
        try {
            // The loader is created and the first fullscreen ad is requested only when adsEnable
            // is true. Any exception during this setup is swallowed, so the screen still opens,
            // just without fullscreen ads.
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // The qualified this is needed because the callback parameter has the
                            // same name as the field.
                            this@QuestionActivity.interstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {}
                    })
                }
                loadInterstitialAd()
            }
        } catch (ignored: Exception) {
        }
        //full screen
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // With FULL_SCREEN_PREF set, the window flags hide the status bar.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        //текущая категория
        currentCategory = getCurrentCategory(applicationContext)
        // Must come after currentCategory is assigned, because it reads that category's names and
        // id.
        setInfoText()
        //тулбар
        setSupportActionBar(binding.toolBarQuestion)
        // The title and back icon are applied in a posted block, after setSupportActionBar has
        // installed the toolbar as the action bar.
        binding.toolBarQuestion.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Список вопросов"
        }
        //изменение шрифта из других экранов
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateFontReceiver,
            IntentFilter("updateFont")
        )
        //recycler view
        binding.questionList.layoutManager = LinearLayoutManager(applicationContext)
        //кнопки нижней панели
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            // Both category buttons open the same dialog and share its click lock.
            openFilterCategory()
        }
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }
        binding.bottomIncludeLayout.warningButton.setOnClickListener {
            // Both warning buttons lead to the same check for a replacement category.
            updateWarningCategory()
        }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }
        //скрытие bottom panel по настройке
        val isCategoryPanelHide = getSharedPrefBoolean(
            getString(R.string.HIDE_CATEGORY_PANEL_PREF),
            applicationContext
        )
        // With the preference off, the panel keeps the initial state set in the layout.
        if (isCategoryPanelHide) {
            BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet).state =
                BottomSheetBehavior.STATE_HIDDEN
        }
        // Scrolling up returns the panel to its resting state (hidden or collapsed by the
        // preference), scrolling down hides it.
        binding.questionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The preference was read once in onCreate, so a change made while this screen is
                // open only takes effect after the screen is recreated.
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                if (dy < 0) {
                    if (isCategoryPanelHide) behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    else behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                } else if (dy > 0) {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })
        // Runs last because it needs the layout manager set above for the scroll to the saved
        // position.
        beginLoad()
    }

    /**
     * Builds the list of every question of currentCategory. With SAVE_LAST_POSITION_PREF the list
     * opens at the last saved position.
     */
    private fun beginLoad() {
        // Does nothing on the first call; on a reload the old adapter is cleared before it is
        // replaced.
        questionAdapter?.clear()
        val questions = getAllQuestionsByCategoryId(applicationContext, currentCategory.id)
        questionAdapter = QuestionAdapter(questions, this, object : OnQuestionClickListener {
            override fun onClick(questionClass: QuestionClass) {
                // Ignores taps while another dialog is still being opened.
                if (blockClick) return
                blockClickable()
                // The dialog's note and favorite callbacks write into the same QuestionClass
                // object the adapter holds, so notifyDataSetChanged shows the new marks without
                // reloading.
                QuestionDialog.newDialog(questionClass).let {
                    it.show(supportFragmentManager, "QUESTION_DIALOG_TAG")
                    it.setOnNoteListeners(object : OnBooleanListeners {
                        override fun onBooleanEvent(output: Boolean) {
                            questionClass.isNoteExist = output
                            questionAdapter?.notifyDataSetChanged()
                        }
                    })
                    it.setOnFavoriteListeners(object : OnBooleanListeners {
                        override fun onBooleanEvent(output: Boolean) {
                            questionClass.isFavorite = output
                            questionAdapter?.notifyDataSetChanged()
                        }
                    })
                }
                // Clears the lock after BLOCK_DEFAULT_DELAY milliseconds; onResume also clears it
                // earlier if the screen comes back first.
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        })
        // isFavorite is the question's current mark, so the stored value is its opposite. For
        // example, true saves false and shows the "removed" message.
        questionAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners {
            override fun onClick(questionClass: QuestionClass, isFavorite: Boolean) {
                // The mark changes only when the save succeeds, so the list matches the database.
                if (setFavoriteQuestion(!isFavorite, applicationContext, questionClass.guid)) {
                    Toast.makeText(
                        this@QuestionActivity,
                        if (isFavorite) "Вопрос убран из избранного" else "Вопрос добавлен в избранное",
                        Toast.LENGTH_SHORT
                    ).show()
                    questionClass.isFavorite = !isFavorite
                    questionAdapter!!.notifyDataSetChanged()
                } else {
                    Toast.makeText(this@QuestionActivity, "Возникла ошибка при сохранении", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // The adapter is attached even when the list is empty, so later notify calls and font
        // changes still have a target.
        binding.questionList.adapter = questionAdapter
        // An empty category hides the list and shows the nothingQuestion placeholder instead.
        if (questions.isEmpty()) {
            binding.questionList.visibility = View.GONE
            binding.nothingQuestion.visibility = View.VISIBLE
        } else {
            binding.questionList.visibility = View.VISIBLE
            binding.nothingQuestion.visibility = View.GONE
            //последняя позиция
            if (getSharedPrefBoolean(getString(R.string.SAVE_LAST_POSITION_PREF), applicationContext)) {
                val position = getSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), applicationContext)
                // A stale value is ignored and the list opens at the top. This covers -1 written
                // by changeCategory, or 40 saved for a category that now has 30 questions.
                if (position in 0 until questions.size) {
                    (binding.questionList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            }
        }
        // The warning panel is shown only for a category that is not actual.
        if (currentCategory.isActual) binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        else binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
    }

    /**
     * Stores the first visible question when SAVE_LAST_POSITION_PREF is set.
     */
    private fun saveLastPosition() {
        // With the preference off, the value saved earlier is left untouched.
        if (!getSharedPrefBoolean(getString(R.string.SAVE_LAST_POSITION_PREF), applicationContext)) return
        val position = (binding.questionList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // NO_POSITION comes back when no row is visible, for example an empty list; the earlier
        // value is kept in that case.
        if (position != RecyclerView.NO_POSITION) {
            setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), position, applicationContext)
        }
    }

    /**
     * Fills the bottom panel: full and short names, and the count with its word form, for example
     * 25 followed by the word returned for 25.
     */
    private fun setInfoText() {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
        val questionsText = questionCount.toString() + " " + getQuestionCountTextByNumber(questionCount)
        binding.bottomIncludeLayout.questionsCountText.text = questionsText
        // Follows the same isActual rule as updateWarningPanel in beginLoad, so the button and the
        // panel show together.
        if (!currentCategory.isActual) binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        else binding.bottomIncludeLayout.warningButton.visibility = View.GONE
    }

    /**
     * Saves the chosen category, resets the saved position and reloads the list.
     */
    private fun changeCategory(guid: String) {
        // When the save fails, currentCategory, the texts and the list stay on the old category.
        if (updateSaveCategory(applicationContext, guid)) {
            // Re-read from storage rather than taken from the chosen object, so the screen shows
            // what was actually saved.
            currentCategory = getCurrentCategory(applicationContext)
            setInfoText()
            //сбрасываем номер вопроса
            setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
            // beginLoad runs after the reset to -1, so it finds no valid position and opens at the
            // top.
            beginLoad()
        } else {
            Toast.makeText(this, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
        }
    }

    //выбор категории через диалог
    private fun openFilterCategory() {
        // Same click lock as question taps; released after the delay or in onResume.
        if (blockClick) return
        blockClickable()
        CategoryFilterDialog.newDialog().let {
            it.show(supportFragmentManager, "QUESTION_CATEGORY_TAG")
            // The listener is attached right after show, and changeCategory runs only for a
            // category different from the current one.
            it.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
                override fun onClick(categoryClass: CategoryClass) {
                    // Choosing the category already in use changes nothing.
                    if (currentCategory.guid == categoryClass.guid) return
                    changeCategory(categoryClass.guid)
                }
            })
        }
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * A non-zero id from getChoosenActualCategory means a replacement category exists, and only
     * then is an update button offered.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        // The lookup is by the current category's shortName. The id of the result decides the
        // title, the message and whether an update button is shown.
        val actualCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(if (actualCategory.id != 0) "Обновление категории" else "Категория не актуальна")
        val warningText =
            if (actualCategory.id != 0)
                "<div>Категория <b>" + currentCategory.name + "</b> устарела</div> <div>Обновить на актуальную категорию <b>" + actualCategory.name + "</b>?</div>"
            else
                "<div>Категория <b>" + currentCategory.name + "</b> больше не используется на тестировании</div> "
        // Html.fromHtml with a mode flag exists from API N; older devices use the single-argument
        // form.
        builder.setMessage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(warningText, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(warningText))
        if (actualCategory.id != 0) {
            builder.setPositiveButton("Обновить") { _, _ ->
                if (currentCategory.guid != actualCategory.guid) changeCategory(actualCategory.guid)
            }
        }
        // Cancel only closes the dialog.
        builder.setNeutralButton("Отмена") { _, _ -> }
        dialog = builder.create()
        dialog?.show()
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Shows a fullscreen ad only when isAdsTime agrees and an ad has already loaded; otherwise
     * nothing happens and the caller goes on.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {}

                    override fun onAdFailedToShow(adError: AdError) {
                        // Failure and dismissal are handled the same way. The listener is detached
                        // and the field cleared so the used ad is never shown again, then a new
                        // one is requested.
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
                show(this@QuestionActivity)
            }
        }
    }

    /**
     * Builds a request for the fullscreen unit id; the result arrives through the load listener
     * set in onCreate.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(getString(R.string.main_yandex_fullscreen)).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The ad is shown before super.onBackPressed closes the screen.
        showAd()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.question_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar back arrow also shows an ad before finish.
            android.R.id.home -> {
                showAd()
                finish()
                return true
            }
            R.id.action_filter_question -> {
                openFilterCategory()
                return true
            }
            // Toggles the panel: anything but expanded becomes expanded; expanded goes back to the
            // resting state from the preference.
            R.id.action_show_bottom_panel -> {
                // The preference is read fresh here, unlike the copy captured by the scroll
                // listener in onCreate.
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide = getSharedPrefBoolean(
                    getString(R.string.HIDE_CATEGORY_PANEL_PREF),
                    applicationContext
                )
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    if (isCategoryPanelHide) behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    else behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                return true
            }
            R.id.action_font_question -> {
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
                    // Reassigning the same adapter makes the list rebind its rows, so they pick up
                    // the new FONT_PREF value.
                    questionAdapter?.notifyDataSetChanged()
                    binding.questionList.adapter = questionAdapter
                }
                dialog = builder.create()
                dialog?.show()
                return true
            }
            R.id.action_help_question -> {
                // Opens help with the QUESTION topic.
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.QUESTION))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Saving on each pause lets the next beginLoad, in this or a later screen instance,
        // restore the position.
        saveLastPosition()
    }

    override fun onResume() {
        super.onResume()
        // Clears a click lock whose delayed release may not have run while the screen was away,
        // and closes any dialog left open.
        blockClickable(false)
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner, unregisters the receiver registered in onCreate and detaches ad
        // listeners, so late ad callbacks do not reach this destroyed screen.
        bannerAd?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver)
        dialog?.dismiss()
        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    /**
     * Redraws rows when the font setting changes on another screen.
     */
    private val updateFontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Receives local "updateFont" broadcasts and rebinds rows the same way as the font dialog
        // does.
        override fun onReceive(context: Context, intent: Intent) {
            questionAdapter?.notifyDataSetChanged()
            binding.questionList.adapter = questionAdapter
        }
    }
}
