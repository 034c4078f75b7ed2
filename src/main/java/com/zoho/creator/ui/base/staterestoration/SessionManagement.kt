/*
 * Keeps one restoration session per Android task, with an in-memory cache of task info in front of
 * a pluggable persistence store. That store is lateinit, so setPersistence must run before any
 * other call that reaches it. Sessions are created, cached lazily, frozen or unfrozen per task,
 * and restored by rebuilding a task stack from their stored intents. The nested INTENT and
 * FRAGMENT objects turn stored models into Intents and Fragments, saving Bundles as strings
 * through StateRestorationUtil. A crash flag in shared preferences is set by processAppCrashed and
 * cleared by restoreSessionIfAvailable and removeAllSession.
 */
package com.zoho.creator.ui.base.staterestoration

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.staterestoration.exception.StateRestorationSessionException
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationActivityLifeCycleListener
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationPersistenceCallback
import com.zoho.creator.ui.base.staterestoration.impl.StateRestorationModuleDelegateImpl
import com.zoho.creator.ui.base.staterestoration.model.AppSession
import com.zoho.creator.ui.base.staterestoration.model.AppSessionWithIntentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModel
import com.zoho.creator.ui.base.staterestoration.model.FragmentModelMinimal
import com.zoho.creator.ui.base.staterestoration.model.IntentModel
import com.zoho.creator.ui.base.staterestoration.model.IntentModelMinimal
import com.zoho.creator.ui.base.staterestoration.model.fragment.FragmentInfo
import com.zoho.creator.ui.base.staterestoration.persistance.StateSessionPersistence
import com.zoho.creator.ui.base.staterestoration.utils.SessionManagementUtil
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

object SessionManagement {

    private const val LOG_TAG: String = "Session Management"

    /**
     * Resolves stored intent ids to activity classes and fragment class ids to fragment instances
     * for the INTENT and FRAGMENT helpers.
     */
    internal val moduleDelegate = StateRestorationModuleDelegateImpl()

    /**
     * Cache keyed by Android task id, filled lazily by getAndroidTaskInfo. An entry must be
     * dropped whenever its session is removed or replaced, or a stale sessionId would keep being
     * served.
     */
    private val androidTaskInfo = HashMap<Int, AndroidTaskInfo>()

    /**
     * Reading this before setPersistence throws UninitializedPropertyAccessException.
     */
    private lateinit var persistence: StateSessionPersistence

    /**
     * Only hooks the lifecycle listener; the persistence store still has to be supplied through
     * setPersistence.
     */
    fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(StateRestorationActivityLifeCycleListener())
    }

    fun setPersistence(persistence: StateSessionPersistence) {
        SessionManagement.persistence = persistence
    }

    /** When the intent is recorded under a different android task id, moves its session to
     *  the given task id, dropping any session already stored for that task id. */
    internal fun reMapSessionIfAlreadyAvailable(androidTaskId: Int, intentId: String) {

        // The persistence store keys task ids as strings, so the int is converted once here.
        val currentAndroidTaskId = androidTaskId.toString()

        val existingAndroidTaskId = persistence.getAndroidTaskId(intentId)

        // Null means the intent is not tracked, and an equal id means the session is already under
        // this task, so nothing moves in either case.
        if (existingAndroidTaskId == null || existingAndroidTaskId == currentAndroidTaskId) {
            return
        }

        // The !! assumes every recorded task id still has a session, and throws
        // NullPointerException otherwise.
        val existingSessionId =
            persistence.getSessionIdForAndroidTaskId(existingAndroidTaskId)!!

        // This is the session held by the current task id. For example, an intent recorded under
        // task 12 reappears in task 15, which owns session S15: S15 is deleted, the cache entry
        // for 15 is dropped, and the task-12 session is relabelled as task 15.
        val sessionIdForExistingAndroidTaskId =
            persistence.getSessionIdForAndroidTaskId(currentAndroidTaskId)

        if (sessionIdForExistingAndroidTaskId != null) {
            persistence.removeSession(sessionIdForExistingAndroidTaskId)
            androidTaskInfo.remove(androidTaskId)
        }

        persistence.updateAndroidTaskId(existingSessionId, currentAndroidTaskId)

    }

    fun createAppSession(activity: Activity, savedInstanceState: Bundle?) {
        SessionManagementUtil.createAppSession(activity, savedInstanceState)
    }

    /**
     * With no stored session for the task, a new one is returned. When one already exists, a
     * non-root task fails with an exception, while a root task discards the old session and starts
     * a new one.
     */
    internal fun createSession(androidTaskId: Int, isRootTask: Boolean): AppSession {

        val androidTaskIdAsString = androidTaskId.toString()

        val existingSession =
            persistence.getSessionUsingAndroidTaskId(androidTaskIdAsString)
        if (existingSession == null) {
            return createAndReturnNewSession(androidTaskIdAsString)
        }

        if (!isRootTask) {
            throw  StateRestorationSessionException("Session already exists. Kindly remove before creating new.")

        } else {
            removeSession(existingSession.id)
            return createAndReturnNewSession(androidTaskIdAsString)
        }

    }

    private fun createAndReturnNewSession(androidTaskIdAsString: String): AppSession {
        val newSessionId = newSessionId()
        // A new session starts at stack order 0 and unfrozen.
        val createSession = AppSession.createSession(
            newSessionId,
            0,
            false,
            null
        )
        persistence.storeSession(createSession, androidTaskIdAsString)

        // The stale cache entry is removed first, so the next line reloads it from the session
        // just stored. If storeSession does not make that session findable by task id,
        // requireAndroidTaskInfo throws.
        androidTaskInfo.remove(androidTaskIdAsString.toInt())

        requireAndroidTaskInfo(androidTaskIdAsString.toInt())

        return createSession
    }

    private fun newSessionId(): String {
        return persistence.createSessionId()
    }

    /**
     * True as soon as persistence holds any session, for any task.
     */
    fun isSessionExistsForRestoring(): Boolean {
        return persistence.getAllSessions().isNotEmpty()
    }

    /**
     * Clears the crash flag first, then restores only the first session returned. Any other stored
     * sessions are left untouched.
     */
    fun restoreSessionIfAvailable(activity: Activity): Boolean {
        resetAppSessionCrashedStatus(activity)
        val allSessions = persistence.getAllSessions()
        if (allSessions.isEmpty()) {
            return false
        }
        return restoreSession(activity, allSessions.first())
    }

    fun restoreSession(activity: Activity, sessionWithIntents: AppSessionWithIntentModel): Boolean {
        val taskStackBuilder = TaskStackBuilder.create(activity)
        val session = sessionWithIntents.session
        val intentList = sessionWithIntents.intentList
        // A session with no intents cannot rebuild anything, so it is deleted rather than kept.
        if (intentList.isNullOrEmpty()) {
            removeSession(session.id)
            return false
        }

        intentList.forEach {
            // Entries with intentId "-1" are skipped. Entries whose class the delegate cannot
            // resolve are also skipped, because getIntentForIntentModel returns null for them.
            if (it.intentId == "-1") {
                return@forEach
            }

            val intentForIntentModel = INTENT.getIntentForIntentModel(activity, it)
            if (intentForIntentModel != null) {
                taskStackBuilder.addNextIntent(intentForIntentModel)
            }
        }

        // When no intent could be resolved, this returns false but keeps the session, unlike the
        // empty-list case above.
        if (taskStackBuilder.intentCount == 0) {
            return false
        }

        try {
            if (taskStackBuilder.intentCount == 1) {
                val editIntentAt = taskStackBuilder.editIntentAt(0)
                val isSameActivityAsCrashed =
                    activity.isTaskRoot && (activity.componentName.flattenToString() == editIntentAt?.component?.flattenToString())
                if (isSameActivityAsCrashed) {
                    /** The only stored activity is the current task root itself, so the session
                     * is dropped instead of being restored. */
                    removeSession(session.id)
                    return false
                }
                taskStackBuilder.startActivities()
            } else {
                taskStackBuilder.startActivities()
            }
            return true
        } catch (throwable: Throwable) {
            return false
        }
    }

    /**
     * Clears the crash flag, every stored session and the whole cache together, so none of them
     * can disagree with the others.
     */
    fun removeAllSession(context: Context) {
        resetAppSessionCrashedStatus(context)
        persistence.removeAllSessions()
        androidTaskInfo.clear()
    }

    fun removeSession(sessionId: String) {
        // Linear scan of the cache for the entry holding this session. Only the first match is
        // removed.
        var associatedId: Int? = null
        for (entry in androidTaskInfo) {
            if (entry.value.sessionId == sessionId) {
                associatedId = entry.key
                break
            }
        }
        persistence.removeSession(sessionId)
        associatedId?.let {
            androidTaskInfo.remove(it)
        }
    }

    /**
     * Looks only at the in-memory cache, not at persistence. After a process restart it returns
     * false until getAndroidTaskInfo has loaded the task.
     */
    fun isCurrentSessionActive(activity: Activity): Boolean {
        return androidTaskInfo[activity.taskId] != null
    }

    /**
     * On a cache miss, the stored session is wrapped into an AndroidTaskInfo and cached. Its stack
     * order is copied into a fresh AtomicInteger. Returns null when persistence has no session for
     * the task.
     */
    fun getAndroidTaskInfo(taskId: Int): AndroidTaskInfo? {
        var findAndroidTaskInfo = androidTaskInfo[taskId]

        if (findAndroidTaskInfo == null) {
            val sessionUsingAndroidTaskId = persistence.getSessionUsingAndroidTaskId(taskId.toString()) ?: return null
            findAndroidTaskInfo = AndroidTaskInfo(sessionUsingAndroidTaskId.id, AtomicInteger(sessionUsingAndroidTaskId.stackOrder), sessionUsingAndroidTaskId.isFreezed)
            androidTaskInfo[taskId] = findAndroidTaskInfo

        }

        return findAndroidTaskInfo
    }

    /**
     * Throws NullPointerException when no session exists for the task.
     */
    fun requireAndroidTaskInfo(taskId: Int): AndroidTaskInfo {
        return getAndroidTaskInfo(taskId)!!
    }

    /**
     * The freeze is persisted only on the transition from unfrozen. Repeated calls while frozen do
     * nothing, so a later freezeType is ignored.
     */
    fun freezeTask(taskId: Int, freezeType: Int) {

        val findAndroidTaskInfo = getAndroidTaskInfo(taskId)

        if (findAndroidTaskInfo != null && !findAndroidTaskInfo.isFreezed) {
            findAndroidTaskInfo.isFreezed = true
            persistence.freezeAndroidTask(findAndroidTaskInfo.sessionId, freezeType)
        }

    }

    fun unFreezeTaskIfRequired(taskId: Int, freezeType: Int, intentId: String?, isRootTask: Boolean) {

        val findAndroidTaskInfo = getAndroidTaskInfo(taskId)

        if (findAndroidTaskInfo == null || !findAndroidTaskInfo.isFreezed) {
            return
        }

        // Persistence decides whether the unfreeze is allowed. The cached flag is cleared only
        // when it reports success, so a refused unfreeze keeps the task frozen.
        val unFreezeAndroidTask = persistence.unFreezeAndroidTask(
            findAndroidTaskInfo.sessionId,
            freezeType,
            intentId,
            isRootTask
        )

        if (unFreezeAndroidTask) {
            findAndroidTaskInfo.isFreezed = false
        }

    }

    object INTENT {

        fun isIntentIdExists(intentId: String): Boolean {
            return SessionManagement.persistence.isIntentIdExists(intentId)
        }

        fun createIntentSessionId(): String {
            return SessionManagement.persistence.createIntentSessionId()
        }

        /**
         * Returns null when the delegate has no class for the stored intentId.
         */
        fun getIntentForIntentModel(context: Context, model: IntentModel): Intent? {

            val classForIntentId =
                SessionManagement.moduleDelegate.getClassForIntentId(model.intentId)
                    ?: return null

            val intent = Intent(context, classForIntentId)
            intent.putExtra("UNIQUE_ID", model.id)
            intent.putExtra("IS_RESTORING_SESSION", true)

            val initialData =
                StateRestorationUtil.convertStringToBundle(model.initialData)
            if (initialData != null) {
                intent.putExtras(initialData)
            }

            return intent
        }

        fun addIntentToSession(sessionId: String, intentModel: IntentModelMinimal) {
            SessionManagement.persistence.addIntent(sessionId, intentModel)
        }

        fun saveIntentState(intentId: String, bundle: Bundle?) {
            SessionManagement.persistence.saveIntentState(
                intentId,
                StateRestorationUtil.convertBundleToString(bundle)
            )
        }

        /**
         * Reverses saveIntentState: the string stored for the intent is turned back into a Bundle.
         */
        fun getIntentSavedState(intentId: String): Bundle? {
            val savedState = SessionManagement.persistence.getIntentState(intentId)
            return StateRestorationUtil.convertStringToBundle(savedState)
        }

        /**
         * Besides the stored intent, the referrer registered with type code 1 and this intent id
         * is removed. Fragments use type code 2.
         */
        fun removeIntentFromSession(intentId: String) {
            SessionManagement.persistence.removeIntent(intentId)
            ObjectSessionManagement.removeReferrer(
                ObjectReferrerInfo(
                    1,
                    intentId
                )
            )
        }
    }

    object FRAGMENT {

        fun isFragmentIdExists(fragmentId: String): Boolean {
            return SessionManagement.persistence.isFragmentIdExists(fragmentId)
        }

        fun createFragmentSessionId(): String {
            return SessionManagement.persistence.createFragmentSessionId()
        }

        /**
         * Each stored model is turned into a fragment by getFragmentForModel, which throws if a
         * class id is unknown.
         */
        fun getFragmentsForIntentId(intentId: String): List<FragmentInfo> {
            val fragments = SessionManagement.persistence.getFragments(intentId)

            val fragmentList: ArrayList<FragmentInfo> = ArrayList()

            fragments.forEach { fragmentList.add(getFragmentForModel(it)) }

            return fragmentList
        }

        /**
         * An unknown fragmentId throws IllegalStateException, while an unknown class id returns
         * null. The arguments hold only the initial data, without the UNIQUE_ID that
         * getFragmentForModel adds.
         */
        fun getFragment(fragmentId: String): Fragment? {

            val fragmentModel: FragmentModel = SessionManagement.persistence.getFragmentModel(fragmentId)
                ?: throw IllegalStateException("Unknown fragment id")

            val fragmentForClassId =
                SessionManagement.moduleDelegate.getFragmentForClassId(fragmentModel.classId)
                    ?: return null

            fragmentForClassId.arguments =
                StateRestorationUtil.convertStringToBundle(fragmentModel.initialData)

            return fragmentForClassId

        }

        /**
         * Always returns a non-null Bundle, which is empty when the fragment has no initial data.
         */
        fun getFragmentInitialState(fragmentId: String): Bundle {
            val fragmentModel: FragmentModel = SessionManagement.persistence.getFragmentModel(fragmentId)
                ?: throw IllegalStateException("Unknown fragment id")

            val bundle = Bundle()
            val initialState =
                StateRestorationUtil.convertStringToBundle(fragmentModel.initialData)
            if (initialState != null) {
                bundle.putAll(initialState)
            }

            return bundle
        }


        /**
         * Children are built in the order persistence returns them, through the same path as
         * getFragmentsForIntentId.
         */
        fun getFragmentsUsingParentFragmentId(fragmentId: String): List<FragmentInfo> {
            val fragmentsUsingParentFragmentId =
                SessionManagement.persistence.getFragmentsUsingParentFragmentId(fragmentId)

            val fragmentInfoList = ArrayList<FragmentInfo>()
            fragmentsUsingParentFragmentId.forEach { fragmentInfoList.add(getFragmentForModel(it)) }

            return fragmentInfoList
        }

        private fun getFragmentForModel(fragmentModel: FragmentModel): FragmentInfo {

            // Unlike getFragment, an unknown class id fails here with NullPointerException instead
            // of giving null.
            val fragmentForClassId =
                SessionManagement.moduleDelegate.getFragmentForClassId(fragmentModel.classId)!!

            // This bundle becomes the arguments of the returned fragment.
            val bundle = Bundle()
            // UNIQUE_ID is put first, so initial data carrying the same key overrides it.
            bundle.putString("UNIQUE_ID", fragmentModel.id)
            val convertStringToBundle =
                StateRestorationUtil.convertStringToBundle(fragmentModel.initialData)
            if (convertStringToBundle != null) {
                bundle.putAll(convertStringToBundle)
            }

            fragmentForClassId.arguments = bundle

            // The fragment is paired with its view container client id.
            return FragmentInfo(fragmentForClassId, fragmentModel.viewContainerClientId)
        }

        fun addFragmentToIntent(intentId: String, fragmentModel: FragmentModelMinimal) {
            SessionManagement.persistence.addFragment(intentId, fragmentModel)
        }

        fun saveFragmentState(fragmentId: String, bundle: Bundle?) {
            SessionManagement.persistence.saveFragmentState(
                fragmentId,
                StateRestorationUtil.convertBundleToString(bundle)
            )
        }

        fun getFragmentSavedState(fragmentId: String): Bundle? {
            return StateRestorationUtil.convertStringToBundle(
                SessionManagement.persistence.getFragmentSavedState(fragmentId)
            )
        }

        fun removeFragmentFromIntent(fragmentId: String) {
            SessionManagement.persistence.removeFragment(fragmentId)
            ObjectSessionManagement.removeReferrer(
                ObjectReferrerInfo(
                    2,
                    fragmentId
                )
            )
        }

    }

    /**
     * stackOrder is a mutable counter shared by every caller holding this instance. isFreezed
     * mirrors the state that freezeTask and unFreezeTaskIfRequired write to persistence.
     */
    class AndroidTaskInfo(val sessionId: String, val stackOrder: AtomicInteger, var isFreezed: Boolean)

    fun registerCallback(callback: StateRestorationPersistenceCallback) {
        persistence.registerCallback(callback)
    }

    private const val PREF__APP_SESSION_MGMT = "App_Session_Management"
    private const val PREF_KEY__APP_SESSION_MGMT__IS_APP_CRASHED = "IS_APP_CRASHED"

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private fun storeAppCrashedInPref(context: Context, isAppCrashed: Boolean) {
        context.getSharedPreferences(PREF__APP_SESSION_MGMT, Context.MODE_PRIVATE).edit()
            .putBoolean(PREF_KEY__APP_SESSION_MGMT__IS_APP_CRASHED, isAppCrashed).apply()
    }

    fun processAppCrashed(context: Context) {
        storeAppCrashedInPref(context, true)
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    fun isLastAppSessionCrashed(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(PREF__APP_SESSION_MGMT, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(PREF_KEY__APP_SESSION_MGMT__IS_APP_CRASHED, false)
    }

    fun resetAppSessionCrashedStatus(context: Context) {
        storeAppCrashedInPref(context, false)
    }

    /**
     * Freeze type values passed to freezeTask and unFreezeTaskIfRequired and forwarded unchanged
     * to persistence.
     */
    const val FREEZE_TYPE_UNKNOWN = -1

    const val FREEZE_TYPE_REQUESTED_BY_CLIENT = 1

    const val FREEZE_TYPE_NOT_SUPPORTED = 0

}
