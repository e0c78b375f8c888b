/*
 * Shows search results with the searched text highlighted. highlightSearchText, also used by
 * fillAnswersLayout, returns the text with a color span and a bold span on each non-overlapping,
 * case-insensitive match. SearchAdapter applies it to every result, with the search text fixed at
 * construction. A row tap goes to the main listener and the info button to the optional
 * infoListener; both receive the bound SearchClass.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.SearchClass
import belvarel.vitaly.securitytestsmobilevohr.enums.SearchEnum
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnSearchClickListeners
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting

/**
 * Выделяет цветом и жирным каждое вхождение текста поиска без учета регистра. Пустой текст поиска
 * возвращает текст без выделения.
 * @param text - исходный текст
 * @param searchText - текст поиска
 * @param color - цвет выделения
 * */
fun highlightSearchText(text: String, searchText: String, color: Int): CharSequence {
    // Unlike the notes filter, the search text is trimmed first, so a search of only spaces
    // returns the text unstyled.
    val search = searchText.trim().lowercase(Locale.ROOT)
    if (search.isEmpty()) return text
    val lowerText = text.lowercase(Locale.ROOT)
    // Lowercasing keeps the length of Cyrillic and Latin text, so indexes match the original.
    if (lowerText.length != text.length) return text
    val spannable = SpannableString(text)
    var start = lowerText.indexOf(search)
    while (start >= 0) {
        val end = start + search.length
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The next search starts at the end of the last match, so matches never overlap. For
        // example, "Огонь и огонь" with "огонь" gets spans 0-5 and 8-13, and "ааа" with "аа" gets
        // only 0-2.
        start = lowerText.indexOf(search, end)
    }
    return spannable
}

/**
 * Результаты поиска: найденный текст вопроса или ответа с выделенным текстом поиска. Нажатие на
 * строку - listener, кнопка информации - листенер категорий.
 */
class SearchAdapter(
    private val results: List<SearchClass>,
    private val searchText: String,
    private val context: Context,
    private val listener: OnSearchClickListeners
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    /**
     * Optional; an info tap does nothing while it is null.
     */
    private var infoListener: OnSearchClickListeners? = null

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val typeText: TextView = view.findViewById(R.id.searchTypeText)
        val nameText: TextView = view.findViewById(R.id.searchNameText)
        val infoButton: ImageButton = view.findViewById(R.id.searchInfoButton)
    }

    fun setOnInfoClickListener(listener: OnSearchClickListeners) {
        infoListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = results[position]
        holder.typeText.text = when (item.type) {
            SearchEnum.QUESTION -> "Вопрос"
            SearchEnum.ANSWER -> "Ответ"
            SearchEnum.NONE -> ""
        }
        // NONE hides the label with GONE, which also removes the space its blank text would take.
        holder.typeText.visibility = if (item.type == SearchEnum.NONE) View.GONE else View.VISIBLE
        // getTextSizeSetting is called on every bind rather than once per adapter.
        holder.nameText.textSize = getTextSizeSetting(context)
        holder.nameText.text = highlightSearchText(
            item.name,
            searchText,
            ContextCompat.getColor(holder.itemView.context, R.color.colorAccent)
        )
        holder.itemView.setOnClickListener {
            listener.onClick(item)
        }
        holder.infoButton.setOnClickListener {
            infoListener?.onClick(item)
        }
    }

    override fun getItemCount(): Int = results.size
}
