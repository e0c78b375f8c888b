/*
 * Keeps the pager, the test's current question number and the activity's controls in step when the
 * user picks a tab. Only selection is handled. Reselecting or leaving a tab does nothing.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Класс слушателя события [TabLayout]
 */
class TestActivityTabSelectedListener(private val pager: ViewPager
                                      , private val activity: TestActivity): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tab positions and pager pages are both zero-based, so the chosen tab opens the page at
        // the same index.
        pager.currentItem = tab.position
        // The page is read back from the pager, and currentNum counts from one: the first tab,
        // position 0, stores 1.
        activity.testClass.currentNum = pager.currentItem + 1
        // The menu and iterator text are refreshed only after currentNum is updated, so any use of
        // it they make sees the new value.
        activity.setMenu()
        activity.setIteratorText()
        // The floating button is refreshed only while the test is active.
        if(activity.isActiveTest) activity.setFloatButton()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
