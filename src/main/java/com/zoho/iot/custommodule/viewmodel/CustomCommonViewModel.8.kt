package com.zoho.iot.custommodule.viewmodel

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.iot.custommodule.getLookUpDataParse
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleUiState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.Effect
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.Event
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.LookUpDataState
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldApiModel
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
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import org.json.JSONObject

class CustomCommonViewModel : BaseViewModel<Event, Effect, CustomModuleUiState>() {

    private var moduleId: String? = null

    // Evaluates a postfix expression of '0'/'1' operands and '&'/'|' operators; other characters are skipped
    private fun evalPostfix(givenPostfix: List<Char>): Boolean {
        val st = ArrayDeque<Char>()
        for (ch in givenPostfix) {
            when (ch) {
                ' ', '(', ')' -> continue
                '1', '0' -> st.addLast(ch)
                '|', '&' -> {
                    // A malformed expression with too few operands makes the whole result false
                    // instead of throwing.
                    if (st.size < 2) return false
                    // The right operand is popped first, so b is the later-pushed value and a the
                    // earlier one.
                    val b = st.removeLast();
                    val a = st.removeLast()
                    val res = if (ch == '&') (a == '1' && b == '1') else (a == '1' || b == '1')
                    st.addLast(if (res) '1' else '0')
                }

                else -> continue
            }
        }
        // An empty stack yields false; if operands are left over, only the top one decides the
        // result.
        return st.lastOrNull() == '1'
    }

    private suspend fun getLookupApi(
        lookUpField: LookUpFieldApiModel,
        subFormLayoutId: String?,
        fieldId: String?,
        clientPortalId: String?
    ): LookUpDataState {
        // Parsing errors from the success body are caught here too and surface as an Error state
        // with the exception message.
        return try {
            val resp = getLookupAPi(
                "quick", fieldId, moduleId, subFormLayoutId,
                lookUpField.lookupApiName, clientPortalId
            )
            when (resp) {
                is Resource.Failure -> LookUpDataState.Error(resp.exception)
                // NoData maps to Idle rather than Error, so an empty lookup is not shown as a
                // failure.
                Resource.Loading -> LookUpDataState.Loading
                is Resource.Network -> LookUpDataState.Error("No Network")
                Resource.NoData -> LookUpDataState.Idle
                is Resource.Success -> LookUpDataState.Success(getLookUpDataParse(JSONObject(resp.result.toString()), lookUpField.lookupApiName))
            }
        } catch (cause: Exception) {
            LookUpDataState.Error(cause.message.toString())
        }

    }


    private fun clearImageUri(uri: Uri) {
        val curr = uiState.value.customModuleState
        // Nothing changes unless the screen is in the Success state.
        if (curr !is CustomModuleState.Success) return
        val updatedList = curr.data.map {
            val updateAllSectionUiList = it.sectionUiList.map { byItem ->
                when (byItem) {
                    is ZIotImageUpload -> {
                        // Only image fields holding exactly this uri are cleared; other fields and
                        // other images keep their values.
                        if (byItem.imageUri == uri) byItem.copy(imageUri = null) else byItem
                    }

                    else -> byItem
                }
            }
            it.copy(sectionUiList = updateAllSectionUiList)
        }
        setState { copy(customModuleState = CustomModuleState.Success(updatedList)) }
    }

    private fun getFileNameFromUri(contentResolver: ContentResolver, uri: Uri): String? {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (displayNameIndex >= 0) {
                // Only the first row is read; the cursor is closed by use on every path, including
                // the early return.
                cursor.moveToFirst()
                return cursor.getString(displayNameIndex)
            }
        }
        return null
    }

    private fun getMimeType(contentResolver: ContentResolver, uri: Uri): String {
        // Falls back to a generic binary type when the resolver cannot report one.
        return contentResolver.getType(uri) ?: "application/octet-stream"
    }

    private var copyCount = 0

    private fun addDuplicateSubForm(targetSectionId: String) {

        val curr = uiState.value.customModuleState
        if (curr !is CustomModuleState.Success) return

        val allSections = curr.data
        // An unknown section id is ignored rather than reported.
        val targetSection = allSections.firstOrNull { it.sectionId == targetSectionId } ?: return


        val subFormId = targetSection.subFormId
        val subFormSections = allSections.filter { it.subFormId == subFormId }
        if (subFormSections.isEmpty()){
            return
        }
        val rowLimit = targetSection.rowLimit

        // A subform already at or above rowLimit gets no new row.
        if (subFormSections.size >= rowLimit) {
            return
        }
        // The copy starts with empty values and cleared errors
        val copiedSection = targetSection.copy(
            sectionId = targetSection.sectionId + "_copy" + copyCount,
            isDeleteVisible = true,
            recordId = "",
            sectionUiList = targetSection.sectionUiList.map { item ->
                when (item) {
                    is SingleLineText -> item.copy(value = "", isError = false, errorMessage = "")
                    is NumberText -> item.copy(value = "", isError = false, errorMessage = "")
                    is NumberDecimalText -> item.copy(value = "", isError = false, errorMessage = "")
                    is NumberLongIntegerText -> item.copy(value = "", isError = false, errorMessage = "")
                    is NumberPercentageText -> item.copy(value = "", isError = false, errorMessage = "")
                    is PhoneText -> item.copy(value = "", isError = false, errorMessage = "")
                    is EmailText -> item.copy(value = "", isError = false, errorMessage = "")
                    is UrlText -> item.copy(value = "", isError = false, errorMessage = "")
                    is MultiLineText -> item.copy(value = "", isError = false, errorMessage = "")
                    is PickListCustom -> item.copy(isError = false, errorMessage = "")
                    is MultiSelectCustom -> item.copy(value = "", isError = false, errorMessage = "")
                    is LookUpCustom -> item.copy(value = "", isError = false, errorMessage = "")
                    is DateCustom -> item.copy(
                        value = "", date = "", selectedDateMillis = 0L,
                        isError = false, errorMessage = ""
                    )
                    is TimeCustom -> item.copy(
                        value = "", timeInMillis = 0L,
                        isError = false, errorMessage = ""
                    )
                    is TimeAndDateCustom -> item.copy(
                        value = "", dateTime = "",
                        isError = false, errorMessage = ""
                    )
                    is CheckBoxCustom -> item.copy(value = "", isError = false, errorMessage = "")
                    is ZIotImageUpload -> item.copy(
                        value = "", imageUri = null, fileName = "",
                        isError = false, errorMessage = ""
                    )
                }
            }
        )
        // Counts the new row: with 2 rows and rowLimit 3, 2 + 1 >= 3, so the copy hides its add
        // button.
        val isSubFormLimitReached = (subFormSections.size + 1) >= rowLimit
        // Only the newly added row may offer adding another one
        val newCopiedSection = copiedSection.copy(isAddVisible = !isSubFormLimitReached)
        // copyCount only grows, so each copy gets a distinct section id during this view model's
        // life, even after rows are deleted.
        copyCount++

        // Find index of the last section in this subform
        val insertIndex = allSections.indexOfLast { it.subFormId == subFormId }+1

        val updatedSections = allSections.toMutableList().apply {

            // Every existing row of the subform hides its add button and shows delete, so only the
            // new row can add more and any row can be removed.
            for (i in this.indices) {
                if (this[i].subFormId == subFormId) {
                    this[i] = this[i].copy(isAddVisible = false, isDeleteVisible = true)
                }
            }
            add(insertIndex, newCopiedSection)
        }

        setState {
            copy(customModuleState = CustomModuleState.Success(updatedSections))
        }
    }

}
