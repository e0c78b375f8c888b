/*
 * Drives the learning screen for the chosen category. It shows stage progress, the themes and
 * question counts of the current stage and the best result. From it the user can start a new stage
 * test, resume a saved one, browse the stage questions, reset progress or switch category.
 * onCreate loads the category and then runs setInfoText, updateEducate and checkSaveTest in that
 * order, because updateEducate sets currentStage and checkSaveTest compares the saved test against
 * it; the same sequence reruns after a category switch, and the last two rerun after a reset or a
 * local broadcast. A shared blockClick flag debounces taps across all handlers, and an optional
 * interstitial ad is preloaded at creation and shown when the user leaves the screen.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import kotlin.math.roundToInt

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.classes.ThemeClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityEducateBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnCategoryClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.adsEnable
import belvarel.vitaly.securitytestsmobilevohr.services.checkOldSaveTest
import belvarel.vitaly.securitytestsmobilevohr.services.getEducatePercentSettings
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.isAdsTime
import belvarel.vitaly.securitytestsmobilevohr.services.round
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStateNull
import belvarel.vitaly.securitytestsmobilevohr.services.setParams
import belvarel.vitaly.securitytestsmobilevohr.services.setPercentText
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setTextViewHTML
import belvarel.vitaly.securitytestsmobilevohr.services.deleteEducateByCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.securitytestsmobilevohr.services.getChoosenActualCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentStageByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxEducateStageByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.securitytestsmobilevohr.services.getStagePercentByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.isEducateFinishByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import belvarel.vitaly.securitytestsmobilevohr.widgets.CategoryFilterDialog

class EducateActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEducateBinding
    /**
     * Holds the last dialog built by any handler so that onResume and onDestroy can dismiss it;
     * each new dialog replaces the reference, so only the most recent one is tracked.
     */
    private var dialog: AlertDialog? = null
    /**
     * Written only by checkSaveTest; the stage card's click handler reads it at tap time to choose
     * between the resume dialog and starting a fresh test.
     */
    private var saveTestExist: Boolean = false
    /**
     * Starts at 1 and is reloaded from storage by updateEducate only on the unfinished branch, so
     * while a category is finished it keeps whatever value it had before.
     */
    private var currentStage: Int = 1
    /**
     * Assigned in onCreate before any UI method runs and reassigned after a successful category
     * switch; every other method reads it, so reading it before that first assignment would throw.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * Shared debounce flag: handlers return early while it is true. It is released either by a
     * delayed post after the block delay or in onResume after returning from a launched screen.
     */
    private var blockClick = false
    /**
     * Created only when adsEnable() is true; otherwise it stays null, and every use goes through a
     * safe call, so no ad request is made.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Filled by the load listener once an ad arrives, and cleared after the ad is dismissed, fails
     * to show or the activity is destroyed; showAd does nothing while it is null.
     */
    private var interstitialAd: InterstitialAd? = null

    //блокировка нажатий
    private fun blockClickable(block: Boolean = true) {
        // The default argument is true, so a bare call locks taps; callers pass false to unlock.
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEducateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any exception thrown during ad setup is swallowed, so the screen still builds, just
        // without ads.
        try {
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Only the latest loaded ad is kept; showAd consumes it and triggers
                            // the next load.
                            this@EducateActivity.interstitialAd = interstitialAd
                        }

                        // Nothing retries here, so after a failed load interstitialAd stays null
                        // and showAd shows nothing for this screen instance.
                        override fun onAdFailedToLoad(error: AdRequestError) {
                            // Ad failed to load with AdRequestError.
                        }
                    })
                }
                // Preloads the first ad immediately so that one can be ready by the time the user
                // leaves.
                loadInterstitialAd()
            }
        } catch (_: Exception) {
        }

        //применяем настройки полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Applied only when the full-screen preference is on; the flag hides the status bar
            // for this window.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Must come before setInfoText, updateEducate and checkSaveTest, which all read
        // currentCategory.
        currentCategory = getCurrentCategory(applicationContext)

        //задаем подзаголовок и нижнюю панель категории
        setInfoText()
        //обновляем интерфейс обучения
        updateEducate()
        //проверяем нужно ли показывать кнопку Продолжить тест
        checkSaveTest()

        //тулбар
        setSupportActionBar(binding.toolBarEducate)

        // Posted so the action bar setup runs on a later pass of the message queue;
        // setSupportActionBar has already run by then, so the non-null assertions hold.
        binding.toolBarEducate.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Обучение"
        }

        //приемник сообщения из существующей сохраненной версии теста и обновление экрана
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter("updateEducateList"))

        //кнопки открытия фильтра категорий и обновления категории
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            openFilterCategory()
        }

        // The warning button and its help text both open the same category-update dialog.
        binding.bottomIncludeLayout.warningButton.setOnClickListener {
            updateWarningCategory()
        }

        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }

        //добаляем возможность нажимать на кнопку Сменить по тексту
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }

        //создаем экземпляр нижней панели в зависимости от настройки hideCategoryPanel
        val hideCategoryPanel = getSharedPrefBoolean(applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)

        //если ее не отображать, то скрываем панель
        if (hideCategoryPanel) {
            // With hiding enabled the panel starts hidden; otherwise it keeps the state set by its
            // layout.
            val bottomSheetBehavior =
                BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        //поймаем событие прокрутки для того, чтоб скрыть или показать нижнюю панель в зависимости
        //от настройки hideCategoryPanel
        binding.educateScroll.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val bottomSheetBehavior =
                    BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                // dy is positive when the scroll position decreased. For example, going from 300
                // to 250 gives dy = 50 and collapses the panel back into view, while going from
                // 250 to 300 gives -50 and hides it. With the hide preference on, the panel is
                // hidden in both directions, and a dy of 0 leaves it unchanged.
                val dy = oldScrollY - scrollY

                //скроллим вниз
                if (dy > 0) {
                    if (hideCategoryPanel)
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                    else bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                } else if (dy < 0) { //скроллим вверх
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        })

        // Tints the progress bar drawable green; SRC_IN keeps the drawable's shape but replaces
        // its color.
        binding.educateProgress.progressDrawable.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                R.color.greenMainColor
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Shows the preloaded interstitial only when isAdsTime allows it and an ad has loaded;
     * otherwise it returns silently. The event listener is attached just before showing so the
     * dismissal and failure callbacks can release this ad and request the next one.
     */
    private fun showAd() {
        if (isAdsTime(applicationContext)) {
            interstitialAd?.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {
                        // Called when ad is shown.
                    }

                    // Failure and dismissal both detach the listener, drop the ad and start a new
                    // load, so a later showAd call can use a fresh ad instead of the spent one.
                    override fun onAdFailedToShow(adError: AdError) {
                        // Called when InterstitialAd failed to show.
                        // Clean resources after Ad dismissal.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null

                        // Now you can preload the next interstitial ad.
                        loadInterstitialAd()
                    }

                    override fun onAdDismissed() {
                        // Called when ad is dismissed.
                        // Clean resources after Ad dismissal.
                        interstitialAd?.setAdEventListener(null)
                        interstitialAd = null

                        // Now you can preload the next interstitial ad.
                        loadInterstitialAd()
                    }

                    override fun onAdClicked() {}

                    override fun onAdImpression(impressionData: ImpressionData?) {}
                })
                show(this@EducateActivity)
            }
        }
    }

    /**
     * The request is asynchronous: its result arrives in the load listener set in onCreate, and
     * nothing is requested when the loader is null.
     */
    private fun loadInterstitialAd() {
        val adUnitId = getString(R.string.advanced_yandex_fullscreen)
        val adRequestConfiguration = AdRequestConfiguration.Builder(adUnitId).build()
        interstitialAdLoader?.loadAd(adRequestConfiguration)
    }

    /**
     * The back key first tries to show the ad, then lets the default back handling close the
     * screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showAd()
        super.onBackPressed()
    }

    //интерфейс пропал/появился обучение в зависимости от заполненности
    private val updateReceiver = object : BroadcastReceiver() {
        // Registered in onCreate for the local action updateEducateList and unregistered in
        // onDestroy. On receipt it redraws the screen and then rechecks the saved test, in the
        // same order onCreate uses so that currentStage is fresh for the check.
        override fun onReceive(context: Context, intent: Intent) {
            updateEducate()
            checkSaveTest()
        }
    }

    //проверяем, есть ли сохраненный тест
    private fun checkSaveTest() {
        //проверка тестов от прошлых версий и их удаление в случае нахождения
        checkOldSaveTest(applicationContext, TestType.EDUCATE)
        //если категория завершена, не отображаем возможность возобновления
        if (isEducateFinishByCategoryGuid(applicationContext, currentCategory.guid)) {
            // A finished category always hides the resume icon, whatever test happens to be saved.
            binding.saveEducateImage.visibility = View.GONE
            saveTestExist = false
        } else {
            //пробуем получить сохраненный тест в виде джейсона
            // A null result means there is no saved educate test.
            val saveTestJson: String? = getSharedPrefString(applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)

            //если сохранение не пусто, отображаем возможность возобновления теста Обучения
            if (saveTestJson != null) {
                //записываем результат в объект
                val testClass: TestClass = Gson().fromJson(
                    saveTestJson,
                    TestClass::class.java
                )

                //если для нашей категории и текущего этапа найден сохраненный тест
                if (testClass.categoryGuid == currentCategory.guid) {
                    // The resume icon appears only when the saved test matches both this
                    // category's guid and currentStage. A save for another category, another stage
                    // or no save at all hides it; for example, a save tagged with stage 2 while
                    // currentStage is 3 hides the icon.
                    if (testClass.currentStageNum == currentStage) {
                        binding.saveEducateImage.visibility = View.VISIBLE
                        saveTestExist = true
                    } else {
                        binding.saveEducateImage.visibility = View.GONE
                        saveTestExist = false
                    }
                } else {
                    binding.saveEducateImage.visibility = View.GONE
                    saveTestExist = false
                }
            } else {
                binding.saveEducateImage.visibility = View.GONE
                saveTestExist = false
            }
        }
    }

    //обновление всего интерфейса
    private fun updateEducate() {
        //если категория завершена
        if (isEducateFinishByCategoryGuid(applicationContext, currentCategory.guid)) {
            // Finished category: shows the trophy card, hides the stage details and question
            // browser, and turns the stage card into a restart button with progress pinned at 100.
            binding.cupCard.visibility = View.VISIBLE
            binding.currentStageText.text = "Начать заново"
            binding.educateLine.visibility = View.GONE
            binding.themeLinearEducate.visibility = View.GONE
            binding.bestStageResult.visibility = View.GONE
            binding.viewQuestion.visibility = View.GONE
            binding.viewEducatePic.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.svg_again
                )
            )
            binding.progressEducateText.text = "100%"
            binding.educateProgress.progress = 100

            //по нажатию пользователь может начать категорию заново
            binding.currentEducateLayout.setOnClickListener {
                // Restart path: deletes this category's progress and clears the saved learning
                // test only when that test belongs to this category, so a save for another
                // category survives. The lock is released after the configured delay whether or
                // not the deletion succeeded.
                if (blockClick) return@setOnClickListener
                blockClickable()
                //если смогли сбросить
                if (deleteEducateByCategory(applicationContext, currentCategory.guid)) {
                    //если найден сохраненный тест и если это тест текущей категории
                    val jsonCheck = getSharedPrefString(applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)

                    if (jsonCheck != null) {
                        val testClassSaveForCheck = Gson().fromJson(
                            jsonCheck, TestClass::class.java
                        )

                        if (testClassSaveForCheck.categoryGuid == currentCategory.guid) {
                            saveTestStateNull(TestType.EDUCATE, applicationContext)
                        }
                    }

                    //убираем кнопку Начать зановои просто обновляем раздел
                    updateEducate()
                    // Runs after updateEducate so that the save check compares against the stage
                    // it just reloaded.
                    checkSaveTest()
                    //выводим результат
                    val toast = Toast.makeText(
                        this,
                        "Прогресс сброшен",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                } else {
                    //выводим результат
                    val toast = Toast.makeText(
                        this,
                        "Ошибка сброса прогресса обучения",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }

                //защита от быстрых нажатий
                Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        } else {
            // Unfinished category: restores the stage details, reloads currentStage from storage
            // and fills the theme panel, best result, progress and stage text for that stage.
            binding.cupCard.visibility = View.GONE
            binding.educateLine.visibility = View.VISIBLE
            binding.themeLinearEducate.visibility = View.VISIBLE
            binding.bestStageResult.visibility = View.VISIBLE
            binding.viewQuestion.visibility = View.VISIBLE
            binding.viewEducatePic.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.svg_educate
                )
            )

            //получаем последний сохраненный этап по текущей категории
            currentStage =
                getCurrentStageByCategoryGuid(applicationContext, currentCategory.guid)

            //~панель тем
            setThemePanel(
                getAllEducateThemesByCategoryIdAndStage(
                    applicationContext,
                    currentCategory.id,
                    currentStage
                )
            )

            //~панель лучшего результата
            val bestPercent =
                getStagePercentByCategoryGuid(
                    applicationContext,
                    currentCategory.guid,
                    currentStage
                )
            // A negative stored percent means no result yet and shows "нет"; a value such as 85
            // shows as 85%.
            val bestPercentText = if (bestPercent < 0) "нет" else "${bestPercent}%"
            binding.bestStageResult.setTextViewHTML("Лучший результат: <b>$bestPercentText</b>")

            //получаем максимально количество этапов
            val stageMax = getMaxEducateStageByCategoryId(applicationContext, currentCategory.id)

            //прогресс
            if (currentStage < 2) {
                // Stage 1 or lower means no stage has been completed, so progress shows 0.
                binding.progressEducateText.text = "0%"
                binding.educateProgress.progress = 0
            } else {
                // Progress counts completed stages (currentStage - 1) as a percentage of stageMax:
                // at stage 3 of 4 this gives 2 / (4 / 100.0) = 50.0, which is shown through
                // setPercentText and rounded to 50 for the bar.
                val percent =
                    (currentStage - 1) / (stageMax.toDouble() / 100)

                binding.progressEducateText.text = percent.setPercentText()

                binding.educateProgress.progress = percent.roundToInt()
            }

            //текущий этап
            binding.currentStageText.setTextViewHTML("<b>$currentStage-й этап из $stageMax</b>")

            // Reads saveTestExist at tap time: with a matching save it asks whether to resume,
            // otherwise it builds a new test directly.
            binding.currentEducateLayout.setOnClickListener {
                //проверка на тест
                if (saveTestExist) {
                    // Only the resume branch checks the lock here; startNewTest performs its own
                    // check.
                    if (blockClick) return@setOnClickListener

                    //показываем диалог обновления теста
                    dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                        setTitle("Возобновить сохраненный тест?")
                        setPositiveButton(
                            "Да"
                        ) { _, _ ->
                            if (blockClick) return@setPositiveButton

                            //показываем индикатор загрузки
                            binding.viewEducatePic.visibility = View.GONE
                            // The spinner replaces the stage icon until onResume swaps them back
                            // after the test screen is left.
                            binding.educateEmptyProgress.visibility = View.VISIBLE

                            //грузим джейсон
                            val json = getSharedPrefString(applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)

                            if (json != null) {
                                // The lock is taken only when a save is actually present to
                                // launch.
                                blockClickable()
                                //пробуем задать массив из джейсона
                                val testClass = Gson().fromJson(
                                    json,
                                    TestClass::class.java
                                )

                                //получаем список избранных вопросов
                                val favorites = getFavoriteQuestionsGuid(applicationContext)

                                // Each question's favorite flag is recomputed from the current
                                // favorites list rather than taken from the stored JSON.
                                for (question in testClass.questions) {
                                    question.isFavorite = question.guid in favorites
                                }

                                //добавляем локацию теста для определения места его старта
                                testClass.placesList.add("placeEducateContinueTest")

                                // The whole test object travels as an Intent extra, so TestClass
                                // has to be Serializable or Parcelable for putExtra to accept it.
                                startActivity(
                                    Intent(applicationContext, TestActivity::class.java)
                                        .putExtra("TEST_EXTRA", testClass)
                                )
                            }
                        }
                        // Declining builds a fresh test for the current stage; the stored save is
                        // not touched here.
                        setNegativeButton(
                            "Нет"
                        ) { _, _ ->
                            //создаем тест обучения
                            startNewTest()
                        }
                    }.create()
                    dialog?.show()
                } else {
                    startNewTest()
                }
            }

            // Opens the question browser for currentStage; the lock stays on until onResume.
            binding.viewQuestionCard.setOnClickListener {
                if (blockClick) return@setOnClickListener
                blockClickable()
                //запускаем просмотр вопросов обучения
                startActivity(
                    Intent(applicationContext, QuestionEducateActivity::class.java)
                        .putExtra("STAGE_EXTRA", currentStage)
                )
            }
        }

        //отображение панели обновления исходной таблицы по тестированию
        if (currentCategory.isActual)
            // The outdated-category warning panel is driven by isActual on both branches, finished
            // or not.
            binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        else binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
    }

    /**
     * Builds a learning test for currentStage from the current category, with questions drawn from
     * the stage's themes and the pass threshold from the learning percent setting. The lock taken
     * here is released only in onResume, so the screen stays locked until the user comes back.
     */
    private fun startNewTest() {
        if (blockClick) return
        blockClickable()
        //показываем индикатор загрузки
        binding.viewEducatePic.visibility = View.GONE
        binding.educateEmptyProgress.visibility = View.VISIBLE
        //продолжаем
        val testClass = TestClass().apply {
            // The type, stage and category guid tag the test so checkSaveTest can later match a
            // saved copy against the category and stage.
            testType = TestType.EDUCATE
            currentStageNum = currentStage
            categoryId = currentCategory.id
            categoryGuid = currentCategory.guid
            categoryText = currentCategory.name
            isThemeExist = currentCategory.isThemeExist
            // Inside apply, categoryId, currentStageNum and isThemeExist refer to the fields
            // assigned just above, so those assignments must come first.
            questions = getEducateQuestionsByCategoryId(
                categoryId, currentStageNum,
                getAllEducateThemesByCategoryIdAndStage(
                    applicationContext, categoryId, currentStageNum
                ),
                isThemeExist, applicationContext
            )
            percentAccept = getEducatePercentSettings(applicationContext)
            //добавляем локацию теста для определения места его старта
            placesList.add("placeEducateStartNewTest")
        }

        startActivity(
            Intent(applicationContext, TestActivity::class.java)
                .putExtra("TEST_EXTRA", testClass)
        )
    }

    /**
     * Rebuilds the theme list. It sums the question counts, sorts the passed list in place by num,
     * adds one line per theme with its count and share of the total, then adds a closing total
     * line. An empty list produces only the total line, showing 0.
     */
    private fun setThemePanel(themeList: MutableList<ThemeClass>) {
        //очищаем панель тем
        binding.themeLinearEducate.removeAllViews()

        var questionsAll = 0

        themeList.forEach {
            questionsAll += it.questionNum
        }

        //сортируем список если в нем более одной позиции
        if (themeList.size > 1) themeList.sortBy { it.num }

        //перебираем и заполняем панель
        themeList.forEach {
            // Share in percent: a theme with 10 of 40 questions gives 10 / (40 / 100.0) = 25.0,
            // which round then trims to 2 decimal places.
            val countPercent = it.questionNum / (questionsAll.toDouble() / 100)

            TextView(applicationContext).apply {
                setParams(this@EducateActivity)
                // Copies the text colors of the best-result line so the added rows match it.
                setTextColor(binding.bestStageResult.textColors)

                val questionCount = it.questionNum
                val roundedPercent = round(countPercent, 2)
                setTextViewHTML("• $it, $questionCount ($roundedPercent)")

                binding.themeLinearEducate.addView(this)
            }
        }

        //выводим общее количество вопросов
        TextView(applicationContext).apply {
            setParams(this@EducateActivity)
            setTextColor(binding.bestStageResult.textColors)

            setTextViewHTML("Всего $questionsAll ${getQuestionTextByNumber(questionsAll)}")

            // The total line is added last, so it always sits below the theme lines.
            binding.themeLinearEducate.addView(this)
        }
    }

    private fun setInfoText() {
        // Stored level 1 shows high difficulty, 3 shows low and any other value shows medium; the
        // level dialog writes only 1, 2 or 3.
        val level = getSharedPrefInt(getString(R.string.EDUCATE_LEVEL), applicationContext)

        //текстовое описание уровня сложности
        val levelText = when (level) {
            1 -> "высокая"
            3 -> "низкая"
            else -> {
                "средняя"
            }
        }

        binding.topEducateText.setTextViewHTML(
            "<b>${currentCategory.name}</b>, сложность <b>$levelText</b>"
        )

        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        //получаем максимальное количество вопросов в категории
        val questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)

        val text = "$questionCount ${getQuestionCountTextByNumber(questionCount)}"

        binding.bottomIncludeLayout.questionsCountText.text = text

        //если категория не актуальна, выводим соответствующую кнопку
        if (!currentCategory.isActual) binding.bottomIncludeLayout.warningButton.visibility =
            View.VISIBLE
        else binding.bottomIncludeLayout.warningButton.visibility =
            View.GONE
    }

    /**
     * Looks up a current replacement for this category by its short name; an id of 0 means there
     * is none. In that case the dialog only explains that the category is no longer used and
     * offers Cancel. Otherwise "Обновить" switches to the replacement, resets the last question
     * position and redraws everything.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        //есть ли актуальная категория
        val category = getChoosenActualCategory(applicationContext, currentCategory.shortName)

        dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
            setTitle(
                if (category.id != 0) "Обновление категории" else
                    "Категория не актуальна"
            )

            val text = if (category.id != 0)
                "<div>Категория <b>${currentCategory.name}</b> устарела</div> <div>Обновить на актуальную категорию <b>${category.name}</b>?</div>" else
                "<div>Категория <b>${currentCategory.name}</b> больше не используется на тестировании</div> "

            //Устанавливаем диалоговое сообщение
            setMessage(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The mode-flag overload of Html.fromHtml exists from API 24 (N); older
                    // versions use the single-argument form.
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
            )

            if (category.id != 0) {
                // Nothing happens if the replacement is the category already selected.
                setPositiveButton("Обновить") { _, _ ->
                    if (currentCategory.guid == category.guid) return@setPositiveButton
                    //если удалось сохранить обновленную категорию
                    if (updateSaveCategory(applicationContext, category.guid)) {
                        //хватаем обновленную категорию
                        currentCategory = getCurrentCategory(applicationContext)
                        //перезаписываем настройки последнего вопроса, чтоб начать с нуля
                        // A position of -1 makes question browsing start from the beginning for
                        // the new category.
                        setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                        //обновляем интерфейс
                        setInfoText()
                        // Same redraw order as onCreate: texts first, then the screen (which sets
                        // currentStage), then the save check.
                        updateEducate()
                        checkSaveTest()
                    } else {
                        //выводим результат
                        val toast = Toast.makeText(
                            this@EducateActivity,
                            "Ошибка загрузки категории",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            }
            // Cancel only closes the dialog; the delayed post below releases the lock in every
            // case.
            setNeutralButton("Отмена") { _, _ -> }
        }.create()
        dialog?.show()

        //защита от быстрых нажатий
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Shows the category picker. Choosing the category already selected does nothing; a new one is
     * saved, reloaded and redrawn, and a failed save shows an error toast. The lock is held only
     * for the configured delay, not until the picker closes.
     */
    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        CategoryFilterDialog.newDialog().apply {
            show(supportFragmentManager, "FILTER_CATEGORY_TAG")
            setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
                override fun onClick(category: CategoryClass) {
                    //если категория такая же как выбрана, то ничего не делаем
                    if (currentCategory.guid == category.guid) return

                    //если удалось сохранить новую категорию
                    if (updateSaveCategory(applicationContext, category.guid)) {
                        //хватаем саму категорию
                        currentCategory =
                            getCurrentCategory(applicationContext)
                        //перезаписываем настройки последнего вопроса, чтоб начать с нуля
                        setSharedPrefInt(this@EducateActivity.getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                        //обновляем интерфейс
                        setInfoText()
                        updateEducate()
                        checkSaveTest()
                    } else {
                        //выводим результат
                        val toast = Toast.makeText(
                            this@EducateActivity,
                            "Ошибка загрузки категории",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            })
        }

        //защита от быстрых нажатий
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.educate_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow behaves like back: it tries to show the ad, then finishes.
            android.R.id.home -> {
                showAd()
                finish()
                return true
            }
            //зачистить всю историю обучения
            R.id.action_educate_clear -> {
                // This item checks the lock but does not take it. Its "Да" button repeats the
                // restart logic from updateEducate, deleting this category's progress and any save
                // belonging to it.
                if (blockClick) return true
                dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                    setTitle("Сбросить прогресс обучения?")
                    setPositiveButton(
                        "Да"
                    ) { _, _ ->
                        //если смогли сбросить
                        if (deleteEducateByCategory(applicationContext, currentCategory.guid)) {
                            //если найден сохраненный тест и если это тест текущей категории
                            val jsonCheck = getSharedPrefString(applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)

                            if (jsonCheck != null) {
                                val testClassSaveForCheck = Gson().fromJson(
                                    jsonCheck, TestClass::class.java
                                )

                                if (testClassSaveForCheck.categoryGuid == currentCategory.guid) {
                                    saveTestStateNull(TestType.EDUCATE, applicationContext)
                                }
                            }

                            //убираем кнопку Начать зановои просто обновляем раздел
                            updateEducate()
                            checkSaveTest()
                            //выводим результат
                            val toast = Toast.makeText(
                                this@EducateActivity,
                                "Прогресс сброшен",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        } else {
                            //выводим результат
                            val toast = Toast.makeText(
                                this@EducateActivity,
                                "Ошибка сброса прогресса обучения",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                    setNegativeButton( //Устанавливаем кнопку
                        "Нет", null
                    )
                }.create()
                dialog?.show()
                return true
            }
            //открыть выбор категории для обучения
            R.id.action_educate_category -> {
                openFilterCategory()
                return true
            }
            //открыть справку обучения
            R.id.action_educate_help -> {
                //открываем справку приложения
                startActivity(
                    Intent(applicationContext, HelpActivity::class.java)
                        .putExtra("HELP_EXTRA", HelpEnum.EDUCATE)
                )
                return true
            }
            //открыть страничку текущего обучения в виде списка
            R.id.action_educate_stage -> {
                // The lock stays on until onResume after returning from the stage list.
                if (blockClick) return true
                blockClickable()
                startActivity(
                    Intent(applicationContext, StageActivity::class.java)
                )
                return true
            }
            //уровень сложности обучения
            R.id.action_educate_level -> {
                val levelNames =
                    arrayOf(
                        "Высокая, ошибки не допускаются",
                        "Средняя, допускается 10% ошибок",
                        "Низкая, допускается 20% ошибок"
                    )

                dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                    setTitle("Выберите сложность")
                    // List positions 0, 1 and 2 are stored as levels 1, 2 and 3, the values
                    // setInfoText maps to high, medium and low; the header text updates
                    // immediately.
                    setItems(levelNames) { _, position ->
                        when (position) {
                            0 -> {
                                setSharedPrefInt(applicationContext.getString(R.string.EDUCATE_LEVEL), 1, applicationContext)
                                setInfoText()
                            }
                            1 -> {
                                setSharedPrefInt(applicationContext.getString(R.string.EDUCATE_LEVEL), 2, applicationContext)
                                setInfoText()
                            }
                            2 -> {
                                setSharedPrefInt(applicationContext.getString(R.string.EDUCATE_LEVEL), 3, applicationContext)
                                setInfoText()
                            }
                        }
                    }
                }.create()
                dialog?.show()
                return true
            }
            R.id.action_show_bottom_panel -> {
                val bottomSheetBehavior =
                    BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                //получаем настройки нижней панели приложения
                val hideCategoryPanel = getSharedPrefBoolean(applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)

                // Toggles the panel: any state other than expanded becomes expanded, and expanded
                // returns to hidden or collapsed according to the hide preference.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                } else {
                    if (hideCategoryPanel)
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                    else bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Detaches and drops the ad loader and ad, unregisters the broadcast receiver and dismisses
     * any open dialog so it does not outlive the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        interstitialAdLoader?.setAdLoadListener(null)
        interstitialAdLoader = null
        destroyInterstitialAd()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()
    }

    /**
     * Clears the event listener before dropping the reference so ad callbacks no longer reach this
     * activity.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.apply {
            setAdEventListener(null)
        }
        interstitialAd = null
    }

    /**
     * Runs on first display and on every return from a launched screen: it unlocks taps, closes a
     * leftover dialog and swaps the loading spinner back to the stage icon.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
        binding.viewEducatePic.visibility = View.VISIBLE
        binding.educateEmptyProgress.visibility = View.GONE
    }
}
