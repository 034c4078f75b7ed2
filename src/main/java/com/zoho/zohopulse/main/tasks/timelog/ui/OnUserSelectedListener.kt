/*
 * Callback that hands back the user picked in a selection.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

interface OnUserSelectedListener {
    fun onUserSelected(selectedUser: UserDetailsMainModel)
}
