/*
 * Gives form screens a view model that keeps a form-specific UI model holder in the base
 * container's session state. getComponentUIModelHolder narrows the base holder to
 * FormUIModelHolder, initiateRequireFormObject delivers it through LiveData, and the helper
 * returned by getComponentUIHolderClientHelper builds a holder from the stored form object.
 * updateFormInComponentUIModelHolder writes a given form into the component's session.
 */
package com.zoho.creator.ui.form.base.zcmodelsession.android

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.form.base.zcmodelsession.helper.FormComponentUIModelClientHelperImpl
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder

open class FormContainerViewModel(application: Application, savedStateHandle: SavedStateHandle): ZCComponentContainerViewModel(application, savedStateHandle) {

    private val helper = FormComponentUIModelClientHelperImpl()

    override fun getComponentUIModelHolder(): FormUIModelHolder? {
        // Nullable cast: a missing holder gives null, while a holder of another type throws
        // ClassCastException.
        return super.getComponentUIModelHolder() as FormUIModelHolder?
    }

    fun initiateRequireFormObject(): LiveData<FormUIModelHolder> {
        val callLiveData = MutableLiveData<FormUIModelHolder>()
        val componentUIModelHolder = getComponentUIModelHolder()
        if(componentUIModelHolder != null) {
            // postValue delivers on the main thread later, so observers get the existing holder
            // asynchronously even on this path.
            callLiveData.postValue(componentUIModelHolder)
            return  callLiveData
        }else {
            // Nothing is posted here; the returned LiveData only gets a value if
            // requireComponentUIModelHolder sets it.
            requireComponentUIModelHolder(callLiveData, null)
        }
        return callLiveData
    }

    override fun getComponentUIHolderClientHelper(): ClientHelper {
        return helper
    }

    fun updateFormInComponentUIModelHolder(component: ZCComponent, form: ZCForm) {
        val componentSessionInfo = requireComponentSessionInfo(component)
        val componentUIModelHolder = componentSessionInfo.componentUIModelHolder
        // The first update creates the holder; later updates change form on the same object, so
        // anything already holding it sees the new form.
        if (componentUIModelHolder == null) {
            componentSessionInfo.componentUIModelHolder = FormUIModelHolder(form)
        } else {
            componentUIModelHolder as FormUIModelHolder
            componentUIModelHolder.form = form
        }
    }
}
