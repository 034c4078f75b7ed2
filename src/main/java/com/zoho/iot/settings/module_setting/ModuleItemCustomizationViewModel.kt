/*
 * Backs a screen where the user chooses how a module's list items look: one title field, up to
 * four body fields, up to two status tags, and whether images and list icons show. On creation it
 * reads the module's apiName and label from saved navigation arguments and restores the two
 * toggles from Prefs. It then fetches module meta, and only after that succeeds does it start two
 * field fetches in parallel, one for body and status fields and one for the title field, each
 * seeded from the JSON stored in Prefs under the module's key. handleEvent applies user events to
 * an immutable UI state through setState copies, and UpdatePreference writes the current choices
 * back to Prefs as JSON and raises a module settings event.
 */
package com.zoho.iot.settings.module_setting

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.BasicStates
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.gobalNotification.global_banner_ui.ModuleSettingsEvent
import com.zoho.iot.models.ModuleMeta
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta
import com.zoho.iot.settings.TagStates
import com.zoho.iot.settings.api.FieldResponseMeta
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject
import records.ModuleMetaState

/**
 * Hilt injects the saved-state handle and the repository. The handle must hold
 * "customizing_module_args", and the repository serves both the module meta request and the two
 * field requests.
 */
@HiltViewModel
class ModuleItemCustomizationViewModel @Inject constructor(
    private val saveState: SavedStateHandle,
    private val settingRepository: SettingRepository
) : BaseViewModel<ZModuleItemCustomizationContract.Event, ZModuleItemCustomizationContract.Effect, ZModuleItemCustomizationContract.ModuleItemCustomizationUiState>() {
    /**
     * Parsed copy of the stored Prefs JSON for this module, keyed by apiName or by custom_module.
     * It is assigned only inside fetchFieldCriteria and fetchFieldCriteriaCopy. UpdatePreference
     * therefore reads it only after one of those has run; if it is read earlier, the lateinit
     * access throws.
     */
    private lateinit var fields: JSONObject

    /**
     * Holds the status item last matched by id while a status list is mapped. The left and right
     * branches of updateModuleFieldSelection read it right after the map to set currentLeftStatus
     * or currentRightStatus. It keeps its value between calls.
     */
    private var currentTag: MutableState<StatusSimpleFieldMeta?> = mutableStateOf(null)


    /**
     * Dispatches each contract event. Most branches copy one flag into state, while field
     * selection, search and saving run through the helpers below or inline.
     */
    override suspend fun handleEvent(events: ZModuleItemCustomizationContract.Event) {
        when (events) {

            is ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection -> updateModuleFieldSelection(
                events.fieldId,
                events.moduleUiTag
            )

            // Once search is on, later selections also update the matching search lists in
            // updateModuleFieldSelection.
            ZModuleItemCustomizationContract.Event.FieldSearchOn -> setState {
                copy(
                    fieldSearchOn = true
                )
            }

            is ZModuleItemCustomizationContract.Event.SearchFields -> {
                // Filters labels against itemFieldsMeta; see searchFields for the matching rule.
                searchFields(events.query)
            }

//          ** updating preference with fieldApiNames , title , image

            ZModuleItemCustomizationContract.Event.UpdatePreference -> {
                // fieldApiKeys holds the chosen body fields and headerFieldApiKeys the single
                // chosen title field; both come from the last successful fetch or selection.
                val fieldApiKeys = uiState.value.fieldApiKeys
                val headerFieldApiKeys = uiState.value.headerFieldApiKeys
                val leftTag = uiState.value.currentLeftStatus.apiName
                val rightTag = uiState.value.currentRightStatus.apiName
                // The cast requires module meta to have loaded as Data; in the Idle, Loading or
                // Error state it throws ClassCastException.
                val moduleMetaState = uiState.value.moduleMeta as ModuleMetaState.Data

                // Custom modules share one Prefs entry under the custom_module key, and other
                // modules use their own apiName. This lookup uses the same key as the save below,
                // so the stored image value carries over into the new entry.
                val jsonObj: JSONObject? = if (moduleMetaState.generatedType == ModuleGeneratedType.custom) {
                    // For custom modules → use "custom_module" key
                    fields.optJSONObject(SupportedModuleApiNameEnum.custom_module.toString())
                } else {
                    fields.optJSONObject(uiState.value.apiName)
                }

                // Only the first header key becomes the title; an empty headerFieldApiKeys list
                // would throw IndexOutOfBoundsException here.
                val title = headerFieldApiKeys[0]

                Log.e("headerFieldApiKey", "---field--" + headerFieldApiKeys + "----" + title)

                // The value is null when the module entry is absent and an empty string when the
                // entry has no image key.
                val listImage: String? = jsonObj?.optString("image")

                // The stored tags follow tagState. UNAVAILABLE writes no tags key, SINGLE writes
                // only the right status, and DUAL writes left then right. For example, DUAL with
                // left "a" and right "b" stores a two-element set; if both apiNames are equal, the
                // set collapses to one element.
                val valueToSave = when (uiState.value.tagState) {
                    TagStates.UNAVAILABLE -> {
                        mapOf("title" to title, "fields" to fieldApiKeys, "image" to listImage)
                    }

                    TagStates.SINGLE -> {
                        mapOf(
                            "title" to title,
                            "fields" to fieldApiKeys,
                            "tags" to setOf(rightTag),

                            "image" to listImage
                        )
                    }

                    TagStates.DUAL -> {

                        mapOf(
                            "title" to title,
                            "fields" to fieldApiKeys,
                            "tags" to setOf(leftTag, rightTag),

                            "image" to listImage
                        )
                    }
                }

                // Gson serializes the map and parses it back into a JsonObject, whose toString
                // gives the compact JSON stored in Prefs. Under Gson's default settings a null
                // image entry is left out. For example, a custom module is stored as
                // {"custom_module":{"title":…,"fields":[…],"image":…}}.
                if ((uiState.value.moduleMeta as ModuleMetaState.Data).generatedType == ModuleGeneratedType.custom) {
                    val fieldsForSave =
                        mapOf(SupportedModuleApiNameEnum.custom_module.toString() to valueToSave)
                    val jsonString = Gson().toJson(fieldsForSave)

                    val jsonObj: JsonObject =
                        Gson().fromJson(jsonString, JsonObject::class.java)

                    Prefs.putString(
                        SupportedModuleApiNameEnum.custom_module.toString(),
                        jsonObj.toString()
                    )
                } else {
                    // Non-custom modules are keyed by apiName. For example, apiName devices
                    // produces a Prefs string like
                    // {"devices":{"title":…,"fields":[…],"tags":[…]}}, which fetchFieldCriteria
                    // later reads back under the same key.
                    val fieldsForSave = mapOf(uiState.value.apiName to valueToSave)
                    val jsonString = Gson().toJson(fieldsForSave)
                    val jsonObj: JsonObject = Gson().fromJson(jsonString, JsonObject::class.java)
                    Prefs.putString(uiState.value.apiName, jsonObj.toString())
                }

                // The two toggles are saved per module label rather than per apiName; init reads
                // them back with the same "<label>/module_list_…" keys.
                val showImage = uiState.value.showImage == BasicStates.ON
                Prefs.putBoolean(uiState.value.label + "/" + "module_list_image_on", showImage)

                val showListIcons = uiState.value.showListIcons == BasicStates.ON
                Prefs.putBoolean(uiState.value.label + "/" + "module_list_icon_on", showListIcons)

                // The event carries the module apiName and FIELD_CHANGED. It is handed to
                // handleModuleSettingsEvent in a new coroutine, after all the Prefs writes above
                // have been issued.
                val fromSettings = ModuleSettingsEvent(
                    apiName = uiState.value.apiName,
                    type = ModuleListConfigTypes.FIELD_CHANGED
                )


                viewModelScope.launch {

                    handleModuleSettingsEvent(fromSettings)
                }

            }

            is ZModuleItemCustomizationContract.Event.UpdateIconStatus -> setState {
                // This changes state only; nothing reaches Prefs until UpdatePreference runs.
                copy(
                    showListIcons = events.state
                )

            }

            is ZModuleItemCustomizationContract.Event.UpdateImageStatus -> {
                Log.e(
                    "showImage",
                    "-- showImage ${events.state}"
                )

                setState {
                    copy(
                        showImage = events.state

                    )

                }
            }

            // Only the two toggles go back to ON, and only in state. The title, body field and
            // status selections and the stored Prefs are unchanged until UpdatePreference saves.
            ZModuleItemCustomizationContract.Event.ResetConfig -> {
                setState {
                    copy(
                        showImage = BasicStates.ON,
                        showListIcons = BasicStates.ON,
                    )
                }
            }
        }
    }


    /**
     * Both field lists start Idle with a count of 0 and all lists empty. apiName starts as devices
     * and label as empty until init overwrites them from the navigation arguments. The two status
     * placeholders give currentLeftStatus and currentRightStatus an empty apiName and index -1
     * until a fetch or a selection replaces them.
     */
    override fun createInitialState(): ZModuleItemCustomizationContract.ModuleItemCustomizationUiState {
        return ZModuleItemCustomizationContract.ModuleItemCustomizationUiState(
            fieldsUiState = FieldSelectionUiState(0, fields = FieldResponseMeta.Idle),
            fieldsHeaderUiState = FieldSelectionUiState(0, fields = FieldResponseMeta.Idle),
            selectedFieldsMeta = mutableListOf(),
            selectedHeaderFieldsMeta = mutableListOf(),
            leftStatusFieldsMeta = mutableListOf(),
            rightStatusFieldsMeta = mutableListOf(),
            itemFieldsMeta = mutableListOf(),
            itemHeaderFieldsMeta = mutableListOf(),
            searchedFields = mutableListOf(),
            fieldSearchOn = false,
            leftStatusSearchFields = mutableListOf(),
            rightStatusSearchFields = mutableListOf(),
            fieldApiKeys = mutableListOf<String>(),
            headerFieldApiKeys = mutableListOf<String>(),
            tags = mutableListOf<String>(),
            apiName = SupportedModuleApiNameEnum.devices.toString(),
            label = "",
            moduleMeta = ModuleMetaState.Idle,
            tagState = TagStates.UNAVAILABLE,
            showImage = BasicStates.ON,
            showListIcons = BasicStates.ON,
            currentLeftStatus = StatusSimpleFieldMeta(
                "",
                "",
                "",
                -1,
                false,
                TextFieldValueMeta(""),
                false,
                ""
            ),
            currentRightStatus = StatusSimpleFieldMeta(
                "",
                "",
                "",
                -1,
                false,
                TextFieldValueMeta(""),
                false,
                ""
            )
        )
    }

    /**
     * Order matters here: apiName and label must be in state before the Prefs keys are built, and
     * before fetchModuleSettings builds its default URL from apiName.
     */
    init {
        // The arguments arrive as a JSON string. A missing key makes the parse throw, and missing
        // apiName or label entries read as empty strings through optString.
        val moduleArgs = JSONObject(saveState.get<Any>("customizing_module_args")
            .toString())

        setState {
            copy(
                fieldsUiState = fieldsUiState.copy(
                    fields = FieldResponseMeta.Loading
                ),
                fieldsHeaderUiState = fieldsHeaderUiState.copy(
                    fields = FieldResponseMeta.Loading
                ),
                apiName = moduleArgs.optString("apiName"),
                label = moduleArgs.optString("label")

            )
        }

        // Keys are scoped by label; for example, label "Devices" gives
        // "Devices/module_list_icon_on".
        val listPrefKey = "${uiState.value.label}/module_list_icon_on"
        val imagePrefKey = "${uiState.value.label}/module_list_image_on"
        val isListIconEnabled = Prefs.getBoolean(listPrefKey, false)
        val isImageEnabled = Prefs.getBoolean(imagePrefKey, false)

        // Presence is checked only for the icon key. When it exists, both toggles come from Prefs,
        // and a missing image key reads as false, which maps to OFF. When no icon key is stored,
        // both toggles keep the ON defaults.
        if (Prefs.contains(listPrefKey)) {
            setState {
                copy(
                    showListIcons = if (isListIconEnabled) BasicStates.ON else BasicStates.OFF,
                    showImage = if (isImageEnabled) BasicStates.ON else BasicStates.OFF
                )
            }
        }

        // Starts the async chain: module meta first, then the two field fetches.
        fetchModuleSettings()
    }

    /**
     * Keeps body fields whose label contains the query, ignoring case. For example, "temp" keeps
     * both "Temperature" and "Max temp".
     */
    private fun searchFields(query: String) {
        val allSearchFields = uiState.value.itemFieldsMeta
        Log.e("eventQuery", "---EventQuery--$query")

        if (query.isNotEmpty()) {
            val newFields = allSearchFields.filter {
                it.label.contains(query, ignoreCase = true)
            }
            Log.e("eventQuery", "---EventQuery--$query")
            Log.e("eventQuery", "---EventQuery--$newFields")

            setState { copy(searchedFields = newFields.toMutableList()) }
        } else {
            // An empty query restores the whole list, so searchedFields then refers to the same
            // list as itemFieldsMeta.
            setState { copy(searchedFields = allSearchFields) }
        }
    }

    /**
     * Applies a tap on a row in one of four pickers. The title and status pickers are
     * single-choice: the tapped id becomes selected and every other item is cleared. The
     * body-field picker toggles only the tapped item and rejects the change once four are already
     * chosen. When search is on, the corresponding search list is remapped first, then the full
     * list is remapped.
     */
    private fun updateModuleFieldSelection(fieldId: String, uiTag: ModuleItemUiTagEnum) {
        Log.e("uitags", "--$uiTag")
        when (uiTag) {
            ModuleItemUiTagEnum.title -> {
                // Only the item with the given ID stays selected

                // ** updating search items from title

                if (uiState.value.fieldSearchOn) {
                    val searchedFields = uiState.value.searchedFields
                    val updatedSearchFields = searchedFields.map { item ->
                        if (item.id == fieldId) {
                            item.copy(isSelected = true)
                        } else {
                            item.copy(
                                isSelected = false
                            )
                        }
                    }

                    // ** from search title field update old field apiKey
                    setState { copy(searchedFields = updatedSearchFields) }


                }

                // ** from modify title field update copy field apiKey **
                val oldValue = uiState.value.itemFieldsMeta
                // This cast requires the title list to have loaded; before fetchFieldCriteriaCopy
                // succeeds it throws ClassCastException.
                val oldFields = uiState.value.fieldsHeaderUiState.fields

                val newFields = (oldFields as FieldResponseMeta.Success)

                val copyList = mutableListOf<SimpleFieldMeta>()


                // Example: for ids a, b and c with b tapped, b becomes selected and a and c are
                // cleared, whatever they were before.
                val updatedItems = oldValue.map { item ->
                    if (item.id == fieldId) {
                        item.copy(isSelected = true)
                    } else {
                        item.copy(isSelected = false)
                    }
                }

                copyList.addAll(updatedItems)

                // After the map, exactly one item is selected unless no id matched. In that case
                // this is null and the title state stays as it was, apart from the search list.
                val newFieldsApiKeys = updatedItems.firstOrNull { it.isSelected }?.let {
                    mutableListOf(it.apiName)
                }

                if (newFieldsApiKeys != null) {
                    // The first copy argument is fixed at 1. The Success payload keeps its status
                    // list in second and replaces the field list in first with the updated
                    // selection.
                    setState {
                        copy(
                            itemHeaderFieldsMeta = copyList,
                            fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                1,
                                FieldResponseMeta.Success(
                                    newFields.fields.copy(first = copyList)
                                )
                            ),
                            headerFieldApiKeys = newFieldsApiKeys,
                            selectedHeaderFieldsMeta = mutableListOf<SimpleFieldMeta>().apply {

                                // selectedHeaderFieldsMeta ends up holding just the one selected
                                // title item.
                                updatedItems.firstOrNull { it.isSelected }?.let { add(it) }

                            }
                        )
                    }
                    Log.e(
                        "SelectedFieldApiKey",
                        "-- ** $newFieldsApiKeys ** "
                    )

                }

            }

            // Picking a left status sets only currentLeftStatus; fieldApiKeys keeps the chosen body
            // fields that UpdatePreference saves as "fields".
            ModuleItemUiTagEnum.left_status -> {

                // ** updating search items in left status

                if (uiState.value.fieldSearchOn) {
                    // When an item id matches, currentTag is set as a side effect of the map.
                    val searchLeft = uiState.value.leftStatusSearchFields
                    val updatedSearchLeft = searchLeft.map { item ->
                        if (item.id == fieldId) {

                            currentTag.value = item

                            item.copy(isSelected = true)
                        } else {
                            item.copy(
                                isSelected = false
                            )
                        }
                    }

                    // The state update is skipped while currentTag has never been set, in this
                    // call or any earlier one.
                    if (currentTag.value != null) {

                        setState {
                            copy(
                                currentLeftStatus = currentTag.value!!,
                                leftStatusSearchFields = updatedSearchLeft

                            )
                        }
                    }
                }

                // ** updating left status field preference

                val leftStatusFields = uiState.value.leftStatusFieldsMeta
                // The full left list is always remapped, so the selection is still there after
                // search is turned off; a match sets currentTag again.
                val updatedLeftStatusField = leftStatusFields.map { item ->
                    if (item.id == fieldId) {

                        currentTag.value = item

                        item.copy(isSelected = true)
                    } else {
                        item.copy(
                            isSelected = false
                        )
                    }
                }

                val selectedStatus = updatedLeftStatusField.filter { it.isSelected }.toMutableList()
                val newFieldsApiKeys = updatedLeftStatusField.filter { it.isSelected }
                    .map { it.apiName }

                // currentTag!! throws if no status item has ever matched. Otherwise it holds the
                // item matched last, which becomes currentLeftStatus.
                setState {
                    copy(
                        leftStatusFieldsMeta = updatedLeftStatusField,
                        currentLeftStatus = currentTag.value!!
                    )
                }


            }

            // Multi-select: unlike the other pickers, the full list toggles only the tapped item
            // and leaves the others as they are.
            ModuleItemUiTagEnum.field -> {

                // ** updating search items in field

                if (uiState.value.fieldSearchOn) {
                    val searchedFields = uiState.value.searchedFields
                    val updatedSearchFields = searchedFields.map { item ->
                        if (item.id == fieldId) {
                            item.copy(isSelected = true)
                        } else {
                            item.copy(
                                isSelected = false
                            )
                        }
                    }

                    // ** from search field update old field apiKey
                    setState { copy(searchedFields = updatedSearchFields) }


                }


                // ** updating field preference
                val oldValue = uiState.value.itemFieldsMeta
                val oldFields = uiState.value.fieldsUiState.fields

                val newFields = (oldFields as FieldResponseMeta.Success)


                // Example: with a and b selected, tapping c gives three selected, and tapping a
                // again would deselect a.
                val updatedItems = oldValue.map { item ->

                    if (item.id == fieldId) {
                        item.copy(isSelected = !item.isSelected)
                    } else {
                        item
                    }
                }

                // This holds the selected items themselves; its size is the count checked next.
                val selectedItemLength =
                    updatedItems.filter { it.isSelected }.toMutableList()

                // The new state is kept only while fewer than five are selected, so four is the
                // most. With four chosen, tapping a fifth gives 5 and the tap is ignored; tapping
                // one of the four drops the count to 3 and is accepted.
                if (selectedItemLength.size < 5) {
                    val newFieldsApiKeys = updatedItems.filter { it.isSelected }
                        .map { it.apiName }
                    // fieldApiKeys follows list order, not tap order, because it is filtered from
                    // updatedItems. The selected count goes into the first copy argument.
                    setState {
                        copy(
                            itemFieldsMeta = updatedItems,
                            fieldsUiState = fieldsUiState.copy(
                                selectedItemLength.size,
                                FieldResponseMeta.Success(
                                    newFields.fields.copy(first = updatedItems)
                                )
                            ),
                            selectedFieldsMeta = selectedItemLength,
                            fieldApiKeys = newFieldsApiKeys,

                        )
                    }
                    Log.e(
                        "newFieldsApiKey",
                        "-- ** $newFieldsApiKeys ** "
                    )

                }


            }

            // Like left status, this sets only currentRightStatus and keeps fieldApiKeys.
            ModuleItemUiTagEnum.right_status -> {

                // ** updating search items in right status
                if (uiState.value.fieldSearchOn) {
                    // This mirrors the left-status search branch, with the match stored in
                    // currentTag.
                    val searchRight = uiState.value.rightStatusSearchFields
                    val updatedSearchRight = searchRight.map { item ->
                        if (item.id == fieldId) {

                            currentTag.value = item

                            item.copy(isSelected = true)
                        } else {
                            item.copy(
                                isSelected = false
                            )
                        }
                    }

                    // This branch has no null check, so it throws if no status item has ever
                    // matched.
                    setState {
                        copy(
                            currentRightStatus = currentTag.value!!,
                            rightStatusSearchFields = updatedSearchRight

                        )
                    }
                }

                // ** updating right status field preference

                val rightStatusFields = uiState.value.rightStatusFieldsMeta
                // The full right list is always remapped, so the right status is kept after search
                // closes.
                val updatedRightStatusField = rightStatusFields.map { item ->
                    if (item.id == fieldId) {

                        currentTag.value = item

                        item.copy(isSelected = true)
                    } else {
                        item.copy(
                            isSelected = false
                        )
                    }
                }


                val selectedStatus =
                    updatedRightStatusField.filter { it.isSelected }
                        .toMutableList()

                val newFieldsApiKeys = updatedRightStatusField.filter { it.isSelected }
                    .map { it.apiName }

                // currentRightStatus takes the item matched last; the same currentTag!! rule as
                // the left branch applies.
                setState {
                    copy(
                        rightStatusFieldsMeta = updatedRightStatusField,
                        currentRightStatus = currentTag.value!!
                    )
                }

            }
        }

    }


    /**
     * Loads module meta for the apiName already in state; the default URL is built at call time.
     * On success, the first module's generated type, plural label and managed flag become
     * ModuleMetaState.Data. Only then do the two field fetches start, since both cast moduleMeta
     * to Data.
     */
    private fun fetchModuleSettings(
        url: String = IOTDelegate.appRoute?.MODULE_SETTINGS + "/" + uiState.value.apiName
    ) {
        setState { copy(moduleMeta = ModuleMetaState.Loading) }


        viewModelScope.launch {
            val response = settingRepository.getModuleMeta(
                url
            )
            // isSuccessful covers every 2xx code, but only exactly 200 counts here; a 204, for
            // example, goes to the Error branch.
            if (response.isSuccessful && response.code() == 200) {
                // The body is read once as a string; a null body throws here.
                val responseData =
                    response.body()?.string()!!

                // A 200 response that is an HTML page is treated as no data, and the state returns
                // to Idle.
                if (responseData.startsWith("<!DOCTYPE html>")) {
                    setState {
                        copy(
                            moduleMeta = ModuleMetaState.Idle
                        )
                    }
                } else {
                    val modulesList =
                        Gson().fromJson(
                            responseData,
                            ModuleMeta::class.java
                        )
                    // Only the first module is read. valueOf throws if generated_type is not the
                    // name of a ModuleGeneratedType constant.
                    val generatedType =
                        modulesList.modules[0].generated_type
                    setState {


                        copy(
                            moduleMeta = ModuleMetaState.Data(
                                ModuleGeneratedType.valueOf(generatedType),
                                modulesList.modules[0].plural_label,
                                modulesList.modules[0].is_managed
                            )
                        )
                    }

                    // **In here we are fetching field meta for title , field , left status and right status

                    fetchFieldCriteria()
                    // The two fetches run in separate coroutines with no ordering between them.
                    // Each reads Prefs and assigns fields on its own.
                    fetchFieldCriteriaCopy()
                }
            } else {
                // The Error state keeps the HTTP code and message, with an empty third value.
                setState {
                    copy(
                        moduleMeta = ModuleMetaState.Error(
                            response.code(),
                            response.message().toString(),
                            ""
                        )
                    )
                }
            }
        }

    }


    private fun getModuleIemFieldsFromPref(
        availableFields: MutableList<SimpleFieldMeta>,
        fieldsApiKeys: Set<String>
    ) {


        val defaultSelectedItems = mutableListOf<SimpleFieldMeta>()

        fieldsApiKeys.forEach { defaultSelectedItem ->

            val item = availableFields.firstOrNull { fieldMeta -> defaultSelectedItem == fieldMeta.apiName }
            if (item != null) {

                defaultSelectedItems.add(item)

            }

        }


    }

    /**
     * Reads the stored body-field keys and tag keys from the Prefs JSON and returns them as
     * (fields, tags); both are empty when the entry or its arrays are missing. For some modules it
     * also sets tagState as a side effect, and fetchFieldCriteria branches on tagState when
     * filling the status pickers.
     */
    private fun extractFieldsApiName(
        fieldsJson: JSONObject,
        isForCustomModule: Boolean = false
    ): Pair<List<String>, List<String>> {
        val fieldList = mutableListOf<String>()
        val tagList = mutableListOf<String>()
        val apiName = uiState.value.apiName

        // For known modules, just extract "fields" and "tags" as usual
        val jsonObject = fieldsJson.optJSONObject(uiState.value.apiName)

        // Custom modules read the shared custom_module entry, return no tags, and never touch
        // tagState.
        if (isForCustomModule) {
            // For custom modules, always use "custom_module" key!
            val customObj = fieldsJson.optJSONObject(SupportedModuleApiNameEnum.custom_module.toString())
            // The range 0..length-1 is empty for an array of length 0, so an empty array adds
            // nothing.
            customObj?.optJSONArray("fields")?.let { jsonArray ->
                for (i in 0..jsonArray.length() - 1) {
                    fieldList.add(jsonArray.get(i).toString())
                }
            }
            return Pair(fieldList, tagList) // No tags for custom
        }

        when (apiName) {
            SupportedModuleApiNameEnum.devices.toString(), SupportedModuleApiNameEnum.assets.toString() -> {
                if (jsonObject != null) {
                    jsonObject.optJSONArray("fields")?.let { jsonArray ->
                        for (i in 0..jsonArray.length() - 1) {
                            fieldList.add(jsonArray.get(i).toString())
                        }
                    }
                    jsonObject.optJSONArray("tags")?.let { jsonArray ->
                        for (i in 0..jsonArray.length() - 1) {
                            tagList.add(jsonArray.get(i).toString())
                        }
                    }

                    setState {
                        copy(
                            tagState = if (tagList.size == 1) TagStates.SINGLE else TagStates.DUAL
                        )
                    }
                }
            }

            // Alarms collect both fields and tags but leave tagState unchanged.
            SupportedModuleApiNameEnum.alarms.toString() -> {
                jsonObject?.optJSONArray("fields")?.let { jsonArray ->
                    for (i in 0..jsonArray.length() - 1) {
                        fieldList.add(jsonArray.get(i).toString())
                    }
                }
                jsonObject?.optJSONArray("tags")?.let { jsonArray ->
                    for (i in 0..jsonArray.length() - 1) {
                        tagList.add(jsonArray.get(i).toString())
                    }
                }
            }

            else -> {
                // For other modules, read "fields" and "tags" from the module's own entry
                val jsonObject = fieldsJson.optJSONObject(apiName)

                if (jsonObject != null) {
                    // isNull is true both when "tags" is absent and when it is JSON null. In
                    // either case the module becomes UNAVAILABLE and tagList stays empty.
                    val isTagsMissing = jsonObject.isNull("tags")
                    jsonObject.optJSONArray("fields")?.let { jsonArray ->
                        for (i in 0..jsonArray.length() - 1) {
                            fieldList.add(jsonArray.get(i).toString())
                        }
                    }
                    if (isTagsMissing) {

                        setState {
                            copy(
                                tagState = TagStates.UNAVAILABLE
                            )
                        }


                    } else {

                        // Parse "tags" JSON array for this module
                        val jsonArray = jsonObject.optJSONArray("tags")!!

                        // Store tag names into the tag list
                        for (i in 0..jsonArray.length() - 1) {
                            tagList.add(jsonArray.get(i).toString())
                        }

                        // Example: tags ["a"] gives SINGLE, and ["a","b"] gives DUAL.
                        setState {
                            copy(

                                tagState = if (jsonArray.length() == 1) TagStates.SINGLE else TagStates.DUAL
                            )
                        }
                    }
                }
            }
        }

        return Pair(fieldList, tagList)
    }

    /**
     * Returns a one-element list holding the stored title key, or an empty string when the entry
     * or its title is missing. Every path adds exactly one element, so fetchFieldCriteriaCopy
     * always sends one title key. This method never changes tagState.
     */
    private fun extractHeaderFieldsApiName(
        fieldsJson: JSONObject,
        isForCustomModule: Boolean = false
    ): List<String> {
        val list = mutableListOf<String>()
        val apiName = uiState.value.apiName

        val jsonObject = fieldsJson.optJSONObject(uiState.value.apiName)

        if (isForCustomModule) {
            // For custom modules, always use "custom_module" key!
            val customObj = fieldsJson.optJSONObject(SupportedModuleApiNameEnum.custom_module.toString())
            val titleString = customObj?.optString("title") ?: ""
            list.add(titleString)
            return list
        }

        when (apiName) {
            SupportedModuleApiNameEnum.devices.toString(), SupportedModuleApiNameEnum.assets.toString() -> {
                val titleString = jsonObject?.optString("title") ?: ""
                list.add(titleString)
            }


            SupportedModuleApiNameEnum.alarms.toString() -> {
                val titleString = jsonObject?.optString("title") ?: ""

                list.add(titleString)
            }

            else -> {
                val jsonObject = fieldsJson.optJSONObject(apiName)

                val titleString = jsonObject?.optString("title") ?: ""

                list.add(titleString)


            }
        }

        return list
    }

    /**
     * Loads the choices for the body-field and status pickers. It reads the stored layout from
     * Prefs and extracts the field and tag keys, which may also set tagState. It then requests
     * fields in list view mode and, on success, fills the body list, the selected body fields and
     * the status lists. It needs moduleMeta to be Data, which fetchModuleSettings sets before
     * calling it.
     */
    private fun fetchFieldCriteria() {
        viewModelScope.launch {
            val moduleMeta = uiState.value.moduleMeta as ModuleMetaState.Data

            val apiName = uiState.value.apiName

            val moduleFieldsTag = run {
                if (moduleMeta.generatedType == ModuleGeneratedType.custom) {
                    val jsonModuleField =
                        Prefs.getString(
                            SupportedModuleApiNameEnum.custom_module.toString()
                        , "")
                    // fields is replaced with the same JSON, which UpdatePreference later uses for
                    // the image lookup.
                    fields = JSONObject(jsonModuleField)
                    extractFieldsApiName(JSONObject(jsonModuleField), true)
                } else {
                    val jsonModuleField = Prefs.getString(
                        uiState.value.apiName
                    , "")
                    fields = JSONObject(jsonModuleField)
                    extractFieldsApiName(JSONObject(jsonModuleField))
                }
            }


            // The request sends the stored field and tag keys. A Success result carries field
            // metadata in first and status metadata in second.
            val fetchFields = settingRepository.fetchFieldFilterCriteria(
                IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                apiName,
                moduleFieldsTag.first,
                moduleFieldsTag.second,
                FieldsViewModeType.list.toString()
            )

            // For Error, Idle and Loading results, only fieldsUiState changes.
            when (fetchFields) {
                is FieldResponseMeta.Error, FieldResponseMeta.Idle, FieldResponseMeta.Loading -> {
                    setState {
                        copy(
                            fieldsUiState = fieldsUiState.copy(
                                fields = fetchFields
                            )
                        )
                    }
                }

                is FieldResponseMeta.Success -> {

                    // Custom modules fill only the body list and its selection; the status lists
                    // and current statuses stay as they were.
                    if (moduleMeta.generatedType == ModuleGeneratedType.custom) {

                        setState {
                            copy(
                                fieldsUiState = fieldsUiState.copy(
                                    fields = fetchFields
                                ),
                                itemFieldsMeta = fetchFields.fields.first,
                                fieldApiKeys = moduleFieldsTag.first,
                                selectedFieldsMeta = getSelectedItemsFieldMeta(
                                    fetchFields.fields.first,
                                    moduleFieldsTag.first
                                )

                            )

                        }
                    } else {

                        // SINGLE sets only currentLeftStatus, from the first status item. DUAL
                        // sets left and right from the first two items, so a status list with
                        // fewer items than that throws on the index.
                        if (uiState.value.tagState == TagStates.SINGLE) {
                            setState {

                                copy(
                                    fieldsUiState = fieldsUiState.copy(
                                        fields = fetchFields
                                    ),
                                    leftStatusFieldsMeta = fetchFields.fields.second,
                                    rightStatusFieldsMeta = fetchFields.fields.second,
                                    currentLeftStatus = fetchFields.fields.second[0],
                                    itemFieldsMeta = fetchFields.fields.first,
                                    fieldApiKeys = moduleFieldsTag.first,
                                    selectedFieldsMeta = getSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        moduleFieldsTag.first
                                    ),

                                    tags = moduleFieldsTag.second

                                )
                            }
                        } else if (uiState.value.tagState == TagStates.DUAL) {
                            setState {

                                copy(
                                    fieldsUiState = fieldsUiState.copy(
                                        fields = fetchFields
                                    ),
                                    leftStatusFieldsMeta = fetchFields.fields.second,
                                    rightStatusFieldsMeta = fetchFields.fields.second,
                                    currentLeftStatus = fetchFields.fields.second[0],
                                    currentRightStatus = fetchFields.fields.second[1],
                                    itemFieldsMeta = fetchFields.fields.first,
                                    fieldApiKeys = moduleFieldsTag.first,
                                    selectedFieldsMeta = getSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        moduleFieldsTag.first
                                    ),

                                    tags = moduleFieldsTag.second

                                )
                            }
                        } else {
                            // UNAVAILABLE fills the lists but leaves both current statuses at
                            // their previous values.
                            setState {

                                copy(
                                    fieldsUiState = fieldsUiState.copy(
                                        fields = fetchFields
                                    ),
                                    leftStatusFieldsMeta = fetchFields.fields.second,
                                    rightStatusFieldsMeta = fetchFields.fields.second,
                                    itemFieldsMeta = fetchFields.fields.first,
                                    fieldApiKeys = moduleFieldsTag.first,
                                    selectedFieldsMeta = getSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        moduleFieldsTag.first
                                    ),

                                    tags = moduleFieldsTag.second

                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the same request as fetchFieldCriteria, but for the title picker: the stored title key
     * takes the place of the field keys, and results go into the header state. It also calls
     * extractFieldsApiName, so it may set tagState as well.
     */
    private fun fetchFieldCriteriaCopy() {
        viewModelScope.launch {
            val moduleMeta = uiState.value.moduleMeta as ModuleMetaState.Data
            val apiName = uiState.value.apiName

            val moduleFieldsTag = run {
                if (moduleMeta.generatedType == ModuleGeneratedType.custom) {
                    val jsonModuleField =
                        Prefs.getString(
                            SupportedModuleApiNameEnum.custom_module.toString()
                        , "")
                    fields = JSONObject(jsonModuleField)
                    extractHeaderFieldsApiName(JSONObject(jsonModuleField), true)
                } else {
                    val jsonModuleField = Prefs.getString(
                        uiState.value.apiName
                    , "")
                    Log.e(
                        "FieldJsonData--raw--json",
                        "---field--${fields}"
                    )
                    fields = JSONObject(jsonModuleField)
                    extractHeaderFieldsApiName(JSONObject(jsonModuleField))
                }
            }


            Log.e("FieldJsonData", "---field--${moduleFieldsTag}")

            // The field keys are parsed again only to get the tag keys for the request; the field
            // list in this pair is not sent.
            val fieldsPair =

                if (moduleMeta.generatedType == ModuleGeneratedType.custom) {
                    val jsonModuleField =
                        Prefs.getString(
                            SupportedModuleApiNameEnum.custom_module.toString()
                        , "")
                    fields = JSONObject(jsonModuleField)
                    extractFieldsApiName(JSONObject(jsonModuleField), true)
                } else {
                    val jsonModuleField = Prefs.getString(
                        uiState.value.apiName
                    , "")

                    fields = JSONObject(jsonModuleField)
                    Log.e(
                        "FieldJsonData",
                        "---field--${fields}"
                    )
                    extractFieldsApiName(JSONObject(jsonModuleField))
                }

            // moduleFieldsTag here is the one-element title list from extractHeaderFieldsApiName.
            val fetchFields = settingRepository.fetchFieldFilterCriteria(
                IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                apiName,
                moduleFieldsTag,
                fieldsPair.second,
                FieldsViewModeType.list.toString()
            )

            when (fetchFields) {
                is FieldResponseMeta.Error, FieldResponseMeta.Idle, FieldResponseMeta.Loading -> {
                    setState {
                        copy(
                            fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                fields = fetchFields
                            )
                        )
                    }
                }

                is FieldResponseMeta.Success -> {

                    // All four success branches store the same header values, so the split by
                    // module type and tag state does not change the result here.
                    if (moduleMeta.generatedType == ModuleGeneratedType.custom) {

                        setState {
                            copy(
                                fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                    fields = fetchFields
                                ),
                                itemHeaderFieldsMeta = fetchFields.fields.first,
                                headerFieldApiKeys = moduleFieldsTag,
                                selectedHeaderFieldsMeta = getHeaderSelectedItemsFieldMeta(
                                    fetchFields.fields.first,
                                    uiState.value.apiName,
                                    moduleFieldsTag

                                )

                            )

                        }
                    } else {

                        if (uiState.value.tagState == TagStates.SINGLE) {
                            setState {

                                copy(
                                    fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                        fields = fetchFields
                                    ),
                                    itemHeaderFieldsMeta = fetchFields.fields.first,
                                    headerFieldApiKeys = moduleFieldsTag,
                                    selectedHeaderFieldsMeta = getHeaderSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        uiState.value.apiName,
                                        moduleFieldsTag


                                    )

                                )
                            }
                        } else if (uiState.value.tagState == TagStates.DUAL) {
                            setState {

                                copy(
                                    fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                        fields = fetchFields
                                    ),
                                    itemHeaderFieldsMeta = fetchFields.fields.first,
                                    headerFieldApiKeys = moduleFieldsTag,
                                    selectedHeaderFieldsMeta = getHeaderSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        uiState.value.apiName,
                                        moduleFieldsTag


                                    )

                                )
                            }
                        } else {
                            setState {

                                copy(
                                    fieldsHeaderUiState = fieldsHeaderUiState.copy(
                                        fields = fetchFields
                                    ),
                                    itemHeaderFieldsMeta = fetchFields.fields.first,
                                    headerFieldApiKeys = moduleFieldsTag,
                                    selectedHeaderFieldsMeta = getHeaderSelectedItemsFieldMeta(
                                        fetchFields.fields.first,
                                        uiState.value.apiName,
                                        moduleFieldsTag


                                    )

                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps stored keys to field metadata in the order of the keys, not of allFields. Keys with no
     * matching apiName are skipped, and a repeated key adds the same item twice. Example: keys [b,
     * x, a] against fields a, b, c gives [b, a].
     */
    private fun getSelectedItemsFieldMeta(
        allFields: List<SimpleFieldMeta>,
        defaultItemKeys: List<String>
    ): MutableList<SimpleFieldMeta> {
        val selectedItems = mutableListOf<SimpleFieldMeta>()

        // Iterate through defaultItemKeys and find matching items in allFields
        defaultItemKeys.forEach { defaultItemKey ->
            val item = allFields.find { fieldMeta ->
                defaultItemKey == fieldMeta.apiName
            }
            if (item != null) selectedItems.add(item)
        }

        return selectedItems
    }

    /**
     * Does the same lookup as getSelectedItemsFieldMeta, for the title keys; the apiName parameter
     * plays no part in the match.
     */
    private fun getHeaderSelectedItemsFieldMeta(
        allFields: List<SimpleFieldMeta>,
        apiName: String,
        fieldsHeaderApiKeys: List<String>
    ): MutableList<SimpleFieldMeta> {
        val selectedItems = mutableListOf<SimpleFieldMeta>()

        // Iterate through fieldsHeaderApiKeys and find matching items in allFields
        fieldsHeaderApiKeys.forEach { defaultItemKey ->
            val item = allFields.find { fieldMeta ->
                defaultItemKey == fieldMeta.apiName
            }
            if (item != null) selectedItems.add(item)
        }

        return selectedItems
    }

}
