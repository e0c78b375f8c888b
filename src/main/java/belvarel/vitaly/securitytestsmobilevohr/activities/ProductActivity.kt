/*
 * Shows the author's apps in three tabs, each backed by a ProductFragment page in a ViewPager.
 * onCreate adds the tabs and their icons, then links the pager and the tab bar both ways. A page
 * swipe selects the matching tab, and a tab tap turns the pager to the matching page. The activity
 * passes itself to setProductActivityReference in onResume and passes null in onDestroy.
 */
package belvarel.vitaly.securitytestsmobilevohr.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import belvarel.vitaly.securitytestsmobilevohr.R
import belvarel.vitaly.securitytestsmobilevohr.databinding.ActivityProductBinding
import belvarel.vitaly.securitytestsmobilevohr.fragments.ProductFragment
import belvarel.vitaly.securitytestsmobilevohr.services.getSharedPrefBoolean
import belvarel.vitaly.securitytestsmobilevohr.services.setProductActivityReference

class ProductActivity : AppCompatActivity() {

    private lateinit var binding : ActivityProductBinding
    /**
     * Icons for tabs 0, 1 and 2, in the order the tabs are added in onCreate; this array must stay
     * as long as the tab list.
     */
    private val tabIcons = intArrayOf(R.drawable.svg_apps, R.drawable.svg_law, R.drawable.svg_road_small)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding){

            //full screen set
            if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
                supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

        //supportActionBar
            setSupportActionBar(toolBarProduct)
            // Action bar setup is deferred to the toolbar's message queue, so it runs after
            // setSupportActionBar has installed the toolbar.
            toolBarProduct.post{
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.title = "Все приложения автора"
            }

            //product tab
            //// tab adding
            productsTab.addTab(productsTab.newTab().setText("Тесты"))
            productsTab.addTab(productsTab.newTab().setText("Законы"))
            productsTab.addTab(productsTab.newTab().setText("ПДД"))

            //// icons
            productsTab.getTabAt(0)?.setIcon(tabIcons[0])
            productsTab.getTabAt(1)?.setIcon(tabIcons[1])
            productsTab.getTabAt(2)?.setIcon(tabIcons[2])

            // viewPager&PagerAdapter
            productsPager.adapter = AppPagerAdapter(supportFragmentManager, 3)
            productsPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(productsTab))
            productsTab.addOnTabSelectedListener(onTabSelectedListener(productsPager))
            // Opens on the first tab's page.
            productsPager.currentItem = 0

        }
        }

    /**
     * getItem builds a new ProductFragment for each position it is asked for; for example,
     * position 1 gives the page behind the second tab. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
     * only the visible page reaches the resumed state.
     */
    private inner class AppPagerAdapter(fm: FragmentManager, private val pageCount: Int) : FragmentStatePagerAdapter(fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int) = ProductFragment.newFragment(position)

        override fun getCount() = pageCount
    }

    private fun onTabSelectedListener(pager: ViewPager): TabLayout.OnTabSelectedListener = ProductTabSelectedListener(pager)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The reference is set again on every resume, so it points at this instance each time the
        // screen returns to the foreground. It is cleared only in onDestroy.
        setProductActivityReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        setProductActivityReference(null)
    }
}
