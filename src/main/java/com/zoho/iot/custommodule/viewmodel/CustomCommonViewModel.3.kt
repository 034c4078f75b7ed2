package com.zoho.iot.custommodule.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleUiState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.LookUpDataState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.TranscriptionState
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.mvi.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CustomCommonViewModel @Inject constructor(
    private val apiRepository: CustomCommonApiRepository,
    private val mHelperFunctions: CommonHelperFunctions,
) : BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleUiState>(
    CustomModuleUiState()
) {
    /**
     * Translates text in a non-English language into English using ML Kit on-device translation.
     * Otherwise, or when anything fails, the text is kept as it is.
     */
    fun translateIfNecessary(text: String) {
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(text)
            .addOnSuccessListener { languageCode ->
                if (languageCode == "en" || languageCode == "und") {
                    setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                } else {
                    val sourceLang =
                        TranslateLanguage.fromLanguageTag(languageCode) ?: run {
                            setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                            // Leaves the success listener early so that no translator is built.
                            return@addOnSuccessListener
                        }
                    val options = TranslatorOptions.Builder()
                        .setSourceLanguage(sourceLang)
                        .setTargetLanguage(TranslateLanguage.ENGLISH)
                        .build()
                    val translator = Translation.getClient(options)
                    // Default conditions put no limit on the network used for the model download.
                    val conditions = DownloadConditions.Builder().build()
                    // The language model must be on the device before translate can run; the first
                    // call may download it.
                    translator.downloadModelIfNeeded(conditions)
                        .addOnSuccessListener {
                            translator.translate(text)
                                .addOnSuccessListener { translated ->
                                    setState { copy(transcriptionState = TranscriptionState.Success(translated)) }
                                    // The translator is closed on every path once it has been
                                    // built, so each call frees its own client.
                                    translator.close()
                                }
                                .addOnFailureListener {
                                    // A failed translation still ends in Success with the original
                                    // text, so the UI always gets a result.
                                    setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                                    translator.close()
                                }
                        }
                        .addOnFailureListener {
                            setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                            translator.close()
                        }
                }
            }
            .addOnFailureListener {
                // If identification fails, the original text is kept, so every path sets
                // transcriptionState.
                setState { copy(transcriptionState = TranscriptionState.Success(text)) }
            }
    }

    /**
     * Filters or resets the lookup search option list for a specific lookup field in the UI.
     */
    private fun setSearchOptionList(
        searchText: String,
        fieldId: String,
        sectionId: String,
        searchExist: Boolean
    ) {
        // Does nothing unless the form has already loaded; the whole section list is rebuilt from
        // this one snapshot.
        val sectionDataList = (uiState.value.customModuleState as? CustomModuleState.Success)?.data ?: return
        setState {
            copy(
                customModuleState = CustomModuleState.Success(
                    sectionDataList.map { sectionData ->
                        sectionData.takeIf { section -> section.sectionId == sectionId }?.copy(
                            sectionUiList = sectionData.sectionUiList.map { sectionItem ->
                                sectionItem.takeIf { section -> section.id == fieldId && section is LookUpCustom }
                                    ?.let { section ->
                                        section as LookUpCustom
                                        val originalList =
                                            section.searchData.originalLookupList.lookupList
                                        // A non-empty search only narrows the list when
                                        // searchExist is true; otherwise the full original list is
                                        // kept.
                                        val filteredList = if (searchExist && searchText.isNotEmpty()) {
                                            originalList.filter { item ->
                                                item.name.contains(searchText, ignoreCase = true)
                                            }
                                        } else {
                                            originalList
                                        }
                                        section.copy(
                                            searchData = if (searchExist && searchText.isNotEmpty() && filteredList.isEmpty()) {
                                                // No local match: searchList is cleared and the text
                                                // is stored on originalLookupList, while dataState
                                                // goes back to Idle below.
                                                section.searchData.copy(
                                                    searchList = emptyList(),
                                                    originalLookupList = section.searchData.originalLookupList.copy(
                                                        searchText = searchText
                                                    ),
                                                )
                                            } else if (searchText.isEmpty()) {
                                                // Cleared search: the full original list is shown
                                                // again and the stored search text is reset to
                                                // empty.
                                                section.searchData.copy(
                                                    searchList = originalList,
                                                    originalLookupList = section.searchData.originalLookupList.copy(
                                                        searchText = searchText
                                                    ),
                                                )
                                            } else {
                                                // Matches found: only searchList changes, so
                                                // originalLookupList keeps the full list for later
                                                // searches.
                                                section.searchData.copy(
                                                    searchList = filteredList
                                                )
                                            },
                                            dataState =
                                                if (searchExist && searchText.isNotEmpty() && filteredList.isEmpty()) {
                                                    LookUpDataState.Idle
                                                } else if (searchText.isEmpty()) {
                                                    LookUpDataState.Success(originalLookupList = section.searchData.originalLookupList)
                                                } else {
                                                    // The Success state carries the filtered list and
                                                    // the search text, e.g. "ab" over ["Abc", "Xyz"]
                                                    // leaves ["Abc"].
                                                    LookUpDataState.Success(
                                                        originalLookupList = section.searchData.originalLookupList.copy(
                                                            lookupList = filteredList,
                                                            searchText = searchText
                                                        )
                                                    )
                                                },
                                        )
                                    } ?: sectionItem
                            }
                        ) ?: sectionData
                    }
                )
            )
        }
    }

    /**
     * Sets the values in the dependency picklist by using the [dependencyMap] values.
     */
    private fun setDependencyPickerList(dependencyMap: List<MapDependencyData>) {
        // Each entry is applied in its own setState, so a later entry with the same id overwrites
        // an earlier one.
        dependencyMap.forEach { item ->
            val sectionDataList =
                (uiState.value.customModuleState as? CustomModuleState.Success)?.data
                    ?: return@forEach
            // The snapshot is read again for each entry, so each update is built on the state left
            // by the one before.
            setState {
                copy(
                    customModuleState = CustomModuleState.Success(
                        sectionDataList.map { sectionData ->
                            sectionData.copy(
                                sectionUiList = sectionData.sectionUiList.map { sectionItem ->
                                    sectionItem.takeIf { it.id == item.id }?.let { matchedItem ->
                                        when (matchedItem) {
                                            is SingleLineText -> matchedItem
                                            /**
                                             * Reset the value and set the options for the new value.
                                             */
                                            is PickListCustom -> {
                                                // The old selection may not exist in the new
                                                // options, so the value is cleared and the error
                                                // flag reset.
                                                matchedItem.copy(
                                                    pickListValues = item.pickListValues,
                                                    value = "",
                                                    isError = false
                                                )
                                            }

                                            is MultiSelectCustom -> {
                                                // Handled like the picklist: new options, cleared
                                                // value and no error.
                                                matchedItem.copy(
                                                    pickListValues = item.pickListValues,
                                                    value = "",
                                                    isError = false
                                                )
                                            }

                                            else -> sectionItem
                                        }
                                    } ?: sectionItem
                                }
                            )
                        }
                    )
                )
            }
        }
    }

    /**
     * Loads the edit form in edit mode, otherwise the create form.
     */
    private fun getMainFormApiCall() {
        // Launched in viewModelScope, so the load is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Only the exact value "edit" loads the edit form; any other mode loads the create
            // form.
            when (getViewMode()) {
                "edit" -> getEditFormApiCall()
                else -> getCreateFormApiCall()
            }
        }
    }
}
