/*
 * Handles the result of an AR availability check for a form's AR field. When AR is supported, it
 * stores the record value globally and opens a markerless model viewer with the field's AR model;
 * in every other case it uses the default unsupported-or-error handling.
 */
package com.zoho.creator.ui.form

import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.FormARViewerInputData

internal class ARFieldAvailabilityCallback(
    private val fieldLayout: ZCFieldlLayoutAndroid,
    private val recordValue: ARRecordValue,
    private val fieldValueAfterSelectLayout: View?,
    private val arModel: ARModel
) : ARAvailablityCallback {

    override fun onARAvailablityStatusReceived(status: ARAvailablity?, isNetworkError: Boolean) {

        if (status == ARAvailablity.SUPPORTED) {
            // The record value is stored under this key before the viewer starts, so the same key
            // string must be used wherever it is read back.
            ZCBaseUtil.setUserObject(
                "AR_FIELD_RECORD_VALUE_OBJ",
                recordValue
            )
            // Throws if the fragment has no component.
            val inputdata =
                FormARViewerInputData(fieldLayout.fragment.component!!).also { ip ->
                    ip.inputARModel = arModel
                    ip.arField = recordValue.field
                }
            ARUtil.startActivityForModelViewer(
                fieldLayout.mActivity!!,
                fieldLayout.fragment as Fragment,
                56,
                inputdata,
                ZCFormUtil.getARViewerDefaultConfig(
                    ARViewerType.MARKERLESS,
                    recordValue.field
                ),
                ARClientHelperForForm
            )
        } else {
            // A null status also lands here, and fieldValueAfterSelectLayout must be non-null or
            // the call throws.
            ARUtil.doDefaultHandlingForARUnsupportOrErrorStatus(
                fieldLayout.mActivity!!,
                fieldValueAfterSelectLayout!!,
                status,
                isNetworkError
            )
        }
    }
}
