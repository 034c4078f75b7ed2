/*
 * Abstract fragment that reads the current form from its container view model but starts no form
 * load of its own.
 */
package com.zoho.creator.ui.form.base.android

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder

abstract class FormSubScreenContainerFragment : ZCComponentBasedUIContainerFragment() {

    fun getZCForm(): ZCForm? {
        // The as? cast yields null instead of throwing when the holder is missing or of another
        // type, so callers must handle null.
        return ((containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder() as? FormUIModelHolder)?.form
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
