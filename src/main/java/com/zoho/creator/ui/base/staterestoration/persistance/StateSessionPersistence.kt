/*
 * Declares the store for state-restoration sessions, the intent entries inside a session and the
 * fragment entries inside an intent entry, each keyed by a string id. Implementations also keep
 * saved state as nullable strings, a freeze flag per Android task and the task id tied to each
 * session.
 */
package com.zoho.creator.ui.base.staterestoration.persistance

import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationPersistenceCallback
import com.zoho.creator.ui.base.staterestoration.model.AppSession
import com.zoho.creator.ui.base.staterestoration.model.AppSessionWithIntentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModelMinimal
import com.zoho.creator.ui.base.staterestoration.model.IntentModel
import com.zoho.creator.ui.base.staterestoration.model.IntentModelMinimal

interface StateSessionPersistence
{

    fun getAllSessions(): List<AppSessionWithIntentModel>

    // The id-creating methods only hand out ids. Storing an entry is done separately through
    // addIntent, addFragment or storeSession.
    fun createSessionId(): String

    // Fragments are keyed by the intent entry's id rather than the session id, so getFragments
    // must be queried with that same intent-level id.
    fun addFragment(sessionIntentId: String, fragmentModel: FragmentModelMinimal)

    fun addIntent(sessionId: String, intentModel: IntentModelMinimal)

    fun storeSession(session: AppSession, androidTaskId: String)

    fun getIntentState(intentId: String): String?

    fun getSession(id: String): AppSession?

    fun getAndroidTaskId(intentId: String): String?

    fun getFragmentSavedState(fragmentId: String): String?

    fun getIntents(sessionId: String): List<IntentModel>

    fun getFragments(sessionIntentId: String): List<FragmentModel>

    fun removeIntent(intentId: String)

    // Looks up fragments by their parent fragment's id, which lets nested fragments be found
    // without knowing the intent they belong to.
    fun getFragmentsUsingParentFragmentId(fragmentId: String): List<FragmentModel>

    fun freezeAndroidTask(sessionId: String, freezeType: Int)

    fun getSessionUsingAndroidTaskId(taskId: String): AppSession?

    fun getFragmentModel(fragmentId: String): FragmentModel?

    fun isFragmentIdExists(fragmentId: String): Boolean

    fun isIntentIdExists(intentId: String): Boolean

    // The intent id is nullable and a Boolean result is returned. Callers must not assume an
    // unfreeze call always succeeds.
    fun unFreezeAndroidTask(sessionId: String, freezeType: Int, intentId: String?, isRootTask: Boolean): Boolean

    fun getSessionIdForAndroidTaskId(taskId: String): String?

    fun saveFragmentState(fragmentId: String, stateData: String?)

    fun saveIntentState(intentId: String, stateData: String?)

    fun removeFragment(fragmentId: String)

    fun createIntentSessionId(): String

    fun createFragmentSessionId(): String

    fun removeSession(id: String)

    fun removeAllSessions()

    fun updateAndroidTaskId(sessionId: String, taskId: String)

    fun registerCallback(callback: StateRestorationPersistenceCallback)

}
