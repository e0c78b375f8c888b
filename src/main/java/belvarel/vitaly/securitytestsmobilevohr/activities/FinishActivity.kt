/*
 * Shows the end-of-test results screen for a TestClass handed over in the starting intent, and
 * lets the user go on from it into TestActivity. onCreate sets up the Yandex banner and
 * interstitial ads, applies the full-screen preference, reads the test, fills the toolbar and then
 * calls setResultActivity. setResultActivity picks the verdict and statistics panels by cancel
 * state and test type, and wires the cards that build the next test and finish this screen. The
 * shared blockClick flag lets only one card tap through until onResume clears it. showAd may then
 * display a preloaded interstitial, and each time it closes or fails to show, the next one is
 * loaded.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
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
import kotlin.math.abs
import kotlin.math.roundToInt
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityFinishBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.createEducateTest
import belvarel.vitaly.securitytestsmobilevohr.services.createErrorWorkTest
import belvarel.vitaly.securitytestsmobilevohr.services.createFavoriteTest
import belvarel.vitaly.securitytestsmobilevohr.services.createMarathonTest
import belvarel.vitaly.securitytestsmobilevohr.services.createNewExamTest
import belvarel.vitaly.securitytestsmobilevohr.services.createThemeTest
import belvarel.vitaly.securitytestsmobilevohr.services.createTicketTest
import belvarel.vitaly.securitytestsmobilevohr.services.getErrorTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSecondToTimeString
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getStatisticPercent
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.round
import belvarel.vitaly.securitytestsmobilevohr.services.setParams
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.isEducateFinishByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentStageByCategoryGuid

@Suppress("DEPRECATION")
class FinishActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key under which a serialized TestClass arrives here and is passed on to
         * TestActivity.
         */
        const val TEST_EXTRA = "TEST_EXTRA"
    }

    private lateinit var binding: ActivityFinishBinding
    private lateinit var testClass: TestClass
    /**
     * Set by the first accepted card tap so a second quick tap cannot start another activity;
     * cleared in onResume, or by the new-test card when its type has no branch.
     */
    private var blockClick: Boolean = false
    /**
     * Holds the layout's banner view once loadBannerAd has run; stays null if layout never
     * happens, so every destroy call on it is null-safe.
     */
    private var bannerAd: BannerAdView? = null
    /**
     * The preloaded interstitial; null until the loader reports a load, and again after each show
     * ends or fails.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Created only when adsEnable() is true, so every later use goes through a null-safe call.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Sticky banner size from the ad view's width in dp. The width is 0 before the view is
     * measured, so the screen width is used instead; e.g. 1080 px at density 2.75 gives 392.7,
     * rounded to 393 dp.
     */
    private val adSize: BannerAdSize
        get() {
            var adWidthPixels = binding.adViewFinishYandex.width
            if (adWidthPixels == 0) {
                adWidthPixels = resources.displayMetrics.widthPixels
            }
            val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
            return BannerAdSize.stickySize(this, adWidth)
        }

    /**
     * Sets or clears the shared tap lock; the default true locks it.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Order matters: the binding must be inflated before the layout listener and adSize read it,
     * and testClass must be read before the toolbar post and setResultActivity use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFinishBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Банер Yandex
        binding.adViewFinishYandex.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself on its first call, so the banner loads once, after
            // layout, when the ad view has a real width for adSize.
            override fun onGlobalLayout() {
                binding.adViewFinishYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(adSize)

            }
        })

        // Failures while setting up the interstitial are swallowed, so the results screen still
        // opens without ads.
        try {
            if (adsEnable()) {
                /* Interstitial показ рекламы */
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Only stores the ad; showAd decides later whether it is shown.
                            this@FinishActivity.interstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {

                        }
                    })
                }
                loadInterstitialAd()

            }
        } catch (ex: Exception) {
        }

        /*Вид экрана: на весь экран или обычный*/
        val isFullScreen = getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)
        // When the full-screen preference is on, the window's full-screen flag is set.
        if (isFullScreen) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The starting intent must carry a TestClass under TEST_EXTRA; a missing or different
        // value makes this cast throw.
        testClass = intent.getSerializableExtra(TEST_EXTRA) as TestClass
        setSupportActionBar(binding.toolBarFinish)
        // Posted so it runs after the support action bar has been set from the toolbar. Empty
        // categoryText gets a fixed fallback title. The subtitle holds the stage number for
        // EDUCATE, the ticket number for TICKET, and the type's enumTag otherwise.
        binding.toolBarFinish.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = if (testClass.categoryText == "") "Без категории" else testClass.categoryText
            if (testClass.testType === TestType.EDUCATE) {
                supportActionBar!!.subtitle = "${testClass.currentStageNum}-й этап обучения"
            } else if (testClass.testType === TestType.TICKET) {
                supportActionBar!!.subtitle = "Билет ${testClass.currentStageNum}"
            } else {
                supportActionBar!!.setSubtitle(testClass.testType.enumTag)
            }
        }

        setResultActivity()
    }

    /**
     * Shows the interstitial only when isAdsTime allows it and one has loaded; otherwise nothing
     * happens, and the caller goes on to finish the screen either way.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            interstitialAd?.run {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {}

                    // Clears the failed ad and loads a fresh one, so the next showAd call has an
                    // ad.
                    override fun onAdFailedToShow(adError: AdError) {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }


                    // Same reset after the user closes the ad: each interstitial is shown at most
                    // once.
                    override fun onAdDismissed() {
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdClicked() {}

                    override fun onAdImpression(impressionData: ImpressionData?) {}

                })
                show(this@FinishActivity)
            }

        }
    }

    /**
     * Requests an interstitial for the fullscreen ad unit; the result arrives in the load listener
     * set in onCreate. Nothing is loaded when the loader was never created.
     */
    private fun loadInterstitialAd() {
        val adRequestConfiguration = AdRequestConfiguration.Builder(getString(R.string.main_yandex_fullscreen)).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    /**
     * Configures the layout's own banner view with the computed size and unit id, attaches its
     * listener, starts loading, and returns the same view.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        return binding.adViewFinishYandex.apply {
            setAdSize(adSize)
            setAdUnitId(this@FinishActivity.getString(R.string.main_yandex_banner))

            setBannerAdEventListener(object : BannerAdEventListener {
                override fun onAdLoaded() {
                    // A load can finish after the activity is gone, so the banner is destroyed
                    // here as well as in onDestroy.
                    if (this@FinishActivity.isDestroyed) {
                        bannerAd?.destroy()
                    }
                }

                override fun onAdFailedToLoad(error: AdRequestError) {
                }

                override fun onAdClicked() {}

                override fun onLeftApplication() {}

                override fun onReturnedToApplication() {}

                override fun onImpression(impressionData: ImpressionData?) {}
            })
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Builds the error summary, shows the verdict and statistics panels for the test type, and
     * wires the three main cards.
     */
    private fun setResultActivity() {
        val errorCount = testClass.errorCount
        // The rounded percent is adjusted at both ends. E.g. 1 error out of 200 gives 0.5%, which
        // would round to "0", so it shows "<1". A value of 99.6% with at least one correct answer
        // would round to "100", so it shows "99".
        var percentErrorText = testClass.percentError.roundToInt().toString()
        if (testClass.percentError < 1.0 && errorCount > 0) {
            percentErrorText = "<1"
        } else if (testClass.percentError > 99.0 && testClass.percentError < 100.0 && testClass.errorCount != testClass.questionsCount) {
            percentErrorText = "99"
        }

        // Preference that limits question review to wrong answers; used by the review card below.
        val isErrorPref = getSharedPrefBoolean(getString(R.string.ERROR_SHOW_PREF), applicationContext)
        var resultError = if (errorCount == 0) "Ошибок нет" else "${errorCount} ${getErrorTextByNumber(errorCount)}"
        // A timed-out test shows only the time-out text; otherwise the percent is appended only
        // when there are errors, e.g. "3 <word from getErrorTextByNumber> (15%)".
        if (testClass.isTimeLoose) {
            resultError = "Время вышло"
        } else {
            if (testClass.errorCount > 0) resultError += " (${percentErrorText}%)"
        }
        binding.resultErrorText.text = resultError

        // For ERROR tests the new-test card repeats the error drill, so its label differs.
        binding.newTestFinishButton.text = if (testClass.testType === TestType.ERROR) "Ещё раз" else "Новый тест"
        // With no errors the error-work card is hidden and the review card shows all questions;
        // otherwise it reviews errors.
        if (errorCount == 0) {
            binding.errorWorkCardBack.visibility = View.GONE
            binding.viewQuestionText.text = "Просмотр вопросов"
        } else {
            binding.errorWorkCardBack.visibility = View.VISIBLE
            binding.viewQuestionText.text = "Просмотр ошибок"
        }


        // A cancelled test gets the cancel colour and label and only the common statistics; no
        // verdict panel is built.
        if (testClass.isTestCancel) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishCancelColor, null))
            binding.resultText.text = "ПРЕРВАНО"
            setStatisticPanel()
        } else {
            when (testClass.testType) {
                // Exams are judged by allowed error count, every other type by allowed percent;
                // EDUCATE also gets the stage panel.
                TestType.EXAM -> {
                    setAcceptErrorPanel(testClass.isAcceptExamTest)
                    setStatisticPanel()
                    setExamStatisticPanel()
                }
                TestType.EDUCATE -> {
                    setAcceptPercentPanel(testClass.isAcceptPercentTest, errorCount)
                    setStatisticPanel()
                    setEducatePanel()
                }
                else -> {
                    setAcceptPercentPanel(testClass.isAcceptPercentTest, errorCount)
                    setStatisticPanel()
                }
            }
        }

        // Opens the same test in review mode. justErrorResult copies the verdict wording of
        // setAcceptPercentPanel, based on isAcceptPercentTest even for exams.
        binding.viewQuestionCard.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            if (testClass.isAcceptPercentTest) {
                if (errorCount == 0) testClass.justErrorResult = "ОТЛИЧНО" else testClass.justErrorResult = "ХОРОШО"
            } else {
                testClass.justErrorResult = "ПЛОХО"
            }
            // Keeps the full list in originalQuestions, keeps only wrongly answered questions, and
            // renumbers their ids from 1; e.g. wrong questions 3 and 7 become ids 1 and 2.
            // currentNum is reset so review starts at the first question.
            if (isErrorPref && errorCount > 0) {
                testClass.originalQuestions = ArrayList()
                testClass.originalQuestions?.addAll(testClass.questions)
                testClass.questions = testClass.questions.filter { p -> p.isQuestionFalseUserAnswer }.toMutableList()
                var i = 1
                testClass.questions.forEach { it.ids = i++ }
            }
            testClass.currentNum = 1
            startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, testClass))
            finish()
        }
        // Starts a drill on this test's mistakes; createErrorWorkTest is called with false here
        // and with true from the ERROR branch of the new-test card.
        binding.errorWorkCard.setOnClickListener {
            if (blockClick) return@setOnClickListener

            blockClickable()
            val editedTestClass = createErrorWorkTest(testClass, applicationContext, false)
            testClass.placesList.add("placeErrorFinishTest")
            startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, editedTestClass))
            finish()
        }
        // Each test type has its own builder and its own tag added to placesList. The new test is
        // started before showAd, so a shown interstitial appears above the started activity, and
        // then this screen finishes.
        binding.newTestCard.setOnClickListener {
            if (blockClick) return@setOnClickListener

            blockClickable()
            when (testClass.testType) {
                TestType.EXAM -> {
                    val editedTestClass = createNewExamTest(testClass, applicationContext)
                    testClass.placesList.add("placeExamFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.THEME -> {
                    val editedTestClass = createThemeTest(testClass, applicationContext)
                    testClass.placesList.add("placeThemeFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.MARATHON -> {
                    val editedTestClass = createMarathonTest(testClass, applicationContext)
                    testClass.placesList.add("placeMarathonFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.TICKET -> {
                    val editedTestClass = createTicketTest(testClass, applicationContext)
                    testClass.placesList.add("placeTicketFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.EDUCATE -> {
                    val editedTestClass = createEducateTest(testClass, applicationContext)
                    testClass.placesList.add("placeEducateFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.FAVORITE -> {
                    val editedTestClass = createFavoriteTest(testClass, applicationContext)
                    testClass.placesList.add("placeFavoriteFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                TestType.ERROR -> {
                    val editedTestClass = createErrorWorkTest(testClass, applicationContext, true)
                    testClass.placesList.add("placeErrorAgainFinishTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java).putExtra(
                            TEST_EXTRA, editedTestClass
                        )
                    )
                    showAd()
                    finish()
                }
                else -> blockClickable(false)
            }
        }
    }

    /**
     * Stage panel for EDUCATE tests. While the category's training is unfinished, a passed test
     * with currentTestProgressEducate set shows the next-stage card and a "stage passed" line; a
     * failed test hides both. When training is finished, the next-stage card is hidden and a
     * congratulation line appears only if currentTestEndEducate is set.
     */
    private fun setEducatePanel() {
        val isEducateFinish = isEducateFinishByCategoryGuid(applicationContext, testClass.categoryGuid)
        if (!isEducateFinish) {
            if (testClass.isAcceptPercentTest) {
                if (testClass.currentTestProgressEducate) {
                    binding.nextLevelEducate.visibility = View.VISIBLE
                    binding.nextCard.setOnClickListener {
                        if (blockClick) return@setOnClickListener

                        blockClickable()
                        // The stage is read from storage at tap time, not from testClass, so the
                        // next test is built for the category's current stage.
                        val currentStage = getCurrentStageByCategoryGuid(applicationContext, testClass.categoryGuid)
                        val editedTestClass = createEducateTest(testClass, applicationContext, currentStage)
                        testClass.placesList.add("placeEducateContinueFinishTest")
                        startActivity(
                            Intent(applicationContext, TestActivity::class.java).putExtra(
                                TEST_EXTRA, editedTestClass
                            )
                        )
                        showAd()
                        finish()
                    }
                    binding.educateAcceptText.visibility = View.VISIBLE
                    binding.educateAcceptText.text = "${testClass.currentStageNum}-й этап обучения пройден"
                }
            } else {
                binding.nextLevelEducate.visibility = View.GONE
                binding.educateAcceptText.visibility = View.GONE
            }
        } else {
            binding.nextLevelEducate.visibility = View.GONE
            if (testClass.currentTestEndEducate) {
                binding.educateAcceptText.visibility = View.VISIBLE
                binding.educateAcceptText.text = "Обучение пройдено, поздравляем!"
            }
        }
    }

    /**
     * Percent-based verdict: green with one of two labels for zero or some errors when accepted,
     * red otherwise.
     */
    private fun setAcceptPercentPanel(isAccept: Boolean, errorCount: Int) {
        if (isAccept) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishGreenColor, null))
            if (errorCount == 0) {
                binding.resultText.text = "ОТЛИЧНО"
            } else {
                binding.resultText.text = "ХОРОШО"
            }
        } else {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishRedColor, null))
            binding.resultText.text = "ПЛОХО"
        }
    }

    /**
     * Exam verdict: passed or not passed by isAccept alone; the error count does not change the
     * label.
     */
    private fun setAcceptErrorPanel(isAccept: Boolean) {
        if (isAccept) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishGreenColor, null))
            binding.resultText.text = "СДАНО"
        } else {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishRedColor, null))
            binding.resultText.text = "НЕ СДАНО"
        }
    }

    /**
     * Adds two lines to the exam statistics panel: successful exams and correct answers, each with
     * its change from changesExamPair. A change of 0 gets no arrow and no suffix. A negative
     * change gets the up arrow, a "+" sign and the first colour; a positive change gets the down
     * arrow, a "-" sign and the second. E.g. userAccept = -2.5 shows "+2.5".
     */
    private fun setExamStatisticPanel() {
        binding.finishExamText.visibility = View.VISIBLE
        binding.finishExamCard.visibility = View.VISIBLE

        val (userAccept, userTotal) = testClass.changesExamPair
        // The sign is carried by isPlusUser, so only the absolute value is printed.
        var absChange = abs(userAccept)
        val isPlusUser = userAccept < 0
        var countPanelUser = TextView(applicationContext)
        if (userAccept != 0.0) {
            countPanelUser.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ResourcesCompat.getDrawable(
                    resources, if (isPlusUser) R.drawable.svg_up else R.drawable.svg_down, null
                ), null
            )
            countPanelUser.compoundDrawablePadding = 4
        }
        countPanelUser.setParams(this, true)
        countPanelUser.setTextColor(binding.forTextColor.textColors)
        countPanelUser.setTextViewHTML(
            "Успешных тестов: <b>${testClass.testExamStatistic.accept} из ${testClass.testExamStatistic.count} (${
                round(
                    testClass.testExamStatistic.getStatisticPercent(),
                    2
                )
            })</b>" + if (absChange == 0.0) "" else
                    " <font color='${if (isPlusUser) "#81c784" else "#e57373"}'>" + "${if (isPlusUser) "+" else "-"}${
                        round(
                            absChange,
                            2
                        )
                    }</font>"
        )
        binding.finishExamStatisticPanel.addView(countPanelUser)

        // The same fields are reused for the second line; absChange must be reset here, or the
        // first line's change would decide whether a suffix is shown.
        absChange = abs(userTotal)
        var isPlusTotal = userTotal < 0
        countPanelUser = TextView(applicationContext)

        if (userTotal != 0.0) {
            countPanelUser.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ResourcesCompat.getDrawable(
                    resources, if (isPlusTotal) R.drawable.svg_up else R.drawable.svg_down, null
                ), null
            )
            countPanelUser.compoundDrawablePadding = 4
        }
        countPanelUser.setParams(this, true)
        countPanelUser.setTextColor(binding.forTextColor.textColors)
        countPanelUser.setTextViewHTML(
            "Верных ответов: <b>${testClass.errorExamStatistic.accept} из ${testClass.errorExamStatistic.count} (" + "${
                round(
                    testClass.errorExamStatistic.getStatisticPercent(), 2
                )
            })</b>" + if (absChange != 0.0) {
                " <font color='${if (isPlusTotal) "#81c784" else "#e57373"}'>${if (isPlusTotal) "+" else "-"}${
                    round(
                        absChange, 2
                    )
                }</font>"
            } else ""
        )
        binding.finishExamStatisticPanel.addView(countPanelUser)
    }

    /**
     * Adds one TextView per common statistic to finishStatisticPanel: time, total, correct,
     * errors, unanswered when any, average time per answer when any question was completed, and
     * the allowed-errors rule. Panels are only added, so calling this twice would show each line
     * twice.
     */
    private fun setStatisticPanel() { //для всех тестов общая статистика
        var neededMark: String

        var countPanel = TextView(applicationContext)
        countPanel.setParams(this)
        countPanel.setTextColor(binding.forTextColor.textColors)
        countPanel.setTextViewHTML("Время теста: <b>${testClass.getTimerString(true)}</b>")
        binding.finishStatisticPanel.addView(countPanel)

        countPanel = TextView(applicationContext)
        countPanel.setParams(this)
        countPanel.setTextColor(binding.forTextColor.textColors)
        countPanel.setTextViewHTML("Всего вопросов: <b>${testClass.questionsCount}</b>")
        binding.finishStatisticPanel.addView(countPanel)

        countPanel = TextView(applicationContext)
        countPanel.setParams(this)
        countPanel.setTextColor(binding.forTextColor.textColors)
        var count = testClass.trueCount
        countPanel.setTextViewHTML("Верных ответов: <b>${count} (${round(testClass.percentTrue, 2)})</b>")
        binding.finishStatisticPanel.addView(countPanel)

        countPanel = TextView(applicationContext)
        countPanel.setParams(this)
        countPanel.setTextColor(binding.forTextColor.textColors)
        count = testClass.errorCount
        countPanel.setTextViewHTML("Ошибок: <b>${count} (${round(testClass.percentError, 2)})</b>")
        binding.finishStatisticPanel.addView(countPanel)

        // The unanswered line appears only when there are unanswered questions.
        if (testClass.emptyCount > 0) {
            countPanel = TextView(applicationContext)
            countPanel.setParams(this)
            countPanel.setTextColor(binding.forTextColor.textColors)
            count = testClass.emptyCount
            countPanel.setTextViewHTML("Вопросов без ответа: <b>${count} (${round(testClass.percentEmpty, 2)})</b>")
            binding.finishStatisticPanel.addView(countPanel)
        }

        // Guarded by questionsCompleteCount > 0 so the average never divides by zero. E.g. 95 s
        // over 10 answers is 9.5, which rounds to 10 and is formatted by getSecondToTimeString. An
        // average under 1 s shows fixed text instead.
        var value = testClass.questionsCompleteCount.toDouble()
        if (value > 0) {
            countPanel = TextView(applicationContext)
            countPanel.setParams(this)
            countPanel.setTextColor(binding.forTextColor.textColors)
            value = testClass.second.toDouble() / testClass.questionsCompleteCount
            val averageText = if (value < 1) "меньше 1 cек." else "≈" + getSecondToTimeString(value.roundToInt())
            countPanel.setTextViewHTML("Среднее время на ответ: <b>${averageText}</b>")
            binding.finishStatisticPanel.addView(countPanel)
        }

        // ERROR tests always forbid errors. EXAM shows the allowed error count when errorAccept is
        // non-zero. Other types show the allowed percent, cut to an integer, e.g. 10.0 prints as
        // 10%.
        when (testClass.testType) {
            TestType.ERROR -> neededMark = "Ошибки не допускаются"
            TestType.EXAM -> {
                neededMark = "Ошибки не допускаются"
                if (testClass.errorAccept != 0) neededMark =
                    "Допускается <b>${testClass.errorAccept}</b> ${getErrorTextByNumber(testClass.errorAccept)}"
            }
            else -> {
                neededMark = "Ошибки не допускаются"
                if (testClass.percentAccept != 0.0) neededMark = "Допускается <b>${testClass.percentAccept.toInt()}%</b> ошибок"
            }
        }
        countPanel = TextView(applicationContext)
        countPanel.setParams(this)
        countPanel.setTextColor(binding.forTextColor.textColors)
        countPanel.setTextViewHTML(neededMark)
        binding.finishStatisticPanel.addView(countPanel)
    }

    /**
     * Inflates the finish menu, which holds the help item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.finish_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens help for this screen; the toolbar's home arrow takes the same path as the back
            // button, so it may also show an interstitial.
            R.id.action_help_finish -> startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.FINISH))
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showAd()
        finish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen, e.g. after the help screen, unlocks the cards again.
        blockClickable(false)
    }

    /**
     * Releases the banner and detaches the loader's listener, so a load finishing later does not
     * store an ad into this destroyed activity; then drops the current interstitial.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * Detaches the event listener before dropping the reference, so a pending ad event does not
     * reach this activity.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }
}
