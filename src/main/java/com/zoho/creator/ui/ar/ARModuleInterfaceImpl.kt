package com.zoho.creator.ui.ar

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.ar.widget.ARViewerWidgetBuilder
import com.zoho.creator.ui.base.ar.interfaces.ARModuleInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetStateListener
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper

/**
 * The AR module as the base UI reaches it (ARUtil looks it up under ARModuleInterface in
 * ZCBaseDelegate): the AR viewer screen and the embeddable viewer widget. It has no module code,
 * so no screen state is restored through it.
 */
class ARModuleInterfaceImpl : ARModuleInterface, ModuleHelper {

    override fun getARActivity(): Class<*> = ARActivity::class.java

    override fun getARViewerWidgetLayout(
        activity: AppCompatActivity?,
        fragment: Fragment?,
        arViewerWidgetConfigData: ARViewerWidgetConfigData,
        arViewerWidgetClientHelper: ARViewerWidgetClientHelper,
        arViewerWidgetStateListener: ARViewerWidgetStateListener?
    ): View {
        val hostActivity = activity ?: fragment!!.requireActivity() as AppCompatActivity
        return ARViewerWidgetBuilder(hostActivity, fragment, arViewerWidgetConfigData, arViewerWidgetClientHelper,
            arViewerWidgetStateListener).build()
    }

    override fun getModuleUniqueCode(): String? = null

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? = null

    override fun getStateRestorationModuleHelperImpl(): StateRestorationModuleHelper? = null
}
