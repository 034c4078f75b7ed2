/*
 * Base activity for form screens. It makes the container view model a FormContainerViewModel and
 * gives subclasses the LiveData that delivers the form once its load is started.
 */
package com.zoho.creator.ui.form.base.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.form.base.zcmodelsession.android.FormContainerViewModel
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder

open class FormContainerActivity : ZCComponentBasedUIContainerActivity() {

    protected fun initiateRequireFormObjectAndGetLiveData(): LiveData<FormUIModelHolder> {
        // The cast relies on containerViewModel being the FormContainerViewModel that
        // provideViewModel returns; any other type throws ClassCastException.
        return (containerViewModel as FormContainerViewModel).initiateRequireFormObject()
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    override fun provideViewModel(): ZCComponentContainerViewModel {
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes, so a load started through it outlives a rotation.
        return ViewModelProvider(this).get(FormContainerViewModel::class.java)
    }
}
