package belvarel.vitaly.securitytestsmobilevohr.adapters

import android.content.Context

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.listeners.OnQuestionClickListener
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean

/**
 * Список вопросов этапа обучения. Усвоенный вопрос (верно отвеченный в обучении) приходит с
 * выбранными верными ответами, то есть isQuestionTrueUserAnswer; при HIDE_EDUCATE_PREF такие
 * вопросы скрыты.
 */
class QuestionEducateAdapter(
    questions: MutableList<QuestionClass>,
    private val context: Context,
    listener: OnQuestionClickListener
) : QuestionAdapter(questions, context, listener) {

    //все вопросы этапа
    private var allQuestions: MutableList<QuestionClass> = questions

    init {
        this.questions = getShowQuestions()
    }

    private fun getShowQuestions(): MutableList<QuestionClass> {
        val isHideAccept = getSharedPrefBoolean(
            context.getString(R.string.HIDE_EDUCATE_PREF),
            context.applicationContext
        )
        return if (isHideAccept) allQuestions.filter { !it.isQuestionTrueUserAnswer }.toMutableList()
        else allQuestions.toMutableList()
    }

    override fun getNumText(question: QuestionClass): String =
        if (question.isQuestionTrueUserAnswer) "Вопрос №${question.num}, усвоен" else "Вопрос №${question.num}"

    /**
     * Перечитывает настройку HIDE_EDUCATE_PREF: скрывает или снова показывает усвоенные вопросы
     * */
    fun swapAccept() {
        questions = getShowQuestions()
        notifyDataSetChanged()
    }

    override fun clear() {
        allQuestions = mutableListOf()
        super.clear()
    }
}
