/*
 * Drives the question, favourite, search and error screens under Robolectric and checks what their
 * lists show after user actions. Rows are built by asking each RecyclerView's adapter for a holder
 * and binding it directly, so no layout pass is needed, and lists and views are read by id from
 * the activity that launch returns. Search results and the error list load in background work, so
 * await polls the screen's progress bar before any count is read. Each test relies on state kept
 * from one screen to the next: a starred question must appear under favourites, and a wrongly
 * answered marathon question must appear under errors.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.activities.*
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.widgets.QuestionDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Question list, favourites, search and errors. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * Creates and binds a holder for position i without a layout pass, so rows past the visible
     * area can be clicked too. The unchecked cast lets createViewHolder and bindViewHolder accept
     * whatever holder type the adapter uses.
     */
    private fun RecyclerView.row(i: Int): View {
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * A list with no adapter yet counts as 0 rows, so an unfilled list reads as empty instead of
     * throwing.
     */
    private fun count(a: Activity, id: Int) = list(a, id).adapter?.itemCount ?: 0
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Calls idle before the tag lookup so that a pending dialog transaction can commit first.
     */
    private fun dialogShown(a: AppCompatActivity, tag: String) =
        idle().let { a.supportFragmentManager.findFragmentByTag(tag) is QuestionDialog }

    /** Lets the doAsync work behind [bar] finish. */
    private fun <T : Activity> T.await(bar: Int): T = apply {
        // Runs at most 101 rounds of idle plus a 50 ms sleep, about five seconds in all, and stops
        // as soon as the bar is no longer VISIBLE. If the bar never hides, it returns anyway and
        // leaves the following asserts to decide.
        for (i in 0..100) {
            idle()
            if (!shown(this, bar)) break
            Thread.sleep(50)
        }
    }

    @Test
    fun questionListOpensDialogAndStarMakesFavourite() {
        // Before anything is starred, the favourites screen shows its empty view. The screen is
        // launched again later so that it reads the list anew.
        assertTrue(shown(launch(FavoriteActivity::class.java), R.id.nothingFavorite))
        val q = launch(QuestionActivity::class.java)
        assertEquals(24, count(q, R.id.questionList))
        list(q, R.id.questionList).row(0).performClick()
        assertTrue(dialogShown(q, "QUESTION_DIALOG_TAG"))
        // Starring position 3 later yields a favourite test holding question num 4, so on this
        // list a row's position is its num minus one.
        list(q, R.id.questionList).row(3).findViewById<View>(R.id.questionFavoriteButton).performClick()
        var f = launch(FavoriteActivity::class.java)
        assertEquals(1, count(f, R.id.favoriteList))
        f.findViewById<View>(R.id.topFavoritePanel).performClick()
        // Clicking the top panel starts TestActivity, and the started activity's testClass carries
        // the favourites as a test.
        val t = follow(f, TestActivity::class.java).testClass
        assertEquals(TestType.FAVORITE, t.testType)
        assertEquals(listOf(4), t.questions.map { it.num })
        f = launch(FavoriteActivity::class.java)
        // Unstarring the only favourite empties the list in place, so the empty view shows without
        // a relaunch.
        list(f, R.id.favoriteList).row(0).findViewById<View>(R.id.questionFavoriteButton).performClick()
        assertTrue(shown(f, R.id.nothingFavorite))
    }

    @Test
    fun searchFindsInQuestionsAnswersOrBoth() {
        val s = launch(SearchActivity::class.java)
        // The mode is the spinner position: 0 searches both, 1 questions only and 2 answers only,
        // as the asserts below check. idle lets the selection take effect before the text is set.
        fun search(text: String, mode: Int): List<String> {
            s.findViewById<Spinner>(R.id.spinnerSearch).setSelection(mode)
            idle()
            s.findViewById<EditText>(R.id.editSearch).setText(text)
            s.findViewById<View>(R.id.searchViewBtn).performClick()
            s.await(R.id.searchProgressBar)
            // Returns each result row's type label, so callers can check which kind of match every
            // row is.
            return (0 until count(s, R.id.searchList)).map {
                list(s, R.id.searchList).row(it).findViewById<TextView>(R.id.searchTypeText).text.toString()
            }
        }
        val both = search("пожар", 0)
        val questions = search("пожар", 1)
        assertTrue(questions.isNotEmpty() && questions.all { it == "Вопрос" })
        val answers = search("пожар", 2)
        assertTrue(answers.isNotEmpty() && answers.all { it == "Ответ" })
        // Both-mode must hold exactly the question hits plus the answer hits, with none dropped or
        // merged.
        assertEquals(both.size, questions.size + answers.size)
        list(s, R.id.searchList).row(0).performClick()
        assertTrue(dialogShown(s, "SEARCH_QUESTION_DIALOG_TAG"))
        // A word found nowhere leaves the list empty and shows the nothing view.
        search("нетакогослова", 0)
        assertTrue(shown(s, R.id.nothingSearch))
    }

    @Test
    fun wrongAnswerGoesToErrorsAndRightOneInErrorTestRemovesIt() {
        // The error screen also loads in the background, so it is awaited before its empty view is
        // checked.
        assertTrue(shown(launch(ErrorActivity::class.java).await(R.id.errorProgressBar), R.id.nothingError))
        val m = launch(MarathonActivity::class.java)
        m.findViewById<View>(R.id.startMarathonCard).performClick()
        val t = follow(m, TestActivity::class.java)
        // Choosing one wrong answer on the first question makes stopping the test record it as an
        // error. wrong keeps that question so its guid can be compared later.
        val wrong = t.testClass.questions[0].apply { answers.first { !it.isTrue }.isUserChoose = true }
        t.stopTest(true)
        val e = launch(ErrorActivity::class.java).await(R.id.errorProgressBar)
        assertEquals(1, count(e, R.id.errorList))
        e.findViewById<View>(R.id.startErrorCard).performClick()
        val work = follow(e, TestActivity::class.java)
        assertEquals(TestType.ERROR, work.testClass.testType)
        // The error test must hold exactly that one question, matched by guid.
        assertEquals(listOf(wrong.guid), work.testClass.questions.map { it.guid })
        // Choosing every correct answer and no wrong one answers the question right, and that must
        // remove it from the error list.
        work.testClass.questions[0].answers.forEach { it.isUserChoose = it.isTrue }
        work.stopTest()
        assertTrue(shown(launch(ErrorActivity::class.java).await(R.id.errorProgressBar), R.id.nothingError))
    }
}
