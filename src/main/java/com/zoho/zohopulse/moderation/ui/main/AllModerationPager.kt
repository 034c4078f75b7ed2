package com.zoho.zohopulse.moderation.ui.main

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.moderation.MemberModerationFragment
import com.zoho.zohopulse.moderation.ModerationFragment

private val TAB_TITLES = arrayOf(R.string.posts, R.string.members)

/**
 * Only the visible page is resumed, and other pages are held at STARTED.
 */
class AllModerationPager(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // The position is mirrored before lookup. With two tabs under a right-to-left language,
    // position 0 maps to index 1 (members) and position 1 maps to index 0 (posts).
    override fun getItem(position: Int): Fragment {
        var position = position
        // Tabs are laid out in reverse order for right-to-left languages
        position =
            if (CommonUtils.isRTLLanguage()) count - position - 1 else position
        when (TAB_TITLES[position]) {
            R.string.posts -> {
                return ModerationFragment.getInstance(StringConstants.ModerationListType.POST)
            }
            R.string.members -> {
                return MemberModerationFragment.newInstance()
            }
        }
        // This is reached only when a title has no matching branch, and it falls back to the posts
        // list.
        return ModerationFragment.getInstance(StringConstants.ModerationListType.POST)
    }

    // Titles are not mirrored, unlike the fragments in getItem.
    override fun getPageTitle(position: Int): CharSequence {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
