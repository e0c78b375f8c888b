package belvarel.vitaly.securitytestsmobilevohr.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnEmptyListener
import belvarel.vitaly.securitytestsmobilevohr.services.addNote
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting
import belvarel.vitaly.securitytestsmobilevohr.services.updateNote

/**
 * Диалог заметки. С заметкой - ее редактирование (updateNote), без заметки - новая заметка
 * текущей категории (addNote): к вопросу с GUID questionGuid или, при пустом GUID, без вопроса.
 */
class NoteDialog : DialogFragment() {

    companion object {
        private const val NOTE_EXTRA = "NOTE_EXTRA"
        private const val QUESTION_GUID_EXTRA = "QUESTION_GUID_EXTRA"

        /**
         * @param note - заметка для редактирования, null - новая заметка
         * @param questionGuid - GUID вопроса новой заметки, пустая строка - заметка без вопроса
         * */
        fun newDialog(note: NoteClass?, questionGuid: String = ""): NoteDialog {
            val dialog = NoteDialog()
            val bundle = Bundle()
            bundle.putSerializable(NOTE_EXTRA, note)
            bundle.putString(QUESTION_GUID_EXTRA, questionGuid)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var onNoteAddListener: OnEmptyListener? = null
    private var onNoteUpdateListener: OnEmptyListener? = null

    //листенер добавления новой заметки
    fun setOnNoteAddListeners(listener: OnEmptyListener) {
        onNoteAddListener = listener
    }

    //листенер изменения заметки
    fun setOnNoteUpdateListeners(listener: OnEmptyListener) {
        onNoteUpdateListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val note = requireArguments().getSerializable(NOTE_EXTRA) as NoteClass?
        val questionGuid = note?.questionGuid ?: requireArguments().getString(QUESTION_GUID_EXTRA, "")

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_note, null)
        val questionText = view.findViewById<TextView>(R.id.noteDialogQuestionText)
        val noteEdit = view.findViewById<EditText>(R.id.noteDialogEdit)
        noteEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSetting(requireContext()))

        // A note bound to a question says so above the text field.
        if (questionGuid.isNotBlank()) {
            questionText.text = "Заметка к вопросу"
            questionText.visibility = View.VISIBLE
        } else {
            questionText.visibility = View.GONE
        }
        if (note != null && savedInstanceState == null) {
            noteEdit.setText(note.text)
            noteEdit.setSelection(noteEdit.text.length)
        }

        val builder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
        builder.setTitle(if (note == null) "Новая заметка" else "Изменить заметку")
        builder.setView(view)
        builder.setPositiveButton("Сохранить", null)
        builder.setNegativeButton("Отмена", null)
        val dialog = builder.create()
        // The positive button is wired after show so a blank text keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                saveNote(requireContext(), note, questionGuid, noteEdit.text.toString().trim())
            }
        }
        noteEdit.requestFocus()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * Saves the text and reports to the listener of the mode used. A blank text is refused with a
     * toast and the dialog stays open.
     */
    private fun saveNote(context: Context, note: NoteClass?, questionGuid: String, text: String) {
        if (text.isBlank()) {
            Toast.makeText(context, "Введите текст заметки", Toast.LENGTH_SHORT).show()
            return
        }
        if (note == null) {
            val categoryId = getCurrentCategory(context.applicationContext).id
            if (addNote(context.applicationContext, categoryId, questionGuid, text)) {
                Toast.makeText(context, "Заметка добавлена", Toast.LENGTH_SHORT).show()
                onNoteAddListener?.onEmptyEvent()
                dismiss()
            } else {
                Toast.makeText(context, "Ошибка при сохранении заметки!", Toast.LENGTH_SHORT).show()
            }
        } else {
            if (updateNote(context.applicationContext, note.id, text)) {
                note.text = text
                Toast.makeText(context, "Заметка изменена", Toast.LENGTH_SHORT).show()
                onNoteUpdateListener?.onEmptyEvent()
                dismiss()
            } else {
                Toast.makeText(context, "Ошибка при сохранении заметки!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
