/*
 * Turns the pager to the page whose index equals the selected tab's position. Unselect and
 * reselect events do nothing, so tapping the current tab changes nothing.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

class ProductTabSelectedListener(private val pager: ViewPager): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

}
