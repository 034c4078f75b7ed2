/*
 * Contract for screens whose state is saved and restored, pairing a handler with an optional
 * module helper that supplies the class id.
 */
package com.zoho.creator.ui.base.staterestoration.interfaces

import android.os.Bundle
import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportHandler

interface StateRestorationSupportHelper {

    val stateRestorationHandler: StateRestorationSupportHandler

    val stateRestorationModuleHelper: StateRestorationModuleHelper?

    fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?)

    fun onSaveInstanceStateForStateRestoration(outState: Bundle)

    companion object {
        // Returns "<processed module code>/<class id>", for example "a/b/X"; returns null when
        // there is no module helper or it has no class id for this helper.
        fun getModuleClientPair(helper: StateRestorationSupportHelper): String? {
            return helper.stateRestorationModuleHelper?.let { moduleHelper ->
                val processedCode = moduleHelper.processAndGetModuleCode()
                moduleHelper.getClassId(helper)?.let { classId ->
                    "$processedCode/$classId"
                }
            }
        }
    }


}
