/*
 * Opens ImageAnnotationActivityKT for an image and hands what it returns to the caller's callback.
 * Each constructor registers a StartActivityForResult launcher on its host activity or fragment.
 * annotate packs an AnnotationRequest into intent extras and launches the screen, and
 * handleActivityResult turns the returned extras back into an AnnotationResult. The pending
 * request is kept in a field between those two steps, so a result reaches the callback of the
 * latest launched request.
 */
package com.zoho.creator.ui.form.image.annotation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.form.ImageAnnotationActivityKT
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase

class ImageAnnotationHandler {

    /**
     * Comes from the activity itself, or from requireContext, which throws if the fragment is not
     * yet attached when the handler is built.
     */
    private var mContext: Context?

    private val fragment: Fragment?

    private val activity: Activity?

    private var annotationLauncher : ActivityResultLauncher<Intent>? = null

    constructor(activity: Activity) {
        mContext = activity
        this.fragment = null
        this.activity = activity
        activity.let {
            activity.apply {
                annotationLauncher = ZCFormUtil.registerForActivityResult(
                    this, ActivityResultContracts.StartActivityForResult()
                ) { activityResult ->
                    handleActivityResult(activityResult)
                }
            }
        }
    }

    constructor(fragment: Fragment) {
        mContext = fragment.requireContext()
        this.fragment = fragment
        this.activity = null
        fragment.apply {
            // AndroidX rejects this registration once the fragment is past its created state, so
            // the handler must be built early in the fragment's lifecycle.
            annotationLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                handleActivityResult(result)
            }
        }
    }

    /**
     * Set only after a launch succeeds, and replaced by each later launch.
     */
    private var annotationRequest : AnnotationRequest? = null



    fun annotate(annotationRequest: AnnotationRequest) {

        // With no context nothing is launched, and no callback ever runs for this request.
        if(mContext != null){

            val intent = Intent(mContext, ImageAnnotationActivityKT::class.java)

            // The session id comes from whichever host implements ZCCompBasedContainerHelper, and
            // the fragment is checked first.
            if(fragment is ZCCompBasedContainerHelper) {
                (fragment as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }
            else if(activity is ZCCompBasedContainerHelper) {
                (activity as ZCCompBasedContainerHelper).addZCCompSessionId(intent)
            }

            // These extras are passed on as given, including empty JSON strings.
            intent.apply {
                putExtra(FILE_PATH, annotationRequest.sourceFilePath)
                putExtra(ANNOTATION_TYPE, annotationRequest.annotationType)
                putExtra(
                    ANNOTATE_JSON, annotationRequest.annotateJson
                )
                putExtra(
                    TEMP_ANNOTATE_JSON, annotationRequest.tempAnnotateJson
                )
            }
            // For a fragment host, requireActivity throws if the fragment is detached.
            val activity = this.activity ?: fragment?.requireActivity()
            val trackingId = activity?.let { ZCBaseUtilKt.getZCScreenTrackingID(it, fragment) }
            if(activity != null){
                intent.putExtra("ZC_SCREEN_TRACKING_ID", trackingId)
            }

            // With no launcher the request is not stored, so it gets neither a launch nor a
            // callback.
            annotationLauncher?.let {
                it.launch(intent)
                this.annotationRequest = annotationRequest
            }
        }

    }

    /**
     * Only RESULT_OK with data produces SUCCESS. RESULT_OK without data calls nothing. Any other
     * code, such as RESULT_CANCELED, produces FAIL.
     */
    private fun handleActivityResult(activityResult: ActivityResult) {
        if(activityResult.resultCode == Activity.RESULT_OK){
            activityResult.data?.let { intent ->

                val annotateJson =
                    if (intent.hasExtra(ANNOTATE_JSON)) intent.getStringExtra(
                        ANNOTATE_JSON
                    )!! else ""

                // hasExtra only checks that the key exists. An absent key gives an empty string,
                // which matches the AnnotationResult default.
                val tempAnnotateJson =
                    if (intent.hasExtra(TEMP_ANNOTATE_JSON)) intent.getStringExtra(
                        TEMP_ANNOTATE_JSON
                    )!! else ""

                var annotatedImageFilePath: String?
                // The annotated image file is only a hand-over; it is removed once decoded
                val annotatedImageBitmap = if (intent.hasExtra(ANNOTATED_IMAGE_FILEPATH)) {
                    annotatedImageFilePath =
                        intent.getStringExtra(ANNOTATED_IMAGE_FILEPATH)
                    val tempBitmap = ImageUtil.decodeBitmapFromFile(annotatedImageFilePath, 600, 600)
                    // The file is deleted even if decoding fails, so annotatedBitMap can be null
                    // even when the extra was present.
                    FormUtilBase.deleteFileFromPath(annotatedImageFilePath)
                    tempBitmap

                } else null

                // A missing flag counts as not modified.
                val isAnnotationModified =
                    if (intent.hasExtra(IS_ANNOTATION_MODIFIED)) intent.getBooleanExtra(
                        IS_ANNOTATION_MODIFIED, false
                    ) else false

                // An empty path means no rotated image came back.
                val rotatedImagePath = if (intent.hasExtra(ROTATED_IMAGE_FILEPATH)) {
                    intent.getStringExtra(ROTATED_IMAGE_FILEPATH)!!
                }else ""

                // If no request was stored, the result is dropped.
                annotationRequest?.let {
                    it.callBack(
                        AnnotationResult(AnnotationResult.SUCCESS).apply {
                            this.annotatedBitMap = annotatedImageBitmap
                            this.annotatedJson = annotateJson
                            this.tempAnnotatedJson = tempAnnotateJson
                            this.isAnnotationModified = isAnnotationModified
                            this.rotatedImagePath = rotatedImagePath
                        }
                    )
                }
            }
        } else {
            // A FAIL result carries only its status; the bitmap stays null, the flag false and the
            // strings empty.
            annotationRequest?.let {
                it.callBack(
                    AnnotationResult(
                        AnnotationResult.FAIL
                    )
                )
            }
        }

    }

    /**
     * The same keys are used for launch extras and result extras, so the annotation activity has
     * to use identical strings.
     */
    companion object {
        const val FILE_PATH = "FILE_PATH"
        const val ANNOTATION_TYPE = "ANNOTATION_TYPE"
        const val ANNOTATE_JSON = "ANNOTATE_JSON"
        const val TEMP_ANNOTATE_JSON = "TEMP_ANNOTATE_JSON"
        const val ANNOTATED_IMAGE_FILEPATH = "ANNOTATED_IMAGE_FILEPATH"
        const val IS_ANNOTATION_MODIFIED = "IS_ANNOTATION_MODIFIED"
        const val ROTATED_IMAGE_FILEPATH = "ROTATED_IMAGE_FILEPATH"
    }
}
