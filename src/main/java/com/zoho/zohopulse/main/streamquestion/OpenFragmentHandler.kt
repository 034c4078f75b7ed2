/*
 * Opens a fragment through the activity, passing fragment first when it is present and
 * dialogFragment otherwise, with dialogFragment always passed second, and does nothing when both
 * are null.
 */
package com.zoho.zohopulse.main.streamquestion

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

internal class OpenFragmentHandler(private val activity: StreamQuestionActivity) :
    (Fragment?, DialogFragment?) -> Unit {
    override fun invoke(fragment: Fragment?, dialogFragment: DialogFragment?) {
        (fragment ?: dialogFragment)?.let { activity.openFragment(it, dialogFragment) }
    }
}
