/*
 * Serves the badge feed pages to a ViewPager from two parallel lists, one of fragments and one of
 * titles, which addFragment fills in matching order.
 */
package com.zoho.zohopulse.gamification.badgefeedlist

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BadgeFeedListViewPagerAdapter(context: Context, manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    private var fragmentList: ArrayList<Fragment> = ArrayList()
    private var fragmentTitleList: ArrayList<String> = ArrayList()
    val context: Context = context

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        // The count is fixed at three, so addFragment must be called at least three times before
        // the pager queries the adapter, or the list lookups fail.
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList!![position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }


}
