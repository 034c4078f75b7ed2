/*
 * Hooks the activity lifecycle to keep intent sessions and task freezing in step. Before each
 * activity's onCreate, an activity with the support helper gets an intent session and the
 * post-creation actions, while any other activity freezes its task with type 0. On resume, a
 * supporting activity unfreezes type 0; when a finishing supporting activity pauses, it unfreezes
 * type 1 and its intent is removed from the session. Below API level Q, onActivityPreCreated is
 * not dispatched, so the activity has to call doActionsBeforeActivityOnCreateIfRequired itself
 * before onCreate.
 */
package com.zoho.creator.ui.base.staterestoration.helper

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationIntentSupportHelper
import com.zoho.creator.ui.base.staterestoration.utils.SessionManagementUtil

class StateRestorationActivityLifeCycleListener : Application.ActivityLifecycleCallbacks {

    /**
     * Runs before the activity's own onCreate, so the intent session exists when the activity and
     * its fragments start restoring.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityPreCreated(activity, savedInstanceState)
        doActionsBeforeActivityOnCreateInternal(activity, savedInstanceState)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is StateRestorationIntentSupportHelper) {
            // Called on every resume of a supporting activity; the intent id passed here may be
            // null.
            SessionManagement.unFreezeTaskIfRequired(
                taskId = activity.taskId,
                freezeType = 0,
                intentId = activity.stateRestorationHandler.getUniqueId(),
                isRootTask = activity.isTaskRoot
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is StateRestorationIntentSupportHelper) {
            // Only a finishing activity drops its session; a pause for backgrounding or a
            // configuration change keeps it.
            if (activity.isFinishing) {
                // Skipped when no unique id was ever assigned, since there is then no intent entry
                // to remove.
                activity.stateRestorationHandler.getUniqueId()?.let { intentId ->
                    SessionManagement.unFreezeTaskIfRequired(
                        taskId = activity.taskId,
                        freezeType = 1,
                        intentId = intentId,
                        isRootTask = activity.isTaskRoot
                    )
                    SessionManagement.INTENT.removeIntentFromSession(
                        intentId = intentId
                    )
                }

            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {

        fun doActionsBeforeActivityOnCreateIfRequired(activity: Activity, savedInstanceState: Bundle?) {
            // Restricting this to pre-Q keeps the work from running twice, because on Q and later
            // onActivityPreCreated already does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                doActionsBeforeActivityOnCreateInternal(activity, savedInstanceState)
            }
        }

        private fun doActionsBeforeActivityOnCreateInternal(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is StateRestorationIntentSupportHelper) {
                // Receives savedInstanceState, which is null on a fresh launch and filled on
                // recreation.
                val sessionId = SessionManagementUtil.createIntentSession(
                    activity,
                    savedInstanceState
                )
                SessionManagementUtil.performActionsAfterIntentSessionCreated(activity, sessionId)
            } else {
                /** Freeze the task of completely not supported state restoration activity */
                /** This would freeze whatever the activity that open on top of non state restoration supported activity*/
                SessionManagement.freezeTask(
                    taskId = activity.taskId,
                    freezeType = 0
                )
            }
        }

    }
}
