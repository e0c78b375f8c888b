/*
 * Checks the side screens reached from MainActivity: documents, statistics, settings, help, about,
 * products and ad timing. Each test reaches its screen through fromHome, which launches
 * MainActivity and clicks a view or a menu item there, or by launching the activity with an
 * explicit intent. It then acts through clicks, dialog buttons and list picks. Results are read
 * back from the next started intent, the latest dialog or toast, shared preferences and service
 * functions over the database. Asset texts are compared by their first 20 characters with tags
 * removed, and text sizes are compared against integer resources.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import belvarel.vitaly.securitytestsmobilevohr.activities.*
import belvarel.vitaly.securitytestsmobilevohr.classes.TestClass
import belvarel.vitaly.securitytestsmobilevohr.enums.HelpEnum
import belvarel.vitaly.securitytestsmobilevohr.services.*
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 4, 16-19, 21: documents, statistics, settings, help, about, products, ads. */
@RunWith(RobolectricTestRunner::class)
class SectionsTest {

    private fun key(id: Int) = context().getString(id)

    /**
     * Returned as a Float so it can be compared directly with TextView.textSize.
     */
    private fun size(id: Int) = context().resources.getInteger(id).toFloat()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(which: Int) {
        dialog().getButton(which).performClick()
        idle()
    }

    /**
     * Clicks the entry at index in the latest dialog's list, such as a font or question-count
     * choice.
     */
    private fun pick(index: Int) {
        dialog().listView.performItemClick(null, index, 0)
        idle()
    }

    /**
     * Measures and lays out in a 1000 by 4000 box so that holders exist, then returns the item
     * view at position i. It throws if that position has no holder.
     */
    private fun row(list: RecyclerView, i: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** MainActivity's Home, then a click on a view or a menu item there starts [cls]. */
    private fun <T : Activity> fromHome(id: Int, cls: Class<T>, menu: Boolean = false): T {
        val main = launch(MainActivity::class.java)
        // With menu set to true it clicks a menu item of MainActivity, and otherwise a view found
        // by id.
        if (menu) shadowOf(main).clickMenuItem(id) else main.findViewById<View>(id).performClick()
        return follow(main, cls)
    }

    private fun assertShowsAsset(view: TextView, path: String) {
        // Takes the asset's first line, removes anything in angle brackets and keeps 20
        // characters. The length check makes a short line fail rather than pass on a tiny prefix.
        val start = context().assets.open(path).reader().readText().lines()[0].replace(Regex("<[^>]+>"), "").take(20)
        assertEquals(20, start.length)
        // The view's text is passed as the message, so a failure shows what the screen holds.
        assertTrue(view.text.toString(), view.text.startsWith(start))
    }

    private fun assertMail(chooser: Intent) {
        // The chooser wraps a SEND intent in EXTRA_INTENT, and its address list must be exactly
        // the email_text resource.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf(key(R.string.email_text)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun documentOpensFromDocsWithItsTextAndFontMenu() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.docsButton).performClick()
        idle()
        // After idle the docs fragment has replaced Home, and its row 0 must be the first entry of
        // getAllDocs.
        row(main.findViewById(R.id.docsList), 0).performClick()
        val doc = getAllDocs(context())[0]
        val activity = follow(main, DocumentActivity::class.java)
        assertEquals(doc.name, activity.supportActionBar!!.subtitle)
        val text = activity.findViewById<TextView>(R.id.documentTextView)
        assertShowsAsset(text, "docs/${doc.link}.html")
        // The text starts at the medium size. Picking entry 2 stores FONT_PREF 3 and applies the
        // large size to the same view at once.
        assertEquals(size(R.integer.MEDIUM_TEXT_SIZE), text.textSize)
        shadowOf(activity).clickMenuItem(R.id.action_document_font)
        pick(2)
        assertEquals(3, getSharedPrefInt(key(R.string.FONT_PREF), context()))
        assertEquals(size(R.integer.LARGE_TEXT_SIZE), text.textSize)
    }

    @Test
    fun questionLinkOpensItsDocumentInTheApp() {
        val list = launch(QuestionActivity::class.java)
        row(list.findViewById(R.id.questionList), 0).performClick()
        idle()
        // The question dialog is a DialogFragment found by its tag. Its link button opens an
        // AlertDialog whose neutral button starts a view intent.
        val question = (list.supportFragmentManager.findFragmentByTag("QUESTION_DIALOG_TAG") as DialogFragment).requireView()
        question.findViewById<View>(R.id.questionDialogLinkButton).performClick()
        press(AlertDialog.BUTTON_NEUTRAL)
        val view = nextStarted(list)!!
        // Resolving the intent shows which activity would handle it. setClassName then launches
        // that activity explicitly with the same data.
        val target = list.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(DocumentActivity::class.java.name, target.name)
        // The expected document is the one linked from the first question of the current category,
        // which is row 0 clicked above.
        val doc = context().getLinkById(getAllQuestionsByCategoryId(context(), getCurrentCategory(context()).id)[0].linkId)!!
        val activity = launch(DocumentActivity::class.java, view.setClassName(context(), target.name))
        assertEquals(doc.name, activity.supportActionBar!!.subtitle)
        // The asset file name is the last path segment of the intent's data.
        assertShowsAsset(activity.findViewById(R.id.documentTextView), "docs/${view.data!!.lastPathSegment}.html")
    }

    @Test
    fun statisticsShowFinishedTestAndClear() {
        val main = launch(MainActivity::class.java)
        val category = getCurrentCategory(context())
        // A marathon test built from the current category, with every correct answer chosen, is
        // saved straight into statistics before the statistic tab opens.
        val test = createMarathonTest(TestClass().apply { categoryId = category.id; categoryGuid = category.guid }, context())
        test.questions.forEach { q -> q.answers.forEach { it.isUserChoose = it.isTrue } }
        assertTrue(saveTestStatistic(context(), test))
        fun shown(id: Int) = main.supportFragmentManager.findFragmentById(R.id.appFrame)!!.requireView().findViewById<TextView>(id)
        main.findViewById<View>(R.id.statisticButton).performClick()
        idle()
        assertEquals("Завершено тестов: 1", shown(R.id.testCountText).text)
        // With all answers right, the correct count equals the test's question count at 100
        // percent.
        assertEquals("Верно: ${test.questionsCount} (100%)", shown(R.id.answerAcceptText).text)
        shown(R.id.clearStatisticButton).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Статистика очищена", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, shown(R.id.nothingStatisticText).visibility)
        // After clearing, the category's statistic still exists but counts zero tests.
        assertEquals(0, getCategoryStatistic(context(), category.guid)!!.testStatistic.count)
    }

    @Test
    fun settingsStoreResetAndClearUserData() {
        val settings = fromHome(R.id.settingsHomeButton, SettingsActivity::class.java)
        val shuffle = key(R.string.SHUFFLE_PREF)
        val count = key(R.string.QUESTION_COUNT)
        // The shuffle switch starts off, so one click stores true. pick(2) in the count dialog
        // stores 30.
        settings.findViewById<View>(R.id.shuffleSwitch).performClick()
        assertTrue(getSharedPrefBoolean(shuffle, context()))
        settings.findViewById<View>(R.id.questionCountLayout).performClick()
        pick(2)
        assertEquals(30, getSharedPrefInt(count, context()))
        assertEquals("30 вопросов", settings.findViewById<TextView>(R.id.questionCountText).text)

        val category = getCurrentCategory(context())
        // A favourite and a marathon preference are stored first, so the clear action has user
        // data to remove.
        setFavoriteQuestion(true, context(), getAllQuestionsByCategoryId(context(), category.id)[0].guid)
        setSharedPrefString(key(R.string.JSON_MARATHON_REMASTER_PREF), "{}", context())
        shadowOf(settings).clickMenuItem(R.id.action_clear_preferences)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Данные пользователя удалены", ShadowToast.getTextOfLatestToast())
        assertTrue(getFavoriteQuestionsGuid(context()).isEmpty())
        // Clearing user data removes the marathon JSON preference, which then reads back as null.
        assertNull(getSharedPrefString(key(R.string.JSON_MARATHON_REMASTER_PREF), context()))

        // Clearing settings resets shuffle to false and the count to -1. It then finishes this
        // settings screen and starts a new SettingsActivity.
        shadowOf(settings).clickMenuItem(R.id.action_clear_settings)
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(getSharedPrefBoolean(shuffle, context()))
        assertEquals(-1, getSharedPrefInt(count, context()))
        val reset = follow(settings, SettingsActivity::class.java)
        assertTrue(settings.isFinishing)
        // The old activity is destroyed after the new one exists, and the stored reference must
        // still be the new instance.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(settings)
        assertSame(reset, getSettingsActivityReference())
    }

    @Test
    fun helpShowsEveryTextAndFontMenu() {
        val help = fromHome(R.id.whatsNewButton, HelpActivity::class.java)
        shadowOf(help).clickMenuItem(R.id.action_help_font)
        // Entry 0 stores FONT_PREF 1, and every help text below must use the small size.
        pick(0)
        assertEquals(1, getSharedPrefInt(key(R.string.FONT_PREF), context()))
        // Each HelpEnum value is passed through HELP_EXTRA and must show the asset at its
        // enumPath.
        for (value in HelpEnum.values()) {
            val text = launch(HelpActivity::class.java, Intent(context(), HelpActivity::class.java)
                .putExtra(HelpActivity.HELP_EXTRA, value)).findViewById<TextView>(R.id.helpTextView)
            assertShowsAsset(text, "help/${value.enumPath}")
            assertEquals(size(R.integer.SMALL_TEXT_SIZE), text.textSize)
        }
    }

    @Test
    fun aboutCardsSendTheirIntents() {
        val about = fromHome(R.id.action_about, AboutActivity::class.java, true)
        // Clicks a card and returns the intent it started, failing if there is none.
        fun card(id: Int): Intent {
            about.findViewById<View>(id).performClick()
            return nextStarted(about)!!
        }
        assertMail(card(R.id.emailCard))
        assertEquals(ProductActivity::class.java.name, card(R.id.anotherCard).component!!.className)
        assertEquals(key(R.string.privacy_link), card(R.id.privacyCard).dataString)
        assertEquals(key(R.string.developer_link), card(R.id.developerCard).dataString)
        // The rate card opens a dialog: its positive button opens the market link, and its neutral
        // button a mail chooser.
        about.findViewById<View>(R.id.rateCard).performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(key(R.string.market_link), nextStarted(about)!!.dataString)
        about.findViewById<View>(R.id.rateCard).performClick()
        press(AlertDialog.BUTTON_NEUTRAL)
        assertMail(nextStarted(about)!!)
    }

    @Test
    fun productTabsListAppsThatOpenTheStore() {
        val products = fromHome(R.id.action_apps, ProductActivity::class.java, true)
        val tabs = products.findViewById<TabLayout>(R.id.productsTab)
        val pager = products.findViewById<ViewPager>(R.id.productsPager)
        val apps = mutableSetOf<String>()
        // Tabs are visited from 2 down to 0, so the pager must move to each selected position
        // rather than stay on the first.
        for (i in 2 downTo 0) {
            tabs.getTabAt(i)!!.select()
            idle()
            assertEquals(i, pager.currentItem)
            // instantiateItem hands back the fragment for that position, which gives access to its
            // product list.
            val page = (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, i) as Fragment
            row(page.requireView().findViewById(R.id.productList), 0).performClick()
            val uri = nextStarted(products)!!.data!!
            assertEquals("market", uri.scheme)
            // add returns false for a repeated value, so each tab's first app must have a
            // different store id.
            assertTrue(apps.add(uri.getQueryParameter("id")!!))
        }
    }

    @Test
    fun adsRunThroughStandInAndIsAdsTimeDecides() {
        // Ads must be enabled for the timing checks below to apply.
        assertTrue(adsEnable())
        val activity = launch(DocumentActivity::class.java, Intent(context(), DocumentActivity::class.java)
            .putExtra(DocumentActivity.DOCUMENT_EXTRA, getAllDocs(context())[0]))
        // No ad view has been added to the document's ad container.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.adViewDocumentYandex).childCount)
        // leaving takes the ad time; the stand-in has no interstitial to show
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Right after leaving, isAdsTime answers false, because leaving has already taken the ad
        // time.
        assertFalse(isAdsTime(context()))
        // a minute and more later
        getSharedPref(context()).edit().putLong("ADS_LAST_TIME_PREF", System.currentTimeMillis() - 61_000).apply()
        // With the last time 61 seconds back, it answers true once and then false, so a true
        // answer itself restarts the wait.
        assertTrue(isAdsTime(context()))
        assertFalse(isAdsTime(context()))
    }
}
