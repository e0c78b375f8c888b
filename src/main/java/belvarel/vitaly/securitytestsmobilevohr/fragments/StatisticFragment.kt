/*
 * Fills the statistics tab for the current category. It reads the category and its statistics.
 * When no test is finished, it hides everything except an empty-state text. Otherwise it writes
 * counts, percents and progress for tests, answers and exams, then adds one row per test type and
 * one per theme. Percents come from getStatisticPercent and appear as text through getPercentText
 * and as bar progress through getProgress. The buttons hand choosing a category and clearing
 * statistics to MainActivity.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.activities.MainActivity
import belvarel.vitaly.securitytestsmobilevohr.classes.CategoryClass
import belvarel.vitaly.securitytestsmobilevohr.classes.StatisticClass
import belvarel.vitaly.securitytestsmobilevohr.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilevohr.services.getCategoryStatistic
import belvarel.vitaly.securitytestsmobilevohr.services.getCurrentCategory
import belvarel.vitaly.securitytestsmobilevohr.services.getMainActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSecondToTimeString
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getStatisticPercent
import belvarel.vitaly.securitytestsmobilevohr.services.round

/**
 * Статистика текущей категории по завершенным тестам. Смена категории и очистка статистики
 * выполняются через MainActivity, которая после них пересоздает этот фрагмент.
 */
class StatisticFragment : Fragment() {

    private var privateContext: Context? = null
    /**
     * Set in onCreateView and read by the clear button when it is tapped, so the clear request
     * names the category this view shows.
     */
    private var currentCategory: CategoryClass? = null

    private fun getFragmentContext(): Context {
        // Tries the attached context, then the activity's application context, then the main
        // activity reference, which throws if it is null.
        return privateContext ?: activity?.applicationContext ?: getMainActivityReference()!!.applicationContext
    }

    private fun getFragmentActivity(): FragmentActivity {
        // Returns the host activity, or the main activity reference when detached; the casts in
        // onCreateView assume the result is a MainActivity.
        return activity ?: getMainActivityReference()!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_statistic, container, false)

        val statisticCategoryText = view.findViewById<TextView>(R.id.statisticCategoryText)
        val chooseCategoryButton = view.findViewById<TextView>(R.id.chooseCategoryButton)
        val clearStatisticButton = view.findViewById<TextView>(R.id.clearStatisticButton)
        val nothingStatisticText = view.findViewById<TextView>(R.id.nothingStatisticText)
        val statisticLayout = view.findViewById<LinearLayout>(R.id.statisticLayout)

        (getFragmentActivity() as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.STATISTIC)

        val category = getCurrentCategory(getFragmentContext())
        currentCategory = category
        statisticCategoryText.text = category.name

        chooseCategoryButton.setOnClickListener {
            (getFragmentActivity() as MainActivity).setCurrentCategory()
        }
        clearStatisticButton.setOnClickListener {
            (getFragmentActivity() as MainActivity).clearCurrentStatistic(currentCategory)
        }

        val statistic = getCategoryStatistic(getFragmentContext(), category.guid)
        // без завершенных тестов показывать нечего
        if (statistic == null || statistic.testStatistic.count == 0) {
            nothingStatisticText.visibility = View.VISIBLE
            statisticLayout.visibility = View.GONE
            // The clear button is hidden as well, and the method returns before any detail view is
            // filled.
            clearStatisticButton.visibility = View.GONE
            return view
        }
        nothingStatisticText.visibility = View.GONE
        statisticLayout.visibility = View.VISIBLE
        clearStatisticButton.visibility = View.VISIBLE

        // тесты
        val testStatistic = statistic.testStatistic
        view.findViewById<TextView>(R.id.testCountText).text = "Завершено тестов: ${testStatistic.count}"
        view.findViewById<TextView>(R.id.testAcceptText).text =
            "Успешно: ${testStatistic.accept} (${getPercentText(testStatistic)})"
        view.findViewById<ProgressBar>(R.id.testProgress).progress = getProgress(testStatistic)
        // The total time arrives as statistic.second and is turned into text by
        // getSecondToTimeString.
        view.findViewById<TextView>(R.id.testTimeText).text =
            "Общее время: ${getSecondToTimeString(statistic.second)}"

        // ответы
        val answerStatistic = statistic.answerStatistic
        // The count is followed by its word form from getQuestionCountTextByNumber; the error-list
        // line below does the same.
        view.findViewById<TextView>(R.id.answerCountText).text =
            "Отвечено: ${answerStatistic.count} ${getQuestionCountTextByNumber(answerStatistic.count)}"
        view.findViewById<TextView>(R.id.answerAcceptText).text =
            "Верно: ${answerStatistic.accept} (${getPercentText(answerStatistic)})"
        view.findViewById<ProgressBar>(R.id.answerProgress).progress = getProgress(answerStatistic)
        view.findViewById<TextView>(R.id.errorCountText).text =
            "В списке ошибок: ${statistic.errorCount} ${getQuestionCountTextByNumber(statistic.errorCount)}"

        // экзамены: карточка показывается, если есть экзамены и включена EXAM_STATISTIC_PREF
        val examCard = view.findViewById<View>(R.id.examStatisticCard)
        val examStatistic = statistic.examStatistic
        if (examStatistic.count == 0 ||
            !getSharedPrefBoolean(getString(R.string.EXAM_STATISTIC_PREF), getFragmentContext())
        ) {
            examCard.visibility = View.GONE
        } else {
            examCard.visibility = View.VISIBLE
            // examAnswerStatistic is read only when the exam card is shown.
            val examAnswerStatistic = statistic.examAnswerStatistic
            view.findViewById<TextView>(R.id.examCountText).text = "Экзаменов: ${examStatistic.count}"
            view.findViewById<TextView>(R.id.examAcceptText).text =
                "Сдано: ${examStatistic.accept} (${getPercentText(examStatistic)})"
            view.findViewById<ProgressBar>(R.id.examProgress).progress = getProgress(examStatistic)
            // This percent is of correct answers given in exams, apart from the share of exams
            // passed shown above.
            view.findViewById<TextView>(R.id.examAnswerText).text =
                "Верных ответов: ${examAnswerStatistic.accept} из ${examAnswerStatistic.count} " +
                        "(${getPercentText(examAnswerStatistic)})"
        }

        // по видам тестов: тестов / успешно
        val typeLayout = view.findViewById<LinearLayout>(R.id.typeStatisticLayout)
        // The container is cleared before rows are added. Each entry of typeStatistic then adds
        // one row titled by its type's enumTag.
        typeLayout.removeAllViews()
        statistic.typeStatistic.forEach { (type, typeStatistic) ->
            addRow(
                typeLayout, type.enumTag,
                "${typeStatistic.count} / ${typeStatistic.accept} (${getPercentText(typeStatistic)})"
            )
        }

        // по темам: отвечено / верно
        val themeCard = view.findViewById<View>(R.id.themeStatisticCard)
        val themeLayout = view.findViewById<LinearLayout>(R.id.themeStatisticLayout)
        themeLayout.removeAllViews()
        // With no theme entries the whole theme card is hidden rather than left empty.
        if (statistic.themeStatistic.isEmpty()) {
            themeCard.visibility = View.GONE
        } else {
            themeCard.visibility = View.VISIBLE
            statistic.themeStatistic.forEach { (theme, themeStatistic) ->
                val value = if (themeStatistic.count == 0) "нет ответов"
                else "${themeStatistic.count} / ${themeStatistic.accept} (${getPercentText(themeStatistic)})"
                // A theme with no answers shows "нет ответов" in place of counts and a percent.
                addRow(themeLayout, theme.name, value)
            }
        }

        return view
    }

    /**
     * Процент успешных, округленный до десятых: "66.7%", целый без дробной части: "50%"
     */
    private fun getPercentText(statistic: StatisticClass): String {
        // The % 1.0 test is what drops the ".0" that printing a Double would otherwise add; any
        // other value keeps its one decimal.
        val percent = round(statistic.getStatisticPercent(), 1)
        return if (percent % 1.0 == 0.0) "${percent.toInt()}%" else "$percent%"
    }

    private fun getProgress(statistic: StatisticClass): Int {
        // Rounded to no decimals and cut to Int, because ProgressBar progress takes a whole
        // number.
        return round(statistic.getStatisticPercent(), 0).toInt()
    }

    /**
     * Строка "название - значение" в списке статистики
     */
    private fun addRow(layout: LinearLayout, name: String, value: String) {
        val context = layout.context
        // 4 dp in pixels. With density 2.0 the row gets 8 px above and below, and the value text
        // 16 px on its left.
        val padding = (context.resources.displayMetrics.density * 4).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(0, padding, 0, padding)
        val nameText = TextView(context)
        nameText.text = name
        nameText.textSize = 14f
        nameText.setTextColor(ContextCompat.getColor(context, R.color.textColor))
        // Width 0 with weight 1 makes the name take the width the value leaves, which pushes the
        // value to the right edge.
        row.addView(nameText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val valueText = TextView(context)
        valueText.text = value
        valueText.textSize = 14f
        valueText.setPadding(padding * 2, 0, 0, 0)
        valueText.setTextColor(ContextCompat.getColor(context, R.color.secondTextColor))
        row.addView(valueText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(row)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    override fun onDetach() {
        super.onDetach()
        privateContext = null
    }

    companion object {
        fun newFragment(): StatisticFragment {
            return StatisticFragment()
        }
    }
}
