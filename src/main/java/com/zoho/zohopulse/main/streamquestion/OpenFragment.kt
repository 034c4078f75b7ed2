/*
 * Shows a fragment: dialogs are shown by tag, and other fragments are added over the content view
 * on the back stack.
 */
package com.zoho.zohopulse.main.streamquestion

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.R

fun StreamQuestionActivity.openFragmentInScope(
    fragment: Fragment?,
    dialogFragment: DialogFragment?,
    animationIn: Int?,
    animationOut: Int?
) {
    // A fragment that is a dialog wins over the dialogFragment argument; a plain fragment is used
    // only when dialogFragment is null, and with both null nothing happens.
    when {
        fragment is DialogFragment -> {
            val fragmentTag = fragment.tag ?: "DialogFragment"
            fragment.show(supportFragmentManager, fragmentTag)
        }
        dialogFragment != null -> {
            val fragmentTag = dialogFragment.tag ?: "DialogFragment"
            dialogFragment.show(supportFragmentManager, fragmentTag)
        }
        fragment != null -> {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.apply {
                // Custom animations are set only if both are given.
                if (animationIn != null && animationOut != null) {
                    setCustomAnimations(animationIn, animationOut)
                }
                add(R.id.content, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }
}
