/*
 * Supplies the moderation screen's view pager with two pages, a posts moderation list and a
 * members moderation list. Each page's position, title and count come from TAB_TITLES. getItem
 * matches the title resource at a position to choose which fragment to build.
 */
package com.zoho.zohopulse.moderation.ui.main

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.moderation.MemberModerationFragment
import com.zoho.zohopulse.moderation.ModerationFragment

/**
 * The order of this array fixes page positions and getCount, so reordering it swaps both the tabs
 * and their titles.
 */
private val TAB_TITLES = arrayOf(R.string.posts, R.string.members)

/**
 * With this behavior, only the page on screen is moved to the resumed state, and the neighbouring
 * pages stay started.
 */
class AllModerationPager(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Position 0 is posts and 1 is members in every language, as the titles and the activity's
    // tab labels and fragment lookups expect.
    override fun getItem(position: Int): Fragment {
        when (TAB_TITLES[position]) {
            R.string.posts -> {
                return ModerationFragment.getInstance(StringConstants.ModerationListType.POST)
            }
            R.string.members -> {
                return MemberModerationFragment.newInstance()
            }
        }
        // Positions 0 and 1 both match a branch above, so this line only returns the posts list
        // when no title matches.
        return ModerationFragment.getInstance(StringConstants.ModerationListType.POST)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
