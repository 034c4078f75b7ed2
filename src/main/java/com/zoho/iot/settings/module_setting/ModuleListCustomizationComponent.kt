/*
 * Renders a screen for customizing a module's list item: a live preview of the item, a
 * field-mapping editor, and bottom sheets for picking fields and advanced display options. All
 * data comes from the passed UI state, and every user choice goes out as a contract event through
 * onAction. The only local state is which sheet is open and which tag (title, field, left or right
 * status) is being edited. A tap in the editor stores the tag and opens a sheet, and
 * getFieldsBasedOnUi uses that tag and the search flag to pick the list the sheet shows. Whenever
 * the shared field sheet state moves to hidden, "refresh_data" is emitted on
 * ModuleSettingsEventBus.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zoho.iot.ModuleSettingsEventBus
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.settings.ISimpleFieldMeta
import com.zoho.iot.settings.api.FieldResponseMeta
import com.zoho.iot.utils.Log

import records.ModuleMetaState

/**
 * Shows a loader or an error until the module metadata is Data. It then picks the preview by
 * generatedType and the field editor by fieldsUiState. The sheets are shown from local flags.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModuleListCustomization(
    settingUiState: ZModuleItemCustomizationContract.ModuleItemCustomizationUiState,
    onAction: (event: ZModuleItemCustomizationContract.Event) -> Unit,
    backPress: () -> Unit,
) {
    // Each flag is set by its own callback from RefactorModuleListItemComponent and cleared by its
    // own sheet's dismiss callback. Plain remember keeps the flags across recompositions but not
    // across configuration changes, so an open sheet closes on rotation.
    var showFieldSheet = remember {mutableStateOf(false)}
    var showSecondFieldSheet = remember {mutableStateOf(false)}
    // sheetState is shared by both field sheets and advanceSettingState is used only by
    // AdvanceSettingScreen. skipPartiallyExpanded makes both open straight to the expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val advanceSettingState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showAdvanceSetting = remember {mutableStateOf(false)}
    // Starts at title and is overwritten by the editor callback just before either field sheet
    // opens. Both sheets therefore read the tag that was tapped last.
    var currentSelectedUiStag = remember {mutableStateOf(ModuleItemUiTagEnum.title)}
    val scope = rememberCoroutineScope()
    // Ask for a data refresh whenever the field sheet gets hidden
    LaunchedEffect(key1 = sheetState) {
        // snapshotFlow emits the current value first and then only on changes. Because the sheet
        // starts Hidden, one refresh is sent when this effect first runs. Later refreshes come as
        // soon as a hide begins, not when its animation ends. The key is a remembered state, so
        // the collector is started only once while this screen stays composed.
        snapshotFlow { sheetState.targetValue }.collect {
            if (it == SheetValue.Hidden) {
                ModuleSettingsEventBus.eventFlow.emit("refresh_data")
            }
        }
    }
    // The container color matches the top bar color so the bar and body read as one surface.
    Scaffold(
        topBar = {
            TopAppBar(modifier = Modifier.height(56.dp), windowInsets = WindowInsets(right = 8.dp, top = 14.dp, bottom = 14.dp), title = {
                Text(
                    text = settingUiState.label,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge
                )
            },
                navigationIcon = {
                    IconButton(onClick = backPress) {
                        // Back leaves without sending any event. The Done action below sends
                        // UpdatePreference first and then calls backPress, so the event is
                        // dispatched before navigation.
                        Icon(Icons.Filled.ArrowBack, "Back")
                    }

                }, actions = {
                    IconButton(onClick = {
                        onAction(ZModuleItemCustomizationContract.Event.UpdatePreference)
                        backPress()
                    }) {
                        Icon(
                            modifier = Modifier.size(24.dp),
                            imageVector = Icons.Default.Done,
                            contentDescription = "Done"
                        )
                    }

                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.inverseOnSurface)
            )
        }, containerColor = MaterialTheme.colorScheme.inverseOnSurface
    ) { paddingValue ->
         when(val moduleMetaState = settingUiState.moduleMeta){
            is ModuleMetaState.Data -> {
                // Only the top inset from the Scaffold is applied; the bottom and side padding
                // values are not used.
                Column(modifier = Modifier.padding(top = paddingValue.calculateTopPadding()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Custom modules get a preview built from the selected fields and the two
                    // display flags. All other modules also pass the api name, the header fields
                    // and both status fields.
                    if (moduleMetaState.generatedType == ModuleGeneratedType.custom) {
                        SampleCustomModuleListItem(
                            settingUiState.selectedFieldsMeta,
                            settingUiState.showListIcons,
                            settingUiState.showImage
                        )
                    } else {
                        SampleModuleItemView(
                            settingUiState.apiName,
                            settingUiState.selectedFieldsMeta,
                            settingUiState.selectedHeaderFieldsMeta,
                            settingUiState.currentLeftStatus,
                            settingUiState.currentRightStatus,
                            settingUiState.showListIcons,
                            settingUiState.showImage
                        )
                    }
                    // This Spacer has no size of its own, so the 32dp top padding alone makes the
                    // gap.
                    Spacer(
                        modifier = Modifier
                            .padding(top = 32.dp)
                            .background(Color.White)
                    )
                    // The editor area follows the state of the fields request. Loading shows a
                    // loader, Error shows its code and message, and Success shows the mapping
                    // editor. Any other state leaves the area empty.
                    when (settingUiState.fieldsUiState.fields) {
                        is FieldResponseMeta.Error -> {
                            (settingUiState.fieldsUiState.fields as FieldResponseMeta.Error).let {
                                ErrorTextComposable(it.code, it.error) {}
                            }
                        }
                        is FieldResponseMeta.Loading -> {
                            LoaderComposable()
                        }
                        is FieldResponseMeta.Success -> {
                            // The first two callbacks record the tapped tag and open the first or
                            // second field sheet. The third opens advanced settings. The sheets
                            // themselves are composed further down.
                            RefactorModuleListItemComponent(settingUiState.selectedHeaderFieldsMeta,
                                settingUiState.selectedFieldsMeta,
                                { moduleItemUiTagEnum ->
                                    currentSelectedUiStag.value = moduleItemUiTagEnum
                                    showFieldSheet.value = true
                                },
                                { moduleItemUiTagEnum ->
                                    currentSelectedUiStag.value = moduleItemUiTagEnum
                                    showSecondFieldSheet.value = true
                                },
                                {
                                    showAdvanceSetting.value = true
                                },
                                settingUiState.currentLeftStatus,
                                settingUiState.currentRightStatus,
                                moduleMetaState.generatedType, settingUiState.tagState)
                        }
                        else -> {}
                    }

                    // The image and icon toggles forward their new value as UpdateImageStatus and
                    // UpdateIconStatus. The trailing lambda sends ResetConfig. closeSelection
                    // clears the flag, which removes the screen from composition.
                    if (showAdvanceSetting.value) {
                        AdvanceSettingScreen(closeSelection = {
                            showAdvanceSetting.value = false
                        },
                            advanceSettingState,
                            updateImageShowingStatus = {
                                onAction(ZModuleItemCustomizationContract.Event.UpdateImageStatus(it))
                            },
                            updateIconsShowingStatus = {
                                onAction(ZModuleItemCustomizationContract.Event.UpdateIconStatus(it))
                            },
                            showIcons = settingUiState.showListIcons,
                            showImage = settingUiState.showImage, {
                                onAction(
                                    ZModuleItemCustomizationContract.Event.ResetConfig
                                )
                            })
                    }
                    // The field sheets exist only while fields is Success. If it turns to Loading
                    // or Error while a flag is still true, the sheet disappears but the flag stays
                    // set, so the sheet comes back when Success returns.
                    when (settingUiState.fieldsUiState.fields) {
                        is FieldResponseMeta.Success -> {
                            if (showFieldSheet.value) {
                                // This is recomputed when either status field changes, but not
                                // when the tag changes. Only left_status maps to the left status.
                                // Title, field and right_status all get currentRightStatus.
                                // Comparing by name gives the same result as comparing the enum
                                // values.
                                val tagMeta = remember(settingUiState.currentRightStatus, settingUiState.currentLeftStatus) {
                                        mutableStateOf(if (currentSelectedUiStag.value.name == ModuleItemUiTagEnum.left_status.name) settingUiState.currentLeftStatus else settingUiState.currentRightStatus)
                                    }
                                // These logs run on every recomposition of this branch at error
                                // level.
                                Log.e("searchList--Option", "----searchList---" + settingUiState.searchedFields)
                                Log.e("tagMeta--Option", "----searchList---" + tagMeta.value)
                                // Choosing a field sends ModuleNameFieldSelection with the current
                                // tag and the field id, and does not close the sheet here. Turning
                                // search on sends FieldSearchOn, and typing sends SearchFields
                                // with the text. The candidate list comes from getFieldsBasedOnUi.
                                FieldSelectionBottomSheet(
                                    currentStatusField = tagMeta.value,
                                    getFieldsBasedOnUi(
                                        currentSelectedUiStag.value, settingUiState
                                    ), { showFieldSheet.value = false },
                                    sheetState,
                                    { fieldsMeta ->
                                        onAction(
                                            ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(
                                                currentSelectedUiStag.value, fieldsMeta.id
                                            )
                                        )
                                    },
                                    {
                                        onAction(ZModuleItemCustomizationContract.Event.FieldSearchOn)
                                    }, settingUiState.fieldSearchOn, { name ->
                                        onAction(
                                            ZModuleItemCustomizationContract.Event.SearchFields(
                                                name
                                            )
                                        )
                                    }, settingUiState.searchedFields
                                )
                            }

                            // Same wiring as the first sheet, except that dismissing it clears
                            // showSecondFieldSheet. Because it also uses sheetState, hiding it
                            // also triggers the refresh emitted above.
                            if (showSecondFieldSheet.value) {
                                val tagMeta = remember(settingUiState.currentRightStatus, settingUiState.currentLeftStatus) {
                                    mutableStateOf(if (currentSelectedUiStag.value.name == ModuleItemUiTagEnum.left_status.name) settingUiState.currentLeftStatus else settingUiState.currentRightStatus)
                                }
                                Log.e(
                                    "searchList--Option",
                                    "----searchList---" + settingUiState.searchedFields
                                )
                                Log.e(
                                    "tagMeta--Option",
                                    "----searchList---${tagMeta.value}---${currentSelectedUiStag.value.name}"
                                )
                                FieldSelectionBottomSheet(
                                    currentStatusField = tagMeta.value,
                                    getFieldsBasedOnUi(
                                        currentSelectedUiStag.value, settingUiState
                                    ), { showSecondFieldSheet.value = false },
                                    sheetState,
                                    { fieldsMeta ->
                                        onAction(
                                            ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(
                                                currentSelectedUiStag.value, fieldsMeta.id
                                            )
                                        )
                                    },
                                    {
                                        onAction(ZModuleItemCustomizationContract.Event.FieldSearchOn)
                                    }, settingUiState.fieldSearchOn, { name ->
                                        onAction(
                                            ZModuleItemCustomizationContract.Event.SearchFields(
                                                name
                                            )
                                        )
                                    }, settingUiState.searchedFields
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }
            is ModuleMetaState.Error -> {
                // A metadata error replaces the whole body, including the preview and the editor.
                ErrorTextComposable(moduleMetaState.code, moduleMetaState.error) {}
            }
            is ModuleMetaState.Loading -> {
                LoaderComposable()
            }
            else ->{}
        }

       
    }
}


/**
 * Chooses the list a field sheet offers for the given tag. Title and field both return
 * searchedFields while search is on. The two status tags each have their own search list. For
 * example, left_status with search off returns leftStatusFieldsMeta. With search off, title and
 * field cast their request state to Success and take the first component of its fields. Any other
 * state throws ClassCastException.
 */
fun getFieldsBasedOnUi(
    currentSelectedUiStag: ModuleItemUiTagEnum, settingUiState: ZModuleItemCustomizationContract.ModuleItemCustomizationUiState
):
        List<ISimpleFieldMeta> {
    // As an expression, this when has no else branch. A new ModuleItemUiTagEnum entry will not
    // compile until a branch is added here.
    return when (currentSelectedUiStag) {
        // Title reads from fieldsHeaderUiState, which the caller does not check for Success before
        // calling.
        ModuleItemUiTagEnum.title -> {
            if (settingUiState.fieldSearchOn) {
                settingUiState.searchedFields
            } else {
                (settingUiState.fieldsHeaderUiState.fields as FieldResponseMeta.Success).fields.first
            }
        }

        // Field reads fieldsUiState, whose Success state the caller checks before composing a
        // sheet.
        ModuleItemUiTagEnum.field -> {
            if (settingUiState.fieldSearchOn) {
                settingUiState.searchedFields
            } else {
                (settingUiState.fieldsUiState.fields as FieldResponseMeta.Success).fields.first
            }
        }

        // The status tags return lists kept directly on the UI state, so no cast is involved.
        ModuleItemUiTagEnum.left_status -> {
            if (settingUiState.fieldSearchOn) {
                settingUiState.leftStatusSearchFields
            } else {
                settingUiState.leftStatusFieldsMeta
            }
        }

        ModuleItemUiTagEnum.right_status -> {
            if (settingUiState.fieldSearchOn) {
                settingUiState.rightStatusSearchFields
            } else {
                settingUiState.rightStatusFieldsMeta
            }
        }

    }
}
