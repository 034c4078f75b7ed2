/*
 * Connects a form field layout to the signature capture flow. It builds a SignatureRequest from
 * the field's FileRecordValue and passes it to the fragment's SignatureOnActivityResultHandler. On
 * a successful result it stores the file path on the record value, swaps the placeholder view for
 * the preview image, and then asks the fragment to upload the file and react to the input. A
 * second overload hands the raw result to the caller and makes no record or view changes.
 */
package com.zoho.creator.ui.form.signature

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormMethodsInterface

object SignatureFieldHelper {

    /**
     * Requires the fragment to have a signature handler and the field to hold a record value that
     * is a FileRecordValue; the !! and the cast throw otherwise. The anonymous callback captures
     * this layout, so the result is applied to the same field that started the capture.
     */
    fun createSignatureCaptureRequest(fieldLayout: ZCFieldlLayoutAndroid) {
        val signatureOnActivityResultHandler = fieldLayout.getFragment().getSignatureHandler()!!
        val recValue = fieldLayout.zcField.recordValueNew!!
        signatureOnActivityResultHandler.signatureRequest(getSignatureRequestInstance(recValue as FileRecordValue), object : SignatureResultCallback {
            override fun onSignatureCaptureActivityResult(signatureResult: SignatureResult) {
                handleSignatureResult(signatureResult, fieldLayout)
            }
        })
    }

    /**
     * For callers without a field layout: every result, FAILED included, goes unchanged to
     * onResult, and nothing here touches the record value or views.
     */
    fun createSignatureCaptureRequest(recValue: FileRecordValue, signatureOnActivityResultHandler: SignatureOnActivityResultHandler, onResult:(signatureResult: SignatureResult) -> Unit) {
        signatureOnActivityResultHandler.signatureRequest(getSignatureRequestInstance(recValue), object : SignatureResultCallback {
            override fun onSignatureCaptureActivityResult(signatureResult: SignatureResult) {
                onResult(signatureResult)
            }
        })
    }

    /**
     * Copies only the description type, description message and display name; the display name
     * must be non-null or the !! throws.
     */
    private fun getSignatureRequestInstance(recValue: FileRecordValue): com.zoho.creator.ui.form.signature.SignatureRequest {
        val field = recValue.field
        val signatureRequest = com.zoho.creator.ui.form.signature.SignatureRequest()
        signatureRequest.tooltipType = field.descriptiontype
        signatureRequest.tooltipMessage = field.getDescriptionMessage()
        signatureRequest.fieldDisplayName = field.getDisplayName()!!
        return signatureRequest
    }

    /**
     * Any status other than SUCCESS is ignored, so a cancelled capture leaves the field exactly as
     * it was.
     */
    fun handleSignatureResult(signatureResult: SignatureResult, fieldLayout: ZCFieldlLayoutAndroid) {

        if (signatureResult.status == SignatureResult.SUCCESS) {
            // Set before the record check, so the fragment is flagged even when the field has no
            // record value.
            fieldLayout.getFragment().setExitFormWithAlert(true)
            if (fieldLayout.zcField.recordValueNew != null) {
                val recValue = fieldLayout.zcField.recordValueNew
                val fileRecordValue = recValue as FileRecordValue
                fileRecordValue.isFileSelected = true
                // The record value is marked and given the new path before checkAndDoUploadFile
                // receives it, so the upload call sees the captured file.
                fileRecordValue.filePath = signatureResult.resultfilepath
                val bitmap = signatureResult.previewBitmap
                // The preview may be null; the views then stay unchanged while the record value
                // still holds the new path.
                setSignatureBitMap(fieldLayout, bitmap)
                fieldLayout.getFragment().checkAndDoUploadFile(fileRecordValue.field, fileRecordValue as ZCRecordValueNew<*>)
                (fieldLayout.getFragment() as ZCFormMethodsInterface).checkAndCallOnUserInput(fileRecordValue.field)
            }
        }

    }

    /**
     * Each of the three views is found by id and cast; a missing or differently typed view throws.
     * With a null bitmap nothing is hidden, shown or reset.
     */
    private fun setSignatureBitMap(zcFieldLayout: ZCFieldlLayoutAndroid, bitmap: Bitmap?) {
        val signatureBeforeSelectLinearLayout = zcFieldLayout.findViewById<View>(R.id.fieldValueBeforeSelect) as LinearLayout
        val signatureAfterSelectLinearLayout = zcFieldLayout.findViewById<View>(R.id.signatureContainerLayout) as LinearLayout
        val signatureImageView = zcFieldLayout.findViewById<View>(R.id.signatureImageView) as ImageView
        if (bitmap != null) {
            signatureBeforeSelectLinearLayout.visibility = View.GONE
            signatureAfterSelectLinearLayout.visibility = View.VISIBLE
            signatureImageView.setImageBitmap(bitmap)
        }
    }

}
