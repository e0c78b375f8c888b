/*
 * Runs the education flow on Robolectric by launching activities and clicking their views.
 * runStage starts the current stage from EducateActivity, answers the opened TestActivity with a
 * chosen number of wrong questions, and stops it. The tests check stage progress and unlocking,
 * the locked-stage toast, clearing progress, finishing a category and starting it over, and the
 * accepted-question filter in the stage question list.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.activities.*
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.getAllCategories
import belvarel.vitaly.securitytestsmobilevohr.services.updateSaveCategory
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Educate: stages pass and unlock, the category finishes and starts over, stage question list. */
@RunWith(RobolectricTestRunner::class)
class EducateTest {
    /**
     * Creates and binds a fresh holder for row i without laying out the RecyclerView, so rows can
     * be read and clicked directly.
     */
    private fun RecyclerView.row(i: Int): View {
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Takes the current stage from a new EducateActivity, [wrong] first questions answered wrongly; drops the result screen. */
    private fun runStage(wrong: Int): EducateActivity {
        val e = launch(EducateActivity::class.java)
        click(e, R.id.currentEducateLayout)
        val t = follow(e, TestActivity::class.java)
        assertEquals(TestType.EDUCATE, t.testClass.testType)
        // Each answer is chosen when isTrue differs from (i < wrong). For the first wrong
        // questions only the false answers are picked, and for the rest only the true ones. With
        // wrong = 5 at i = 0, a true answer gives true != true, so it is not chosen.
        t.testClass.questions.forEachIndexed { i, q -> q.answers.forEach { it.isUserChoose = it.isTrue != i < wrong } }
        t.stopTest()
        idle()
        // Drains every activity the result flow started, so the next launch begins clean.
        while (nextStarted(e) != null) Unit
        return e
    }

    @Test
    fun passingStageUnlocksNextFailingDoesNot() {
        // Five wrong answers leave the user on stage 1. A clean pass moves them to stage 2 of 4.
        assertEquals("1-й этап из 4", text(runStage(5), R.id.currentStageText))
        assertEquals("2-й этап из 4", text(runStage(0), R.id.currentStageText))
        val s = launch(StageActivity::class.java)
        val list = s.findViewById<RecyclerView>(R.id.stageList)
        // Row 2 is the third stage, still locked, so it only shows a toast. Row 1 is the unlocked
        // second stage.
        list.row(2).performClick()
        assertEquals("Успешно пройдите предыдущие этапы", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(s))
        list.row(1).performClick()
        assertEquals(2, follow(s, TestActivity::class.java).testClass.currentStageNum)
        val e = launch(EducateActivity::class.java)
        // Clearing progress asks for confirmation. The positive button is pressed before the stage
        // text is checked.
        e.onOptionsItemSelected(RoboMenuItem(R.id.action_educate_clear))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1-й этап из 4", text(e, R.id.currentStageText))
    }

    @Test
    fun lastStageFinishesCategoryAndResetStartsOver() {
        // Selects the category with id 3. The last assertion shows it has two stages, so two clean
        // passes finish it.
        updateSaveCategory(context(), getAllCategories(context()).first { it.id == 3 }.guid)
        runStage(0)
        val e = runStage(0)
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.cupCard).visibility)
        assertEquals("Начать заново", text(e, R.id.currentStageText))
        val again = launch(EducateActivity::class.java)
        // Tapping a finished category resets its progress instead of starting a test.
        click(again, R.id.currentEducateLayout)
        assertEquals("Прогресс сброшен", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, again.findViewById<View>(R.id.cupCard).visibility)
        assertEquals("1-й этап из 2", text(again, R.id.currentStageText))
    }

    @Test
    fun stageQuestionListHidesAcceptedQuestions() {
        // One wrong answer leaves one question not accepted. The assertions below expect five rows
        // with four accepted.
        runStage(1)
        val e = launch(EducateActivity::class.java)
        click(e, R.id.viewQuestionCard)
        val q = follow(e, QuestionEducateActivity::class.java)
        val list = q.findViewById<RecyclerView>(R.id.questionEducateList)
        // Rebinds every row on each call, so it reflects the list after the switch changes.
        fun titles() = (0 until list.adapter!!.itemCount).map {
            list.row(it).findViewById<TextView>(R.id.questionNumText).text.toString()
        }
        assertEquals(5, titles().size)
        assertEquals(4, titles().count { it.endsWith(", усвоен") })
        val switch = q.findViewById<CompoundButton>(R.id.emptyAcceptSwitch)
        switch.isChecked = true
        assertEquals(1, titles().size)
        assertFalse(titles()[0].endsWith(", усвоен"))
        switch.isChecked = false
        assertEquals(5, titles().size)
    }
}
