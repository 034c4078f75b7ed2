/*
 * Opens a fragment on the activity: a dialog fragment is shown through the support fragment
 * manager, and any other fragment is added to the view with id content inside a transaction placed
 * on the back stack.
 */
package com.zoho.zohopulse.main.townhall

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.R

internal class OpenFragmentAction(
    private val fragment: Fragment?,
    private val activity: TownhallQuestionActivity,
    private val dialogFragment: DialogFragment? = null,
    private val animationIn: Int? = null,
    private val animationOut: Int? = null
) {
    fun open() {

        // Show as a dialog when the fragment itself or the given dialog fragment is a DialogFragment
        if (fragment is DialogFragment) {
            // A DialogFragment passed as fragment wins over dialogFragment; an untagged one is
            // shown under the fallback tag "DialogFragment".
            fragment.show(
                activity.supportFragmentManager,
                fragment.tag ?: "DialogFragment"
            )
            return
        } else if (dialogFragment != null) {
            dialogFragment.show(
                activity.supportFragmentManager,
                dialogFragment.tag ?: "DialogFragment"
            )
            return
        }

        // Reached only when no dialog was shown, so a null fragment opens nothing.
        if (fragment == null) {
            return
        }

        val transaction = activity.supportFragmentManager.beginTransaction()

        // Apply animations if provided
        if (animationIn != null && animationOut != null) {
            transaction.setCustomAnimations(animationIn, animationOut)
        }

        // addToBackStack(null) lets Back pop this fragment again.
        transaction
            .add(R.id.content, fragment)
            .addToBackStack(null)
            .commit()
    }
}
