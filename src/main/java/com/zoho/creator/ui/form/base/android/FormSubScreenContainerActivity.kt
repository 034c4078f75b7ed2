/*
 * Abstract activity for screens opened on a form. It starts the form load through the parent's
 * LiveData, hands the resulting holder to the subclass callback, and reads the current form from
 * the view model afterwards.
 */
package com.zoho.creator.ui.form.base.android

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder

abstract class FormSubScreenContainerActivity : FormContainerActivity() {

    protected fun initiateRequireFormObject() {
        initiateRequireFormObjectAndGetLiveData().observerOnce(this) {
            onFormObjectAvailableFromIntent(it)
        }
    }

    /**
     * Returns null when no holder is set or the holder is not a FormUIModelHolder, because the as?
     * cast yields null instead of throwing.
     */
    fun getZCForm(): ZCForm? {
        return ((containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder() as? FormUIModelHolder)?.form
    }

    /**
     * Called with the holder that the observer in initiateRequireFormObject receives; the value
     * may be null, so implementations must check it.
     */
    abstract fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?)
}
