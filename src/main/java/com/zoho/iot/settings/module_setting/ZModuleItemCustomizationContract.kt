/*
 * Defines the MVI contract for a module item customization screen: the events the UI sends, the
 * single immutable state it renders, and an effect type. Events carry icon and image display
 * toggles, a field choice tagged by a ModuleItemUiTagEnum, search start and query text, and reset
 * and save-preference requests.
 */
package com.zoho.iot.settings.module_setting

import com.zoho.iot.BasicStates
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta
import com.zoho.iot.settings.TagStates

import records.ModuleMetaState

class ZModuleItemCustomizationContract {
    sealed class Event : UiEvents {

        data class UpdateIconStatus(val state: BasicStates) : Event()
        data class UpdateImageStatus(val state: BasicStates) : Event()
        /**
         * The fieldId is paired with a moduleUiTag, so this one event type can target any
         * ModuleItemUiTagEnum slot.
         */
        data class ModuleNameFieldSelection(
            val moduleUiTag: ModuleItemUiTagEnum, val fieldId: String
        ) : Event()

        data object FieldSearchOn : Event()
        /**
         * FieldSearchOn carries no text, so each query arrives separately through SearchFields.
         */
        data class SearchFields(val query: String) : Event()

        data object ResetConfig : Event()

        data object UpdatePreference : Event()
    }

    /**
     * Item and header fields come in parallel pairs (UI state, meta, selected meta, api keys), so
     * a change to one list should be mirrored in its counterpart. Status fields are split into
     * left and right, each with a current value and its own search list.
     */
    data class ModuleItemCustomizationUiState(
        val fieldsUiState: FieldSelectionUiState,
        val fieldsHeaderUiState: FieldSelectionUiState,
        val leftStatusFieldsMeta: List<StatusSimpleFieldMeta>,
        val rightStatusFieldsMeta: List<StatusSimpleFieldMeta>,
        val currentLeftStatus: StatusSimpleFieldMeta,
        val currentRightStatus: StatusSimpleFieldMeta,
        val itemFieldsMeta: List<SimpleFieldMeta>,
        val itemHeaderFieldsMeta: List<SimpleFieldMeta>,
        val fieldSearchOn: Boolean,
        val leftStatusSearchFields: List<StatusSimpleFieldMeta>,
        val rightStatusSearchFields: List<StatusSimpleFieldMeta>,
        val searchedFields: List<SimpleFieldMeta>,
        val fieldApiKeys: List<String>,
        val headerFieldApiKeys: List<String>,
        val selectedFieldsMeta: List<SimpleFieldMeta>,
        val selectedHeaderFieldsMeta: List<SimpleFieldMeta>,
        val tags: List<String>,
        val apiName: String,
        val label: String,
        val moduleMeta: ModuleMetaState,
        val tagState: TagStates,
        val showListIcons: BasicStates,
        val showImage: BasicStates
    ) : UiState

    sealed class Effect : UiEffect
}
