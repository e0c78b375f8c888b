/*
 * Shows one question in a bottom sheet, built from the arguments that newDialog stores: the
 * question, where the sheet was opened from, and the search text. onViewCreated reads them, then
 * fills the text, the answers, the document link, the favourite button and the notes block.
 * Favourite changes are saved first and reported through the favourite listener. Notes are added
 * or edited in a NoteDialog opened as a child fragment. Its callbacks reach notesChanged, which
 * redraws the notes and tells the note listener whether any remain. The blockClick flag, cleared
 * after a delay, turns away repeated taps on the link and note actions.
 */
package belvarel.vitaly.securitytestsmobilevohr.widgets

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.adapters.fillAnswersLayout
import belvarel.vitaly.securitytestsmobilevohr.adapters.highlightSearchText
import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.enums.QuestionDialogEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnBooleanListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.CompositeEmptyListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnEmptyListener
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getFavoriteQuestionsGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getLinkById
import belvarel.vitaly.securitytestsmobilevohr.services.getNotesByQuestionGuid
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting
import belvarel.vitaly.securitytestsmobilevohr.services.isNoteExist
import belvarel.vitaly.securitytestsmobilevohr.services.setFavoriteQuestion

/**
 * Нижняя панель вопроса: текст вопроса, ответы с отмеченными правильными, избранное, ссылка на
 * документ и заметки вопроса (добавление и изменение через NoteDialog).
 */
class QuestionDialog : BottomSheetDialogFragment() {

    /**
     * Argument keys shared by newDialog and onViewCreated.
     */
    companion object {
        private const val QUESTION_EXTRA = "QUESTION_EXTRA"
        private const val TYPE_EXTRA = "TYPE_EXTRA"
        private const val SEARCH_EXTRA = "SEARCH_EXTRA"

        /**
         * @param question - показываемый вопрос
         * @param type - откуда открыт диалог
         * @param searchText - текст поиска для выделения в вопросе и ответах (пустой - без выделения)
         * */
        fun newDialog(
            question: QuestionClass,
            type: QuestionDialogEnum = QuestionDialogEnum.FAVORITE,
            searchText: String = ""
        ): QuestionDialog {
            // The values go into the fragment arguments, so they are restored when the system
            // recreates the fragment.
            val dialog = QuestionDialog()
            val bundle = Bundle()
            bundle.putSerializable(QUESTION_EXTRA, question)
            bundle.putSerializable(TYPE_EXTRA, type)
            bundle.putString(SEARCH_EXTRA, searchText)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Assigned in onViewCreated. Every method that uses it runs only from listeners set there.
     */
    private lateinit var question: QuestionClass
    private var type = QuestionDialogEnum.FAVORITE
    private var searchText = ""
    /**
     * The current category is read once, when the view is created. All note queries and note
     * checks use this id.
     */
    private var categoryId = 0
    /**
     * Set by addNote and editNote, and cleared after a delay. showLink only checks it.
     */
    private var blockClick = false
    /**
     * Kept so onDestroyView can close the link alert if it is still open.
     */
    private var dialogLink: AlertDialog? = null

    /**
     * Receives whether the question has notes after an add or an edit.
     */
    private var onNoteListener: OnBooleanListeners? = null
    /**
     * Called only when a note is added, never on an edit.
     */
    private var onAddNoteListener: OnEmptyListener? = null
    /**
     * Receives the new favourite state after a successful save.
     */
    private var onFavoriteListener: OnBooleanListeners? = null

    private lateinit var favoriteButton: ImageButton
    private lateinit var notesHeadText: TextView
    private lateinit var notesLayout: LinearLayout

    /**
     * Листенер изменения заметок вопроса: передает, есть ли у вопроса заметки теперь
     * */
    fun setOnNoteListeners(listener: OnBooleanListeners) {
        onNoteListener = listener
    }

    /**
     * Листенер добавления заметки к вопросу
     * */
    fun setOnAddNoteListeners(listener: OnEmptyListener) {
        onAddNoteListener = listener
    }

    /**
     * Листенер изменения избранного: передает, в избранном ли вопрос теперь
     * */
    fun setOnFavoriteListeners(listener: OnBooleanListeners) {
        onFavoriteListener = listener
    }

    /**
     * Called with no argument it blocks taps. Called with false it lets them through again.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext().applicationContext
        // The cast throws if the argument is missing, so the sheet must be built through
        // newDialog.
        question = requireArguments().getSerializable(QUESTION_EXTRA) as QuestionClass
        // A missing type falls back to FAVORITE, the same default newDialog uses.
        type = requireArguments().getSerializable(TYPE_EXTRA) as QuestionDialogEnum? ?: QuestionDialogEnum.FAVORITE
        searchText = requireArguments().getString(SEARCH_EXTRA, "")
        categoryId = getCurrentCategory(context).id
        // A question from search or notes was read by guid, so its favourite mark is read again.
        if (type == QuestionDialogEnum.NOTE) {
            question.isFavorite = getFavoriteQuestionsGuid(context).contains(question.guid)
        }

        val textSize = getTextSizeSetting(context)
        val accentColor = ContextCompat.getColor(view.context, R.color.colorAccent)

        val numText = view.findViewById<TextView>(R.id.questionDialogNumText)
        numText.text = "Вопрос №${question.num}"

        val questionText = view.findViewById<TextView>(R.id.questionDialogText)
        questionText.textSize = textSize
        questionText.text = highlightSearchText(question.name, searchText, accentColor)

        fillAnswersLayout(
            view.findViewById(R.id.questionDialogAnswersLayout),
            question,
            false,
            searchText
        )

        //ссылка на документ
        val linkButton = view.findViewById<ImageButton>(R.id.questionDialogLinkButton)
        // A linkId of 0 means the question has no document, so the button is hidden.
        linkButton.visibility = if (question.linkId != 0) View.VISIBLE else View.GONE
        linkButton.setOnClickListener { showLink() }

        //избранное
        favoriteButton = view.findViewById(R.id.questionDialogFavoriteButton)
        // Runs after the favourite mark may have been refreshed above, so the icon shows the
        // stored state.
        setFavoriteIcon()
        favoriteButton.setOnClickListener { changeFavorite() }

        //заметки
        notesHeadText = view.findViewById(R.id.questionDialogNotesHead)
        notesLayout = view.findViewById(R.id.questionDialogNotesLayout)
        // The button and the text both start the same add flow.
        view.findViewById<View>(R.id.questionDialogNoteButton).setOnClickListener { addNote() }
        view.findViewById<View>(R.id.questionDialogAddNoteText).setOnClickListener { addNote() }
        // Must come after notesHeadText and notesLayout are assigned, because loadNotes writes to
        // both.
        loadNotes()
    }

    override fun onStart() {
        super.onStart()
        // The whole question is shown at once instead of the half-open peek height.
        (dialog as? BottomSheetDialog)?.behavior?.let {
            // With skipCollapsed, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            it.skipCollapsed = true
            it.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The link alert is built on this fragment's context, so it is closed together with the
        // view.
        dialogLink?.dismiss()
    }

    private fun setFavoriteIcon() {
        favoriteButton.setImageResource(if (question.isFavorite) R.drawable.svg_star else R.drawable.svg_star_border)
    }

    /**
     * The mark changes only when the save succeeds, so the icon matches the database.
     */
    private fun changeFavorite() {
        val context = requireContext().applicationContext
        // This is the state to save. The question itself changes only in the success branch.
        val isFavorite = !question.isFavorite
        if (setFavoriteQuestion(isFavorite, context, question.guid)) {
            question.isFavorite = isFavorite
            setFavoriteIcon()
            Toast.makeText(
                requireContext(),
                if (isFavorite) "Вопрос добавлен в избранное" else "Вопрос убран из избранного",
                Toast.LENGTH_SHORT
            ).show()
            onFavoriteListener?.onBooleanEvent(isFavorite)
        } else {
            Toast.makeText(requireContext(), "Возникла ошибка при сохранении", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showLink() {
        if (blockClick) return
        // A null link shows nothing. Inside apply, name, linkName and link are read from the
        // returned link.
        requireContext().applicationContext.getLinkById(question.linkId)?.apply {
            val builder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            builder.setTitle(name)
            builder.setMessage(linkName)
            builder.setNeutralButton("Документ") { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
            builder.setPositiveButton("Ок") { _, _ -> }
            // Stored for onDestroyView.
            dialogLink = builder.create()
            dialogLink?.show()
        }
    }

    private fun addNote() {
        if (blockClick) return
        blockClickable()
        // A null note opens NoteDialog in add mode for this question's guid.
        NoteDialog.newDialog(null, question.guid).let {
            it.show(childFragmentManager, "QUESTION_ADD_NOTE_DIALOG_TAG")
            // The listener is set after show(). This works because NoteDialog reads its listener
            // field only when the note is saved. The composite carries this sheet's refresh and,
            // if set, the caller's add-note listener.
            it.setOnNoteAddListeners(CompositeEmptyListeners().apply {
                registerListener(object : OnEmptyListener {
                    override fun onEmptyEvent() {
                        notesChanged()
                    }
                })
                onAddNoteListener?.let { listener -> registerListener(listener) }
            })
        }
        // The block lifts after BLOCK_DEFAULT_DELAY milliseconds, whether or not the note dialog
        // is still open.
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    private fun editNote(note: NoteClass) {
        if (blockClick) return
        blockClickable()
        // Edit mode reports only through the update listener. Callers still learn of the change
        // through onNoteListener in notesChanged.
        NoteDialog.newDialog(note).let {
            it.show(childFragmentManager, "QUESTION_EDIT_NOTE_DIALOG_TAG")
            it.setOnNoteUpdateListeners(object : OnEmptyListener {
                override fun onEmptyEvent() {
                    notesChanged()
                }
            })
        }
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Reloads the notes shown and reports whether the question has notes now.
     */
    private fun notesChanged() {
        val context = requireContext().applicationContext
        // Once the view is gone, notesLayout belongs to a dead view, so only the stored state and
        // the listener are updated.
        if (view != null) loadNotes()
        val exist = isNoteExist(context, question.guid, categoryId)
        question.isNoteExist = exist
        onNoteListener?.onBooleanEvent(exist)
    }

    /**
     * Notes of the question in the current category. From a question list the block is shown only
     * when notes exist; from search or notes it is always shown.
     */
    private fun loadNotes() {
        val context = requireContext().applicationContext
        val notes = getNotesByQuestionGuid(context, question.guid, categoryId)
        // Cleared first, so a reload replaces the rows instead of adding to them.
        notesLayout.removeAllViews()
        if (notes.isEmpty() && type == QuestionDialogEnum.FAVORITE) {
            notesHeadText.visibility = View.GONE
            notesLayout.visibility = View.GONE
            return
        }
        notesHeadText.visibility = View.VISIBLE
        notesLayout.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(requireContext())
        if (notes.isEmpty()) {
            // The placeholder reuses the note layout with its date and button hidden. It gets no
            // click listener, so it cannot be edited.
            val emptyView = inflater.inflate(R.layout.item_note, notesLayout, false)
            emptyView.findViewById<TextView>(R.id.noteText).text = "Заметок нет"
            emptyView.findViewById<View>(R.id.noteDateText).visibility = View.GONE
            emptyView.findViewById<View>(R.id.noteDeleteButton).visibility = View.GONE
            notesLayout.addView(emptyView)
            return
        }
        val textSize = getTextSizeSetting(context)
        notes.forEach { note ->
            val noteView = inflater.inflate(R.layout.item_note, notesLayout, false)
            val noteText = noteView.findViewById<TextView>(R.id.noteText)
            noteText.textSize = textSize
            noteText.text = note.text
            val dateText = noteView.findViewById<TextView>(R.id.noteDateText)
            dateText.text = note.date
            // A note with a blank date shows only its text.
            dateText.visibility = if (note.date.isBlank()) View.GONE else View.VISIBLE
            // Notes are deleted from the notes screen; here a tap edits the note.
            noteView.findViewById<View>(R.id.noteDeleteButton).visibility = View.GONE
            // NoteDialog writes the new text into this same note object when it saves.
            noteView.setOnClickListener { editNote(note) }
            notesLayout.addView(noteView)
        }
    }
}
