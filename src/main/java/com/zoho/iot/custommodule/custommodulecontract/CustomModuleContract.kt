/*
 * Defines the screen contract for a custom form in an MVI style. The Event subclasses are the
 * inputs, CustomModuleUiState is the single output snapshot, and the nested sealed classes give
 * lifecycle statuses for loading the form, submitting it, lookup data, image upload and audio
 * transcription. Every event and state is a data class or data object, so each has value equality,
 * and a state change is made by calling copy() with the changed fields.
 */
package com.zoho.iot.custommodule.custommodulecontract

import android.content.Context
import android.net.Uri
import com.zoho.iot.custommodule.custommodulemodel.LookUpDataList
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.SectionData
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.layoutrule.LayoutRule
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import java.io.File

class CustomModuleContract {
    /**
     * Sealed, so a when over Event can cover every case without an else branch, and adding a
     * subclass makes such a when fail to compile until the new case is handled.
     */
    sealed class Event : UiEvents {
        data class GlobalRefresh(val shouldReload: Boolean) : Event()
        data object OnRefresh : Event()
        data object SubmitCustomForm : Event()
        data object DismissSubmitDialog : Event()
        data class UpdateSubFormSection(
            val sectionId: String,
            val updatedFields: List<ZIotCustom>
        ) : Event()

        data class AddSubFormWithData(val sectionId: String, val fields: List<ZIotCustom>) : Event()
        data class AddSubFormList(val sectionId: String) : Event()
        /**
         * A subform is deleted by its subFormId within its sectionId, so both values are needed to
         * find the entry.
         */
        data class DeleteSubFormList(val sectionId: String, val subFormId: String) : Event()
        data class SearchEvent(
            val searchText: String,
            val isSearchEnable: Boolean,
            val sectionId: String,
            val fieldId: String,
        ) : Event()

        /**
         * The event carries the new value, the color code and the dependency mappings together, so
         * one dispatch has everything needed to update this field and the fields that depend on
         * it.
         */
        data class OnTimeChangeWidgetData(
            val data: ZIotCustom,
            val fieldValue: String,
            val sectionId: String,
            val colorCode: String,
            val dependencyMap : List<MapDependencyData>
        ) : Event()

        /**
         * The selected time is carried twice, as mills and as separate hour and mins values, and
         * the fields are not checked against each other.
         */
        data class SetTimeDialog(
            val data: ZIotCustom, val mills: Long,
            val hour: Int, val mins: Int, val sectionId: String
        ) : Event()

        data class OnClickDropDownBox(
            val data: ZIotCustom,
            val isDropDown: Boolean,
            val sectionId: String
        ) : Event()

        data class ShowGlobalBanner(val message: String, val apiName: String) : Event()
        data object HideGlobalBanner : Event()
        /**
         * Holds an Android Context, so that context stays reachable for as long as this event
         * object is kept.
         */
        data class OnImageUploadData(val context: Context, val uri: Uri) : Event()
        data class OnDeleteImage(val fieldId: String, val sectionId: String) : Event()
        data object DismissImageUploadDialog : Event()
        data class OnTranscribeAudio(val audioFile: File) : Event()
        data object DismissTranscriptionDialog : Event()

    }

    /**
     * Only title, id, customModuleState, layoutRules, isRefreshing, failureIndex, submitFormState
     * and clientViewName must be supplied, and every other field has a default. With the defaults
     * the banner strings are empty, the upload and transcription states are Idle, and the form is
     * not dirty.
     */
    data class CustomModuleUiState(
        val title: String,
        val id: String,
        val customModuleState: CustomModuleState,
        val layoutRules: MutableList<LayoutRule>,
        val isRefreshing: Boolean,
        val failureIndex: Int?,
        val submitFormState: SubmitFormState,
        val shouldReload: Boolean = false,
        val globalNotificationMessage: String = "",
        val globalNotificationApiName: String = "",
        val viewMode: String = "",
        val imageUploadState: ImageUploadState = ImageUploadState.Idle,
        val transcriptionState: TranscriptionState = TranscriptionState.Idle,
        val clientViewName : String,
        val isFormDirty : Boolean = false,
        val dependencyFieldData: MapDependencyData? = null,
        val dependencyLayout: Boolean = false,
        val refreshed: Boolean = false,
        val scrollToIndex: Int? = null
    ) : UiState

    /**
     * Only Success and Error carry a payload, the section list or an error string, and the other
     * cases are singletons with no data.
     */
    sealed class CustomModuleState {
        data class Success(val data: List<SectionData>) : CustomModuleState()
        data object Idle : CustomModuleState()
        data object Loading : CustomModuleState()
        data object Refreshing : CustomModuleState()
        data object NoNetWork : CustomModuleState()
        data object Empty: CustomModuleState()
        data class Error(val error: String) : CustomModuleState()
    }

    /**
     * Submit, lookup, image-upload and transcription states share the same Idle, Loading and
     * Success or Error shape, so each operation can be tracked on its own next to the main form
     * state.
     */
    sealed class SubmitFormState {
        data object Idle : SubmitFormState()
        data object Loading : SubmitFormState()
        data object NoNetwork : SubmitFormState()
        data class Success(val data: String) : SubmitFormState()
        data class Error(val error: String) : SubmitFormState()
    }

    sealed class LookUpDataState {
        data object Idle : LookUpDataState()
        data object Loading : LookUpDataState()
        data class Success(val data: LookUpDataList) : LookUpDataState()
        data class Error(val error: String) : LookUpDataState()
    }

    sealed class ImageUploadState {
        data object Idle : ImageUploadState()
        data object Loading : ImageUploadState()
        data object NoNetwork : ImageUploadState()
        data class Success(val fileId: String) : ImageUploadState()
        data class Error(val error: String) : ImageUploadState()
    }

    sealed class TranscriptionState {
        data object Idle : TranscriptionState()
        data object Loading : TranscriptionState()
        data object NoNetwork : TranscriptionState()
        data class Success(val result: String) : TranscriptionState()
        data class Error(val error: String) : TranscriptionState()
    }

    /**
     * Sealed, so its subclasses must be declared in the same package and module.
     */
    sealed class Effect : UiEffect

}
