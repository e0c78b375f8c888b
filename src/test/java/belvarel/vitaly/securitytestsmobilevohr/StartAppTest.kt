/*
 * Starts the app under Robolectric and checks that the launcher MainActivity comes up with the
 * Home screen. It checks that the application object is App, that the six Home buttons are
 * visible, and that the navigation header names a database. Every visible, non-blank text in the
 * window is printed first, so a run shows what the screen holds.
 */
package belvarel.vitaly.securitytestsmobilevohr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import belvarel.vitaly.securitytestsmobilevohr.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The app's start as Android runs it: App from the manifest, then the launcher MainActivity with
 * Home. Also the README's start command, which prints what the Home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun mainActivityStartsWithHome() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Draining the main looper runs work posted during setup, so the views read below show
        // that work done.
        shadowOf(Looper.getMainLooper()).idle()

        val texts = mutableListOf<String>()
        collectTexts(activity.window.decorView, texts)
        println("== Home screen ==")
        texts.forEach { println(it) }

        for (id in listOf(R.id.examTextButton, R.id.listTextButton, R.id.educateTextButton,
                R.id.starHomeButton, R.id.runnerHomeButton, R.id.settingsHomeButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        val header = activity.findViewById<TextView>(R.id.actualNavigationText).text.toString()
        println(header)
        // The header must have text after its prefix, so a header that holds only the prefix
        // fails.
        assertTrue(header.startsWith("База данных: ") && header.length > "База данных: ".length)
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // An invisible view's whole subtree is skipped, so its children are not printed even when
        // their own visibility is VISIBLE.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
