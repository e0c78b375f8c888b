/*
 * Runs or replays one test, received as a serialized TestClass, with one pager page and one tab
 * per question. It also keeps a per-second timer, a button that jumps to the next unanswered
 * question, a favorite toggle and an exit that may save the test. Question pages report through
 * onQuestionComplete, and the public set* methods recolor tabs, the menu, the counter and the
 * float button. The activity registers itself with setTestActivityReference in onCreate, and
 * onDestroy clears that only if it is still this instance. isActiveTest reads
 * testClass.isTestActive. Once stopTest or setErrorPanel turns it off, the timer, completion, stop
 * and jump paths all return early.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import java.util.Locale

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityTestBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.fragments.QuestionTestFragment
import belvarel.vitaly.securitytestsmobilevohr.services.getLogList
import belvarel.vitaly.securitytestsmobilevohr.services.getSaveTestKey
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefString
import belvarel.vitaly.securitytestsmobilevohr.services.getTestActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.getThemeStatisticByCategoryGuid
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestState
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStateNull
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStatistic
import belvarel.vitaly.securitytestsmobilevohr.services.setFavoriteQuestion
import belvarel.vitaly.securitytestsmobilevohr.services.setTestActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.setThemeStatisticByCategoryGuid

import com.google.gson.Gson

class TestActivity : AppCompatActivity() {
    companion object {
        /**
         * Used as the intent extra key, the saved-state key and the extra passed to
         * FinishActivity.
         */
        const val TEST_EXTRA = "TEST_EXTRA"
        // Один тик таймера теста, мс
        private const val TIMER_TICK: Long = 1000
    }

    private lateinit var binding: ActivityTestBinding
    /**
     * Assigned in onCreate before anything reads it; the other methods all assume it is set.
     */
    lateinit var testClass: TestClass
    private var dialog: AlertDialog? = null
    private var contentMenu: Menu? = null
    private var blockClick = false
    /**
     * These flags are read from preferences once per onCreate.
     */
    private var isTimerHide = false
    private var isAutoPath = false
    private var isAnimate = true
    //RESULT_SHOW_PREF: верность ответов видна только после завершения теста
    var isResultAtEnd = false
        private set
    /**
     * The timer and the auto-advance both post to this main-thread handler, so
     * removeCallbacksAndMessages in onDestroy cancels both.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    /**
     * Тест проходится (таймер, ответы, сохранение); false - просмотр завершенного теста
     */
    val isActiveTest: Boolean
        get() = testClass.isTestActive

    //блокировка нажатий
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    //таймер: раз в секунду прибавляет секунду теста, по истечении времени завершает тест
    private val timerRunnable = object : Runnable {
        // Returns without reposting once the test is inactive, which ends the tick chain.
        // Otherwise each tick adds one second, shows it, and ends the test when isTimeLoose
        // becomes true.
        override fun run() {
            if (!isActiveTest) return
            testClass.upSecond()
            setTimerText()
            if (testClass.isTimeLoose) {
                stopTest()
                return
            }
            // Reposts itself. startTimer removes pending ticks before posting, so only one chain
            // runs at a time.
            timerHandler.postDelayed(this, TIMER_TICK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before any page fragment is created, so pages created later find this
        // instance.
        setTestActivityReference(this)

        //применяем настройки полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        isTimerHide = getSharedPrefBoolean(getString(R.string.TIMER_HIDE_PREF), applicationContext)
        isAutoPath = getSharedPrefBoolean(getString(R.string.AUTOPATH_PREF), applicationContext)
        isAnimate = getSharedPrefBoolean(getString(R.string.ANIMATE_TEST_PREF), applicationContext)
        isResultAtEnd = getSharedPrefBoolean(getString(R.string.RESULT_SHOW_PREF), applicationContext)

        // После пересоздания экрана тест берется из сохраненного состояния, иначе из интента
        val test = (savedInstanceState?.getSerializable(TEST_EXTRA)
            ?: intent.getSerializableExtra(TEST_EXTRA)) as? TestClass
        // A new TestClass marked inactive keeps testClass initialized when no valid test arrived.
        // The test == null check below then shows the error panel.
        testClass = test ?: TestClass().apply { isTestActive = false }

        //тулбар
        setSupportActionBar(binding.toolBarTest)
        binding.toolBarTest.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // An empty category text is shown as "Без категории".
            supportActionBar!!.title = if (testClass.categoryText == "") "Без категории" else testClass.categoryText
            var subtitle = when (testClass.testType) {
                // EDUCATE and TICKET subtitles use the stage number; other types show their
                // enumTag.
                TestType.EDUCATE -> "${testClass.currentStageNum}-й этап обучения"
                TestType.TICKET -> "Билет ${testClass.currentStageNum}"
                else -> testClass.testType.enumTag
            }
            //при просмотре завершенного теста - его результат
            if (!isActiveTest && testClass.justErrorResult != "") subtitle += ", ${testClass.justErrorResult}"
            supportActionBar!!.subtitle = subtitle
        }

        //пустой тест показать нельзя: выводим панель ошибки
        if (test == null || testClass.questions.isEmpty()) {
            setErrorPanel()
            // Returns before the pager, tabs and float button are set up. startTimer still refuses
            // to post because the test is inactive.
            return
        }
        binding.bugScroll.visibility = View.GONE
        binding.testLinear.visibility = View.VISIBLE

        // Puts an out-of-range number back in 1..questionsCount; for example, 0 or 31 out of 30
        // becomes 1.
        if (testClass.currentNum < 1 || testClass.currentNum > testClass.questionsCount) testClass.currentNum = 1
        //новый тест начинает отсчет с нуля
        if (isActiveTest && testClass.second < 0) testClass.second = 0

        //таймер
        setTimerText()
        // The timer is hidden when replaying a finished test or when TIMER_HIDE_PREF is set.
        binding.timeTestText.visibility = if (!isActiveTest || isTimerHide) View.GONE else View.VISIBLE

        //страницы вопросов и вкладки
        binding.testPager.adapter = TestPagerAdapter(supportFragmentManager)
        // Scrollable tabs, because one tab is created per question.
        binding.testTab.tabMode = TabLayout.MODE_SCROLLABLE
        setTabPanel()
        binding.testTab.addOnTabSelectedListener(TestActivityTabSelectedListener(binding.testPager, this))
        binding.testPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Листание страниц выбирает вкладку, а выбор вкладки через слушатель обновляет номер
            // текущего вопроса, меню и счетчик
            override fun onPageSelected(position: Int) {
                val tab = binding.testTab.getTabAt(position)
                if (tab != null && !tab.isSelected) tab.select()
            }
        })
        // Tab and pager are both moved to the stored list index, so the test reopens on its last
        // question.
        val startPosition = testClass.currentListNum
        binding.testTab.getTabAt(startPosition)?.select()
        binding.testPager.currentItem = startPosition
        setIteratorText()

        //кнопка перехода к следующему вопросу без ответа
        binding.testFloatButton.setImageResource(R.drawable.svg_arrow_next)
        binding.testFloatButton.contentDescription = "Следующий вопрос без ответа"
        binding.testFloatButton.setOnClickListener {
            // Does nothing after the test ends or when every question is answered.
            if (!isActiveTest || testClass.isTestComplete) return@setOnClickListener
            // Moves to the index from nextQuestionPosition, animated only when ANIMATE_TEST_PREF
            // is set.
            binding.testPager.setCurrentItem(testClass.nextQuestionPosition, isAnimate)
        }
        setFloatButton()
    }

    /**
     * Адаптер страниц: одна страница на вопрос теста
     */
    @Suppress("DEPRECATION")
    private inner class TestPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Page count follows questionsCount, matching the number of tabs built by setTabPanel.
         */
        override fun getCount(): Int = testClass.questionsCount

        /**
         * Each page is created from its index only.
         */
        override fun getItem(position: Int): Fragment = QuestionTestFragment.newFragment(position)
    }

    //панель ошибки: тест не удалось открыть
    private fun setErrorPanel() {
        // Marks the test inactive so the timer, stop and completion paths stay off on this screen.
        testClass.isTestActive = false
        binding.testLinear.visibility = View.GONE
        binding.topTestPanel.visibility = View.GONE
        binding.testTab.visibility = View.GONE
        binding.testFloatButton.hide()
        binding.bugScroll.visibility = View.VISIBLE
        //журнал ошибок: число вопросов теста и места его запуска
        getLogList().add(Pair(testClass.questionsCount, testClass.placesList.joinToString()))
        binding.sendErrorCard.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email_text)))
            val subj = String.format(
                Locale.getDefault(), "Ошибка теста, " + getString(R.string.app_name) + ", версия - 3.5"
            )
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj)
            // The body has the test type, category and count, then one line per logged pair.
            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Тест: ${testClass.testType.enumTag}, категория: ${testClass.categoryText}, вопросов: ${testClass.questionsCount}\n" +
                        getLogList().joinToString("\n") { "${it.first}: ${it.second}" }
            )
            // A send intent that no app can handle throws ActivityNotFoundException, which is
            // caught below and shown as a toast.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(Intent.createChooser(emailIntent, "Отправить email..."))
            } catch (exc: ActivityNotFoundException) {
                Toast.makeText(this, "Не удалось отправить email", Toast.LENGTH_SHORT).show()
            }
        }
        binding.backErrorCard.setOnClickListener {
            finish()
        }
    }

    private fun setTimerText() {
        binding.timeTestText.text = testClass.getTimerString()
    }

    private fun startTimer() {
        timerHandler.removeCallbacks(timerRunnable)
        // Removes first, so calling it again, as each onResume does, never starts a second chain.
        // Nothing is posted for an inactive or empty test.
        if (isActiveTest && testClass.questions.isNotEmpty()) timerHandler.postDelayed(timerRunnable, TIMER_TICK)
    }

    private fun stopTimer() {
        timerHandler.removeCallbacks(timerRunnable)
    }

    /**
     * Создает по вкладке на вопрос и отмечает вкладки вопросов с ответом
     */
    fun setTabPanel() {
        // Tabs are rebuilt only when their count differs, so repeated calls just recolor the
        // existing ones.
        if (binding.testTab.tabCount != testClass.questionsCount) {
            binding.testTab.removeAllTabs()
            for (i in 1..testClass.questionsCount) {
                binding.testTab.addTab(binding.testTab.newTab().setText(i.toString()))
            }
        }
        // Each question passing the filter is recolored through its listPosition.
        testClass.questions.filter(TestActivitySetTabPanelFilter).forEach {
            setTabState(it.listPosition)
        }
    }

    //цвет вкладки по ответу: верный - зеленый, неверный - красный; до конца теста с RESULT_SHOW_PREF - выбранный
    private fun setTabState(position: Int) {
        // Nothing happens when no tab exists at that position.
        val tab = binding.testTab.getTabAt(position) ?: return
        // The tab index is also used as the question index.
        val question = testClass.questions[position]
        if (question.isQuestionComplete) {
            tab.view.setBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    when {
                        // Checked first, so during an active test with RESULT_SHOW_PREF every
                        // answered tab gets the neutral color. Once the test ends, green and red
                        // show correctness.
                        isActiveTest && isResultAtEnd -> R.color.chooseAnswerColor
                        question.isQuestionTrueUserAnswer -> R.color.trueAnswerColor
                        else -> R.color.falseAnswerColor
                    }
                )
            )
        }
    }

    /**
     * Пиктограмма избранного текущего вопроса и доступность завершения теста
     */
    fun setMenu() {
        // Stays null until onCreateOptionsMenu runs; earlier calls do nothing, and that method
        // calls setMenu itself.
        val menu = contentMenu ?: return
        val favoriteItem = menu.findItem(R.id.action_favorite_test)
        val stopItem = menu.findItem(R.id.action_stop_test)
        if (testClass.questions.isEmpty()) {
            favoriteItem.isVisible = false
            stopItem.isVisible = false
            return
        }
        val isFavorite = testClass.currentQuestion.isFavorite
        favoriteItem.isVisible = true
        favoriteItem.setIcon(if (isFavorite) R.drawable.svg_star else R.drawable.svg_star_border)
        favoriteItem.title = if (isFavorite) "Убрать из избранного" else "Добавить в избранное"
        // Stopping is offered only while the test is running.
        stopItem.isVisible = isActiveTest
    }

    /**
     * Номер текущего вопроса и тема вопроса
     */
    fun setIteratorText() {
        binding.testIterationText.text = "Вопрос ${testClass.currentNum} из ${testClass.questionsCount}"
        val themeName = testClass.currentQuestion.themeTestName
        // A null or blank theme hides the theme line.
        if (themeName.isNullOrBlank()) {
            binding.themeTestText.visibility = View.GONE
        } else {
            binding.themeTestText.visibility = View.VISIBLE
            binding.themeTestText.text = themeName
        }
    }

    /**
     * Кнопка перехода виден, пока есть другой вопрос без ответа
     */
    fun setFloatButton() {
        val current = testClass.currentQuestion
        // The identity check leaves out the current question. For example, with 30 questions and
        // only the current one unanswered, the button is hidden.
        if (isActiveTest && testClass.questions.any { !it.isQuestionComplete && it !== current }) {
            binding.testFloatButton.show()
        } else {
            binding.testFloatButton.hide()
        }
    }

    /**
     * Вызывается страницей вопроса, когда пользователь выбрал все ответы вопроса
     * @param position - позиция вопроса в тесте
     */
    fun onQuestionComplete(position: Int) {
        // Replay screens ignore completion reports.
        if (!isActiveTest) return
        setTabState(position)
        setFloatButton()
        //все вопросы отвечены: завершаем тест
        if (testClass.isTestComplete) {
            stopTest()
            return
        }
        //автопереход к следующему вопросу без ответа
        if (isAutoPath && position == binding.testPager.currentItem) {
            // After BLOCK_DEFAULT_DELAY the conditions are checked again. The advance happens only
            // if the screen is not finishing, the test is still open and the user is still on the
            // same page.
            timerHandler.postDelayed({
                if (!isFinishing && isActiveTest && !testClass.isTestComplete &&
                    binding.testPager.currentItem == position
                ) {
                    binding.testPager.setCurrentItem(testClass.nextQuestionPosition, isAnimate)
                }
            }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
        }
    }

    /**
     * Завершает активный тест: статистика тем и теста, удаление сохранения, экран результата
     * @param isCancel - тест остановлен пользователем до ответа на все вопросы
     */
    fun stopTest(isCancel: Boolean = false) {
        // A second call, for example a final timer tick after the user stopped the test, does
        // nothing.
        if (!isActiveTest) return
        stopTimer()
        testClass.isTestActive = false
        testClass.isTestCancel = isCancel

        //статистика по темам вопросов теста: ответов и верных ответов
        val themeGuids = testClass.questions.map(TestActivityStopTestThemeGuidSelector).distinct()
        val testStatistic = themeGuids.map { guid ->
            Pair(
                guid, StatisticClass(
                    testClass.questions.count(TestActivityStopTestCountQuestionFilter(guid)),
                    testClass.questions.count(TestActivityStopTestAcceptCountQuestionFilter(guid))
                )
            )
        }.filter { it.first != "" && it.second.count > 0 }
        if (testStatistic.isNotEmpty()) {
            val dbStatistic = getThemeStatisticByCategoryGuid(applicationContext, testClass.categoryGuid)
            //к накопленной статистике темы прибавляем статистику теста
            val newStatistic = testStatistic.map { (guid, _) ->
                //тема без накопленной статистики получает статистику теста
                if (dbStatistic.none(TestActivityStopTestCountPairFilter(guid))) return@map Pair(
                    guid, StatisticClass(
                        testStatistic.filter(TestActivityStopTestCountPairFilter(guid))
                            .map(TestActivityStopTestCountStatisticSelector).sumOf { it.count },
                        testStatistic.filter(TestActivityStopTestAcceptCountPairFilter(guid))
                            .map(TestActivityStopTestAcceptCountStatisticSelector).sumOf { it.accept }
                    )
                )
                // The count is the stored sum plus the test sum for the guid; for example, 20
                // stored and 10 from this test give 30. accept below is summed the same way, so 15
                // and 7 give 22.
                val count = dbStatistic.filter(TestActivityStopTestCountPairFilter(guid))
                    .map(TestActivityStopTestDbThemeCountStatisticSelector).sumOf { it.count } +
                        testStatistic.filter(TestActivityStopTestCountPairFilter(guid))
                            .map(TestActivityStopTestNewThemeCountStatisticSelector).sumOf { it.count }
                val accept = dbStatistic.filter(TestActivityStopTestAcceptCountPairFilter(guid))
                    .map(TestActivityStopTestDbThemeAcceptCountStatisticSelector).sumOf { it.accept } +
                        testStatistic.filter(TestActivityStopTestAcceptCountPairFilter(guid))
                            .map(TestActivityStopTestNewThemeAcceptCountStatisticSelector).sumOf { it.accept }
                Pair(guid, StatisticClass(count, accept))
            }
            // Written only when at least one theme had statistics.
            setThemeStatisticByCategoryGuid(applicationContext, testClass.categoryGuid, newStatistic)
        }

        //статистика теста
        saveTestStatistic(applicationContext, testClass)

        //сохраненный тест этого вида по категории больше не нужен
        clearSaveTest()
        sendUpdateBroadcast()

        // FinishActivity receives the finished test, and this screen closes so going back does not
        // return to it.
        startActivity(Intent(applicationContext, FinishActivity::class.java).putExtra(TEST_EXTRA, testClass))
        finish()
    }

    //удаляет сохранение вида теста, если оно относится к категории теста
    private fun clearSaveTest() {
        // A null key means this test type has no save slot; no stored string means nothing to
        // clear.
        val key = getSaveTestKey(testClass.testType, applicationContext) ?: return
        val json = getSharedPrefString(key, applicationContext) ?: return
        val saveTest = try {
            Gson().fromJson(json, TestClass::class.java)
        } catch (_: Exception) {
            null
        }
        // A save that cannot be parsed, or that belongs to this test's category, is removed. A
        // save from another category is kept.
        if (saveTest == null || saveTest.categoryGuid == testClass.categoryGuid) {
            saveTestStateNull(testClass.testType, applicationContext)
        }
    }

    //сообщаем экранам, показывающим сохраненные тесты и результаты, об изменениях
    private fun sendUpdateBroadcast() {
        // Only EDUCATE and TICKET lists are notified; other types send nothing.
        when (testClass.testType) {
            TestType.EDUCATE -> LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateEducateList"))
            TestType.TICKET -> LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateTicketList"))
            else -> {}
        }
    }

    //выход из теста: незавершенный тест предлагается сохранить
    private fun exitTest() {
        // Leaves without asking when replaying, or when no question has an answer yet.
        if (!isActiveTest || testClass.questionsCompleteCount == 0) {
            finish()
            return
        }
        val key = getSaveTestKey(testClass.testType, applicationContext)
        dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
            // A null key means the test type cannot be saved, so the dialog only warns that
            // results will be lost.
            if (key == null) {
                setTitle("Прервать тест?")
                setMessage("Результаты теста не сохранятся")
                setPositiveButton("Да") { _, _ ->
                    stopTimer()
                    finish()
                }
                setNegativeButton("Нет", null)
            } else {
                setTitle("Сохранить тест?")
                setMessage("Сохраненный тест можно будет продолжить позже")
                setPositiveButton("Да") { _, _ ->
                    stopTimer()
                    // The test is saved before the broadcast so the lists reload the new save.
                    saveTestState(testClass, applicationContext)
                    sendUpdateBroadcast()
                    finish()
                }
                setNegativeButton("Нет") { _, _ ->
                    stopTimer()
                    finish()
                }
                // Cancel keeps the test open with its timer still running.
                setNeutralButton("Отмена", null)
            }
        }.create()
        dialog?.show()
    }

    //добавить/убрать текущий вопрос из избранного
    private fun changeFavorite() {
        if (testClass.questions.isEmpty()) return
        val question = testClass.currentQuestion
        // The new value is applied to the question and the menu only after setFavoriteQuestion
        // reports success.
        val isFavorite = !question.isFavorite
        if (setFavoriteQuestion(isFavorite, applicationContext, question.guid)) {
            question.isFavorite = isFavorite
            setMenu()
            Toast.makeText(
                this,
                if (isFavorite) "Вопрос добавлен в избранное" else "Вопрос удален из избранного",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(this, "Ошибка изменения избранного", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The when covers every TestType and must stay complete, because it is used as an expression;
     * NONE maps to FINISH.
     */
    private fun getHelp(): HelpEnum {
        return when (testClass.testType) {
            TestType.EXAM -> HelpEnum.EXAM
            TestType.TICKET -> HelpEnum.TICKET
            TestType.THEME -> HelpEnum.THEME
            TestType.MARATHON -> HelpEnum.MARATHON
            TestType.EDUCATE -> HelpEnum.EDUCATE
            TestType.FAVORITE -> HelpEnum.FAVORITE
            TestType.ERROR -> HelpEnum.ERROR
            TestType.NONE -> HelpEnum.FINISH
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.test_menu, menu)
        // Kept so setMenu can update icons later as the current question changes.
        contentMenu = menu
        setMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> exitTest()
            R.id.action_favorite_test -> changeFavorite()
            R.id.action_stop_test -> {
                if (!isActiveTest) return true
                dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).apply {
                    setTitle("Завершить тест?")
                    // The message appears only when some questions have no answer.
                    if (testClass.emptyCount > 0) setMessage("Вопросов без ответа: ${testClass.emptyCount}")
                    // The test counts as cancelled when not every question was answered.
                    setPositiveButton("Да") { _, _ ->
                        stopTest(!testClass.isTestComplete)
                    }
                    setNegativeButton("Нет", null)
                }.create()
                dialog?.show()
            }
            R.id.action_help_test -> {
                // The lock is released in onResume when the user comes back from help.
                if (blockClick) return true
                blockClickable()
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", getHelp()))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so back always goes through the exit and save dialog.
        exitTest()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this state before the intent extra, so progress and time survive
        // recreation.
        outState.putSerializable(TEST_EXTRA, testClass)
    }

    override fun onResume() {
        super.onResume()
        blockClickable(false)
        // The timer runs only between onResume and onPause, so time is counted only while the
        // screen is in the foreground.
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending ticks and auto-advance posts.
        timerHandler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        // The identity check keeps a newer TestActivity that already registered itself from being
        // unregistered.
        if (getTestActivityReference() === this) setTestActivityReference(null)
    }
}
