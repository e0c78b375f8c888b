/*
 * Drives TestActivity through whole tests the way a user does. Each test builds a TestClass for
 * the current category with the app's services, starts it by intent, and clicks answer cards and
 * the next button. It then follows the started FinishActivity to read its verdict and checks what
 * the services stored. Sizes, error limits, the timer and the display switches come from shared
 * preferences, so setPref must run before the create call it is meant to affect. Each click is
 * followed by idle(), because the activity's reactions only show once posted work on the main
 * looper has run.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import belvarel.vitaly.securitytestsmobilevohr.activities.FinishActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.MainActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.SettingsActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.TestActivity
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.*
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A test taken in TestActivity as a user does it, up to FinishActivity and its buttons. */
@RunWith(RobolectricTestRunner::class)
class TestFlowTest {
    /**
     * A getter, so every use calls context() again instead of keeping one instance.
     */
    private val ctx get() = context()

    /**
     * Copies the current category's id, guid, name and theme flag into a fresh TestClass at stage
     * 1, which the create*Test services are then given as the base of the new test.
     */
    private fun template() = getCurrentCategory(ctx).let { c ->
        TestClass().apply {
            categoryId = c.id; categoryGuid = c.guid; categoryText = c.name; isThemeExist = c.isThemeExist
            currentStageNum = 1
        }
    }

    private fun setPref(id: Int, value: Int) = setSharedPrefInt(ctx.getString(id), value, ctx)

    private fun start(test: TestClass) =
        launch(TestActivity::class.java, Intent(ctx, TestActivity::class.java).putExtra(TestActivity.TEST_EXTRA, test))

    /** The answer cards of the pager's current page. */
    private fun TestActivity.card(i: Int): View = supportFragmentManager.fragments.first { it.isResumed }
        .requireView().findViewById<ViewGroup>(R.id.answersTestLinear).getChildAt(i)

    /** Clicks as many answers as the current question takes: the true ones, or as many false ones. */
    private fun TestActivity.choose(right: Boolean) {
        val q = testClass.currentQuestion
        // Keeps the indices whose isTrue equals right and takes at most trueAnswerCount of them.
        // For example, with four answers, one of them true, and right=false, only the first false
        // card is clicked, so a wrong answer takes as many clicks as a right one.
        q.answers.indices.filter { q.answers[it].isTrue == right }.take(q.trueAnswerCount)
            .forEach { card(it).performClick(); idle() }
    }

    /** Answers every question (the first [errors] wrongly), going on by the "next" button. */
    private fun finish(test: TestClass, errors: Int): FinishActivity {
        val activity = start(test)
        // With errors=1 and three questions, question 0 is answered wrongly and questions 1 and 2
        // rightly. The next button is pressed only after the first two, since answering the last
        // question is expected to end the test by itself.
        for (i in 0 until test.questionsCount) {
            activity.choose(i >= errors)
            if (i < test.questionsCount - 1) activity.findViewById<View>(R.id.testFloatButton).performClick()
            idle()
        }
        // The last answer must already have closed TestActivity, and follow fails unless the
        // activity it started is FinishActivity.
        assertTrue(activity.isFinishing)
        return follow(activity, FinishActivity::class.java)
    }

    private fun FinishActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun testAnsweredRightIsExcellentAndStored() {
        // A ticket size of 3 gives three questions, which the three accepted answers and the 100
        // percent ticket result below rely on.
        setPref(R.string.TICKET_SIZE_PREF, 3)
        val done = finish(createTicketTest(template(), ctx), 0)
        assertEquals("ОТЛИЧНО", done.text(R.id.resultText))
        assertEquals("Ошибок нет", done.text(R.id.resultErrorText))
        val c = getCurrentCategory(ctx)
        val s = getCategoryStatistic(ctx, c.guid)!!
        // One accepted test and three accepted answers are counted, matching one ticket with three
        // right answers.
        assertEquals(1, s.testStatistic.accept)
        assertEquals(3, s.answerStatistic.accept)
        assertEquals(100, getAllTicketByCategoryGuid(ctx, c.guid, c.id)[0].percent)
        assertEquals(0, s.errorCount)
    }

    @Test
    fun errorsGiveBadOrExamVerdictByErrorLimit() {
        setPref(R.string.TICKET_SIZE_PREF, 3)
        val bad = finish(createTicketTest(template(), ctx), 1)
        assertEquals("ПЛОХО", bad.text(R.id.resultText))
        // One error out of three is shown with its share: 1/3 gives 33%.
        assertEquals("1 ошибка (33%)", bad.text(R.id.resultErrorText))
        assertEquals(1, getErrorQuestionsByCategoryId(ctx, getCurrentCategory(ctx).id).size)

        // With four questions and an error limit of 1, one error still passes and two fail; the
        // earlier ticket does not count toward the EXAM entry checked after these two exams.
        setPref(R.string.QUESTION_COUNT, 4)
        setPref(R.string.ERROR_COUNT, 1)
        assertEquals("СДАНО", finish(createNewExamTest(template(), ctx), 1).text(R.id.resultText))
        assertEquals("НЕ СДАНО", finish(createNewExamTest(template(), ctx), 2).text(R.id.resultText))
        assertEquals(StatisticClass(2, 1),
            getCategoryStatistic(ctx, getCurrentCategory(ctx).guid)!!.typeStatistic.toMap()[TestType.EXAM])
    }

    @Test
    fun multiAnswerQuestionCompletesAfterAllTrueChoices() {
        // Needs a question with two true answers in the current category. Once it is marked
        // favourite, the favourite test is expected to open on it, because the cards below are
        // indexed by q's answers.
        val q = getAllQuestionsByCategoryId(ctx, getCurrentCategory(ctx).id).first { it.trueAnswerCount == 2 }
        setFavoriteQuestion(true, ctx, q.guid)
        val activity = start(createFavoriteTest(template(), ctx))
        val trues = q.answers.indices.filter { q.answers[it].isTrue }
        activity.card(trues[0]).performClick()
        idle()
        // After one of its two true answers the question is not complete: the test stays active
        // and no activity has been started.
        assertTrue(activity.testClass.isTestActive)
        assertNull(nextStarted(activity))
        activity.card(trues[1]).performClick()
        idle()
        // The second true choice completes the only question and gives the top verdict.
        assertEquals("ОТЛИЧНО", follow(activity, FinishActivity::class.java).text(R.id.resultText))
    }

    @Test
    fun timeRunningOutStopsExam() {
        // A one-minute timer: after 59 seconds of looper time the exam is still active, and after
        // 61 it has ended.
        setPref(R.string.TIMER_MINUTE_PREF, 1)
        val activity = start(createNewExamTest(template(), ctx))
        // The first question is answered rightly, so the failing verdict comes from the timeout,
        // not from errors.
        activity.choose(true)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(activity.testClass.isTestActive)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        val done = follow(activity, FinishActivity::class.java)
        assertEquals("Время вышло", done.text(R.id.resultErrorText))
        assertEquals("НЕ СДАНО", done.text(R.id.resultText))
    }

    @Test
    fun leavingUnfinishedTestSavesItUnderItsKey() {
        val activity = start(createMarathonTest(template(), ctx))
        // One wrong answer, which the saved copy must record as errorCount 1 with one completed
        // question.
        activity.choose(false)
        // Back on an active test opens an AlertDialog; its positive button confirms leaving, and
        // the activity then finishes.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // The saved test is stored under the preference key that getSaveTestKey gives for
        // MARATHON, as Gson JSON of TestClass.
        val json = getSharedPrefString(getSaveTestKey(TestType.MARATHON, ctx)!!, ctx)
        val saved = Gson().fromJson(json, TestClass::class.java)
        assertEquals(TestType.MARATHON, saved.testType)
        assertEquals(1, saved.errorCount)
        assertEquals(1, saved.questionsCompleteCount)
    }

    @Test
    fun finishButtonsStartNewTestErrorWorkAndReadOnlyReview() {
        setPref(R.string.TICKET_SIZE_PREF, 3)
        val test = createTicketTest(template(), ctx)
        val first = finish(test, 1)
        // The new-test card starts a fresh ticket test of the same type and size, three questions
        // here.
        first.findViewById<View>(R.id.newTestCard).performClick()
        val again = follow(first, TestActivity::class.java).testClass
        assertEquals(TestType.TICKET to 3, again.testType to again.questionsCount)
        // a button closes the result screen: the other one on a new one
        val second = launch(FinishActivity::class.java, first.intent)
        second.findViewById<View>(R.id.errorWorkCard).performClick()
        val work = follow(second, TestActivity::class.java).testClass
        assertEquals(TestType.ERROR, work.testType)
        // Only question 0 was answered wrongly (errors=1), so the error work holds just its guid.
        assertEquals(listOf(test.questions[0].guid), work.questions.map { it.guid })
        // reviewing the questions is read-only
        val third = launch(FinishActivity::class.java, first.intent)
        third.findViewById<View>(R.id.viewQuestionCard).performClick()
        val review = follow(third, TestActivity::class.java)
        // The review opens with isActiveTest false, and clicking two cards must leave every
        // isUserChoose as it was before.
        assertTrue(!review.isActiveTest)
        val chosen = review.testClass.questions[0].answers.map { it.isUserChoose }
        review.card(0).performClick()
        review.card(1).performClick()
        idle()
        assertEquals(chosen, review.testClass.questions[0].answers.map { it.isUserChoose })
    }

    @Test
    fun settingsSwitchesChangeAnswerColoursResultChoicePagingAndExamCard() {
        val all = getAllQuestionsByCategoryId(ctx, getCurrentCategory(ctx).id)
        val multi = all.first { it.trueAnswerCount == 2 }
        // A single-answer question numbered before the two-answer one is made favourite along with
        // it, and the favourite test is expected to order them by num, single first.
        listOf(all.first { it.trueAnswerCount == 1 && it.num < multi.num }, multi).forEach { setFavoriteQuestion(true, ctx, it.guid) }
        val exam = createNewExamTest(template(), ctx).apply { questions.forEach { q -> q.answers.forEach { it.isUserChoose = it.isTrue } } }
        // A fully right exam is stored in the statistic, so the exam statistic card has data to
        // show when its switch allows it.
        saveTestStatistic(ctx, exam)
        fun color(id: Int) = ctx.getColor(id)
        // Opens the statistic view from a new MainActivity and reports whether the exam card is
        // visible.
        fun examCardShown() = launch(MainActivity::class.java).let { main ->
            main.findViewById<View>(R.id.statisticButton).performClick()
            idle()
            main.findViewById<View>(R.id.examStatisticCard).visibility == View.VISIBLE
        }
        /** A wrong answer to the first question: its card's and its tab's colours, the paging and a chosen answer clicked again. */
        fun answerColorsPagingAndChoice(): List<Any> {
            val a = start(createFavoriteTest(template(), ctx))
            val first = a.testClass.currentQuestion
            a.card(first.answers.indexOfFirst { !it.isTrue }).performClick()
            idle()
            val card = a.card(first.answers.indexOfFirst { !it.isTrue }) as CardView
            // The colour of the first tab comes from its background, which must be a
            // ColorDrawable.
            val tab = (a.findViewById<TabLayout>(R.id.testTab).getTabAt(0)!!.view.background as ColorDrawable).color
            val pager = a.findViewById<ViewPager>(R.id.testPager)
            // Set only if the pager passes through SCROLL_STATE_SETTLING when moving to the next
            // question; a jump without animation leaves it false.
            var settling = false
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrollStateChanged(state: Int) { if (state == ViewPager.SCROLL_STATE_SETTLING) settling = true }
            })
            a.findViewById<View>(R.id.testFloatButton).performClick()
            idle()
            val second = a.testClass.questions[1]
            val trueIndex = second.answers.indexOfFirst { it.isTrue }
            // The second question has two true answers, so one true card does not finish it, and
            // clicking that card twice shows whether the second click undoes the choice.
            repeat(2) { a.card(trueIndex).performClick(); idle() }
            return listOf(card.cardBackgroundColor.defaultColor, tab, settling, second.answers[trueIndex].isUserChoose)
        }

        // Defaults: a wrong pick paints its card and its tab in falseAnswerColor at once, the
        // pager animates, and a second click on a chosen answer clears it.
        assertEquals(listOf(color(R.color.falseAnswerColor), color(R.color.falseAnswerColor), true, false), answerColorsPagingAndChoice())
        assertTrue(examCardShown())

        val settings = launch(SettingsActivity::class.java)
        // Each switch is clicked once, flipping it from the default state that the first run saw.
        listOf(R.id.animateTestSwitch, R.id.colorLightSwitch, R.id.examStatisticSwitch, R.id.resultShowSwitch, R.id.chooseBlockSwitch)
            .forEach { settings.findViewById<View>(it).performClick() }

        // light colours, no verdict until the end, the page jumps, a chosen answer stays chosen
        assertEquals(listOf(color(R.color.chooseAnswerLightColor), color(R.color.chooseAnswerColor), false, true), answerColorsPagingAndChoice())
        // With the exam statistic switch flipped, the card stays hidden even though an exam is
        // stored.
        assertFalse(examCardShown())
    }
}
