/*
 * Draws questions with their numbered answers. fillAnswersLayout rebuilds an answer panel from
 * scratch, one TextView per answer. It marks true answers unless told to hide them and highlights
 * search text through highlightSearchText. QuestionAdapter calls it for each bound row with marks
 * shown and no search text. Row taps go to the constructor listener and star taps to the optional
 * favorite listener. getNumText and clear are open so a subclass can change the row title and
 * reset its own lists.
 */
package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnFavoriteClickListeners
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting

/**
 * Заполняет панель ответами вопроса: "1. текст", правильные ответы отмечены значком и цветом,
 * если их не скрывают. Текст поиска выделяется.
 * @param layout - панель ответов
 * @param question - вопрос
 * @param isTrueHide - скрыть отметку правильных ответов
 * @param searchText - текст поиска (пустой - без выделения)
 * */
fun fillAnswersLayout(layout: LinearLayout, question: QuestionClass, isTrueHide: Boolean, searchText: String = "") {
    val context = layout.context
    // The panel belongs to a recycled row, so old answer views are removed before new ones are
    // added.
    layout.removeAllViews()
    val textSize = getTextSizeSetting(context.applicationContext)
    val trueColor = ContextCompat.getColor(context, R.color.trueAnswerColor)
    val textColor = ContextCompat.getColor(context, R.color.textColor)
    val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
    // 6 dp in pixels, truncated. At density 3 this gives 18 px padding on every side and a 9 px
    // top margin from padding / 2.
    val padding = (6 * context.resources.displayMetrics.density).toInt()
    question.answers.forEachIndexed { index, answer ->
        val answerText = TextView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = padding / 2
        answerText.layoutParams = params
        answerText.setPadding(padding, padding, padding, padding)
        answerText.textSize = textSize
        answerText.setTextColor(textColor)
        // Numbering starts at 1 and is part of the highlighted string, so a search for "1" also
        // highlights the "1." prefix.
        answerText.text = highlightSearchText("${index + 1}. ${answer.name}", searchText, accentColor)
        // A true answer gets the true-answer background and a check mark, unless marks are hidden.
        if (answer.isTrue && !isTrueHide) {
            // Only true answers get a background. The others need no reset because each TextView
            // here is newly created.
            answerText.setBackgroundColor(trueColor)
            answerText.compoundDrawablePadding = padding
            answerText.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.svg_check), null, null, null
            )
        }
        layout.addView(answerText)
    }
}

/**
 * Список вопросов с ответами (все вопросы категории, избранное, ошибки). Нажатие на вопрос -
 * listener, нажатие на звезду - листенер избранного с текущим состоянием избранного.
 */
open class QuestionAdapter(
    protected var questions: MutableList<QuestionClass>,
    private val context: Context,
    private val listener: OnQuestionClickListener
) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * Optional; a star tap does nothing while it is null.
     */
    private var favoriteListener: OnFavoriteClickListeners? = null

    /**
     * Заголовок строки вопроса
     * */
    protected open fun getNumText(question: QuestionClass): String = "Вопрос №${question.num}"

    class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numText: TextView = view.findViewById(R.id.questionNumText)
        val favoriteButton: ImageButton = view.findViewById(R.id.questionFavoriteButton)
        val noteImage: ImageView = view.findViewById(R.id.questionNoteImage)
        val questionText: TextView = view.findViewById(R.id.questionText)
        val answersLayout: LinearLayout = view.findViewById(R.id.questionAnswersLayout)
    }

    fun setOnFavoriteClickListener(listener: OnFavoriteClickListeners) {
        favoriteListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val question = questions[position]
        holder.numText.text = getNumText(question)
        holder.questionText.textSize = getTextSizeSetting(context)
        holder.questionText.text = question.name
        // Passing false keeps true-answer marks visible in every row of this adapter. The default
        // empty search text means nothing is highlighted.
        fillAnswersLayout(holder.answersLayout, question, false)
        holder.noteImage.visibility = if (question.isNoteExist) View.VISIBLE else View.GONE
        // The icon reflects isFavorite at bind time. The adapter does not change it on click, so
        // it updates only when the row is bound again.
        holder.favoriteButton.setImageResource(
            if (question.isFavorite) R.drawable.svg_star else R.drawable.svg_star_border
        )
        holder.favoriteButton.setOnClickListener {
            // isFavorite is read when the star is tapped, not when the row was bound.
            favoriteListener?.onClick(question, question.isFavorite)
        }
        holder.itemView.setOnClickListener {
            listener.onClick(question)
        }
    }

    override fun getItemCount(): Int = questions.size

    /**
     * Номер вопроса для подсказки быстрой прокрутки
     * */
    override fun getSectionName(position: Int): String = questions[position].num.toString()

    /**
     * Заменяет список вопросов
     * */
    fun swap(newQuestions: MutableList<QuestionClass>) {
        questions = newQuestions
        notifyDataSetChanged()
    }

    /**
     * Убирает вопрос из списка
     * */
    fun removeItem(question: QuestionClass) {
        // indexOf finds the first element equal to question, and a missing question is ignored.
        // The removal acts on the current list object, which may be one the caller passed in.
        val position = questions.indexOf(question)
        if (position < 0) return
        questions.removeAt(position)
        // notifyItemRemoved lets the list animate just this row instead of redrawing everything.
        notifyItemRemoved(position)
    }

    open fun clear() {
        // A new empty list is assigned rather than clearing the old one, so a list passed in
        // through the constructor or swap keeps its items.
        questions = mutableListOf()
        notifyDataSetChanged()
    }
}
