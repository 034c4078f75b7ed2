/*
 * Stores state-restoration sessions in Room tables: a session row tied to an Android task id,
 * intent rows under each session, and fragment rows under each intent. Ids for each table come
 * from the database sequence generator. Reads map table rows into AppSession, IntentModel and
 * FragmentModel. Removals first collect the affected fragment ids, then delete, then drop
 * object-session referrers and notify registered callbacks, so listeners learn of fragments
 * removed along with a session or intent.
 */
package com.zoho.creator.a.staterestoration.impl

import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsDao
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsFragmentsDao
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsIntentsDao
import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionTable
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.FragmentSessionWithoutState
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.SessionIntentWithoutState
import com.zoho.creator.ui.base.session.ObjectSessionCallbackHandler
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationPersistenceCallback
import com.zoho.creator.ui.base.staterestoration.model.AppSession
import com.zoho.creator.ui.base.staterestoration.model.AppSessionWithIntentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModelMinimal
import com.zoho.creator.ui.base.staterestoration.model.IntentModel
import com.zoho.creator.ui.base.staterestoration.model.IntentModelMinimal
import com.zoho.creator.ui.base.staterestoration.persistance.StateSessionPersistence

/**
 * Nothing is cached: every call goes to the DAOs, so results reflect the database at call time.
 */
class SessionPersistenceDbImpl(
    private val database: ZCAppDatabase
) : StateSessionPersistence {

    private val sessionDao: AppSessionsDao = database.appSessionsDao()
    private val sessionIntentDao: AppSessionsIntentsDao = database.appSessionIntentsDao()
    private val fragmentDao: AppSessionsFragmentsDao = database.appSessionFragmentsDao()
    /**
     * Callbacks are kept in registration order and duplicates are not filtered, so registering the
     * same callback twice notifies it twice.
     */
    private val callbacks = mutableListOf<StateRestorationPersistenceCallback>()

    override fun registerCallback(callback: StateRestorationPersistenceCallback) {
        callbacks.add(callback)
    }

    /**
     * Ids come from a counter named for the sessions table. The generator is asserted non-null, so
     * a database without one throws NullPointerException.
     */
    override fun createSessionId(): String {
        return database.appSequenceIDGenerator!!.incrementAndGetNextId("app_sessions")
    }

    /**
     * Rebinds a session to a new task id; getSessionUsingAndroidTaskId then finds it under that
     * id.
     */
    override fun updateAndroidTaskId(sessionId: String, taskId: String) {
        sessionDao.updateAndroidId(sessionId, taskId)
    }

    /**
     * New sessions start unfrozen with no stored intent id. The intent count is not stored here;
     * it is derived on each read.
     */
    override fun storeSession(session: AppSession, androidTaskId: String) {
        sessionDao.insert(
            AppSessionTable(
                session.id,
                androidTaskId,
                false,
                null
            )
        )
    }

    /**
     * The intent count is the DAO's last stack order number for the session. For example, a
     * reported 3 gives a count of 3, and a session with no intents yields null and so 0.
     */
    override fun getSession(id: String): AppSession? {
        val session = sessionDao.getSession(id) ?: return null
        val intentCount = sessionIntentDao.getLastStackOrderNumber(session.id) ?: 0
        return AppSession(
            session.id,
            intentCount,
            session.is_activity_stack_freezed,
            session.last_intent_id_on_freeze
        )
    }

    /**
     * Runs two intent queries per session, so cost grows with the number of sessions. Each
     * IntentModel includes its saved state.
     */
    override fun getAllSessions(): List<AppSessionWithIntentModel> {
        val sessions = sessionDao.getSession()
        return sessions.map { sessionObj ->
            val intentObjs = sessionIntentDao.getIntents(sessionObj.id)
            val intents = intentObjs.map { intent ->
               IntentModel(
                   intent.id,
                   intent.intentClassId,
                   intent.initialData,
                   intent.savedState
               )
            }
            val intentCount = sessionIntentDao.getLastStackOrderNumber(sessionObj.id) ?: 0
            val session = AppSession(
                sessionObj.id,
                intentCount,
                sessionObj.is_activity_stack_freezed,
                sessionObj.last_intent_id_on_freeze
            )
            AppSessionWithIntentModel(session, intents)
        }
    }

    /**
     * Uses the same row-to-AppSession mapping as getSession, but looks the row up by task id.
     */
    override fun getSessionUsingAndroidTaskId(taskId: String): AppSession? {
        val session = sessionDao.getSessionUsingAndroidId(taskId) ?: return null
        val intentCount= sessionIntentDao.getLastStackOrderNumber(session.id) ?: 0
        return AppSession(
            session.id,
            intentCount,
            session.is_activity_stack_freezed,
            session.last_intent_id_on_freeze
        )
    }

    override fun getSessionIdForAndroidTaskId(taskId: String): String? {
        return sessionDao.getSessionIdForAndroidId(taskId)
    }

    /**
     * Fragment ids are read before the delete so that the notification still has them after the
     * session row is gone.
     */
    override fun removeSession(id: String) {
        val fragmentIdList = fragmentDao.getFragmentIDsUsingSessionID(id)
        sessionDao.removeSession(id)
        notifyFragmentIdDeletion(fragmentIdList)
    }

    /**
     * Clears all session data in one database call, then tells local callbacks and the
     * object-session handler. No per-fragment id notifications are sent on this path.
     */
    override fun removeAllSessions() {
        database.clearAllSessions()
        notifySessionsCleared()
        ObjectSessionCallbackHandler.notifyObjectSessionCleared()
    }

    /**
     * Records the intent id the DAO reports as last when freezing, so unFreezeAndroidTask can
     * check whether the stack changed since.
     */
    override fun freezeAndroidTask(sessionId: String, freezeType: Int) {
        val lastIntentIdOnFreeze = sessionIntentDao.getLastIntentId(sessionId)
        sessionDao.updateFreezedStatus(
            sessionId,
            true,
            lastIntentIdOnFreeze,
            freezeType
        )
    }

    /**
     * Returns true and clears the freeze only when the freeze types match and the caller's intent
     * id matches the one stored at freeze. A null intent id matches only when none was stored and
     * isRootTask is true.
     */
    override fun unFreezeAndroidTask(
        sessionId: String,
        freezeType: Int,
        intentId: String?,
        isRootTask: Boolean
    ): Boolean {
        val isLastIntentIdSame = sessionDao.getLastIntentIdDuringFreeze(sessionId)
        val freezeTypeDuringFreeze = sessionDao.getFreezeTypeIfFreezed(sessionId)
        // A null type means the session is not frozen. A different type leaves it frozen: for
        // example, frozen with 2 and unfrozen with 1 returns false.
        if (freezeTypeDuringFreeze == null || freezeType != freezeTypeDuringFreeze) {
            return false
        }
        // For example, stored "12" with intentId "12" unfreezes, while stored null with intentId
        // null and isRootTask false stays frozen.
        return if ((intentId != null && intentId == isLastIntentIdSame) || (intentId == null && isLastIntentIdSame == null && isRootTask)) {
            // Clears the flag and the stored intent id together and resets the type to -1.
            sessionDao.updateFreezedStatus(sessionId, false, null, -1)
            true
        }
        else {
            false
        }
    }

    /**
     * Intent ids use their own counter, separate from session and fragment ids.
     */
    override fun createIntentSessionId(): String {
        return database.appSequenceIDGenerator!!.incrementAndGetNextId("app_session_intents")
    }

    override fun getAndroidTaskId(intentId: String): String? {
        return sessionIntentDao.getAndroidTaskId(intentId)
    }

    override fun isIntentIdExists(intentId: String): Boolean {
        return sessionIntentDao.isIntentIdExists(intentId)
    }

    /**
     * Writes the intent without saved state; state is written later through saveIntentState.
     */
    override fun addIntent(sessionId: String, intentModel: IntentModelMinimal) {
        sessionIntentDao.insertGeneric(SessionIntentWithoutState(
            intentModel.id,
            intentModel.classId,
            sessionId,
            intentModel.initialData,
            intentModel.stackOrderNumber
        ))
    }

    override fun getIntents(sessionId: String): List<IntentModel> {
        return arrayListOf()
    }

    override fun getIntentState(intentId: String): String? {
        return sessionIntentDao.getSavedState(intentId)
    }

    override fun saveIntentState(intentId: String, stateData: String?) {
        sessionIntentDao.saveState(intentId, stateData)
    }

    /**
     * Same order as removeSession: collect the fragment ids, delete the intent, then notify.
     */
    override fun removeIntent(intentId: String) {
        val fragmentIdList = fragmentDao.getFragmentIDsUsingIntentID(intentId)
        sessionIntentDao.removeIntent(intentId)
        notifyFragmentIdDeletion(fragmentIdList)
    }

    /**
     * Fragment ids use a third counter of their own.
     */
    override fun createFragmentSessionId(): String {
        return database.appSequenceIDGenerator!!.incrementAndGetNextId("app_session_intent_fragments")
    }

    override fun isFragmentIdExists(fragmentId: String): Boolean {
        return fragmentDao.isFragmentIdExists(fragmentId)
    }

    /**
     * parentFragmentId links nested fragments, which getFragmentsUsingParentFragmentId reads back.
     */
    override fun addFragment(sessionIntentId: String, fragmentModel: FragmentModelMinimal) {
        fragmentDao.insertFragmentSession(FragmentSessionWithoutState(
            fragmentModel.id,
            fragmentModel.classId,
            fragmentModel.viewContainerClientId,
            fragmentModel.parentFragmentId,
            sessionIntentId,
            fragmentModel.initialData
        ))
    }

    /**
     * Uses the same row-to-FragmentModel mapping as getFragmentModel and
     * getFragmentsUsingParentFragmentId, so a column change must update all three.
     */
    override fun getFragments(sessionIntentId: String): List<FragmentModel> {
        val fragmentSessions = fragmentDao.getFragments(sessionIntentId)
        return fragmentSessions.map { fragmentModel ->
            FragmentModel(
                fragmentModel.id,
                fragmentModel.class_identifier,
                fragmentModel.view_container_id,
                fragmentModel.parent_fragment_id,
                fragmentModel.initial_data,
                fragmentModel.saved_state
            )
        }
    }

    /**
     * Returns null when no row has this fragment id.
     */
    override fun getFragmentModel(fragmentId: String): FragmentModel? {
        return fragmentDao.getFragmentInfo(fragmentId)?.let {
            FragmentModel(
                it.id,
                it.class_identifier,
                it.view_container_id,
                it.parent_fragment_id,
                it.initial_data,
                it.saved_state
            )
        }
    }

    override fun getFragmentsUsingParentFragmentId(fragmentId: String): List<FragmentModel> {
        return fragmentDao.getFragmentsUsingParentFragmentId(fragmentId).map { fragmentSession ->
            FragmentModel(
                fragmentSession.id,
                fragmentSession.class_identifier,
                fragmentSession.view_container_id,
                fragmentSession.parent_fragment_id,
                fragmentSession.initial_data,
                fragmentSession.saved_state
            )
        }
    }

    override fun saveFragmentState(fragmentId: String, stateData: String?) {
        fragmentDao.updateSavedState(fragmentId, stateData)
    }

    override fun getFragmentSavedState(fragmentId: String): String? {
        return fragmentDao.getSavedState(fragmentId)
    }

    /**
     * This single-id path only notifies callbacks. Unlike the list overload, it does not remove
     * object-session referrers.
     */
    override fun removeFragment(fragmentId: String) {
        fragmentDao.removeFragment(fragmentId)
        notifyFragmentIdDeletion(fragmentId)
    }

    fun notifyFragmentIdDeletion(fragmentId: String) {
        for (callback in callbacks) {
            callback.onFragmentIDRemoved(fragmentId)
        }
    }

    /**
     * An empty list does nothing: no referrer removal and no callbacks.
     */
    fun notifyFragmentIdDeletion(fragmentIdList: List<String>) {
        if (fragmentIdList.isNotEmpty()) {
            // 2 marks fragment referrers
            ObjectSessionManagement.removeReferrer(2, fragmentIdList)
            for (callback in callbacks) {
                callback.onFragmentIDsRemoved(fragmentIdList)
            }
        }
    }

    /**
     * Called by removeAllSessions after the tables are cleared; callbacks run in registration
     * order.
     */
    fun notifySessionsCleared() {
        for (callback in callbacks) {
            callback.onSessionsCleared()
        }
    }
}
