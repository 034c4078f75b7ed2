/*
 * Builds a full-screen modal sheet from which the user picks a field, with an optional search bar
 * above the list. FieldSelectionBottomSheet stacks a header, a divider, the animated search
 * component, a hint text and FieldLazyColumn, which renders one FieldItemComposable per entry of
 * fields. A tap on a row travels upward through FieldLazyColumn's callback to onFieldSelection.
 * The caller owns search visibility through isSearchOn and searchOn, and this code only reads the
 * flag. The file-level opt-in covers the experimental Material 3 sheet APIs used here.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.module_setting

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.common.SearchComponent
import com.zoho.iot.deviceList.views.ui.theme.settings_div
import com.zoho.iot.settings.ISimpleFieldMeta
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta

/**
 * Shows the selectable fields in a modal sheet. currentStatusField is passed through to each row, and a tapped
 * row is reported through onFieldSelection.
 */
@Composable
fun FieldSelectionBottomSheet(
    currentStatusField: StatusSimpleFieldMeta,
    fields: List<ISimpleFieldMeta>,
    closeSelection: () -> Unit,
    sheetState: SheetState,
    onFieldSelection: (ISimpleFieldMeta) -> Unit,
    searchOn: () -> Unit,
    isSearchOn: Boolean,
    searchFields: (String) -> Unit,
    searchList: List<SimpleFieldMeta>
) {
    // A swipe down or a tap outside the sheet calls closeSelection. The 54 dp top padding leaves a
    // gap above the sheet even when it is fully expanded.
    ModalBottomSheet(
        onDismissRequest = closeSelection,
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = 54.dp, end = 0.dp, bottom = 0.dp),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.onPrimary,
        tonalElevation = 20.dp,
        // no drag handle is shown
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 0.dp,
                    vertical = 0.dp
                )
        ) {
            // The header receives only searchOn. The search bar appears only after the caller
            // responds by passing isSearchOn as true.
            BottomSheetTopView(searchOn)
            Spacer(modifier = Modifier.height(0.dp))
            HorizontalDivider(
                modifier = Modifier,
                thickness = 1.dp,
                color = settings_div
            )
            // AnimatedContent animates the change between the two values of isSearchOn. When the
            // value is false the content is empty, so the search bar is removed from the layout
            // rather than merely hidden.
            AnimatedContent(
                targetState = isSearchOn
            ){
                if(it){
                // Each query goes to searchFields, but the list below is built from fields, so any
                // filtering must reach this sheet through a new fields value.
                SearchComponent(
                    searchFields,
                    "Search Field",
                )
                }
            }
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            Text(
                stringResource(R.string.max_field_choose),
                modifier = Modifier
                    .padding(
                        horizontal = 24.dp,
                        vertical = 0.dp
                    ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )

            // The trailing lambda forwards the tapped item unchanged to onFieldSelection.
            FieldLazyColumn(currentStatusField, fields) {
                onFieldSelection(it)
            }
        }
    }
}

@Composable
fun FieldLazyColumn(
    currentStatusField: StatusSimpleFieldMeta,
    fields: List<ISimpleFieldMeta>,
    onFieldSelection: (ISimpleFieldMeta) -> Unit,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        // Keys come from each item's id, and LazyColumn rejects duplicate keys, so ids must be
        // unique within fields. Stable keys let rows keep their state when the list is reordered
        // or filtered. A null contentType puts every row in one reuse pool.
        items(
            count = fields.size,
            key = { index ->
                val itemMeta = fields[index]
                itemMeta.id
            },
            contentType = { null },
        ) { index ->
            val itemMeta = fields[index]
            // Each row receives the same currentStatusField, so the row itself decides how to mark fields
            // against it.
            FieldItemComposable(itemMeta, currentStatusField) {
                // itemMeta is captured per row, so each row reports its own field rather than the
                // current index.
                onFieldSelection(itemMeta)
            }
        }
    }
}
