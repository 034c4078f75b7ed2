/*
 * Routes restoration ids through a tree of module helpers. Each helper keeps its sub-modules keyed
 * by moduleCode, and each sub-module points back to one parent as its base. A lookup splits the id
 * with StateRestorationUtil.getModuleCodePair. A leading module code sends the remainder to that
 * sub-module; without one, the subclass's Internal method handles it. processAndGetModuleCode
 * follows the base links upward to build the prefix that getModuleClientPair puts before a class
 * id, so sub-modules must be added before codes are built.
 */
package com.zoho.creator.ui.base.staterestoration.impl

import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationFragmentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationIntentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil

abstract class AbstractStateRestorationModuleHelperImpl : StateRestorationModuleHelper {

    /**
     * Keyed by each sub-module's moduleCode; a later helper with the same code replaces the
     * earlier one.
     */
    private val subModulesHelperImpl = HashMap<String, StateRestorationModuleHelper>()
    /**
     * Null for a root helper; set once, by the parent's addSubModule.
     */
    private var baseStateRestorationModuleHelper: StateRestorationModuleHelper? = null


    /**
     * Throws when a base is already set, so a helper can sit under only one parent; adding the
     * same helper twice, even to the same parent, throws on the second call.
     */
    private fun setBaseStateRestorationModuleHelper(value: StateRestorationModuleHelper) {
        if (baseStateRestorationModuleHelper != null) {
            throw IllegalStateException("Base Module Helper already set")
        }
        baseStateRestorationModuleHelper = value
    }

    final fun addSubModule(moduleHelper: StateRestorationModuleHelper) {
        subModulesHelperImpl[moduleHelper.moduleCode] = moduleHelper
        // Only helpers extending this class learn their parent; other implementations stay
        // reachable downward but get no base link.
        if (moduleHelper is AbstractStateRestorationModuleHelperImpl) {
            moduleHelper.setBaseStateRestorationModuleHelper(this)
        }
    }

    final override fun getClassForIntentId(id: String): Class<*>? {
        val moduleCodePair = StateRestorationUtil.getModuleCodePair(id)
        val moduleCode = moduleCodePair.first
        if (moduleCode != null) {
            // A prefixed id whose module code was never added here yields null, as the fragment
            // lookup below does.
            return subModulesHelperImpl[moduleCode]?.getClassForIntentId(moduleCodePair.second)
        }
        return getClassForIntentIdInternal(moduleCodePair.second)

    }

    final override fun getFragmentForClassId(id: String): Fragment? {
        val moduleCodePair = StateRestorationUtil.getModuleCodePair(id)
        val moduleCode = moduleCodePair.first
        if (moduleCode != null) {
            return subModulesHelperImpl[moduleCode]?.getFragmentForClassId(moduleCodePair.second)
        }
        return getFragmentForClassIdInternal(moduleCodePair.second)
    }

    /**
     * The intent check comes first, so a helper implementing both interfaces gets an intent class
     * id; a helper implementing neither yields null.
     */
    override fun getClassId(helper: StateRestorationSupportHelper): String? {
        return if (helper is StateRestorationIntentSupportHelper) {
            getClassIdForIntent(helper.javaClass)
        } else if (helper is StateRestorationFragmentSupportHelper) {
            getClassIdForFragment(helper.javaClass)
        } else {
            null
        }
    }

    abstract override val moduleCode: String

    protected abstract fun getClassForIntentIdInternal(id: String): Class<*>?
    protected abstract fun getFragmentForClassIdInternal(id: String): Fragment?
    protected abstract fun getClassIdForIntent(classObj: Class<*>): String?
    protected abstract fun getClassIdForFragment(classObj: Class<*>): String?


    override fun processAndGetModuleCode(): String {
        // Example: root "a" with child "b" gives "a/b" for the child and "a" for the root.
        return if (baseStateRestorationModuleHelper == null) {
            moduleCode
        } else "${baseStateRestorationModuleHelper!!.processAndGetModuleCode()}/${moduleCode}"
    }
}
