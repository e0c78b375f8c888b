/*
 * Shows a category's notes as one flat list. A HEAD entry stands for a question and is followed by
 * the notes made on it, and a fixed-height blank row always follows the last entry. originalNotes
 * holds the full list and filterNotes what is drawn. swap resets both, while swapFilter and
 * filterData rebuild filterNotes from originalNotes by a case-insensitive text match. Row taps go
 * to the constructor listener. The delete and link buttons use the listeners set afterwards and do
 * nothing until those are set.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.NoteClass
import belvarel.vitaly.securitytestsmobilevohr.enums.NoteTypeEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnNotesClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.NoteGuidMapper
import belvarel.vitaly.securitytestsmobilevohr.services.NoteQuestionFilter
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting

/**
 * Список заметок категории: строка HEAD - вопрос (со ссылкой на документ, если она есть), за ней
 * строки QUESTION - заметки к нему; заметки без вопроса идут первыми. Последняя строка - пустой
 * отступ в конце списка, поэтому itemCount на 1 больше числа заметок и вопросов: пустой список
 * дает 1.
 */
class NotesAdapter(
    private val listener: OnNotesClickListeners,
    private val context: Context,
    notes: MutableList<NoteClass>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_NOTE = 1
        private const val TYPE_FOOTER = 2
    }

    //все заметки категории
    private var originalNotes: MutableList<NoteClass> = notes
    //показываемые заметки (после фильтра)
    private var filterNotes: MutableList<NoteClass> = notes.toMutableList()

    /**
     * Optional listener for the delete button; a delete tap does nothing while it is null.
     */
    private var deleteListener: OnNotesClickListeners? = null
    /**
     * Optional listener for the document-link button on a HEAD row; it is called with that row's
     * question.
     */
    private var linkListener: OnQuestionClickListener? = null

    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numText: TextView = view.findViewById(R.id.noteHeadNumText)
        val questionText: TextView = view.findViewById(R.id.noteHeadText)
        val linkButton: ImageButton = view.findViewById(R.id.noteHeadLinkButton)
    }

    class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val noteText: TextView = view.findViewById(R.id.noteText)
        val dateText: TextView = view.findViewById(R.id.noteDateText)
        val deleteButton: ImageButton = view.findViewById(R.id.noteDeleteButton)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnDeleteClickListener(listener: OnNotesClickListeners) {
        deleteListener = listener
    }

    fun setOnLinkClickListener(listener: OnQuestionClickListener) {
        linkListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // The position just past the last note is the blank footer. Every other position reads
        // filterNotes, so getItemCount must stay exactly one larger than filterNotes.
        if (position == filterNotes.size) return TYPE_FOOTER
        // Any type other than HEAD is drawn as a note row.
        return if (filterNotes[position].type == NoteTypeEnum.HEAD) TYPE_HEAD else TYPE_NOTE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEAD -> HeadViewHolder(inflater.inflate(R.layout.item_note_head, parent, false))
            TYPE_NOTE -> NoteViewHolder(inflater.inflate(R.layout.item_note, parent, false))
            else -> {
                // Empty closing row after the last note.
                val footer = View(parent.context)
                footer.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    (16 * parent.resources.displayMetrics.density).toInt()
                )
                FooterViewHolder(footer)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returning here is required: the footer position equals filterNotes.size and would be out
        // of range for filterNotes[position].
        if (holder is FooterViewHolder) return
        val item = filterNotes[position]
        val textSize = getTextSizeSetting(context)
        if (holder is HeadViewHolder) {
            val question = item.question
            // A HEAD without a question shows a bare "Вопрос" title and empty text, and gets no
            // link button.
            holder.numText.text = if (question != null) "Вопрос №${question.num}" else "Вопрос"
            holder.questionText.textSize = textSize
            holder.questionText.text = question?.name ?: ""
            // A linkId of 0 is taken as no linked document. In that case the listener is also
            // cleared, so a recycled holder cannot fire the previous question's link.
            if (question != null && question.linkId != 0) {
                holder.linkButton.visibility = View.VISIBLE
                holder.linkButton.setOnClickListener {
                    linkListener?.onClick(question)
                }
            } else {
                holder.linkButton.visibility = View.GONE
                holder.linkButton.setOnClickListener(null)
            }
            holder.itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        } else if (holder is NoteViewHolder) {
            holder.noteText.textSize = textSize
            holder.noteText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textColor))
            holder.noteText.text = item.text
            holder.dateText.text = item.date
            // A blank date, empty or spaces only, hides the date line instead of leaving an empty
            // gap.
            holder.dateText.visibility = if (item.date.isBlank()) View.GONE else View.VISIBLE
            holder.deleteButton.visibility = View.VISIBLE
            holder.deleteButton.setOnClickListener {
                deleteListener?.onItemClick(item)
            }
            holder.itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    /**
     * Число строк с пустой строкой отступа в конце
     * */
    override fun getItemCount(): Int = filterNotes.size + 1

    /**
     * Число заметок и вопросов без фильтра и без строки отступа
     * */
    fun getOriginalItemCount(): Int = originalNotes.size

    /**
     * GUID всех заметок категории (без учета фильтра)
     * */
    fun getNoteGuids(): List<String> = originalNotes.filter(NoteQuestionFilter).map(NoteGuidMapper)

    /**
     * Новый список без фильтра
     * */
    fun swap(notes: MutableList<NoteClass>) {
        // The caller's list itself becomes originalNotes, while filterNotes gets its own copy.
        // Dropping rows from the view therefore never touches the caller's list.
        originalNotes = notes
        filterNotes = notes.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Новый список с фильтром по тексту
     * */
    fun swapFilter(notes: MutableList<NoteClass>, text: String) {
        originalNotes = notes
        filterData(text)
    }

    /**
     * Оставляет заметки, в тексте которых есть text (без учета регистра). Вопрос, в тексте
     * которого есть text, остается со всеми заметками; иначе - только с найденными заметками.
     * Пустой text снимает фильтр.
     * */
    fun filterData(text: String) {
        // Unlike highlightSearchText, the search is not trimmed, so surrounding spaces stay part
        // of the match. A blank search, including spaces only, restores the full list.
        val search = text.lowercase(Locale.ROOT)
        if (search.isBlank()) {
            filterNotes = originalNotes.toMutableList()
            notifyDataSetChanged()
            return
        }
        val result = mutableListOf<NoteClass>()
        // head is the latest HEAD seen, and isHeadMatch says whether its question text matched.
        // isHeadAdded keeps the HEAD from being added twice when several of its notes pass.
        var head: NoteClass? = null
        var isHeadMatch = false
        var isHeadAdded = false
        originalNotes.forEach { note ->
            if (note.type == NoteTypeEnum.HEAD) {
                head = note
                // A HEAD with no question is matched against an empty string, which never contains
                // the non-blank search.
                isHeadMatch = (note.question?.name ?: "").lowercase(Locale.ROOT).contains(search)
                isHeadAdded = false
            } else {
                val currentHead = head
                val isNoteMatch = note.text.lowercase(Locale.ROOT).contains(search)
                // A note before the first head has no question: it stays only on its own match.
                if (currentHead == null) {
                    if (isNoteMatch) result.add(note)
                } else if (isHeadMatch || isNoteMatch) {
                    // The HEAD is added only just before its first kept note, so a question that
                    // matches but has no notes after it is left out.
                    if (!isHeadAdded) {
                        result.add(currentHead)
                        isHeadAdded = true
                    }
                    result.add(note)
                }
            }
        }
        // Example: take [n0, H1, a, H2, b, c], where n0 matches, H1's question matches, and under
        // H2 only c matches. The result is [n0, H1, a, H2, c].
        filterNotes = result
        notifyDataSetChanged()
    }
}
