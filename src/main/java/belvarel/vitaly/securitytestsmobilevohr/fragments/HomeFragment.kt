/*
 * Home screen fragment that launches the app's other activities when its buttons are tapped,
 * offers to open an external reference app or find it in the store, and provides an options menu
 * with about, ads-free version, other apps and a light/dark theme switch. The six navigation
 * buttons share the blockClick flag. Each tap sets the flag before starting its activity, and
 * onResume clears it when the user comes back. The theme switch writes a shared-preference
 * boolean, changes AppCompatDelegate's night mode and keeps the menu icon in step. Every dialog
 * created here is stored in one field so that onDestroy can dismiss it.
 */
package belvarel.vitaly.securitytestsmobilevohr.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.activities.AboutActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.EducateActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.ExamActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.FavoriteActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.HelpActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.MainActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.MarathonActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.ProductActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.QuestionActivity
import belvarel.vitaly.securitytestsmobilevohr.activities.SettingsActivity
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.getMainActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefBoolean

class HomeFragment : Fragment() {

    /**
     * Holds only the most recently created dialog. A newer dialog replaces the reference, so
     * onDestroy dismisses only the last one shown.
     */
    private var dialog: AlertDialog? = null
    // Set after a button tap so repeated taps don't open several activities; cleared in onResume
    private var blockClick = false
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private var privateContext: Context? = null

    /**
     * Tries the attached context first, then the host activity's application context, then the
     * application context of whatever getMainActivityReference() returns. The final !! throws if
     * that value is also null.
     */
    private fun getFragmentContext(): Context {
        return privateContext ?: activity?.applicationContext ?: getMainActivityReference()!!.applicationContext
    }

    /**
     * Prefers the host activity and otherwise falls back to getMainActivityReference(). The !!
     * throws if both are null.
     */
    private fun getFragmentActivity(): FragmentActivity {
        return activity ?: getMainActivityReference()!!
    }

    /**
     * Called with no argument to block further taps, and with false from onResume to allow them
     * again.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        val examTextButton = view.findViewById<TextView>(R.id.examTextButton)
        val listTextButton = view.findViewById<TextView>(R.id.listTextButton)
        val educateTextButton = view.findViewById<TextView>(R.id.educateTextButton)
        val pddAdsLayout = view.findViewById<RelativeLayout>(R.id.pddAdsLayout)
        val whatsNewButton = view.findViewById<TextView>(R.id.whatsNewButton)

        val settingsHomeButton = view.findViewById<ImageView>(R.id.settingsHomeButton)
        val starHomeButton = view.findViewById<ImageView>(R.id.starHomeButton)
        val runnerHomeButton = view.findViewById<ImageView>(R.id.runnerHomeButton)

        // All six navigation listeners follow the same order: return if blocked, set the block,
        // then start the activity. Because the block is set before startActivity, a second quick
        // tap on any of these buttons is ignored until onResume runs.
        examTextButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                ExamActivity::class.java
            )
            startActivity(intent)
        }
        listTextButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                QuestionActivity::class.java
            )
            startActivity(intent)
        }
        educateTextButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                EducateActivity::class.java
            )
            startActivity(intent)
        }

        settingsHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                SettingsActivity::class.java
            )
            startActivity(intent)
        }

        starHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                FavoriteActivity::class.java
            )
            startActivity(intent)
        }

        runnerHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val intent = Intent(
                getFragmentContext(),
                MarathonActivity::class.java
            )
            startActivity(intent)
        }

        // Not guarded by blockClick, so each tap can build and show a new dialog.
        pddAdsLayout.setOnClickListener {
            goPddExam()
        }

        (getFragmentActivity() as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.HOME)

        whatsNewButton.text = "Что нового в 3.5"
        // Not guarded by blockClick. It passes HelpEnum.NEW under the HELP_EXTRA key.
        whatsNewButton.setOnClickListener {
            val intent = Intent(requireContext(), HelpActivity::class.java)
            intent.putExtra("HELP_EXTRA", HelpEnum.NEW)
            startActivity(intent)
        }

        return view
    }

    /**
     * A non-null launch intent means the package is installed and visible to this app, so the
     * dialog offers to launch it directly. Otherwise the dialog offers its store page. Pressing
     * the negative button in either dialog just closes it.
     */
    private fun goPddExam() {
        val launchIntentForPackage = getFragmentContext().packageManager.getLaunchIntentForPackage("ru.takeitsoft.pdd")
        if (launchIntentForPackage != null) {
            val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
            builder.setMessage("Открыть приложение-справочник по ПДД РФ?")
            builder.setPositiveButton(
                "ДА"
            ) { _: DialogInterface?, _: Int ->
                startActivity(
                    launchIntentForPackage
                )
            }
            builder.setNegativeButton(
                "НЕТ"
            ) { _: DialogInterface?, _: Int -> }
            dialog = builder.create()
            dialog?.show()
        } else {
            val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
            builder.setMessage("Открыть страницу приложения-справочника по ПДД РФ в магазине Google Play?")
            builder.setPositiveButton(
                "ДА"
            ) { _: DialogInterface?, _: Int ->
                val uri = Uri.parse(
                    "market://details?id=ru.takeitsoft.pdd"
                )
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen off the activity history once the user leaves
                // it.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                // The market: URI needs an installed app that handles it. If startActivity throws,
                // for example ActivityNotFoundException, the same page is opened through an http
                // URL by whatever handles web links.
                try {
                    startActivity(goToMarket)
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=ru.takeitsoft.pdd")
                        )
                    )
                }
            }
            builder.setNegativeButton(
                "НЕТ"
            ) { _: DialogInterface?, _: Int -> }
            dialog = builder.create()
            dialog?.show()
        }
    }

    /**
     * Shows the sun while the stored preference says dark and the moon otherwise, so the icon
     * shows the theme a tap would switch to.
     */
    private fun setThemeMenuIcon(item: MenuItem) {
        val isDarkTheme = getSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), requireContext())
        if (isDarkTheme) {
            item.icon = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.svg_sun
            )
        } else if (!isDarkTheme){
            item.icon = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.svg_moon
            )
        }
    }

    /**
     * Flips the stored preference and the app-wide night mode together, then refreshes the icon.
     * Example: with the preference true, night mode becomes MODE_NIGHT_NO, the preference is
     * written false and the icon becomes the moon. setDefaultNightMode can recreate running
     * activities, including this fragment's host.
     */
    private fun setTheme(item: MenuItem) {
        if (getSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), requireContext())) {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO
            )
            setSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), false, requireContext())
            setThemeMenuIcon(item)
        } else {
            AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )
            setSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), true, requireContext())
            setThemeMenuIcon(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.home_menu, menu)
        // The icon is set when the menu is inflated so that it matches the stored theme before any
        // tap.
        val item = menu.findItem(R.id.action_theme)
        setThemeMenuIcon(item)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_about -> {
                val intent = Intent(getFragmentContext(), AboutActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_ads -> {
                // Follows the same two-branch flow as goPddExam, but for the ads-free package. It
                // launches the package if it has a launch intent, and otherwise offers its store
                // page. If opening the market link throws, it falls back to the http link string
                // resource.
                val packageNameString = "com.example.securitytestsmobilevohrnoads"
                val launchIntentForPackage = getFragmentContext().packageManager.getLaunchIntentForPackage(packageNameString)
                if (launchIntentForPackage != null) {
                    val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
                    builder.setMessage("Открыть приложение Ведомственная охрана тесты (без рекламы)?")
                    builder.setPositiveButton(
                        "ДА"
                    ) { _: DialogInterface?, _: Int ->
                        startActivity(
                            launchIntentForPackage
                        )
                    }
                    builder.setNegativeButton(
                        "НЕТ"
                    ) { _: DialogInterface?, _: Int -> }
                    dialog = builder.create()
                    dialog?.show()
                } else {
                    val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
                    builder.setTitle("Реклама")
                    builder.setMessage("Открыть страницу приложения Ведомственная охрана тесты (без рекламы) в магазине Google Play?")
                    builder.setPositiveButton(
                        "ДА"
                    ) { _: DialogInterface?, _: Int ->
                        val uri = Uri.parse(getString(R.string.market_noads_link))
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        )
                        try {
                            startActivity(goToMarket)
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.http_noads_link))
                                )
                            )
                        }
                    }
                    builder.setNegativeButton(
                        "НЕТ"
                    ) { _: DialogInterface?, _: Int -> }
                    dialog = builder.create()
                    dialog?.show()
                }
                return true
            }
            R.id.action_apps -> {
                val intent = Intent(getFragmentContext(), ProductActivity::class.java)
                startActivity(intent)
                return true
            }
            // Passes the tapped item so that setTheme can replace its icon in place.
            R.id.action_theme -> {
                setTheme(item)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Dismisses the last dialog so that it does not stay on screen after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * Runs when the user returns from a started activity, and re-enables the navigation buttons
     * that the earlier tap blocked.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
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
        /**
         * Plain factory with no arguments or bundle, equivalent to calling the constructor.
         */
        fun newFragment(): HomeFragment {
            return HomeFragment()
        }
    }

}
