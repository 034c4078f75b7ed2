/*
 * Supplies report moderation tab fragments for tabCount tabs, each built with the shared action
 * callback.
 */
package com.zoho.zohopulse.main.reportmoderation.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.reportAction.OnReportActionClickCallBack

class ReportPagerAdapter(private val onReportActionClickCallBack: OnReportActionClickCallBack,fm: FragmentManager,
                         var tabCount: Int = 0
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getCount(): Int {
        return tabCount
    }

    override fun getItem(position: Int): Fragment {
        var pos = position
        // Tab order is mirrored for right-to-left languages
        pos = if (CommonUtils.isRTLLanguage()) count - position - 1 else position

        // For example, with tabCount 2 in an RTL language, position 0 maps to pos 1 and gets the
        // users tab. After mapping, 0 is posts and every other value is users.
        return when (pos) {
            0 -> ReportModerationFragment.newInstance(StringConstants.ReportEntityType.POSTS.entityName,onReportActionClickCallBack)
            else -> ReportModerationFragment.newInstance(StringConstants.ReportEntityType.USERS.entityName,onReportActionClickCallBack)
        }
    }

}
