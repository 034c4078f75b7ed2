/*
 * Presses back on the group screen whenever the join-request fragment is dismissed, whatever the
 * status.
 */
package com.zoho.zohopulse.main.groups

class GroupDetailTabActivityDismissListener(private val activity: GroupDetailTabActivity) :
    PrivateGroupJoinRequestFragment.OnDismissListener {
    override fun onDismiss(status: Int) {
        activity.onBackPressed()
    }
}
