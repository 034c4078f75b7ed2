/*
 * Entry point for restoring from a stored id: the leading module code picks a module through
 * ZCBaseDelegate, and that module's state restoration helper resolves the remainder.
 */
package com.zoho.creator.ui.base.staterestoration.impl

import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil

class StateRestorationModuleDelegateImpl {
    fun getClassForIntentId(id : String) : Class<*>? {
        val moduleCodePair = StateRestorationUtil.getModuleCodePair(id)
        val moduleHelperForCode = ZCBaseDelegate.getModuleHelperForCode(moduleCodePair.first)
        // Throws NullPointerException when no module matches the code or the module has no
        // restoration helper.
        val moduleHelper = moduleHelperForCode!!.getStateRestorationModuleHelperImpl()
        return moduleHelper!!.getClassForIntentId(moduleCodePair.second)

    }

    fun getFragmentForClassId(id : String) : Fragment? {
        val moduleCodePair = StateRestorationUtil.getModuleCodePair(id)
        val moduleHelperForCode = ZCBaseDelegate.getModuleHelperForCode(moduleCodePair.first)
        val moduleHelper = moduleHelperForCode!!.getStateRestorationModuleHelperImpl()
        return moduleHelper!!.getFragmentForClassId(moduleCodePair.second)
    }
}
