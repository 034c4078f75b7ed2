/*
 * Runs a feature module install from an activity and reflects its progress in the UI.
 * installFeatureModule calls onComplete at once if the module is already installed. Otherwise it
 * observes the module's LiveData from the activity-scoped FeatureModuleStateViewModel and then
 * asks that ViewModel to install. Each state is passed to
 * doDefaultUIHandlingForModuleInstallState, which toggles the progress and error layouts, or a
 * loading dialog and toast, by properties.loaderType. The observer detaches on either ending state
 * and calls onComplete only on Installed. The same properties object keeps the dialog between
 * states, so one install should use one object.
 */
package com.zoho.creator.ui.base.dynamicfeature

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.widget.TaskProgressLayout

object FeatureModuleUtil {
    private const val SHOW_DEFAULT_PROGRESS_DIALOG = true
    private const val SHOW_MODULE_DOWNLOAD_PROGRESS = false

    fun installFeatureModule(
            activity: AppCompatActivity,
            module: FeatureModule,
            lifecycleOwner: LifecycleOwner,
            properties: FeatureModuleInstallUIProperties,
            onComplete: () -> Unit)
    {
        val applicationContext = activity.applicationContext
        // Already installed: no observer or ViewModel is created.
        if (isFeatureModuleInstalled(applicationContext, module)) {
            onComplete()
            return
        }

        // Scoped to the activity, so every call from that activity shares one installingModules
        // set and one LiveData per module.
        val viewModel = ViewModelProvider(activity).get(FeatureModuleStateViewModel::class.java)
        // Null for modules other than AR; then no observer is added and onComplete is not called
        // from here.
        val liveDataForModule = viewModel.getLiveDataForModule(module)
        // An error left from an earlier attempt is not shown again to this observer.
        val previousError = liveDataForModule?.value as? FeatureModuleState.InstallError
        liveDataForModule?.observe(lifecycleOwner, object : Observer<FeatureModuleState> {
            override fun onChanged(state: FeatureModuleState) {
                // Identity comparison skips only the stale error object; a new InstallError from
                // this attempt is a different object and still passes. A Downloading state left by
                // an install already running is delivered normally, so this observer shows its
                // progress.
                if (state === previousError) return
                state?.let {
                    // The constant is true, so completion handling always runs; moving it out of
                    // this branch would be needed before changing the flag.
                    if (SHOW_DEFAULT_PROGRESS_DIALOG) {
                        doDefaultUIHandlingForModuleInstallState(activity, state, properties)
                        if (state is FeatureModuleState.InstallError) {
                            // onComplete is not called on error; a retry call adds a fresh
                            // observer.
                            liveDataForModule.removeObserver(this)
                        }
                        if (state is FeatureModuleState.Installed) {
                            // Detached before onComplete, so a later post cannot call onComplete a
                            // second time.
                            liveDataForModule.removeObserver(this)
                            onComplete()
                        }
                    }
                }
            }
        })
        // If this module is already installing, the ViewModel ignores this call, but the observer
        // above still receives that install's states.
        viewModel.installFeatureModule(module)
    }

    // Loader type 998 uses the progress layout, 999 uses an action progress dialog
    private fun doDefaultUIHandlingForModuleInstallState(activity : AppCompatActivity,
                                                         state: FeatureModuleState,
                                                         properties: FeatureModuleInstallUIProperties) {
        when(state) {
            is FeatureModuleState.Downloading,
            is FeatureModuleState.Installing -> {
                // The layout is made visible, but a message is set only when it is a
                // TaskProgressLayout.
                if(properties.loaderType == 998){
                    properties.progressLayout?.let {
                        it.visibility = View.VISIBLE
                        if(it is TaskProgressLayout){
                            updateProgressLayout(it,state,properties)
                        }
                    }
                } else if(properties.loaderType == 999){
                    // Reusing the stored dialog means Downloading followed by Installing shows one
                    // dialog, not two.
                    properties.dialog =
                            properties.dialog
                                    ?: ZCBaseUtilKt.showActionProgressBar(activity, activity.getString(
                                            R.string.ui_label_loading))
                }
            }
            is FeatureModuleState.InstallError -> {
                // The progress layout is hidden and the error message goes into the errorLayout's
                // textviewtodisplaymessage view, if that view exists.
                if(properties.loaderType == 998){
                    properties.progressLayout?.let {
                        it.visibility = View.GONE
                    }
                    properties.errorLayout?.let {
                        val textMessage = it.findViewById<TextView>(R.id.textviewtodisplaymessage)
                        textMessage?.text = state.error.errorMessage
                        it.visibility = View.VISIBLE
                    }
                } else if(properties.loaderType == 999){
                    // Dismissed and cleared, so a later progress state in this properties
                    // object shows a new dialog.
                    properties.dialog?.dismiss()
                    properties.dialog = null
                    // With a dialog loader there is no error layout, so the message is shown as a
                    // toast.
                    ZCToast.makeText(activity,state.error.errorMessage).show()
                }
            }
            is FeatureModuleState.Installed -> {
                // The layout is hidden here; the dialog case below only dismisses it.
                if(properties.loaderType == 998){
                    properties.progressLayout?.let {
                        it.visibility = View.GONE
                    }
                } else if(properties.loaderType == 999) {
                    properties.dialog?.dismiss()
                }
            }
        }
    }

    private fun updateProgressLayout(progressLayout: TaskProgressLayout,
                                     state : FeatureModuleState,
                                     properties: FeatureModuleInstallUIProperties) {
        // Downloading shows downloadText; Installing and any other state show installText.
        val messageText =
                when (state) {
                    is FeatureModuleState.Downloading -> properties.downloadText
                    else -> properties.installText
                }

        // The sizes carried by the state are not used; the loader stays indeterminate.
        progressLayout.showIndeterminateLoader(messageText)
    }

    /**
     * Builds a non-cancelable dialog around a TaskProgressLayout, fills its message for the given
     * state, shows it and returns it.
     */
    private fun showTaskProgressDialog(context : Context,
                                       state: FeatureModuleState,
                                       properties: FeatureModuleInstallUIProperties) : Dialog {
        val progressLayout = TaskProgressLayout(context)
        progressLayout.id = R.id.task_progress_layout
        // The rounded background lives on the layout, so the window background is set to
        // transparent below to let it show.
        progressLayout.background =
            ContextCompat.getDrawable(context, R.drawable.bg_alertdialog_action_loader)

        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(progressLayout)
        dialogBuilder.setCancelable(false)
        val dialog = dialogBuilder.create()

        updateProgressLayout(progressLayout, state, properties)
        dialog.show()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val layoutParams = WindowManager.LayoutParams()
            // Copying the current attributes keeps the other window settings; only width (280dp in
            // pixels) and height change.
            layoutParams.copyFrom(it.attributes)
            layoutParams.width = ZCBaseUtil.dp2px(280, context)
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }

        return dialog
    }

    /**
     * Check if the given feature module is installed
     *
     * @return true if installed and false otherwise
     */
    fun isFeatureModuleInstalled(applicationContext: Context, module: FeatureModule) : Boolean {
        // Asks the project's feature module helper directly; no state is cached here.
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
            .getFeatureModuleHelper(applicationContext).isModuleInstalled(module)
    }

    /**
     * AR has its own message; every other module gets the generic one.
     */
    fun getDownloadMessage(context : Context, module: FeatureModule): String {
        return when (module) {
            FeatureModule.AR -> context.resources.getString(R.string.ar_feature_download_msg)
            else -> context.resources.getString(R.string.feature_download_msg)
        }
    }

    /**
     * Same split as getDownloadMessage: an AR-specific string or the generic one.
     */
    fun getInstallMessage(context : Context, module: FeatureModule): String {
        return when (module) {
            FeatureModule.AR -> context.resources.getString(R.string.ar_feature_install_msg)
            else -> context.resources.getString(R.string.feature_install_msg)
        }
    }

    /**
     * Installs the feature module support into the given context
     */
    fun installContext(context : Context) : Boolean {
        // The helper is looked up with the application context, but support is installed into the
        // context passed in.
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                .getFeatureModuleHelper(context.applicationContext).installContext(context)
    }

    /**
     * Installs the feature module support into the given activity
     */
    fun installActivity(activity: AppCompatActivity) : Boolean {
        // As with installContext, the lookup uses the application context while the activity
        // itself is passed to the helper.
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                .getFeatureModuleHelper(activity.applicationContext).installActivity(activity)
    }
}
