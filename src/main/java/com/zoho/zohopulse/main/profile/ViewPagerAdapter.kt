/*
 * Feeds ViewPager2 pages from a plain list of fragment instances: addFragment appends,
 * getItemCount reports the list size, and createFragment returns the stored instance at that
 * position.
 */
package com.zoho.zohopulse.main.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    var fragmentArrayList = ArrayList<Fragment>()

    override fun getItemCount(): Int {
        return fragmentArrayList.size
    }

    /**
     * Hands back the stored instance instead of building a new one; a position outside the list
     * throws.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentArrayList[position]
    }

    fun addFragment(fragment: Fragment) {
        fragmentArrayList.add(fragment)
    }
}
