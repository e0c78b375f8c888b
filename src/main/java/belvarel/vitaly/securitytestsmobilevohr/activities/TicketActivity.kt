/*
 * Shows the ticket list for the user's current test category and starts or resumes a ticket test
 * in TestActivity, with banner and interstitial ads around it. onCreate reads currentCategory from
 * storage, then setInfoText fills the bottom panel and beginLoad builds the adapter. beginLoad
 * also marks the ticket whose saved JSON test belongs to this category. Changing the category
 * (filter sheet or update-warning dialog) saves the new guid, re-reads currentCategory, resets the
 * last question position to -1 and runs both methods again. The blockClick flag guards taps
 * against double starts, and dialog holds the open dialog so onResume and onDestroy can dismiss
 * it.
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

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.TicketAdapter
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TicketClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityTicketBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnTicketClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.checkOldSaveTest
import belvarel.vitaly.securitytestsmobilevohr.services.getPercentSettings
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStateNull
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.deleteTicketStatisticByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getAllTicketByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getChoosenActualCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getTicketQuestions
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog
import kotlin.math.roundToInt

/**
 * Activity state is shared by the click handlers, the "updateTicketList" receiver and the ad
 * callbacks, all on the main thread.
 */
class TicketActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTicketBinding
    /**
     * Only the most recently created dialog is kept, because each builder overwrites it; onResume
     * and onDestroy dismiss whatever it holds.
     */
    private var dialog: AlertDialog? = null
    /**
     * Set in onCreate before setInfoText and beginLoad, which read it; replaced each time a
     * category change succeeds.
     */
    private lateinit var currentCategory: CategoryClass
    private var ticketAdapter: TicketAdapter? = null
    /**
     * Tap debounce flag. openFilterCategory and updateWarningCategory set it and clear it after
     * BLOCK_DEFAULT_DELAY. startNewTest and resume set it without a timer, so onResume is what
     * clears it after TestActivity returns.
     */
    private var blockClick = false
    /**
     * Holds the same view as binding.adViewTicketYandex, returned by loadBannerAd; it stays null
     * until the first layout pass.
     */
    private var bannerAd: BannerAdView? = null

    /**
     * Holds the ready-to-show interstitial; filled by the load listener, cleared after it is
     * dismissed or fails to show.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Kept so loadInterstitialAd can request a new ad after each one is shown; stays null when
     * adsEnable() is false.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null

    /**
     * Converts the banner's pixel width to dp for a sticky banner size, e.g. 1080 px at density
     * 2.75 gives 392.7, rounded to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        val density = resources.displayMetrics.density
        var adWidthPixels = binding.adViewTicketYandex.width
        // Width is 0 if the view has not been measured, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }
        val adWidth = (adWidthPixels / density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Defaults to true, so blockClickable() blocks and blockClickable(false) releases.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Configures the layout's banner view with size, unit id and event listener, starts loading
     * it, and returns that same view for the bannerAd field.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        binding.adViewTicketYandex.setAdSize(adSize)

        // Specify the ad unit ID
        val bannerAdID: String = getString(R.string.main_yandex_banner)
        binding.adViewTicketYandex.setAdUnitId(bannerAdID)
        binding.adViewTicketYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // If the activity was destroyed before the async load finished, the banner is
                // released at once rather than kept alive.
                if (isDestroyed) {
                    bannerAd?.destroy()
                }
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
            }

            override fun onAdClicked() {
            }

            override fun onLeftApplication() {
            }

            override fun onReturnedToApplication() {
            }

            override fun onImpression(impressionData: ImpressionData?) {
            }

        })

        // Create an ad request for the banner.
        val adRequest = AdRequest.Builder().build()
        binding.adViewTicketYandex.loadAd(adRequest)

        return binding.adViewTicketYandex
    }

    /**
     * Order matters: binding must exist before the layout listener and ads touch its views, and
     * currentCategory must be read before setInfoText and beginLoad at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Баннер загружается один раз после первой разметки, когда известна ширина
        binding.adViewTicketYandex.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the banner is requested only once and
                    // not on every later layout pass.
                    binding.adViewTicketYandex.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )

                    bannerAd = loadBannerAd(getAdSize())
                }
            }
        )

        //Показ рекламы
        try {
            // The interstitial loader is built only when ads are enabled; storing it in the field
            // lets showAd request a replacement after each display.
            if (adsEnable()) {
                val adLoader = InterstitialAdLoader(this)
                adLoader.setAdLoadListener(object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The labelled this refers to the activity field, since the parameter has
                        // the same name.
                        this@TicketActivity.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(error: AdRequestError) {
                    }

                })
                interstitialAdLoader = adLoader
                loadInterstitialAd()
            }
        } catch (_: Exception) {
        }

        // When the full-screen preference is on, the window gets FLAG_FULLSCREEN, which hides the
        // status bar.
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Must run before any handler or method below that reads currentCategory.
        currentCategory = getCurrentCategory(applicationContext)

        setSupportActionBar(binding.toolBarTicket)
        // Action bar setup is posted, so it runs on the UI thread after the current onCreate work,
        // once setSupportActionBar has taken effect.
        binding.toolBarTicket.post {
            supportActionBar!!.let { actionBar ->
                actionBar.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.title = "Билеты"
            }
        }

        //перезагрузка списка билетов по широковещательному сообщению
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter("updateTicketList"))

        binding.ticketList.layoutManager =
            LinearLayoutManager(applicationContext)

        binding.changeCategoryLayout.setOnClickListener {
            openFilterCategory()
        }

        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            openFilterCategory()
        }
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }

        binding.bottomIncludeLayout.warningButton.setOnClickListener {
            updateWarningCategory()
        }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }

        // Read once here and captured by the scroll listener, so the listener keeps this value
        // until the activity is recreated; the menu toggle reads the preference again each time.
        val isCategoryPanelHide = getSharedPrefBoolean(
            applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF),
            applicationContext
        )
        //изначально прячем нижнюю панель
        if (isCategoryPanelHide) {
            // With the preference on, the bottom panel starts hidden instead of in its default
            // state.
            BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet).apply {
                state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        binding.ticketList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                // Scrolling up (dy < 0) brings the panel back collapsed, or keeps it hidden if the
                // preference says so. Scrolling down (dy > 0) always hides it, and dy == 0 leaves
                // the state unchanged.
                if (dy < 0) {
                    if (isCategoryPanelHide) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                } else if (dy > 0) {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        setInfoText()
        beginLoad()
    }

    /**
     * For a category marked not actual, looks up its current replacement by shortName and offers
     * to switch to it. An id of 0 means no replacement exists, so the dialog then offers only
     * Cancel.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        //Поиск последней версии категории
        val warningCategory = currentCategory
        val actualCategory = getChoosenActualCategory(applicationContext, warningCategory.shortName)
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
            setTitle(
                if (actualCategory.id != 0) {
                    "Обновление категории"
                } else {
                    "Категория не актуальна"
                }
            )
            val messageText = if (actualCategory.id != 0) {
                "<div>Категория " + "<b>" + warningCategory.name + "</b> устарела</div> " +
                        "<div>Обновить на актуальную категорию " + "<b>" + actualCategory.name + "</b>?</div>"
            } else {
                "<div>Категория " + "<b>" + warningCategory.name + "</b> больше не используется на тестировании</div> "
            }

            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY needs API 24 (N); older devices
            // use the single-argument form.
            val htmlAsSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(messageText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(messageText)
            }
            setMessage(htmlAsSpanned)

            // The update button is added only when a replacement was found.
            if (actualCategory.id != 0) {
                setPositiveButton("Обновить") { _, _ ->
                    if (currentCategory.guid == actualCategory.guid) return@setPositiveButton
                    // updateSaveCategory reports success as a Boolean. Only on success is the
                    // category re-read from storage, the labels refreshed, the last question
                    // position reset to -1 and the list rebuilt.
                    if (updateSaveCategory(applicationContext, actualCategory.guid)) {
                        currentCategory = getCurrentCategory(applicationContext)
                        setInfoText()
                        setSharedPrefInt(
                            getString(R.string.LAST_QUESTION_POSITION_PREF),
                            -1,
                            applicationContext
                        )
                        beginLoad()
                    } else {
                        Toast.makeText(
                            this@TicketActivity,
                            "Ошибка загрузки категории", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            setNeutralButton("Отмена") { _, _ ->
            }
            dialog = create()
            dialog?.show()
            // Clicks are unblocked after BLOCK_DEFAULT_DELAY milliseconds whether or not the user
            // has answered the dialog.
            Handler().postDelayed({
                blockClickable(false)
            }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
        }
    }

    /**
     * Shows the interstitial only when isAdsTime allows it and an ad has finished loading;
     * otherwise nothing happens and navigation goes on.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    // After a dismissal the used ad is dropped and a new one is requested, so the
                    // next showAd can show a fresh ad.
                    override fun onAdDismissed() {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    // A failed show is handled like a dismissal: drop the ad and load another.
                    override fun onAdFailedToShow(adError: AdError) {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdShown() {
                    }

                    override fun onAdClicked() {
                    }

                    override fun onAdImpression(impressionData: ImpressionData?) {
                    }
                }
                )
                show(this@TicketActivity)
            }
        }
    }

    /**
     * Does nothing when the loader is null, which is the case when ads are disabled or after
     * onDestroy.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(getString(R.string.main_yandex_fullscreen)).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The ad is shown first, then the default back handling finishes the activity.
        showAd()
        super.onBackPressed()
    }

    /**
     * Fills the bottom panel for currentCategory, e.g. a count of 25 produces "25 " followed by
     * the word getQuestionCountTextByNumber returns for 25.
     */
    private fun setInfoText() {
        binding.bottomIncludeLayout.fullCategoryText.text =
            currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text =
            currentCategory.shortName

        //Изменение лейбла с вопросами
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id!!, applicationContext)
        val questionsCountWord = getQuestionCountTextByNumber(questionCount)
        binding.bottomIncludeLayout.questionsCountText.text =
            StringBuilder().append(questionCount).append(" ").append(questionsCountWord).toString()

        // The warning button is shown only for categories no longer in use.
        if (!currentCategory.isActual) {
            binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        } else {
            binding.bottomIncludeLayout.warningButton.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the adapter from scratch: it clears the old adapter, loads this category's tickets
     * and marks the one matching a saved ticket test, then attaches new click handling.
     */
    private fun beginLoad() {
        ticketAdapter?.clear()
        var ticketsClass = getAllTicketByCategoryGuid(
            applicationContext,
            currentCategory.guid,
            currentCategory.id!!
        )

        // Runs before the saved JSON is read below, so that read sees whatever state
        // checkOldSaveTest leaves.
        checkOldSaveTest(applicationContext, TestType.TICKET)
        getSharedPrefString(
            applicationContext.getString(R.string.JSON_TICKET_PREF),
            applicationContext
        )?.let { jsonTest ->
            val test = Gson().fromJson(jsonTest, TestClass::class.java)
            // Only a saved test from this category is marked. The ticket is matched by num against
            // currentStageNum, and first throws if no ticket has that number.
            if (test.categoryGuid == currentCategory.guid) {
                ticketsClass.first { it.num == test.currentStageNum }.apply {
                    isSaveExist = true
                }
            }
        }
        ticketAdapter =
            TicketAdapter(ticketsClass, this, object : OnTicketClickListeners {
                override fun onClick(ticketClass: TicketClass) {
                    if (blockClick) return

                    // isSaveExist must be non-null here; a ticket with a saved test asks whether
                    // to resume, others start fresh right away.
                    if (ticketClass.isSaveExist!!) {
                        AlertDialog.Builder(
                            this@TicketActivity,
                            R.style.AppCompatAlertDialogStyle
                        ).apply {
                            setTitle("Возобновить сохраненный тест?")
                            setPositiveButton("Да") { _, _ ->
                                if (blockClick) return@setPositiveButton

                                getSharedPrefString(
                                    applicationContext.getString(R.string.JSON_TICKET_PREF),
                                    applicationContext
                                )?.let {
                                    // Clicks are blocked only once saved JSON is actually found;
                                    // they stay blocked until onResume.
                                    blockClickable()

                                    val test =
                                        Gson().fromJson(it, TestClass::class.java)

                                    //Обновление маркера избранности
                                    val favoriteQuestionsGuid = getFavoriteQuestionsGuid(applicationContext)
                                    // The saved JSON holds the favorite flags from when it was
                                    // saved, so each question's flag is recomputed from the
                                    // current favorite guid list.
                                    test.apply {
                                        for (question: QuestionClass in test.questions!!) {
                                            question.isFavorite = favoriteQuestionsGuid.contains(question.guid)
                                        }
                                    }

                                    // placesList must be non-null; the marker records the resume
                                    // path before the test is passed to TestActivity.
                                    test.placesList!!.add("placeTicketContinueTest")
                                    startActivity(
                                        Intent(
                                            applicationContext,
                                            TestActivity::class.java
                                        ).putExtra(
                                            "TEST_EXTRA",
                                            test
                                        )
                                    )

                                }
                            }

                            // Declining the resume starts a new test for the same ticket.
                            setNegativeButton("Нет") { _, _ ->
                                startNewTest(ticketClass)
                            }
                            dialog = create()
                            dialog?.show()
                        }
                    } else {
                        startNewTest(ticketClass)
                    }
                }
            })
        binding.ticketList.adapter = ticketAdapter

        // The update-warning panel mirrors isActual, like the warning button in setInfoText.
        if (currentCategory.isActual) {
            binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        } else {
            binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a fresh ticket test and opens TestActivity. Fields are set in order because
     * getTicketQuestions reads categoryId, currentStageNum and isThemeExist assigned just above.
     * No unblock timer is set; onResume clears the block.
     */
    private fun startNewTest(ticketClass: TicketClass) {
        if (blockClick) return
        blockClickable()

        val test = TestClass().apply {
            testType = TestType.TICKET
            currentStageNum = ticketClass.num
            categoryId = currentCategory.id!!
            categoryGuid = currentCategory.guid
            categoryText = currentCategory.name
            // Requires the category's isThemeExist to be non-null.
            isThemeExist = currentCategory.isThemeExist!!

            questions = getTicketQuestions(
                categoryId!!,
                currentStageNum!!,
                isThemeExist!!,
                ticketClass.questionCount!!,
                applicationContext
            )
            // The pass threshold is taken from settings at the moment the test starts.
            percentAccept = getPercentSettings(applicationContext)
            placesList!!.add("placeTicketStartNewTest")
        }

        startActivity(
            Intent(applicationContext, TestActivity::class.java).putExtra(
                "TEST_EXTRA",
                test

            )
        )
    }

    /**
     * Opens the category filter sheet, blocks clicks and releases them after BLOCK_DEFAULT_DELAY.
     */
    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()

        val bottomSheetDialogFragment = CategoryFilterDialog.newDialog()
        bottomSheetDialogFragment.show(supportFragmentManager, "TICKET_CATEGORY_TAG")
        bottomSheetDialogFragment.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                // Choosing the category already shown does nothing.
                if (currentCategory.guid == categoryClass.guid) return
                // Same success path as the update dialog, but here beginLoad runs before
                // setInfoText; both only read the newly loaded currentCategory.
                if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setSharedPrefInt(
                        getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1,
                        applicationContext
                    )
                    beginLoad()
                    setInfoText()
                } else {
                    Toast.makeText(
                        this@TicketActivity,
                        "Ошибка загрузки категории", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Returning true makes the inflated ticket menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.ticket_menu, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like back: show the ad if due, then finish.
            android.R.id.home -> {
                showAd()
                finish()
                true
            }

            R.id.action_delete_ticket -> {
                // This action only checks the block; it never sets it.
                if (blockClick) return true

                AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                    setTitle("Сбросить статистику билетов категории?")
                    setPositiveButton("Да") { _, _ ->
                        if (deleteTicketStatisticByCategoryGuid(
                                applicationContext,
                                currentCategory.guid!!
                            )
                        ) {
                            val jsonTicketTest = getSharedPrefString(
                                applicationContext.getString(R.string.JSON_TICKET_PREF),
                                applicationContext
                            )
                            if (jsonTicketTest != null) {
                                val test = Gson().fromJson(jsonTicketTest, TestClass::class.java)
                                if (test.categoryGuid == currentCategory.guid) {
                                    saveTestStateNull(TestType.TICKET, applicationContext)
                                }
                            }
                            beginLoad()
                            Toast.makeText(
                                this@TicketActivity,
                                "Прогресс сброшен", Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@TicketActivity,
                                "Ошибка сброса статистики билетов", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // A null listener just closes the dialog.
                    setNegativeButton("Нет", null)
                    dialog = create()
                    dialog?.show()
                }
                true
            }

            R.id.action_filter_ticket -> {
                openFilterCategory()
                true
            }

            R.id.action_help_ticket -> {
                startActivity(
                    Intent(
                        applicationContext,
                        HelpActivity::class.java
                    ).putExtra("HELP_EXTRA", HelpEnum.TICKET)
                )
                true
            }

            R.id.action_random_ticket -> {
                // ticketAdapter is non-null once beginLoad has run in onCreate; the random ticket
                // goes through startNewTest's block check.
                startNewTest(ticketAdapter!!.getRandom())
                true
            }

            R.id.action_show_bottom_panel -> {
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide = getSharedPrefBoolean(
                    applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF),
                    applicationContext
                )
                // Toggles the panel: any state other than expanded expands it, and expanded goes
                // back to collapsed or hidden depending on the preference read just above.
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    if (isCategoryPanelHide) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreate registers
     * it.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }

    /**
     * Returning from TestActivity or a dialog clears the tap block, and any dialog left open is
     * dismissed.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Releases the banner, unregisters the list-update receiver, dismisses any open dialog, and
     * detaches the loader's listener so a late load cannot set interstitialAd.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()

        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null

        destroyInterstitialAd()
    }

    /**
     * Detaches the ad's event listener and drops the reference to the interstitial.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

}
