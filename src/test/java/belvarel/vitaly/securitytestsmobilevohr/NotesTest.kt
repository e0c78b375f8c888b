/*
 * Drives NotesActivity under Robolectric and checks the note list for the saved category. Rows are
 * made by binding adapter holders directly. texts reads each row's note text or, for a question
 * header, its head text, and skips the last row. Notes come both from the screen's note dialog,
 * answered through the latest AlertDialog, and from addNote called straight on the database, after
 * which updateAdapter refreshes the screen. Row clicks are held back by a click block, so unblock
 * advances the main looper before a row is clicked.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.activities.NotesActivity
import belvarel.vitaly.securitytestsmobilevohr.services.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Notes: add, edit, search, delete one and all, per category. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    /**
     * Builds and binds a holder for position i without needing a layout pass.
     */
    private fun NotesActivity.row(i: Int): View {
        val list: RecyclerView = findViewById(R.id.notesList)
        @Suppress("UNCHECKED_CAST") val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    /** Texts of the shown rows: questions and notes, without the closing row. */
    private fun NotesActivity.texts() = (0 until findViewById<RecyclerView>(R.id.notesList).adapter!!.itemCount - 1)
        .map { row(it).findViewById<TextView>(R.id.noteText) ?: row(it).findViewById(R.id.noteHeadText) }
        .map { it.text.toString() }

    /**
     * Idles after taking the latest dialog, so its pending work runs before its views are used.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as AlertDialog).also { idle() }
    private fun ok() = dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }

    /** Types [text] into the open NoteDialog and saves. */
    private fun save(text: String) {
        dialog().findViewById<EditText>(R.id.noteDialogEdit)!!.setText(text)
        ok()
    }

    /** Lets the screen's click block (BLOCK_DEFAULT_DELAY) pass. */
    private fun unblock() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The first question of category 2. The getter runs the query again on each use.
     */
    private val question get() = getAllQuestionsByCategoryId(context(), 2)[0]

    @Test
    fun addEditAndSearchNotes() {
        val a = launch(NotesActivity::class.java)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nothingNotes).visibility)
        a.findViewById<View>(R.id.addFloatButton).performClick()
        idle()
        // A text of a single space counts as empty and is refused with a toast, and the next save
        // goes through the latest dialog again.
        save(" ")
        assertEquals("Введите текст заметки", ShadowToast.getTextOfLatestToast())
        save("Первая")
        assertEquals(listOf("Первая"), a.texts())
        // A note tied to a question adds a header row with the question's name before the note.
        // The screen is refreshed by hand after this direct database write.
        addNote(context(), 2, question.guid, "Вторая")
        a.updateAdapter()
        // The general note comes first, then the question's header and its note.
        assertEquals(listOf("Первая", question.name, "Вторая"), a.texts())
        unblock()
        // After the click block has passed, row 0 opens the edit dialog for the general note.
        a.row(0).performClick()
        idle()
        save("Первая, изменена")
        assertEquals("Первая, изменена", a.texts()[0])
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_search_notes))
        val search = a.findViewById<EditText>(R.id.searchTextNotes)
        // Search ignores case, since lowercase text finds "Вторая". A hit on a question's note
        // keeps the question's header with it.
        search.setText("вторая")
        assertEquals(listOf(question.name, "Вторая"), a.texts())
        search.setText("заступлении")
        assertEquals(listOf(question.name, "Вторая"), a.texts())
        search.setText("изменена")
        assertEquals(listOf("Первая, изменена"), a.texts())
    }

    @Test
    fun deleteOneAndAllKeepOtherCategoryNotes() {
        // Two notes go into category 2 and one into category 3. The screen lists only the saved
        // category's notes.
        addNote(context(), 2, "", "Первая")
        addNote(context(), 2, question.guid, "Вторая")
        addNote(context(), 3, "", "Чужая")
        val a = launch(NotesActivity::class.java)
        // Deleting row 0, the general note, takes effect only after the confirm dialog's positive
        // button.
        a.row(0).findViewById<View>(R.id.noteDeleteButton).performClick()
        ok()
        assertEquals(listOf(question.name, "Вторая"), a.texts())
        // After switching the saved category to id 3, a new screen shows only that category's
        // note.
        updateSaveCategory(context(), getAllCategories(context()).first { it.id == 3 }.guid)
        assertEquals(listOf("Чужая"), launch(NotesActivity::class.java).texts())
        // Delete-all on the first activity clears its own list, while category 3 keeps its one
        // note, as the last assert checks.
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_notes))
        ok()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nothingNotes).visibility)
        assertEquals(1, context().getAllNotes(3).size)
    }
}
