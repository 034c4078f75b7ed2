/*
 * Callbacks for removals of persisted sessions: all sessions, a list of fragment ids, or a single
 * id.
 */
package com.zoho.creator.ui.base.staterestoration.helper

interface StateRestorationPersistenceCallback {

    fun onSessionsCleared()
    fun onFragmentIDsRemoved(fragmentIdList: List<String>)
    fun onFragmentIDRemoved(fragmentId: String)
}
