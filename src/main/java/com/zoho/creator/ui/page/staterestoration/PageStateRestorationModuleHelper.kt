/*
 * Maps the page module's screens to and from string ids for state restoration. PageActivity and
 * ZMLPageFragment are the only classes it knows, and any other id or class yields null. The module
 * is identified by the code "page".
 */
package com.zoho.creator.ui.page.staterestoration

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.page.PageActivity
import com.zoho.creator.ui.page.ZMLPageFragment

public object PageStateRestorationModuleHelper : AbstractStateRestorationModuleHelperImpl() {

    override val moduleCode: String get() {
        return PageStateRestorationUtil.MODULE_CODE
    }

    override fun getClassForIntentIdInternal(id: String): Class<out Any?>?  = when(id){
        PageStateRestorationUtil.ACTIVITY_PAGE -> PageActivity::class.java
        else -> null
    }

    /**
     * The lookup key is ACTIVITY_PAGE, which has the same value "1" as FRAGMENT_ZML_PAGE. Because
     * of that, the id returned for the fragment class resolves back to a new ZMLPageFragment on
     * every call.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment? = when(id){
        PageStateRestorationUtil.ACTIVITY_PAGE -> ZMLPageFragment()
        else -> null
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? = when(classObj){
        PageActivity::class.java -> PageStateRestorationUtil.ACTIVITY_PAGE
        else -> null
    }

    override fun getClassIdForFragment(classObj: Class<*>): String? = when(classObj) {
        ZMLPageFragment::class.java -> PageStateRestorationUtil.FRAGMENT_ZML_PAGE
        else -> null
    }
}
