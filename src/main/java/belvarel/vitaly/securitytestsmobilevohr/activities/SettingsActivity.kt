/*
 * Shows a settings screen whose two tabs ("Основные" and "Интерфейс") page between
 * FunctionFragment and InterfaceFragment, with a menu offering two confirmed resets. The TabLayout
 * and ViewPager are kept in step by listeners in both directions. One reset clears stored user
 * data when clearAllUserData succeeds; the other writes fixed values into the settings
 * preferences, then starts a fresh copy of this screen and finishes the current one. A shared
 * activity reference is set in onResume and cleared in onDestroy only while it still points at
 * this instance, and the dialog field lets onDestroy dismiss the last dialog that was shown.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivitySettingsBinding
import belvarel.vitaly.securitytestsmobilevohr.enums.TestType
import belvarel.vitaly.securitytestsmobilevohr.fragments.FunctionFragment
import belvarel.vitaly.securitytestsmobilevohr.fragments.InterfaceFragment
import belvarel.vitaly.securitytestsmobilevohr.services.clearAllUserData
import belvarel.vitaly.securitytestsmobilevohr.services.deleteAllTicketStatistic
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.saveTestStateNull
import belvarel.vitaly.securitytestsmobilevohr.services.getSettingsActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.setSettingsActivityReference
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefInt
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefString

/**
 * Covers deprecated APIs used below, such as FragmentStatePagerAdapter and its constructor with a
 * behavior flag.
 */
@Suppress("DEPRECATION")
class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * Holds only the most recently created dialog, because each menu action overwrites it, so
     * onDestroy can dismiss only that one.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolBarSettings)
        // Runs after onCreate returns; setSupportActionBar on the line above is what makes
        // supportActionBar non-null for the !! calls.
        binding.toolBarSettings.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Настройки"
        }

        // Tab order must match pager positions: tab 0 pairs with page 0 (FunctionFragment) and tab
        // 1 with page 1 (InterfaceFragment).
        binding.settingsTab.addTab(binding.settingsTab.newTab().setText("Основные"))
        binding.settingsTab.addTab(binding.settingsTab.newTab().setText("Интерфейс"))

        // The page count of 2 must equal the number of tabs added above; any position other than 0
        // maps to InterfaceFragment.
        binding.settingsPager.adapter = SettingsPagerAdapter(supportFragmentManager, 2)
        // This listener moves the tab indicator when the user swipes, and the listener on the next
        // line moves the pager when a tab is tapped.
        binding.settingsPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.settingsTab))
        binding.settingsTab.addOnTabSelectedListener(onTabSelectedListener(binding.settingsPager))
        binding.settingsPager.currentItem = 0
    }

    /**
     * Only a selection changes the page, so unselect and reselect do nothing.
     */
    private fun onTabSelectedListener(pager: ViewPager): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach the
     * resumed state, and the state adapter may destroy pages that are off screen while keeping
     * their saved state.
     */
    private inner class SettingsPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * A new fragment is built on each call, whenever the adapter needs to create a page at
         * that position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FunctionFragment.newFragment()
                else -> InterfaceFragment.newFragment()
            }
        }

        override fun getCount(): Int = pageCount
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow just finishes this screen and returns to whatever lies beneath it in
            // the back stack.
            android.R.id.home -> {
                finish()
                true
            }
            // Nothing is deleted until the user taps "Да"; the negative button has no listener and
            // only closes the dialog.
            R.id.action_clear_preferences -> {
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Удалить все сохраненные данные?")
                builder.setPositiveButton("Да") { _, _ -> clearUserData() }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
                true
            }
            R.id.action_clear_settings -> {
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Вернуть настройки по умолчанию?")
                builder.setPositiveButton("Да") { _, _ -> setDefaultSettings() }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Everything depends on the result of clearAllUserData: on false no preference is touched and
     * only the error toast appears, while on true eleven string preferences are set to null and
     * the marathon count to -1.
     */
    private fun clearUserData() {
        if (clearAllUserData(applicationContext)) {
            setSharedPrefString(getString(R.string.JSON_MARATHON_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_THEMES_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EDUCATE_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_ERROR_SET), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EXAM_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_ERROR_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_FAVORITE_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_MARATHON_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_THEME_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.THEME_ARRAY_PREF), null, applicationContext)
            setSharedPrefInt(getString(R.string.MARATHON_COUNT_PREF), -1, applicationContext)
            val toast = Toast.makeText(this, "Данные пользователя удалены", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            val toast = Toast.makeText(this, "Ошибка удаления данных", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Resets a fixed list of boolean and int preferences. The ticket size is checked first because
     * a changed size invalidates ticket statistics: a stored 20 deletes them and nulls the ticket
     * test state, while -1 or 10 keeps them.
     */
    private fun setDefaultSettings() {
        setSharedPrefBoolean(getString(R.string.OLD_CATEGORY_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.SAVE_LAST_POSITION_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.SHUFFLE_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.AUTOPATH_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.RESULT_SHOW_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.CHOOSE_BLOCK_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.ERROR_SHOW_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.CHANGE_QUESTION_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.HIDE_ACCEPT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.HIDE_CATEGORY_PANEL_PREF), false, applicationContext)
        setSharedPrefInt(getString(R.string.TIMER_MINUTE_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.PERCENT_ACCEPT_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.ERROR_SET_COUNT_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.QUESTION_COUNT), -1, applicationContext)
        setSharedPrefInt(getString(R.string.ERROR_COUNT), -1, applicationContext)
        // This must be read before the later write sets TICKET_SIZE_PREF to -1, or the comparison
        // would always see -1.
        val ticketSize = getSharedPrefInt(getString(R.string.TICKET_SIZE_PREF), applicationContext)
        // A non-default ticket size makes saved ticket statistics and state invalid
        if (ticketSize != -1 && ticketSize != 10) {
            deleteAllTicketStatistic(applicationContext)
            saveTestStateNull(TestType.TICKET, applicationContext)
        }
        // The ticket size is reset whether or not the statistics were deleted.
        setSharedPrefInt(getString(R.string.TICKET_SIZE_PREF), -1, applicationContext)
        setSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.EXIT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.ANIMATE_TEST_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.COLOR_LIGHT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.TIMER_HIDE_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.EXAM_STATISTIC_PREF), true, applicationContext)
        setSharedPrefInt(getString(R.string.FONT_PREF), -1, applicationContext)
        // Restart the screen so the pages show the default values
        startActivity(Intent(applicationContext, SettingsActivity::class.java))
        val toast = Toast.makeText(this, "Настройки сброшены", Toast.LENGTH_SHORT)
        toast.show()
        // Finishing here destroys this instance after the replacement has started, which is the
        // ordering the reference check in onDestroy depends on.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The shared reference is set on every resume and cleared only in onDestroy, so it stays
        // set while the screen is paused or stopped. A screen destroyed after its replacement
        // resumed (settings reset) leaves the replacement's reference in place.
        setSettingsActivityReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        dialog?.dismiss()
        // The identity check stops a screen being destroyed after a reset from nulling the
        // reference its replacement set in onResume.
        if (getSettingsActivityReference() === this) setSettingsActivityReference(null)
    }
}
