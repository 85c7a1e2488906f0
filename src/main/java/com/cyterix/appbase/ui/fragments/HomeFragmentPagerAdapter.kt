/*
 * Supplies the two home tabs for a view pager.
 */
package com.cyterix.appbase.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeFragmentPagerAdapter(val fm: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fm, behavior) {

    private val NUM_TAB = 2

    override fun getItem(position: Int): Fragment {

        // Position 0 gives the main tab, and positions 1 and 2 give the finance tab; any other
        // position falls back to the main tab.
        when(position) {
            0 -> return HomeMainFragment()
            1,2 -> return HomeFinanceFragment()
        }

        return HomeMainFragment()
    }

    override fun getCount(): Int {
        return NUM_TAB
    }
}
