/*
 * Draws a search bar as a centered row holding one text field, and keeps the typed query in
 * saveable state inside that row. Each edit updates the state and then passes the whole current
 * text to the caller through searchText. The trailing x image empties the field and then calls
 * closeDropDownView. The previews render these composables for design tools.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R

@Composable
fun SearchViewComposable(
    closeDropDownView: () -> Unit,
    searchText: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(30.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // rememberSaveable keeps the query across configuration changes; it starts as the empty
        // string.
        val state = rememberSaveable{ mutableStateOf("") }
        // Keyed on state and searchText, so the lambda is rebuilt only when the caller supplies a
        // new callback. The caller gets the full text on every change, not the delta: typing "a"
        // then "b" calls searchText("a") and then searchText("ab").
        val onValueChanged = remember(state, searchText) {
            { text: String ->
                state.value = text
                searchText(state.value)
            }
        }
        // State is cleared before closeDropDownView runs. searchText is not called here, so the
        // caller learns of the clear only through closeDropDownView and not as an empty query.
        val onClear = remember(state, closeDropDownView) {
            {
                state.value = ""
                closeDropDownView()
            }
        }
        // The field is controlled: it shows state.value, so typed characters appear only because
        // onValueChanged writes them back into state.
        TextField(
            value = state.value,
            onValueChange = onValueChanged,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(Color.White)
                .border(
                    2.dp,
                    MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(9.dp)
                )
                .fillMaxWidth(),
            textStyle = MaterialTheme.typography.titleLarge.copy(
                fontSize = 16.sp,
                lineHeight = 20.sp
            ),
            placeholder = { Text(text = stringResource(R.string.search), color = Color.Gray) },
            leadingIcon = {Icon(
                imageVector = Icons.Default.Search, contentDescription = "search icon")},
            trailingIcon = {
                Image(
                    painter = painterResource(id = R.drawable.x),
                    contentDescription = "search icon",
                    modifier = Modifier
                        .padding(10.dp)
                        .size(20.dp)
                        .background(Color.Transparent, RoundedCornerShape(15.dp))
                        .clickable {
                            // Tapping the 20dp x image, with its 10dp padding, runs onClear.
                            onClear()
                        })
            },
            maxLines = 1,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            ),
        )
    }
}

@Composable
fun StatefulSearchTextFieldComposable() {

}

@Composable
@Preview(showBackground = false)
fun SearchViewComposablePreview() {
    // No-op callbacks are passed, so in the preview typing and clearing change only the field's
    // own state.
    SearchViewComposable(
        closeDropDownView = {},
        searchText = {}
    )
}

@Composable
@Preview
fun searchTextPreview() {
    StatefulSearchTextFieldComposable()
}
