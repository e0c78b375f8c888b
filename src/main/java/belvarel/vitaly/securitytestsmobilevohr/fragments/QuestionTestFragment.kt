/*
 * Draws one question of the test running in TestActivity and lets the user answer it. The page
 * keeps only its position and looks the question up in the activity's test on each access.
 * setAnswers rebuilds every answer card from the question state and the activity flags.
 * onAnswerClick changes a choice, redraws, and tells the activity once the question is complete.
 * The views kept for redrawing are released in onDestroyView.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.activities.TestActivity
import belvarel.vitaly.securitytestsmobilevohr.classes.AnswerClass
import belvarel.vitaly.securitytestsmobilevohr.classes.QuestionClass
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getTextSizeSetting

/**
 * Страница вопроса теста: текст вопроса и его ответы
 */
class QuestionTestFragment : Fragment() {

    /**
     * Index of the question in the test, read from the arguments in onCreate; it is 0 when the
     * arguments are missing.
     */
    private var position = 0
    /**
     * Kept so a click can redraw the answers without inflating the page again; both view fields
     * are null once the view is destroyed.
     */
    private var answersLinear: LinearLayout? = null
    private var multipleText: TextView? = null

    private val testActivity: TestActivity?
        get() = activity as? TestActivity

    //вопрос страницы берется из теста экрана, чтоб выбор ответа сразу попадал в тест
    private val question: QuestionClass?
        get() = testActivity?.testClass?.questions?.getOrNull(position)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = arguments?.getInt(POSITION_EXTRA, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_question_test, container, false)
        val questionText = view.findViewById<TextView>(R.id.questionTestText)
        multipleText = view.findViewById(R.id.multipleAnswerText)
        answersLinear = view.findViewById(R.id.answersTestLinear)

        // With no TestActivity or a position outside the question list, getOrNull yields null and
        // the page stays without question text or answers.
        val question = question ?: return view
        questionText.textSize = getTextSizeSetting(requireContext().applicationContext)
        questionText.text = question.name
        setAnswers(question, inflater)
        return view
    }

    //строит ответы вопроса и раскрашивает их по состоянию
    private fun setAnswers(question: QuestionClass, inflater: LayoutInflater) {
        val linear = answersLinear ?: return
        val activity = testActivity ?: return
        // Old cards are removed first, so a redraw replaces the answers instead of adding to them.
        linear.removeAllViews()

        val context = requireContext().applicationContext
        val isActive = activity.isActiveTest
        // && binds tighter than ||. Results show when the test is no longer active, or when the
        // question is complete and the activity does not hold results for the end.
        val isShowResult = !isActive || question.isQuestionComplete && !activity.isResultAtEnd
        val textSize = getTextSizeSetting(context)
        //COLOR_LIGHT_PREF: светлая подсветка верного, неверного и выбранного ответа
        val (trueColorId, falseColorId, chooseColorId) =
            if (getSharedPrefBoolean(getString(R.string.COLOR_LIGHT_PREF), context))
                Triple(R.color.trueAnswerLightColor, R.color.falseAnswerLightColor, R.color.chooseAnswerLightColor)
            else Triple(R.color.trueAnswerColor, R.color.falseAnswerColor, R.color.chooseAnswerColor)

        //подсказка о нескольких верных ответах
        if (question.isMultipleAnswerQuestion && isActive && !question.isQuestionComplete) {
            val count = question.trueAnswerCount
            // Picks the plural form. 3 gives "верных ответа" and 5 gives "верных ответов". 12
            // gives "ответов" because 12 % 100 falls in 12..14, while 22 gives "ответа".
            val word = if (count % 10 in 2..4 && count % 100 !in 12..14) "верных ответа" else "верных ответов"
            multipleText?.text = "Выберите $count $word"
            multipleText?.visibility = View.VISIBLE
        } else {
            multipleText?.visibility = View.GONE
        }

        question.answers.forEachIndexed { index, answer ->
            val item = inflater.inflate(R.layout.item_answer_test, linear, false)
            val card = item.findViewById<CardView>(R.id.answerTestCard)
            val text = item.findViewById<TextView>(R.id.answerTestText)
            val image = item.findViewById<ImageView>(R.id.answerTestImage)

            text.textSize = textSize
            text.text = "${index + 1}. ${answer.name}"

            var colorId = R.color.cardColor
            image.visibility = View.GONE
            // With results shown, every true answer gets the true color and a check whether chosen
            // or not, and a chosen wrong answer gets the false color and a cross. An unchosen
            // wrong answer keeps the card color. Without results, only the chosen answers are
            // highlighted.
            if (isShowResult) {
                if (answer.isTrue) {
                    colorId = trueColorId
                    image.setImageResource(R.drawable.svg_check)
                    image.visibility = View.VISIBLE
                } else if (answer.isUserChoose) {
                    colorId = falseColorId
                    image.setImageResource(R.drawable.svg_close)
                    image.visibility = View.VISIBLE
                }
            } else if (answer.isUserChoose) {
                colorId = chooseColorId
            }
            card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), colorId))

            // Cards take clicks only while the question can still be answered, so the redraw after
            // the question is complete drops these listeners.
            if (isActive && !question.isQuestionComplete) {
                card.setOnClickListener { onAnswerClick(answer, inflater) }
            }
            linear.addView(item)
        }
    }

    //выбор ответа: одного или, для вопроса с несколькими верными, столько, сколько верных;
    //выбранный ответ такого вопроса снимается повторным нажатием, если не включена CHOOSE_BLOCK_PREF
    private fun onAnswerClick(answer: AnswerClass, inflater: LayoutInflater) {
        val activity = testActivity ?: return
        val question = question ?: return
        // Repeats the conditions under which setAnswers attached the click listener.
        if (!activity.isActiveTest || question.isQuestionComplete) return

        if (question.isMultipleAnswerQuestion) {
            if (answer.isUserChoose && getSharedPrefBoolean(getString(R.string.CHOOSE_BLOCK_PREF), activity)) return
            answer.isUserChoose = !answer.isUserChoose
        } else {
            // A single-answer question only ever sets a choice here and never clears one.
            answer.isUserChoose = true
        }
        setAnswers(question, inflater)
        // The activity is told only after the redraw, and only if the question now reports itself
        // complete; this page's position is passed along.
        if (question.isQuestionComplete) {
            activity.onQuestionComplete(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment may outlive its view, so the view references are dropped here and
        // setAnswers returns early while they are null.
        answersLinear = null
        multipleText = null
    }

    companion object {
        private const val POSITION_EXTRA = "POSITION_EXTRA"

        fun newFragment(position: Int): QuestionTestFragment {
            // The position goes into the arguments, so a recreated fragment shows the same
            // question.
            return QuestionTestFragment().apply {
                arguments = Bundle().apply { putInt(POSITION_EXTRA, position) }
            }
        }
    }
}
