/*
 * Builds the test settings page. Each switch is bound to a boolean preference through
 * setPrefSwitch. Each numeric row goes through setChoice, which shows the current value and opens
 * a single-choice dialog. Every numeric setting gets its allowed values, the value used when the
 * stored number is -1, and a formatter that turns a number into the row and dialog text. Picking a
 * different ticket size also clears ticket statistics and the saved ticket state. setPrefSwitch is
 * internal and is shared with InterfaceFragment.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.services.deleteAllTicketStatistic
import belvarel.vitaly.securitytestsmobilevohr.services.getErrorTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getQuestionCountTextByNumber
import belvarel.vitaly.securitytestsmobilevohr.services.getSettingsActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStateNull
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt

/**
 * Страница основных настроек (настройки тестов) в SettingsActivity.
 * Каждый переключатель читает и пишет свою настройку, каждая числовая настройка
 * выбирается в диалоге; -1 в настройке означает значение по умолчанию.
 */
class FunctionFragment : Fragment() {

    /**
     * Holds only the most recently created dialog, which onDestroy dismisses so it does not stay
     * on screen after the fragment is gone.
     */
    private var dialog: AlertDialog? = null
    private var privateContext: Context? = null

    /**
     * Resolved at call time: the attached context, then the activity's application context, then
     * the settings activity reference, which throws if it is null.
     */
    private fun getFragmentContext(): Context {
        return privateContext ?: activity?.applicationContext ?: getSettingsActivityReference()!!.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_function, container, false)

        // переключатели
        setSwitch(view, R.id.oldCategorySwitch, R.string.OLD_CATEGORY_PREF)
        setSwitch(view, R.id.saveLastPositionSwitch, R.string.SAVE_LAST_POSITION_PREF)
        setSwitch(view, R.id.shuffleSwitch, R.string.SHUFFLE_PREF)
        setSwitch(view, R.id.autopathSwitch, R.string.AUTOPATH_PREF)
        setSwitch(view, R.id.resultShowSwitch, R.string.RESULT_SHOW_PREF)
        setSwitch(view, R.id.chooseBlockSwitch, R.string.CHOOSE_BLOCK_PREF)
        setSwitch(view, R.id.errorShowSwitch, R.string.ERROR_SHOW_PREF)
        setSwitch(view, R.id.hideCategoryPanelSwitch, R.string.HIDE_CATEGORY_PANEL_PREF)

        // выбор значений
        setChoice(
            view, R.id.timerMinuteLayout, R.id.timerMinuteText, R.string.TIMER_MINUTE_PREF,
            "Время экзамена", intArrayOf(10, 15, 20, 30, 40, 60), 20
        ) { "$it мин" }
        // Allowed error percent runs from 0 to 30 in steps of 5. An unset preference shows and
        // preselects 10, written as "10%".
        setChoice(
            view, R.id.percentAcceptLayout, R.id.percentAcceptText, R.string.PERCENT_ACCEPT_PREF,
            "Допустимый процент ошибок", intArrayOf(0, 5, 10, 15, 20, 25, 30), 10
        ) { "$it%" }
        // Here -1 is both one of the choices and the default. An unset preference and an explicit
        // pick of "Все" both read back as -1 and show "Все".
        setChoice(
            view, R.id.errorSetCountLayout, R.id.errorSetCountText, R.string.ERROR_SET_COUNT_PREF,
            "Вопросов в работе над ошибками", intArrayOf(-1, 10, 20, 30, 50, 100), -1
        ) { if (it == -1) "Все" else "$it ${getQuestionCountTextByNumber(it)}" }
        setChoice(
            view, R.id.questionCountLayout, R.id.questionCountText, R.string.QUESTION_COUNT,
            "Вопросов в экзамене", intArrayOf(10, 20, 30, 40, 50), 20
        ) { "$it ${getQuestionCountTextByNumber(it)}" }
        // 0 is written as "Без ошибок"; every other count takes its word form from
        // getErrorTextByNumber.
        setChoice(
            view, R.id.errorCountLayout, R.id.errorCountText, R.string.ERROR_COUNT,
            "Допустимое число ошибок в экзамене", intArrayOf(0, 1, 2, 3, 4, 5), 2
        ) { if (it == 0) "Без ошибок" else "$it ${getErrorTextByNumber(it)}" }
        // This key alone triggers the extra clean-up inside setChoice, and only when the picked
        // size differs from the current one.
        setChoice(
            view, R.id.ticketSizeLayout, R.id.ticketSizeText, R.string.TICKET_SIZE_PREF,
            "Вопросов в билете", intArrayOf(5, 10, 15, 20, 25, 30), 10
        ) { "$it ${getQuestionCountTextByNumber(it)}" }

        return view
    }

    /**
     * Переключатель показывает значение настройки и записывает его при изменении
     */
    private fun setSwitch(view: View, switchId: Int, keyId: Int) =
        setPrefSwitch(view, switchId, getString(keyId), ::getFragmentContext)

    /**
     * Строка выбора числовой настройки: показывает текущее значение (-1 - значение по умолчанию)
     * и по нажатию открывает диалог выбора из values.
     */
    private fun setChoice(
        view: View, layoutId: Int, textId: Int, keyId: Int, title: String,
        values: IntArray, defaultValue: Int, valueText: (Int) -> String
    ) {
        val layout = view.findViewById<View>(layoutId)
        val textView = view.findViewById<TextView>(textId)
        val key = getString(keyId)
        // Read again on every call, so the dialog always preselects what is stored now. -1 becomes
        // defaultValue: for example, an unset ticket size reads as 10.
        val currentValue = {
            val value = getSharedPrefInt(key, getFragmentContext())
            if (value == -1) defaultValue else value
        }
        textView.text = valueText(currentValue())
        layout.setOnClickListener {
            // oldValue is the effective value, not the raw stored number. With an unset ticket
            // size it is 10, so picking 10 writes 10 but clears nothing, while picking 15 clears
            // ticket statistics and the saved ticket.
            val oldValue = currentValue()
            val names = values.map { valueText(it) }.toTypedArray<CharSequence>()
            val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
            builder.setTitle(title)
            // indexOf gives the row to preselect. A stored number outside values gives -1, and the
            // dialog then opens with no row checked.
            builder.setSingleChoiceItems(names, values.indexOf(oldValue)) { dialogInterface, which ->
                val newValue = values[which]
                // The pick is written even when it equals the old value. The row text is refreshed
                // at once, without rebuilding the view.
                setSharedPrefInt(key, newValue, getFragmentContext())
                textView.text = valueText(newValue)
                // билеты другого размера: прежние результаты билетов и сохраненный билет недействительны
                if (keyId == R.string.TICKET_SIZE_PREF && newValue != oldValue) {
                    deleteAllTicketStatistic(getFragmentContext())
                    saveTestStateNull(TestType.TICKET, getFragmentContext())
                }
                dialogInterface.dismiss()
            }
            builder.setNegativeButton("Отмена", null)
            dialog = builder.create()
            dialog?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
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
        fun newFragment(): FunctionFragment {
            return FunctionFragment()
        }
    }
}

/**
 * Переключатель логической настройки: показывает ее значение и записывает каждое изменение
 */
internal fun setPrefSwitch(view: View, switchId: Int, key: String, getContext: () -> Context) {
    val switch = view.findViewById<SwitchCompat>(switchId)
    // The stored value is set before the listener is added, so loading it does not write it back.
    switch.isChecked = getSharedPrefBoolean(key, getContext())
    // The context is fetched through getContext on each change rather than captured once, so a
    // later change uses whatever context the fragment has at that moment.
    switch.setOnCheckedChangeListener { _, isChecked ->
        setSharedPrefBoolean(key, isChecked, getContext())
    }
}
