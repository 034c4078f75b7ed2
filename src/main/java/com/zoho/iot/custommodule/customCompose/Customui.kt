/*
 * Builds the custom module form screen and adds it to navigation. The route's request is packed
 * into a JSON string and passed to the view model factory. The collected uiState is drawn by
 * CustomModuleFormScreen, and user actions go back to the view model as CustomModuleContract
 * events through setEvent. Each field sends its value changes as OnTimeChangeWidgetData. The
 * submit state drives a progress overlay, an error dialog, and closing the screen on success.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.zoho.iot.R
import com.zoho.iot.authentication.buildViewModelForBottomNavigation
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.viewmodel.CustomCommonViewModel
import com.zoho.iot.main.nav_requestors.CusTomModuleFormNavigationRequestMeta
import org.json.JSONObject

/**
 * The custom module form, opened by a CusTomModuleFormNavigationRequestMeta (record details, the
 * client list). The request is handed to the view model as the "CustomFormData" JSON it reads.
 */
fun NavGraphBuilder.showCustomModuleForm(navController: NavController) {
    // The destination is keyed by the request type, so its fields arrive through the route and are
    // read back with toRoute.
    composable<CusTomModuleFormNavigationRequestMeta> { entry ->
        val request = entry.toRoute<CusTomModuleFormNavigationRequestMeta>()
        // Each request field is copied under the key the view model reads. org.json drops a key
        // whose value is null instead of storing it.
        val data = JSONObject().apply {
            put("moduleName", request.apiName)
            put("moduleId", request.actionId)
            put("moduleTitle", request.title)
            put("viewMode", request.viewMode)
            put("recordId", request.recordId)
            put("clientId", request.clientId)
            put("clientName", request.clientName)
            put("clientApiName", request.clientApiName)
        }
        // The JSON goes in as a string under the "CustomFormData" key, along with the request's
        // startDestination.
        val viewModel: CustomCommonViewModel = buildViewModelForBottomNavigation(
            entry,
            "custom_module_form",
            "CustomFormData" to data.toString(),
            startDestination = request.startDestination
        )
        val state = viewModel.uiState.collectAsState().value
        // Remembered per view model, so the same lambda instance is passed down on each
        // recomposition instead of a new one.
        val onEvent: (CustomModuleContract.Event) -> Unit = remember(viewModel) {
            { event -> viewModel.setEvent(event) }
        }
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        CustomModuleFormScreen(state, onEvent, onBack)
    }
}

/**
 * The form's sections and their shown fields; a pick list opens its options sheet, every other
 * field is edited as text. Save submits the form; a saved form closes the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomModuleFormScreen(
    uiState: CustomModuleContract.CustomModuleUiState,
    onAction: (CustomModuleContract.Event) -> Unit,
    onBack: () -> Unit
) {
    val submitState = uiState.submitFormState
    // Keyed on the submit state, so the effect reruns only when that state changes. A Success that
    // stays in state calls onBack once, not on every recomposition.
    LaunchedEffect(submitState) {
        if (submitState is CustomModuleContract.SubmitFormState.Success) onBack()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (uiState.customModuleState is CustomModuleContract.CustomModuleState.Success) {
                        // Save appears only once the form has loaded. It is disabled while a
                        // submit is loading, so a second tap cannot send another SubmitCustomForm
                        // in the meantime.
                        TextButton(
                            onClick = { onAction(CustomModuleContract.Event.SubmitCustomForm) },
                            enabled = submitState !is CustomModuleContract.SubmitFormState.Loading
                        ) { Text(stringResource(R.string.save)) }
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            when (val formState = uiState.customModuleState) {
                is CustomModuleContract.CustomModuleState.Success -> LazyColumn(Modifier.fillMaxSize()) {
                    // Hidden sections are skipped along with their title. Within a shown section,
                    // hidden fields are filtered out again at the items call.
                    formState.data.filter { it.isShow }.forEach { section ->
                        item {
                            Text(
                                section.sectionName,
                                style = MaterialTheme.typography.titleSmall,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                            )
                        }
                        // Each field gets its section's id, which goes into every value change it
                        // sends.
                        items(section.sectionUiList.filter { it.isShow }) { field ->
                            CustomFormField(field, section.sectionId, onAction)
                        }
                    }
                }
                is CustomModuleContract.CustomModuleState.Error ->
                    Text(formState.error, modifier = Modifier.align(Alignment.Center))
                CustomModuleContract.CustomModuleState.NoNetWork, CustomModuleContract.CustomModuleState.Empty ->
                    Text(formState.toString(), modifier = Modifier.align(Alignment.Center))
                else -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            // Drawn after the form in the same Box, so this spinner sits on top of the list while
            // a submit runs.
            if (submitState is CustomModuleContract.SubmitFormState.Loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
    // Shown while the submit state is Error or NoNetwork. An Error shows its own message and
    // NoNetwork shows its toString text. Both the button and an outside dismiss send
    // DismissSubmitDialog, and the dialog stays until that event changes the state.
    if (submitState is CustomModuleContract.SubmitFormState.Error || submitState is CustomModuleContract.SubmitFormState.NoNetwork) {
        val dismiss = { onAction(CustomModuleContract.Event.DismissSubmitDialog) }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.ok)) } },
            text = { Text((submitState as? CustomModuleContract.SubmitFormState.Error)?.error ?: submitState.toString()) }
        )
    }
}

/**
 * Renders one field as an outlined text field with its label, and with the error message under it
 * when showError holds. Typing sends the new value with an empty colour code and no dependency
 * maps. A pick list is never typed into: when it is editable, a click opens a bottom sheet of its
 * options instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CustomFormField(
    field: ZIotCustom,
    sectionId: String,
    onAction: (CustomModuleContract.Event) -> Unit
) {
    // Keyed on the field and the section, so the callback is rebuilt when either changes. A null
    // map list becomes an empty list before the event is built.
    val onSetFieldValue: (String, String, List<MapDependencyData>?) -> Unit = remember(field, sectionId) {
        { fieldValue, colorCode, maps ->
            onAction(CustomModuleContract.Event.OnTimeChangeWidgetData(field, fieldValue, sectionId, colorCode, maps ?: emptyList()))
        }
    }
    // Held with plain remember, so each field keeps its own sheet flag, and the flag is lost if
    // the field leaves composition.
    val showPickListSheet = remember { mutableStateOf(false) }
    val modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
    // Non-editable fields are disabled and get no click handler.
    OutlinedTextField(
        value = field.fieldValue,
        onValueChange = { onSetFieldValue(it, "", null) },
        modifier = if (field is PickListCustom && field.isEditable) modifier.clickable { showPickListSheet.value = true } else modifier,
        label = { Text(field.fieldLabel) },
        enabled = field.isEditable && field !is PickListCustom,
        isError = field.showError,
        supportingText = if (field.showError) ({ Text(field.showErrorMessage.orEmpty()) }) else null
    )
    if (field is PickListCustom && showPickListSheet.value) {
        val options = field.pickListField
        // Dismissing the sheet only clears the flag and leaves the field value as it was.
        ModalBottomSheet(onDismissRequest = { showPickListSheet.value = false }) {
            LazyColumn {
                // One row per option index. Each row receives the options, the current value, the
                // setter and the sheet flag.
                items(options.size, contentType = PickListContentTypeAt(PickListNullContentType, options)) { index ->
                    PickListItemContent(options, field.fieldValue, onSetFieldValue, showPickListSheet)(this, index)
                }
            }
        }
    }
}
