package records

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import com.zoho.iot.utils.UiTypeSet

private fun readSearchFocus(state: MutableState<Boolean>) : Boolean {
  return state.value
}

private fun setSearchFocus(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun readSearchText(state: MutableState<String>) : String {
  return state.value
}

/**
 * The text is written to state first and then read back, so the callback gets the stored value
 * together with the current focus flag.
 */
private fun onSearchSubmitted(onSearchActionTriggered: Function2<String, Boolean, Unit>, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>, it: String) {
  setSearchText(searchFieldValue, it)
  onSearchActionTriggered.invoke(readSearchText(searchFieldValue), readSearchFocus(isFocused))
}

@Composable
private fun searchDecoration(interactionSource: MutableInteractionSource, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>, keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, onSearchActionTriggered: Function2<String, Boolean, Unit>, innerTextField: @Composable () -> Unit) {
  // Passing the stored text as value lets the decoration box show the "Search" placeholder only
  // while that text is empty.
  OutlinedTextFieldDefaults.DecorationBox(
    value = readSearchText(searchFieldValue),
    innerTextField = innerTextField,
    enabled = true,
    singleLine = true,
    visualTransformation = VisualTransformation.None,
    interactionSource = interactionSource,
    isError = false,
    label = null,
    placeholder = { Text(text = "Search") },
    leadingIcon = null,
    trailingIcon = {
      // Shows a clear button while the search is active, otherwise an inert search icon
      AnimatedContent(targetState = readSearchFocus(isFocused), label = "") { searchOn ->
        if (searchOn) {
          // Clearing also drops focus, so the next recomposition shows the search icon again.
          IconButton(
            onClick = { clearSearch(keyboardController, focusManager, onSearchActionTriggered, searchFieldValue, isFocused) },
            modifier = Modifier.size(20.dp)
          ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
          }
        } else {
          IconButton(
            onClick = { },
            modifier = Modifier.size(20.dp)
          ) {
            Icon(imageVector = Icons.Filled.Search, contentDescription = null)
          }
        }
      }
    },
    prefix = null,
    suffix = null,
    supportingText = null,
    colors = OutlinedTextFieldDefaults.colors(
      focusedBorderColor = MaterialTheme.colorScheme.outline,
      unfocusedBorderColor = MaterialTheme.colorScheme.outline,
      cursorColor = MaterialTheme.colorScheme.outline,
      focusedTextColor = MaterialTheme.colorScheme.onSurface
    ),
    contentPadding = TextFieldDefaults.contentPaddingWithLabel(start = 12.dp)
  )
}

/**
 * Hides the keyboard and empties the text before dropping focus, then resets the stored flag by
 * hand and reports ("", false). The flag is reset directly because it is otherwise only refreshed
 * from the interaction source when the composable recomposes.
 */
private fun clearSearch(keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, onSearchActionTriggered: Function2<String, Boolean, Unit>, searchFieldValue: MutableState<String>, isFocused: MutableState<Boolean>) {
  keyboardController?.hide()
  setSearchText(searchFieldValue, "")
  focusManager.clearFocus()
  setSearchFocus(isFocused, false)
  onSearchActionTriggered.invoke("", false)
}

private fun readFocusFlag(state: MutableState<Boolean>) : Boolean {
  return state.value
}

private fun setFocusFlag(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun readSearchTextValue(state: MutableState<String>) : String {
  return state.value
}

/**
 * The callback always sees the new text first. If that text is empty, the close callback runs
 * after it, so clearing the field produces two notifications.
 */
private fun onSearchChanged(onSearchActionTriggered: Function2<String, Boolean, Unit>, clearSearch: Function0<Unit>, searchTextValue: MutableState<String>, focusFlag: MutableState<Boolean>, it: String) {
  updateSearchText(searchTextValue, it)
  onSearchActionTriggered.invoke(readSearchTextValue(searchTextValue), readFocusFlag(focusFlag))
  if (readSearchTextValue(searchTextValue).length == 0) {
    clearSearch.invoke()
  }
}

// Closes the search once the stored focus flag says the field is no longer focused
private fun onSearchFocusChanged(closeSearch: Function0<Unit>, focusFlag: MutableState<Boolean>, it: Boolean) {
  if (!readFocusFlag(focusFlag)) {
    closeSearch.invoke()
  }
}

@Composable
public fun SearchFieldValueComposable(leadingIcon: Int, trailingIcon: Int, searchCallback: Function2<String, Boolean, Unit>, searchOff: Function0<Unit>) {
  val isFocused: MutableState<Boolean> = remember { mutableStateOf(false) }
  // The text uses rememberSaveable so it survives activity recreation. The focus flag above uses
  // plain remember, so it restarts as false and is set again on the next line.
  val searchFieldValue: MutableState<String> = rememberSaveable { mutableStateOf("") }
  val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
  // This runs on every recomposition and overwrites the stored flag from the interaction source.
  // Any earlier write through setSearchFocus only lasts until the next recomposition.
  setFocusFlag(isFocused, isSearchFocused(interactionSource.collectIsFocusedAsState()))
  // The field receives a plain Boolean copy taken during this composition, not the state holder.
  val focusFlag: Boolean = readFocusFlag(isFocused)
  SearchAsOutlineTextFieldComponent(
    { it: String -> onSearchChanged(searchCallback, searchOff, searchFieldValue, isFocused, it) },
    "Search Field",
    isFocused = focusFlag,
    onFocusChanged = { it: Boolean -> onSearchFocusChanged(searchOff, isFocused, it) },
    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp)
  )
}

/**
 * True if uiType belongs to any of the listed sets. Checks stop at the first match, and a value
 * found in none of them gives false.
 */
private fun parseAllowedValue(uiType: Int) : Boolean {
  return UiTypeSet.Companion.STATUS.contains(uiType) || UiTypeSet.Companion.LAYOUT.contains(uiType) || UiTypeSet.Companion.PARENT_ENTITY.contains(uiType) || UiTypeSet.Companion.KIND.contains(uiType) || UiTypeSet.Companion.ALARM_CATEGORY.contains(uiType) || UiTypeSet.Companion.PACKET_HANDLERS.contains(uiType) || UiTypeSet.Companion.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) || UiTypeSet.Companion.CUSTION_FUNCTION_CATEGORY.contains(uiType) || UiTypeSet.Companion.CUSTION_FUNCTION_LANGUAGE.contains(uiType) || UiTypeSet.Companion.PRIVATE_DATA_TYPE.contains(uiType) || UiTypeSet.Companion.ME_MODULE.contains(uiType) || UiTypeSet.Companion.PROFILE.contains(uiType) || UiTypeSet.Companion.USER_RULES.contains(uiType) || UiTypeSet.Companion.PROFILE_LIST.contains(uiType) || UiTypeSet.Companion.MULTI_TOGGLE.contains(uiType) || UiTypeSet.Companion.DATAPOINT_GROUP.contains(uiType) || UiTypeSet.Companion.SCHEDULED_KPI_DATAPOINT.contains(uiType) || UiTypeSet.Companion.CONNECTION_STATUS.contains(uiType) || UiTypeSet.Companion.WORK_ORDER_STATUS.contains(uiType) || UiTypeSet.Companion.NON_MODULE_STATUS.contains(uiType) || UiTypeSet.Companion.LOCALE_DETAILS.contains(uiType) || UiTypeSet.Companion.SELECT.contains(uiType) || UiTypeSet.Companion.MULTISELECT.contains(uiType)
}
