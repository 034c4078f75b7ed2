/*
 * Renders a single-line outlined search box that reports its text to the caller through
 * searchField and whether a search is active through updateSearchOn. The typed text lives in local
 * state seeded from searchText. An effect keyed on that text passes each change to the caller when
 * onTypeSearchEnable is true. The trailing button appears only while the caller passes isSearchOn
 * as true. Depending on which drawable it shows, it either clears the box or runs a search with
 * the current text.
 */
package com.zoho.iot

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.ui_utils.PlaceHolderComposable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchAsOutlineTextFieldComponent(
    searchField: (String) -> Unit, placeHolderText: String,
    heightOfSearchBox: Dp = 48.dp, isSearchOn: Boolean, updateSearchOn: (Boolean) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    trailingIcon: Int = R.drawable.x, onTypeSearchEnable: Boolean = true, searchText: String = ""

) {
    // Keyed on searchText, so a new value from the caller replaces whatever the user typed and
    // restarts from that value. While the key stays the same, typed text survives recomposition.
    val currentText = remember(searchText) {
        mutableStateOf(searchText)
    }

    val requester = remember {
        FocusRequester()
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }

    // Search as the user types, when enabled
    LaunchedEffect(key1 = currentText.value) {
        // The effect also runs on first composition, so with typing search on, searchField
        // receives the initial text before any input, e.g. "" together with updateSearchOn(false).
        // With typing search off, nothing here calls updateSearchOn, so only the caller decides
        // when the trailing button shows.
        if (onTypeSearchEnable) {
            searchField(currentText.value)
            updateSearchOn(currentText.value.isNotEmpty())
        }
    }


    val shape = RoundedCornerShape(8.dp)





    // Height and the focus requester are appended to the caller's modifier. A caller that passes
    // its own modifier loses the default full width and 16.dp horizontal padding.
    val searchFieldModifier = modifier
        .height(heightOfSearchBox)
        .focusRequester(requester)
    OutlinedTextField(
        value = currentText.value,
        onValueChange = { currentText.value = it },
        modifier = searchFieldModifier,
        textStyle = MaterialTheme.typography.displayMedium,
        placeholder = { PlaceHolderComposable(placeHolderText) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            AnimatedContent(targetState = isSearchOn) { targetState ->
                if (targetState) {
                    // Composed only while isSearchOn is true. AnimatedContent animates the button
                    // in and out as that flag flips.
                    IconButton(
                        onClick = {
                            // The default icon clears the search; any other icon triggers a search
                            if (trailingIcon == R.drawable.x) {
                                updateSearchOn(false)
                                // Clearing the state also changes the effect's key. With typing
                                // search on, the effect then calls searchField("") and
                                // updateSearchOn(false) again after the direct calls here.
                                currentText.value = ""
                                searchField(currentText.value)
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            } else {
                                searchField(currentText.value)
                            }


                        }, modifier = Modifier.size(20.dp)
                    ) {
                        // Tint is Unspecified, so the drawable keeps its own colors instead of
                        // taking the field's icon color.
                        Icon(
                            painter = painterResource(id = trailingIcon),
                            contentDescription = "not searching now",
                            tint = Color.Unspecified
                        )
                    }
                }
            }


        },
        keyboardActions = KeyboardActions(onSearch = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        shape = shape,
        singleLine = true,
        interactionSource = interactionSource,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.outline,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline,
            focusedTextColor = MaterialTheme.colorScheme.onSurface,
            cursorColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
    )

}
