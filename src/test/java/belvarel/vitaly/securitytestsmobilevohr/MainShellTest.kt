/*
 * Exercises MainActivity's shell under Robolectric: the navigation drawer, the bottom section
 * buttons, back handling, the night-mode menu item and the start-up code in App. Each test
 * launches a MainActivity and acts through clicks, menu items or onBackPressed. It then checks the
 * next started intent, the latest AlertDialog or toast, the shown fragment or shared preferences.
 * Dialog answers go through press, which clicks a button on the most recent dialog, so each press
 * must follow the action that opened that dialog. Night-mode checks read AppCompatDelegate's
 * process-wide default mode, which is why registered delegates are cleared before it changes.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.securitytestsmobilevohr.activities.*
import belvarel.vitaly.securitytestsmobilevohr.adapters.getNavigationItems
import belvarel.vitaly.securitytestsmobilevohr.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setSharedPrefBoolean
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 1, 2, 20, 22: the main shell (drawer, bottom buttons, back), night mode, rate / no-ads dialogs, analytics. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    private fun main() = launch(MainActivity::class.java)

    private fun key(id: Int) = context().getString(id)

    /**
     * Always acts on the latest dialog, so call it only right after the action that opened the
     * dialog under test.
     */
    private fun press(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    /** The drawer slides in draw passes, which Robolectric skips: step them by hand. */
    private fun drawerOpen(a: MainActivity): Boolean {
        val drawer = a.findViewById<DrawerLayout>(R.id.appDrawer)
        // Ten steps, each advancing 100 ms of looper time and then calling computeScroll, give
        // about one second for the slide to settle before the state is read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); drawer.computeScroll() }
        return drawer.isDrawerOpen(GravityCompat.START)
    }

    private fun openDrawer(a: MainActivity) {
        a.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(drawerOpen(a))
    }

    /**
     * Fails if nothing was started, because the result is forced with !!.
     */
    private fun startedData(a: MainActivity) = nextStarted(a)!!.data.toString()

    @Test
    fun drawerOpensEachSection() {
        val a = main()
        openDrawer(a)
        // Measuring and laying out in a tall 1000 by 4000 box makes the recycler create holders,
        // so findViewHolderForAdapterPosition can find the rows clicked below.
        val rows = a.findViewById<RecyclerView>(R.id.navigationRecycler).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        val items = getNavigationItems()
        // Finds a row by its item number rather than its position, so the test does not depend on
        // menu order. An unknown number gives index -1, and the forced lookup then fails.
        fun click(number: Int) = rows.findViewHolderForAdapterPosition(items.indexOfFirst { it.number == number })!!.itemView.performClick()
        val sections = mapOf(1 to ExamActivity::class, 2 to QuestionActivity::class, 3 to EducateActivity::class,
            4 to ThemeActivity::class, 5 to MarathonActivity::class, 6 to SearchActivity::class, 7 to FavoriteActivity::class,
            8 to ErrorActivity::class, 9 to NotesActivity::class, 10 to TicketActivity::class,
            -1 to SettingsActivity::class, -3 to ProductActivity::class)
        // Items missing from the map, such as -2 and -4, have null as their expected class name,
        // so clicking them must start no activity.
        for (item in items) {
            click(item.number)
            assertEquals(item.name, sections[item.number]?.java?.name, nextStarted(a)?.component?.className)
        }
        // Item -2 opens the rate dialog: its positive button leads to the market link, and its
        // neutral button to a mail chooser.
        click(-2)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(key(R.string.market_link), startedData(a))
        click(-2)
        press(AlertDialog.BUTTON_NEUTRAL)
        val chooser = nextStarted(a)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf(key(R.string.email_text)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Item -4 opens the no-ads dialog: its negative button must start nothing, and its
        // positive button opens the no-ads market page.
        click(-4)
        press(AlertDialog.BUTTON_NEGATIVE)
        assertNull(nextStarted(a))
        click(-4)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(key(R.string.market_noads_link), startedData(a))
        // Home's menu offers the same no-ads page
        shadowOf(a).clickMenuItem(R.id.action_ads)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(key(R.string.market_noads_link), startedData(a))
    }

    @Test
    fun bottomButtonsSwitchFragments() {
        val a = main()
        // Reads the fragment now in appFrame, whose tag is the enumTag of the shown section.
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.appFrame)!!
        assertEquals(MainFragmentEnum.HOME.enumTag, shown().tag)
        // Each triple holds a button, the section it should show and the expected toolbar
        // subtitle. HOME comes last, so the loop ends where the activity started.
        for ((id, tab, subtitle) in listOf(Triple(R.id.docsButton, MainFragmentEnum.DOCS, "Документация"),
                Triple(R.id.statisticButton, MainFragmentEnum.STATISTIC, "Статистика"),
                Triple(R.id.homeButton, MainFragmentEnum.HOME, "Версия 3.5"))) {
            a.findViewById<View>(id).performClick()
            idle()
            val fragment = shown()
            assertEquals(tab.enumTag, fragment.tag)
            assertEquals(subtitle, a.supportActionBar!!.subtitle)
            // the shown section's button again keeps the same fragment
            a.findViewById<View>(id).performClick()
            idle()
            // assertSame checks identity, so clicking the same button again must not replace the
            // fragment with a new instance.
            assertSame(fragment, shown())
        }
    }

    @Test
    fun backClosesDrawerThenAsksOrExitsOnSecondPress() {
        var a = main()
        openDrawer(a)
        // With the drawer open, back only closes it, and no exit dialog appears yet.
        a.onBackPressed()
        assertFalse(drawerOpen(a))
        assertNull(ShadowDialog.getLatestDialog())
        // With the drawer closed and EXIT_PREF unset, back asks in a dialog: negative keeps the
        // activity, and positive finishes it.
        a.onBackPressed()
        press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)

        // With EXIT_PREF on, a fresh activity is launched because the previous one is finishing.
        // Its first back only shows a toast, and its second back finishes it.
        setSharedPrefBoolean(key(R.string.EXIT_PREF), true, context())
        a = main()
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals("Нажмите снова, чтобы выйти", ShadowToast.getTextOfLatestToast())
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun nightModeTogglesAndAppliesAtStartWithAnalytics() {
        val dark = key(R.string.DARK_THEME_PREF)
        // a mode change recreates every live activity: drop those left over from earlier tests
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        // The two clicks take effect in order: the first turns dark mode on and the second turns
        // it off. Each state is stored in DARK_THEME_PREF and applied as the default night mode.
        for (on in listOf(true, false)) {
            shadowOf(main()).clickMenuItem(R.id.action_theme)
            idle()
            assertEquals(on, getSharedPrefBoolean(dark, context()))
            assertEquals(if (on) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.getDefaultNightMode())
        }
        val app = RuntimeEnvironment.getApplication() as App
        for (on in listOf(true, false)) {
            setSharedPrefBoolean(dark, on, context())
            // Resetting to unspecified first proves that the mode after onCreate comes from the
            // stored preference, not from the previous loop.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            app.onCreate()
            assertEquals(if (on) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.getDefaultNightMode())
        }
        // App start-up is expected to log this exact message under this tag.
        assertTrue(ShadowLog.getLogsForTag("YANDEX_MOBILE_ADS_TAG").any { it.msg == "Yandex Metrica SDK initialized" })
    }
}
