/*
 * Opens a rich text editor through a StartActivityForResult launcher registered on either an
 * Activity (via ZCFormUtil) or a Fragment, and passes the returned Intent to a one-shot callback.
 * launchRichTextEditor stores the callback before launching, and on RESULT_OK the result handler
 * hands it the data and clears it. Registration happens in the constructors, so an instance must
 * be built while its host can still register result launchers.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class RichTextActivityResultHandler {

    private val richTextActivityLauncher: ActivityResultLauncher<Intent>?
    private var richTextEditorCallBack: RichTextEditorCallBack? = null
    private val activity: Activity?
    private val fragment: Fragment?

    private lateinit var mContext: Context

    constructor(activity: Activity) {
        mContext = activity
        this.activity = activity
        fragment = null

        richTextActivityLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                if (richTextEditorCallBack != null) {
                    richTextEditorCallBack!!.onRichTextEditorActivityResult(activityResult.data)
                }

                // Clearing only on RESULT_OK means a cancelled editor leaves the old callback in
                // place until the next launch replaces it.
                richTextEditorCallBack = null
            }
        }
    }

    constructor(fragment: Fragment) {
        // requireContext throws if the fragment is not yet attached, so this constructor needs an
        // attached fragment.
        mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = null

        richTextActivityLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                if (richTextEditorCallBack != null) {
                    richTextEditorCallBack!!.onRichTextEditorActivityResult(activityResult.data)
                }

                richTextEditorCallBack = null
            }
        }
    }

    fun launchRichTextEditor(intent: Intent, callBack: RichTextEditorCallBack) {
        // The callback must be stored before launching, because the result handler reads this
        // field.
        richTextEditorCallBack = callBack
        richTextActivityLauncher?.launch(intent)
    }
}
