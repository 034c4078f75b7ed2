/*
 * Holds an activity-result launcher for starting an Intent, registered either on an Activity or on
 * a Fragment, and sends each returned ActivityResult to handleResult. returnResult passes a
 * MultiImageResult to the pending callback.
 */
package com.zoho.creator.ui.form.image.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.image.base.MultiImageResult

class MultiImagePreviewHandler {
    private var mContext: Context
    private val fragment: Fragment?
    private val activity: Activity
    private var callBack: ((MultiImageResult) -> Unit)? = null
    private var multiImagePreviewLauncher: ActivityResultLauncher<Intent>

    constructor(activity: Activity) {
        this.mContext = activity
        this.fragment = null
        this.activity = activity
        // Registration happens in the constructor because the AndroidX result API expects
        // launchers to be registered before the host reaches STARTED, so create this handler early
        // in the host's lifecycle.
        multiImagePreviewLauncher = ZCFormUtil.registerForActivityResult(this.activity,
            ActivityResultContracts.StartActivityForResult()) {
            handleResult(it)
        }
    }

    /**
     * requireContext and requireActivity throw if the fragment is not attached, so this
     * constructor needs an attached fragment.
     */
    constructor(fragment: Fragment) {
        this.mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = fragment.requireActivity()
        multiImagePreviewLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                handleResult(it)
            }
    }

    private fun handleResult(activityResult: ActivityResult) {
        TODO("Not yet implemented")
    }

    private fun returnResult(cameraResult: MultiImageResult) {
        // The callback is cleared before it runs, so a registered callback receives at most one
        // result even if returnResult is called again.
        callBack?.let {
            callBack = null
            it.invoke(cameraResult)
        }
    }
}
