/*
 * Opens the AR model viewer for one AR field of a report record. The public entry point either
 * opens the viewer at once or first fetches render details on the IO dispatcher. During that fetch
 * it reports loading, then success or failure, through doDefaultScreenHandlingForResource with one
 * shared AsyncProperties. startActivityForModelViewer then asks asynchronously whether the device
 * supports AR. If it does, it builds ReportARViewerInputData and launches the viewer with
 * ARClientHelperForReport as the helper; otherwise it runs the default unsupported or error
 * handling on the fragment's view.
 */
package com.zoho.creator.ui.report.base.actions.ui.arfield

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.ReportARViewerInputData
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.ZCReportUIUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportARFieldHelper(
    private val activity: AppCompatActivity,
    private val fragment: Fragment,
    private val zcReport: ZCReport,
    private val recordId: String,
    private val field: ZCColumn,
    private val arModel: ARModel
) {

    fun getAnnotationDetailsAndNavigateToARViewer() {
        // Open the viewer directly when no render details or annotations have to be fetched first
        if (!arModel.isRenderDetailsFetchRequired && (!arModel.hasAnnotations || arModel.annotations != null)) {
            // For example, a model that needs no render fetch and has no annotations opens here.
            // If hasAnnotations is true but annotations is still null, the code falls through to
            // the fetch below.
            startActivityForModelViewer(arModel)
            return
        }

        // The same properties object is sent with the loading, success and failure resources, and
        // it asks for an alert dialog when an error occurs.
        val loadingProperties = AsyncProperties(null).apply {
            this.showLoading = true
            this.loaderType = 999
            this.showAlertDialogForErrorOccurredCase = true
            this.networkErrorType = 701
        }

        // This scope belongs to the fragment's view lifecycle, so the fetch is cancelled when the
        // view is destroyed. Reading viewLifecycleOwner requires the fragment to have a view at
        // call time.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val rootView = activity.window.decorView

            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                activity, fragment, rootView, Resource.loading<Any>(loadingProperties)
            )

            try {
                // The util's return value is not used. The same arModel instance is passed to the
                // viewer afterwards, so any fetched details must come through that object.
                withContext(Dispatchers.IO) {
                    ZOHOCreatorReportUtil.getARModelRenderDetailsAndUpdate(
                        zcReport,
                        recordId,
                        field,
                        arModel
                    )
                }

                ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                    activity, fragment, rootView, Resource.success(true, loadingProperties)
                )

                // This line runs only when the fetch returned without throwing.
                startActivityForModelViewer(arModel)

            } catch (ex : ZCException) {
                // Only ZCException is turned into a failure resource; other exception types are
                // not caught here.
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                    activity, fragment, rootView, Resource.failure<Any>(ex, loadingProperties)
                )
            }
        }
    }

    private fun startActivityForModelViewer(arModel: ARModel) {
        // The support result arrives through the callback, which may run after this method has
        // returned.
        ARUtil.isDeviceSupportAR(
            context = activity,
            arAvailablityCallback = object : ARAvailablityCallback {

                override fun onARAvailablityStatusReceived(
                    arAvailablity: ARAvailablity?,
                    isNetworkError: Boolean
                ) {
                    // Every other status, including null, goes to the else branch.
                    if (arAvailablity == ARAvailablity.SUPPORTED) {
                        // These three fields are the ones ARClientHelperForReport asserts non-null
                        // when building download URLs.
                        val inputData = ReportARViewerInputData(zcReport).also {
                            it.inputARModel = arModel
                            it.recordId = recordId
                            it.arField = field
                        }

                        ARUtil.startActivityForModelViewer(
                            context = activity,
                            fragment = fragment,
                            requestCode = -1,
                            reportARViewerInputData = inputData,
                            arViewerConfig = ZCReportUIUtil.getARViewerDefaultConfig(ARViewerType.MARKERLESS),
                            arClientHelper = ARClientHelperForReport
                        )
                    } else {
                        // If the fragment has no view by the time the callback runs, nothing is
                        // shown to the user.
                        fragment.view?.let { rootView ->
                            ARUtil.doDefaultHandlingForARUnsupportOrErrorStatus(
                                activity,
                                rootView,
                                arAvailablity,
                                isNetworkError
                            )
                        }
                    }
                }
            }
        )
    }
}
