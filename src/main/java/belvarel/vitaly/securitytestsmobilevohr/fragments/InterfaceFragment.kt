/*
 * Builds the interface settings page. The switches reuse setPrefSwitch from FunctionFragment. The
 * font row maps FONT_PREF to one of three labels and opens a single-choice dialog. After a pick it
 * stores the new value, updates the label and sends a local "updateFont" broadcast. The last
 * dialog is kept so that onDestroy can dismiss it.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.services.getSettingsActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt

/**
 * Страница настроек интерфейса в SettingsActivity.
 * Переключатели читают и пишут свои настройки, размер шрифта выбирается в диалоге
 * (FONT_PREF: 1 - мелкий, 2 - средний, 3 - крупный, -1 - по умолчанию средний).
 */
class InterfaceFragment : Fragment() {

    private var dialog: AlertDialog? = null
    private var privateContext: Context? = null

    private fun getFragmentContext(): Context {
        // Same fallback order as the other settings pages: attached context, then activity
        // application context, then the settings activity reference, which throws if it is null.
        return privateContext ?: activity?.applicationContext ?: getSettingsActivityReference()!!.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_interface, container, false)

        // переключатели
        setSwitch(view, R.id.fullScreenSwitch, R.string.FULL_SCREEN_PREF)
        setSwitch(view, R.id.exitSwitch, R.string.EXIT_PREF)
        setSwitch(view, R.id.animateTestSwitch, R.string.ANIMATE_TEST_PREF)
        setSwitch(view, R.id.colorLightSwitch, R.string.COLOR_LIGHT_PREF)
        setSwitch(view, R.id.timerHideSwitch, R.string.TIMER_HIDE_PREF)
        setSwitch(view, R.id.examStatisticSwitch, R.string.EXAM_STATISTIC_PREF)

        // размер шрифта
        val fontLayout = view.findViewById<View>(R.id.fontLayout)
        val fontText = view.findViewById<TextView>(R.id.fontText)
        val fonts = arrayOf<CharSequence>(
            getString(R.string.small_font),
            getString(R.string.medium_font),
            getString(R.string.large_font)
        )
        // значение настройки 1..3 соответствует пункту 0..2, -1 - средний
        val currentFontIndex = {
            when (getSharedPrefInt(getString(R.string.FONT_PREF), getFragmentContext())) {
                // For example, a stored 3 gives row 2 (large), a stored 1 gives row 0, and 2, -1
                // or any other number gives row 1.
                1 -> 0
                3 -> 2
                else -> 1
            }
        }
        fontText.text = fonts[currentFontIndex()]
        fontLayout.setOnClickListener {
            val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Выберите размер")
            // The preselected row is read again each time the dialog opens, so it follows the last
            // pick.
            builder.setSingleChoiceItems(fonts, currentFontIndex()) { dialogInterface, which ->
                setSharedPrefInt(getString(R.string.FONT_PREF), which + 1, getFragmentContext())
                fontText.text = fonts[which]
                // other open screens apply the new size on this broadcast
                LocalBroadcastManager.getInstance(getFragmentContext()).sendBroadcast(Intent("updateFont"))
                dialogInterface.dismiss()
            }
            builder.setNegativeButton("Отмена", null)
            dialog = builder.create()
            dialog?.show()
        }

        return view
    }

    /**
     * Переключатель показывает значение настройки и записывает его при изменении
     */
    private fun setSwitch(view: View, switchId: Int, keyId: Int) =
        setPrefSwitch(view, switchId, getString(keyId), ::getFragmentContext)

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still open so it does not outlive the fragment.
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
        fun newFragment(): InterfaceFragment {
            return InterfaceFragment()
        }
    }
}
