package com.zoho.creator.ui.base.ar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseDelegate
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

/**
 * AR support check and AR viewer start for the AR fields. The AR engine (ARCore and the AR
 * feature module) is not part of this build: AR counts as supported only when an AR module is
 * registered with ZCBaseDelegate, and its activity is then started with the viewer input, which
 * it takes from pendingViewerInput.
 */
object ARUtil {

    /** The input, config and client helper of the viewer started last. */
    var pendingViewerInput: Triple<ARViewerInputData, ARViewerConfig, ARClientHelper>? = null
        private set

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
        val activityClass = getARActivity() ?: return
        pendingViewerInput = Triple(reportARViewerInputData, arViewerConfig, arClientHelper)
        val intent = Intent(context, activityClass)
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

    @JvmStatic
    fun doDefaultHandlingForARUnsupportOrErrorStatus(activity: Activity, rootView: View, arAvailablity: ARAvailablity?, isNetworkError: Boolean) {
        if (arAvailablity != ARAvailablity.SUPPORTED) {
            Toast.makeText(activity, R.string.ar_message_unsupported, Toast.LENGTH_SHORT).show()
        }
    }
}
