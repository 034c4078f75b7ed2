package com.zoho.creator.ui.base.ar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARModuleInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetStateListener
import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.FormARViewerInputData

/**
 * AR support check and AR viewer start for the AR fields. The AR engine (ARCore and the AR
 * feature module) is not part of this build: AR counts as supported only when an AR module is
 * registered with ZCBaseDelegate, and its activity is then started with the viewer input (input
 * data and config as user objects, the client helper as an intent extra).
 */
object ARUtil {

    private fun getARActivity(): Class<*>? {
        @Suppress("UNCHECKED_CAST")
        val module = ZCBaseDelegate.getHelper(ARModuleInterface::class.java as Class<Any>) as? ARModuleInterface
        return module?.getARActivity()
    }

    /**
     * The AR viewer widget from the AR module; without the module, the client's error layout (or an
     * empty view) stands in its place.
     */
    @JvmStatic
    fun getARViewerWidget(
        activity: AppCompatActivity?,
        fragment: Fragment?,
        configData: ARViewerWidgetConfigData,
        clientHelper: ARViewerWidgetClientHelper,
        stateListener: ARViewerWidgetStateListener?
    ): View {
        @Suppress("UNCHECKED_CAST")
        val module = ZCBaseDelegate.getHelper(ARModuleInterface::class.java as Class<Any>) as? ARModuleInterface
        return module?.getARViewerWidgetLayout(activity, fragment, configData, clientHelper, stateListener)
            ?: clientHelper.getARViewerErrorLayout(ARViewerError.AR_NOT_SUPPORTED, configData.heightInPx)
            ?: View(configData.parent.context)
    }

    @JvmStatic
    fun getCurrentARAvailablityStatus(context: Context): ARAvailablity {
        return if (getARActivity() != null) ARAvailablity.SUPPORTED else ARAvailablity.NOT_SUPPORTED
    }

    @JvmStatic
    fun getARActivityIntent(
        context: Context,
        arViewerInputData: ARViewerInputData,
        arViewerConfig: ARViewerConfig,
        arClientHelper: ARClientHelper
    ): Intent? {
        val activityClass = getARActivity() ?: return null
        ZCBaseUtil.setUserObject("KEY__AR_VIEWER_DATA", arViewerInputData)
        ZCBaseUtil.setUserObject("KEY__AR_VIEWER_CONFIG", arViewerConfig)
        return Intent(context, activityClass).putExtra("KEY__AR_CLIENT_HELPER", arClientHelper)
    }

    @JvmStatic
    fun isDeviceSupportAR(context: Context, arAvailablityCallback: ARAvailablityCallback) {
        val status = if (getARActivity() != null) ARAvailablity.SUPPORTED else ARAvailablity.NOT_SUPPORTED
        arAvailablityCallback.onARAvailablityStatusReceived(status, false)
    }

    @JvmStatic
    fun startActivityForModelViewer(
        context: Context,
        fragment: Fragment?,
        requestCode: Int,
        reportARViewerInputData: ARViewerInputData,
        arViewerConfig: ARViewerConfig,
        arClientHelper: ARClientHelper
    ) {
        val intent = getARActivityIntent(context, reportARViewerInputData, arViewerConfig, arClientHelper) ?: return
        if (fragment != null) {
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode)
        } else if (context is Activity) {
            @Suppress("DEPRECATION")
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** The viewer in marker scan mode, over the given marker sets of a form's AR field. */
    @JvmStatic
    fun startActivityForMarkerScan(
        context: Context,
        fragment: Fragment?,
        requestCode: Int,
        zcComponent: ZCComponent,
        arField: ZCField,
        arSets: List<ARSet>,
        arViewerConfig: ARViewerConfig,
        arClientHelper: ARClientHelper
    ) {
        val inputData = FormARViewerInputData(zcComponent).apply {
            this.arField = arField
            inputMarkerSets = arSets
        }
        startActivityForModelViewer(context, fragment, requestCode, inputData, arViewerConfig, arClientHelper)
    }

    @JvmStatic
    fun doDefaultHandlingForARUnsupportOrErrorStatus(activity: Activity, rootView: View, arAvailablity: ARAvailablity?, isNetworkError: Boolean) {
        if (arAvailablity != ARAvailablity.SUPPORTED) {
            Toast.makeText(activity, R.string.ar_message_unsupported, Toast.LENGTH_SHORT).show()
        }
    }
}
