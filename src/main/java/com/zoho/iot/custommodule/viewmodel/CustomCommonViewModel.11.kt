package com.zoho.iot.custommodule.viewmodel

import android.util.Patterns
import androidx.lifecycle.viewModelScope
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import com.zoho.iot.utils.Log
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

class CustomCommonViewModel(

) :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    /**
     * Must be assigned before any API helper below is called, since it is lateinit and has no
     * default.
     */
    lateinit var customRepo: CustomModuleRepo
    private lateinit var moduleId: String
    private lateinit var recordId: String
    private lateinit var moduleName: String

    /**
     * Clear the error for a custom field item
     */
    private fun clearItemError(item: ZIotCustom): ZIotCustom {
        // The when has no else branch, so every ZIotCustom subtype must be listed here; clearing
        // sets error to an empty string rather than null.
        return when (item) {
            is CheckBoxCustom -> item.copy(error = "")
            is DateCustom -> item.copy(error = "")
            is EmailText -> item.copy(error = "")
            is LookUpCustom -> item.copy(error = "")
            is MultiLineText -> item.copy(error = "")
            is MultiSelectCustom -> item.copy(error = "")
            is NumberDecimalText -> item.copy(error = "")
            is NumberLongIntegerText -> item.copy(error = "")
            is NumberPercentageText -> item.copy(error = "")
            is NumberText -> item.copy(error = "")
            is PhoneText -> item.copy(error = "")
            is PickListCustom -> item.copy(error = "")
            is SingleLineText -> item.copy(error = "")
            is TimeAndDateCustom -> item.copy(error = "")
            is TimeCustom -> item.copy(error = "")
            is UrlText -> item.copy(error = "")
            is ZIotImageUpload -> item.copy(error = "")
        }
    }


    /**
     * Uses the Android EMAIL_ADDRESS pattern with matches(), so the whole string must be an
     * address; surrounding spaces or an empty string fail.
     */
    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * WEB_URL with matches() requires the entire string to be a URL; an empty string fails.
     */
    private fun isValidUrl(url: String): Boolean {
        return Patterns.WEB_URL.matcher(url).matches()
    }

    /**
     * The date is read in UTC, so a millisecond value at UTC midnight keeps its calendar day on
     * any device; for example 86400000 gives "1970-01-02".
     */
    private fun formatDateFromLong(longDate: Long): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        return Instant.ofEpochMilli(longDate)
            .atZone(ZoneOffset.UTC)
            .toLocalDate()
            .format(formatter)
    }

    /**
     * Unlike the date formatter this uses the device zone, so the same millisecond value can yield
     * different "HH:mm" strings on devices in different zones.
     */
    private fun formatTimeFromLong(timeInMillis: Long): String {
        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        return Instant.ofEpochMilli(timeInMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalTime()
            .format(formatter)
    }

    /**
     * In edit mode the record is patched by recordId, otherwise a new record is posted under
     * moduleId; both lateinit ids must be set before the matching branch runs or an
     * UninitializedPropertyAccessException is thrown inside the coroutine.
     */
    private fun submitForm(formData: String) {
        viewModelScope.launch {
            // Post the form data to the repository
            val response = if (getViewMode() == "edit") {
                updateCustomForm(getModuleName(), recordId, formData)
            } else {
                setCustomForm(getModuleName(), formData)
            }
            // Handle the response
            when (response) {

                is Resource.Failure -> {
                    // Failure and NoNetwork each publish a distinct submitFormState; Loading and
                    // NoData leave the previous state unchanged.
                    setState {
                        copy(submitFormState = CustomModuleContract.SubmitFormState.Error(response.exception))
                    }

                    Log.e("jsonRequest", "----failure--data---${response.exception}")
                }

                is Resource.Loading -> {

                }

                is Resource.Success -> {
                    // The success block runs in its own coroutine, so it is not awaited and the
                    // Success state below may be set before it finishes.
                    viewModelScope.launch {
                        submitFormSuccessBlock()
                    }
                    setState {
                        copy(submitFormState = CustomModuleContract.SubmitFormState.Success(response.result.toString()))
                    }
                    Log.e("jsonRequest", "----success---${response.result}")
                }

                is Resource.Network -> {
                    setState { copy(submitFormState = CustomModuleContract.SubmitFormState.NoNetwork) }
                }

                is Resource.NoData -> {

                }

            }
        }

    }

    /**
     * Returns the repository result unchanged; callers branch on the Resource subtype.
     */
    private suspend fun getCustomLayoutApi(
        moduleId: String,
        moduleName: String,
        viewMode: String,
        uiProperties: Boolean,
        validationRule: Boolean
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getCustomModuleFormLayout(
            moduleId,
            moduleName,
            viewMode,
            uiProperties,
            validationRule
        )
    }

    private suspend fun getCustomEditLayoutApi(
        moduleName: String,
        recordId: String,
        viewMode: String,
        layout: Boolean,
        uiProperties: Boolean,
        validationRules: Boolean
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getCustomModuleEditLayout(
            moduleName,
            recordId,
            viewMode,
            layout,
            uiProperties,
            validationRules
        )
    }

    /**
     * moduleId comes from the class property, not a parameter, so it must be initialised before
     * submitting a new record.
     */
    private suspend fun setCustomForm(moduleName: String, formData: String): Resource<*> {
        // Call the customRepo method
        return customRepo.postSubmitForm(
            moduleName,
            moduleId,
            formData
        )
    }

    private suspend fun updateCustomForm(
        moduleName: String,
        recordId: String,
        formData: String
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.patchUpdateForm(
            moduleName,
            recordId,
            formData
        )
    }

    private suspend fun getLookupAPi(
        lookupType: String,
        fieldId: String,
        forModelId: String,
        subFormLayoutId: String,
        apiName: String,
        clientPortalId: String
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getLookupApiData(
            lookupType,
            fieldId,
            forModelId,
            subFormLayoutId,
            apiName,
            clientPortalId
        )
    }

}
