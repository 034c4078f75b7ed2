/*
 * Abstract fragment base that reports it can work without current objects; its getZCApplication
 * always returns null.
 */
package com.zoho.creator.a.zcmodelsession

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCFragment

abstract class DashboardContainerFragment:ZCFragment(){

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    fun getZCApplication(): ZCApplication? {
        return null
    }

}
