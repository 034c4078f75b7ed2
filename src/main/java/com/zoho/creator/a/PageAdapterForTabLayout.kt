package com.zoho.creator.a

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zoho.creator.a.dashboard.GalleryAppListFragment

/**
 * One page per fragment of fragmentList; a gallery category page is titled by its category name.
 */
class PageAdapterForTabLayout(fragmentManager: FragmentManager, private val fragmentList: List<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return (fragmentList[position] as? GalleryAppListFragment.GalleryAppCategoryListFragment)?.categoryName
    }
}
