/*
 * Routes a fragment-or-dialog callback to the activity's openFragment.
 */
package com.zoho.zohopulse.main.townhall

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class TownhallOpenFragmentAction(val activity: TownhallQuestionActivity) : Function2<Fragment?, DialogFragment?, Unit> {
    /**
     * A non-null fragment is opened in preference to the dialog, which is still passed along; when
     * both are null nothing happens.
     */
    override fun invoke(fragment: Fragment?, dialogFragment: DialogFragment?) {
        (fragment ?: dialogFragment)?.let { activity.openFragment(it, dialogFragment) }
    }
}
