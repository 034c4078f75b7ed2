/*
 * Wraps SearchAsOutlineTextFieldComponent in a search box whose query text lives in saveable
 * state, so it survives configuration changes. Each edit writes the new text into that state, and
 * a LaunchedEffect keyed on it forwards the latest query to searchFields after every change. The
 * box height is applied on top of the caller's modifier, and the search-on flag comes from whether
 * the query is non-empty.
 */
package com.zoho.iot.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.SearchAsOutlineTextFieldComponent

@Composable
fun SearchComponent(
    searchFields: (String) -> Unit,
    placeHolderText: String,
    heightOfSearchBox: Dp = 50.dp,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 18.dp, vertical = 8.dp),
) {
    // Starts as an empty string, so the effect below still runs on first composition and reports
    // an empty query.
    val searchQueryState = rememberSaveable { mutableStateOf("") }

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val interactionSource = remember {
        MutableInteractionSource()
    }

    val outlinedTextFieldColorsForSearch = OutlinedTextFieldDefaults.colors(
        cursorColor = Color.White,
        focusedBorderColor = MaterialTheme.colorScheme.outline,
        unfocusedBorderColor = MaterialTheme.colorScheme.outline
    )

    // Restarts whenever the query text changes, cancelling the previous run; typing "a" and then
    // deleting it reports "a", then the empty string.
    LaunchedEffect(searchQueryState.value) {
        searchFields.invoke(searchQueryState.value)
        if ((searchQueryState.value.length == 0))
            searchFields.invoke(searchQueryState.value)
    }

    // The focus helpers are not passed here; keyboardIsRequired
    // is true only while the query is non-empty.
    SearchAsOutlineTextFieldComponent(
        searchField = {
            searchQueryState.value = it
        },
        placeHolderText = placeHolderText,
        isSearchOn = searchQueryState.value.isNotEmpty(),
        updateSearchOn = {
        },
        modifier = modifier
            .height(heightOfSearchBox)
    )

}
