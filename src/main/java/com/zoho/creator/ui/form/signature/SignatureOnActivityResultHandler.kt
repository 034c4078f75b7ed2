/*
 * Launches SignatureFieldActivity for a result and turns the returned ActivityResult into a
 * SignatureResult for one pending callback. A handler wraps either an Activity or a Fragment, and
 * each constructor registers its launcher at once. signatureRequest stores the request and
 * callback, puts the request, an optional session id and a screen tracking id on the intent, and
 * then launches it. handleSignatureResult builds a SUCCESS or FAILED result, and returnResult
 * delivers it once and clears the pending state. Only one request is tracked: a second call before
 * the result arrives replaces the earlier callback.
 */
package com.zoho.creator.ui.form.signature

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.SignatureFieldActivity
import com.zoho.creator.ui.form.ZCFormUtil

class SignatureOnActivityResultHandler {

    /**
     * Used only as the Intent context; in the fragment constructor it comes from requireContext,
     * so the fragment must already be attached.
     */
    private var mContext: Context
    /**
     * Exactly one of activity and fragment is non-null, depending on which constructor ran.
     */
    private val activity: Activity?
    private val fragment: Fragment?
    private var signatureCaptureLauncher: ActivityResultLauncher<Intent>?
    private var request: SignatureRequest? = null
    /**
     * Set for each request and cleared after the first delivery, so any later result with no
     * pending callback is dropped.
     */
    private var signatureResultCallback: SignatureResultCallback? = null

    constructor(activity : Activity) {
        this.mContext = activity
        this.activity = activity
        this.fragment = null
        this.signatureCaptureLauncher = ZCFormUtil.registerForActivityResult(
            activity,
            ActivityResultContracts.StartActivityForResult(),
            this::handleSignatureResult
        )
    }

    constructor(fragment : Fragment) {
        this.mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = null
        // AndroidX requires a Fragment to register before it reaches STARTED, so this handler must
        // be constructed early in the fragment's lifecycle.
        this.signatureCaptureLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            handleSignatureResult(activityResult)
        }
    }

    fun signatureRequest(request : SignatureRequest, callBack : SignatureResultCallback) {
        this.request = request
        this.signatureResultCallback = callBack
        val mIntent = Intent(mContext, SignatureFieldActivity::class.java)
        mIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        mIntent.putExtra(SIGNATURE_FIELD_PROPERTIES, request)
        // The session id comes from the fragment when it implements the helper, otherwise from the
        // activity; at most one is added.
        if (fragment is ZCCompBasedContainerHelper) {
            (fragment as ZCCompBasedContainerHelper).addZCCompSessionId(mIntent)
        } else if (activity is ZCCompBasedContainerHelper){
            (activity as ZCCompBasedContainerHelper).addZCCompSessionId(mIntent)
        }
        // Shadows the field; in the fragment case it falls back to the host activity through
        // requireActivity, which throws if the fragment is detached.
        val activity = activity ?: fragment?.requireActivity()
        activity?.let { fragmentActivity ->
            val zcScreenTrackingID = ZCBaseUtilKt.getZCScreenTrackingID(fragmentActivity, fragment)
            mIntent.putExtra("ZC_SCREEN_TRACKING_ID", zcScreenTrackingID)
        }
        signatureCaptureLauncher?.launch(mIntent)
    }

    /**
     * FAILED is returned for any result code other than RESULT_OK, including a cancel, and for
     * missing data or a missing path extra. SUCCESS carries both the path and a preview loaded
     * from it.
     */
    private fun handleSignatureResult(activityResult: ActivityResult) {
        val resultCode = activityResult.resultCode
        if (resultCode == Activity.RESULT_OK) {
            val result = activityResult.data
            if (result != null) {
                val extras = result.extras!!
                val filePath = extras.getString(SIGNATURE_FILE_PATH)
                if (filePath != null) {
                    val bitmap = ZCFormUtil.getImageFromPath(filePath)
                    val signatureResult = SignatureResult(SignatureResult.SUCCESS)
                    signatureResult.previewBitmap = bitmap
                    signatureResult.resultfilepath = filePath
                    returnResult(signatureResult)
                } else {
                    returnResult(SignatureResult(SignatureResult.FAILED))
                }
            } else {
                returnResult(SignatureResult(SignatureResult.FAILED))
            }
        } else {
            returnResult(SignatureResult(SignatureResult.FAILED))
        }
    }

    /**
     * Invokes the callback only when one is pending, then clears it and the request so the same
     * result cannot be delivered twice.
     */
    private fun returnResult(signatureResult: SignatureResult) {
        signatureResultCallback?.let {
            it.onSignatureCaptureActivityResult(signatureResult)
            signatureResultCallback = null
            request = null
        }
    }

    companion object {
        /**
         * The request is sent under SIGNATURE_FIELD_PROPERTIES, and the saved file path is read
         * back from the result extras under SIGNATURE_FILE_PATH.
         */
        const val SIGNATURE_FIELD_PROPERTIES: String = "SIGNATURE_FIELD_PROPERTIES"
        const val SIGNATURE_FILE_PATH: String = "SIGNATURE_FILE_PATH"
    }

}
