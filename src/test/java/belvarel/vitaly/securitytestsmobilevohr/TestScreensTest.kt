/*
 * Opens the screens that start tests, clicks their list rows or start cards, and follows the start
 * to TestActivity. There it checks the test's type, size, category and questions, and for tickets
 * also saving, resuming and resetting. List rows are made by binding a holder through the adapter,
 * not by layout, so a click reaches whatever listener binding set. The numbers asserted, such as
 * category ids 2 and 3 and three tickets of four questions, depend on the app's question data.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.activities.*
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Screens that start tests: exam, tickets, themes, marathon. */
@RunWith(RobolectricTestRunner::class)
class TestScreensTest {
    private fun RecyclerView.row(i: Int): View {
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creates and binds a new holder for position i without attaching it to the RecyclerView;
        // each call makes a new view.
        return a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun test(a: Activity) = follow(a, TestActivity::class.java)
    /**
     * Clicks the positive button of the latest dialog, then idles so its action has run.
     */
    private fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }
    private fun guids(categoryId: Int) = getAllQuestionsByCategoryId(context(), categoryId).map { it.guid }
    /**
     * Marks each answer chosen exactly when it is true, which gives a perfect run without any
     * clicks.
     */
    private fun TestClass.answerRight() = questions.forEach { q -> q.answers.forEach { it.isUserChoose = it.isTrue } }

    @Test
    fun examFromHomeStartsExamOfSetSizeInChosenCategory() {
        setSharedPrefInt(context().getString(R.string.QUESTION_COUNT), 5, context())
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.examTextButton).performClick()
        val exam = follow(main, ExamActivity::class.java)
        // Clicking row 0 leaves a list of two rows; clicking row 1 then starts the exam and makes
        // category 3 current.
        list(exam, R.id.examList).row(0).performClick()
        assertEquals(2, list(exam, R.id.examList).adapter!!.itemCount)
        list(exam, R.id.examList).row(1).performClick()
        val t = test(exam).testClass
        assertEquals(TestType.EXAM, t.testType)
        assertEquals(5, t.questionsCount)
        assertEquals(3, getCurrentCategory(context()).id)
        assertTrue(guids(3).containsAll(t.questions.map { it.guid }))
    }

    @Test
    fun ticketsFromDrawerStartResumeAndResetOnlyTicketResults() {
        val main = launch(MainActivity::class.java)
        list(main, R.id.navigationRecycler).row(1).performClick()
        var tickets = follow(main, TicketActivity::class.java)
        assertEquals(3, list(tickets, R.id.ticketList).adapter!!.itemCount)
        // Row 2 is the third ticket, so its test carries stage 3 and four questions.
        list(tickets, R.id.ticketList).row(2).performClick()
        var t = test(tickets)
        assertEquals(TestType.TICKET, t.testClass.testType)
        assertEquals(3, t.testClass.currentStageNum)
        assertEquals(4, t.testClass.questionsCount)
        t.testClass.answerRight()
        // Stops the ticket with every answer right, which later shows as a 100% best result on
        // this row.
        t.stopTest()
        tickets = launch(TicketActivity::class.java)
        list(tickets, R.id.ticketList).row(0).performClick()
        t = test(tickets)
        // One answer followed by back and a confirm leaves the ticket unfinished and saved, so its
        // row shows the save icon.
        t.findViewById<View>(R.id.answerTestCard).performClick()
        t.onBackPressed()
        ok()
        tickets = launch(TicketActivity::class.java)
        val row = list(tickets, R.id.ticketList).row(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ticketSaveImage).visibility)
        // A saved ticket asks before resuming; confirming restores the same test guid with one
        // completed question.
        row.performClick()
        ok()
        val resumed = test(tickets).testClass
        assertEquals(t.testClass.guid, resumed.guid)
        assertEquals(1, resumed.questionsCompleteCount)

        val c = getCurrentCategory(context())
        saveTestStatistic(context(), createEducateTest(TestClass().apply {
            categoryId = c.id; categoryGuid = c.guid; isThemeExist = true
        }, context(), 1).apply { answerRight() })
        tickets = launch(TicketActivity::class.java)
        fun percent() = list(tickets, R.id.ticketList).row(2).findViewById<TextView>(R.id.ticketPercentText).text
        assertEquals("Лучший результат: 100%", percent())
        // After the delete, the ticket row shows no best result and the ticket JSON preference is
        // gone, while the category's stage is still expected to be 2: only ticket results are
        // reset.
        tickets.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_ticket))
        ok()
        assertEquals("Лучший результат: нет", percent())
        assertNull(getSharedPrefString(context().getString(R.string.JSON_TICKET_PREF), context()))
        assertEquals(2, getCurrentStageByCategoryGuid(context(), c.guid))
    }

    @Test
    fun themeTestHoldsOnlyChosenTheme() {
        val a = launch(ThemeActivity::class.java)
        a.findViewById<View>(R.id.startThemeCard).performClick()
        // With no theme checked, the start card shows a toast and starts nothing.
        assertEquals("Выберите темы для теста", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(a))
        (a.findViewById<ViewGroup>(R.id.finishThemePanel).getChildAt(1) as CheckBox).isChecked = true
        // The second checkbox of the panel is expected to stand for the theme with num 2 in
        // category 2, so the test holds exactly that theme's question count, all from it.
        a.findViewById<View>(R.id.startThemeCard).performClick()
        val t = test(a).testClass
        val theme = getAllThemesByCategoryId(context(), 2).first { it.num == 2 }
        assertEquals(TestType.THEME, t.testType)
        assertEquals(theme.questionNum, t.questionsCount)
        assertTrue(t.questions.all { it.themeGuid == theme.guid })
    }

    @Test
    fun marathonCoversAllCategoryQuestions() {
        val a = launch(MarathonActivity::class.java)
        a.findViewById<View>(R.id.startMarathonCard).performClick()
        val t = test(a).testClass
        assertEquals(TestType.MARATHON, t.testType)
        // Comparing the sorted guid lists ignores order, so the marathon must hold every question
        // of category 2, each exactly once.
        assertEquals(guids(2).sorted(), t.questions.map { it.guid }.sorted())
    }
}
