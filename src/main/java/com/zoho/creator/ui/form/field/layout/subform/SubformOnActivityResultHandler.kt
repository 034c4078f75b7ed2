/*
 * Wraps a StartActivityForResult launcher so a caller can start an activity and get its result
 * through a callback given for that launch. Either constructor registers the launcher, so this
 * object has to be created while registration is still allowed. handleSubFormResult calls the
 * stored callback once and then clears it.
 */
package com.zoho.creator.ui.form.field.layout.subform

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.form.ZCFormUtil

class SubformOnActivityResultHandler {
    private lateinit var mContext: Context
    private var subFormLauncher: ActivityResultLauncher<Intent>? = null

    constructor(activity: Activity) {
        this.mContext = activity
        subFormLauncher = ZCFormUtil.registerForActivityResult(
            activity,
            ActivityResultContracts.StartActivityForResult()
        ) {
            handleSubFormResult(it)
        }
    }
    constructor(fragment: Fragment) {
        mContext = fragment.requireContext()
        // requireContext throws if the fragment is not attached.
        subFormLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            handleSubFormResult(it)
        }
    }

    private var callBack: ((ActivityResult) -> Unit)? = null

    /**
     * Only one callback is kept, so a second launch before the first result arrives replaces the
     * first callback.
     */
    fun launchSubFormActivity(intent: Intent, callBack: (ActivityResult) -> Unit) {
        this.callBack = callBack
        subFormLauncher?.launch(intent)
    }

    private fun handleSubFormResult(result: ActivityResult) {
        this.callBack?.invoke(result)
        // Cleared so the same callback does not get a later result as well.
        this.callBack = null
    }
}
