/*
 * Plugs the in-app feedback feature into the core SDK as a module. It returns null for all three
 * lifecycle callbacks and, on init, starts shake detection if that is enabled. Its
 * IZAFeedbackModule properties give the feedback code this module's preference, current activity,
 * context, device state and the core feedback manager.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.quartz.ScreenRecordingEventBus
import com.zoho.apptics.feedback.di.AppticsFeedbackGraph

/**
 * The in-app feedback module: queued feedback is sent by SendFeedbackWorker, and shake-for-
 * feedback listens while it is enabled.
 */
object AppticsFeedbackModuleImpl : AppticsModule(), IZAFeedbackModule {

    val feedbackScreenRecordEventBus = ScreenRecordingEventBus()

    override fun getModuleName(): Modules = Modules.IN_APP_FEEDBACK

    override val moduleAppLifeCycle: Nothing? get() = null
    override val moduleActivityLifeCycle: Nothing? get() = null
    override val moduleFragmentLifeCycle: Nothing? get() = null

    /**
     * The flag is read only here, so turning shake-for-feedback on later is not picked up by this
     * method; a repeated registerListener call does nothing.
     */
    override fun onInit() {
        if (AppticsFeedback.isShakeForFeedbackEnabled()) {
            AppticsFeedbackGraph.shakeFeedbackManager.registerListener()
        }
    }

    override val feedbackPreference: SharedPreferences
        get() = preference

    override val currentActivityInstance: Activity?
        get() = getCurrentActivity()

    override val deviceMetaInfo = DeviceMetaInfo()

    /**
     * The scheduler is set again on every read, so any stored row id the manager hands to it is
     * queued through AppticsFeedback.addWork.
     */
    override val feedbackManagerInstance: IZAFeedbackManager
        get() = AppticsCoreGraph.feedbackManager.also {
            it.workScheduler = { rowId -> AppticsFeedback.addWork(rowId) }
        }

    override val feedbackContext: Context
        get() = context
}
