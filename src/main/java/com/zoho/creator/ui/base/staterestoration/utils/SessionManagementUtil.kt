/*
 * Registers activities with the state-restoration session store as they are created. A task-root
 * activity first opens an app session for its task, and each supporting activity is then added as
 * an intent entry in that task's session, with its launch extras kept as JSON text. Callers use
 * createAppSession for the root, or createIntentSession and then pass its result to
 * performActionsAfterIntentSessionCreated. That second call attaches a fragment lifecycle listener
 * and asks for the task to be unfrozen. An activity that opts in but cannot be tracked freezes the
 * task with type 0. After that, only activities that bring back a unique id from their saved
 * bundle are admitted.
 */
package com.zoho.creator.ui.base.staterestoration.utils

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportHandler
import com.zoho.creator.ui.base.staterestoration.exception.StateRestorationSessionCreateException
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationFragmentLifecycleListener
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationIntentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import com.zoho.creator.ui.base.staterestoration.model.IntentModelMinimal

object SessionManagementUtil
{

    // Status codes returned by createIntentSession and read by
    // performActionsAfterIntentSessionCreated.
    const val INTENT_SESSION_CREATED_OR_ALREADY_EXISTS = 1

    const val INTENT_SESSION_NOT_CREATED = 2

    // Throws StateRestorationSessionCreateException for a non-root activity, or when the intent
    // session is not created. The session is created first because createIntentSession gives up
    // when no task info is found.
    fun createAppSession(activity: Activity, savedInstanceState: Bundle?)
    {
        if (activity.isTaskRoot)
        {
            SessionManagement.createSession(activity.taskId, activity.isTaskRoot)
            val intentSessionStatus = createIntentSession(activity, savedInstanceState)
            if (intentSessionStatus == INTENT_SESSION_CREATED_OR_ALREADY_EXISTS)
            {
                // At this point the status is always INTENT_SESSION_CREATED_OR_ALREADY_EXISTS.
                performActionsAfterIntentSessionCreated(activity,intentSessionStatus)
            }
            else
            {
                throw StateRestorationSessionCreateException("Session is not created")
            }
        }
        else
        {
            throw StateRestorationSessionCreateException("Session could be created if it is not an Root Task")
        }
    }

    fun createIntentSession(activity: Activity, savedInstanceState: Bundle?): Int
    {
        // Activities without the helper interface are skipped without freezing the task, unlike
        // the opt-out cases below.
        if (activity !is StateRestorationIntentSupportHelper) return INTENT_SESSION_NOT_CREATED
        val stateRestorationIntentSupportHelper: StateRestorationIntentSupportHelper = activity


        val stateRestorationSupportHandler = stateRestorationIntentSupportHelper.stateRestorationHandler

        val uniqueId = stateRestorationSupportHandler.getUniqueIdFromBundle(savedInstanceState)

        if (uniqueId != null)
        {
            // A saved id lets the task be remapped to an existing session before the task lookup
            // below reads it.
            SessionManagement.reMapSessionIfAlreadyAvailable(activity.taskId, uniqueId)
        }

        // A frozen task only accepts activities that are being restored with a known id
        val taskInfo = SessionManagement.getAndroidTaskInfo(activity.taskId)
        if (taskInfo == null || (taskInfo.isFreezed && uniqueId == null))
        {
            return INTENT_SESSION_NOT_CREATED
        }

        // An activity takes part either by its helper's default or by the
        // IS_SUPPORT_STATE_RESTORATION extra, which defaults to false.
        if (stateRestorationIntentSupportHelper.supportStateRestorationByDefault || activity.intent.getBooleanExtra("IS_SUPPORT_STATE_RESTORATION", false))
        {
            // Precondition: the activity must also implement StateRestorationSupportHelper, or
            // this cast throws ClassCastException.
            val moduleClientPair = StateRestorationSupportHelper.getModuleClientPair(stateRestorationIntentSupportHelper as StateRestorationSupportHelper)

            return if (moduleClientPair != null)
            {
                // The handler's uniqueId is read right after setUniqueId, and the !! below throws
                // if it is still null.
                stateRestorationSupportHandler.setUniqueId(savedInstanceState)

                val additionInfoUniqueId = stateRestorationSupportHandler.uniqueId

                // A duplicate id reports success without adding a second entry, so a restored
                // activity keeps its one record.
                if (SessionManagement.INTENT.isIntentIdExists(additionInfoUniqueId!!))
                {
                    return INTENT_SESSION_CREATED_OR_ALREADY_EXISTS
                }

                val intentModelMinimal = IntentModelMinimal(

                    additionInfoUniqueId,

                    moduleClientPair,

                    taskInfo.stackOrder.incrementAndGet(),

                    StateRestorationUtil.convertBundleToString(activity.intent.extras)

                )

                SessionManagement.INTENT.addIntentToSession(taskInfo.sessionId, intentModelMinimal)
                INTENT_SESSION_CREATED_OR_ALREADY_EXISTS
            }
            else
            {
                // An opted-in activity with no module/client pair freezes the task with type 0.
                SessionManagement.freezeTask(activity.taskId, 0)
                INTENT_SESSION_NOT_CREATED
            }
        }
        else
        {
            SessionManagement.freezeTask(activity.taskId, 0)
            return INTENT_SESSION_NOT_CREATED
        }
    }

    // Only does work for StateRestorationSupportHelper activities. Any status other than
    // INTENT_SESSION_CREATED_OR_ALREADY_EXISTS has no effect.
    fun performActionsAfterIntentSessionCreated(activity: Activity, intentSessionStatus: Int)
    {
        if (activity is StateRestorationSupportHelper)
        {

            val stateRestorationSupportHandler: StateRestorationSupportHandler = (activity as StateRestorationSupportHelper).stateRestorationHandler


            if ((intentSessionStatus == INTENT_SESSION_CREATED_OR_ALREADY_EXISTS) && (activity is AppCompatActivity))
            {
                // Passing true makes the listener also receive callbacks for child fragments
                // nested inside other fragments.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(StateRestorationFragmentLifecycleListener(), true)
            }

            if (intentSessionStatus != INTENT_SESSION_NOT_CREATED)
            {
                // Requests an unfreeze for type 0, the same type createIntentSession freezes with,
                // passing this activity's unique id and root flag.
                SessionManagement.unFreezeTaskIfRequired(activity.taskId, 0, stateRestorationSupportHandler.uniqueId, activity.isTaskRoot)
            }

        }
    }
}
