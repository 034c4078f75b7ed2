package records

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import records.enums.TimePickerSelectionState
import records.filter.ZIotFieldValueWrapperView

private fun filterFiledItemComposableLambda1(state: MutableState<Boolean>) : Boolean {
    return state.value
}

private fun filterFiledItemComposableLambda2(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

// Stores the new selection; when deselected, the field id is reported before the new state is passed on.
private fun filterFiledItemComposableLambda3_1(
    function: (String) -> Unit,
    meta: FieldMeta,
    function1: (Boolean) -> Unit,
    state: MutableState<Boolean>,
    z: Boolean
) {
    filterFiledItemComposableLambda2(state, z)
    // The state is read back after the write, so the id is reported only when the stored value
    // ends up false. The id report always comes before function1.
    if (!filterFiledItemComposableLambda1(state)) {
        function.invoke(meta.id)
    }
    // function1 gets the value just stored, which equals z.
    function1.invoke(filterFiledItemComposableLambda1(state))
}

internal fun filterFiledItemComposableLambda3_4(state: MutableState<Pair<String, String>>): Pair<String, String> {
    return state.value
}

private fun filterFiledItemComposableLambda3_6_1(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun filterFiledItemComposableLambda3_6_2(
    state: MutableState<Boolean>,
    z: Boolean
) {
    state.value = z
}

private fun filterFiledItemComposableLambda3_6_4(state: MutableFloatState): Float {
    return state.floatValue
}


// Animated content of a filter item: shows the value editor only while the item is expanded.
@Composable
private fun filterFiledItemComposableLambda3_7(
    state: State<Pair<String, String>>,
    scope: ColumnScope,
    meta: FieldMeta,
    function: (String, String) -> Unit,
    map: Map<String, String>,
    map1: Map<String, String>,
    function1: (Boolean, SelectablePicker) -> Unit,
    function2: (String, String, Boolean) -> Unit,
    function3: (Boolean, SelectableAllowedValue) -> Unit,
    function4: (String, String) -> Unit,
    function5: (String, Boolean, SelectableAllowedValue) -> Unit,
    function6: () -> Unit,
    function7: (TimePickerSelectionState, Boolean) -> Unit,
    state1: MutableState<Pair<String, String>>,
    function8: () -> Unit,
    animatedContentScope: AnimatedContentScope,
    z: Boolean
) {
    // When z is false, nothing is composed and the editor is dropped.
    if (z) {
        val modifier = with(scope) {
            // weight needs the ColumnScope receiver. 0.8f is this editor's share of the space
            // split among weighted siblings.
            Modifier.weight(0.8f)
        }
        // Date changes are ignored here. remember keeps one lambda instance across recompositions,
        // so the child does not see a new callback each time.
        val function9 = remember { { l: Long, fieldId: String -> } }
        ZIotFieldValueWrapperView(
            enteredField = state,
            modifier = modifier,
            fieldMeta = meta,
            onDateChange = function9,
            onFileUpload = remember(function) { { id: String, url: String -> function.invoke(id, url) } },
            uploadingMultiAttachment = map,
            uploadedMultiAttachment = map1,
            onPickerChange = remember(function1) { { z2: Boolean, selectedValue: SelectablePicker -> function1.invoke(z2, selectedValue)}},
            onLookupChange = remember(function2) { { id: String, searchText: String, z2: Boolean -> function2.invoke(id, searchText, z2) }},
            onExplicitChange = remember(function3) { { z2: Boolean, selectedVal: SelectableAllowedValue -> function3.invoke(z2,selectedVal) }},
            onSimpleChange = remember(function4) { { id: String, selectedVal: String -> function4.invoke(id,selectedVal) }},
            onMultiExplicitChange = remember(function5) { { id: String, z2: Boolean, selectedVal: SelectableAllowedValue -> function5.invoke(id,z2, selectedVal) }},
            action = remember(function6) { { function6() }},
            isBetween = remember(function7, state1) { { given0: Boolean -> filterFiledItemComposableLambda3_7_8_0(function7, state1, given0) }},
            toggleSearchDialog = remember(function8) { { function8() } },
        )
    }

}

// Picks the time picker mode from the selected operator.
private fun filterFiledItemComposableLambda3_7_8_0(
    function: (TimePickerSelectionState, Boolean) -> Unit,
    state: MutableState<Pair<String, String>>,
    z: Boolean
): Unit {
    function(
        if (filterFiledItemComposableLambda3_4(state).second == "Between") {
            TimePickerSelectionState.Between
        } else {
            TimePickerSelectionState.Individual
        }, z
    )
}

@Composable
fun SearchFieldValueComposable(
    weight: Modifier,
    searchCallback: (String, Boolean) -> Unit
) {
    val state = remember {
        mutableStateOf(false)
    }
    // The search text survives configuration changes, but focus is not saved because it is rebuilt
    // from the interaction source.
    val state1 = rememberSaveable {
        mutableStateOf("")
    }
    val source = remember {
        MutableInteractionSource()
    }
    // state mirrors the focus of this text field. The shared interaction source lets both the
    // field and its decoration read it.
    searchFieldValueComposableLambda2(
        state = state,
        z = searchFieldValueComposableLambda7(source.collectIsFocusedAsState())
    )
    val controller = LocalSoftwareKeyboardController.current
    val manager = LocalFocusManager.current
    val style = MaterialTheme.typography.displayMedium.copy(
        color = MaterialTheme.colorScheme.onSurface
    )
    val s: String = searchFieldValueComposableLambda4(state1)
    // Padding and height are applied before the caller's modifier, so the caller's weight is
    // chained after them.
    val modifier1 = Modifier.padding(start = 6.dp).height(42.dp).then(weight)
    // Pressing the search key only clears focus and hides the keyboard. It does not call
    // searchCallback itself. The keyboard controller may be null, in which case only focus is
    // cleared.
    val onSearch = remember(manager, controller) {
        { keyboardScope: KeyboardActionScope ->
            manager.clearFocus()
            controller?.hide()
        }
    }
    val actions = KeyboardActions(onSearch = onSearch)
    val options = KeyboardOptions(
        imeAction = ImeAction.Search
    )
    // The lambda is rebuilt only when searchCallback or state1 changes. state is remembered, so
    // the captured reference stays valid.
    val onValueChange = remember(searchCallback,state1) { { given0: String ->
        searchFieldValueComposableLambda9_0(
            searchCallback,
            state1,
            state,
            given0
        )
    } }
    // singleLine keeps the 42.dp height from growing with input.
    BasicTextField(
        value = s, onValueChange = onValueChange, modifier = modifier1,
        textStyle = style, keyboardOptions = options,
        keyboardActions = actions, singleLine = true,
        interactionSource = source,
        decorationBox = { innerTextField ->
            searchFieldValueComposableLambda10(
                source,
                state1,
                state,
                controller,
                manager,
                searchCallback,
                innerTextField
            )
        }
    )
}
