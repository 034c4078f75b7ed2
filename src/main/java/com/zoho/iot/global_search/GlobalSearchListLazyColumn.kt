/*
 * Shows a module's entities as a tappable list under a title naming the module, and marks the
 * entity the caller has selected. Selection is owned by the caller: a tap only reports the entity
 * through onEntityClick, and the highlight moves only when the caller passes a new selectedEntity
 * back in. The caller also supplies the scroll state, so it can read or drive the list position.
 */
package com.zoho.iot.global_search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.tooltip.noRippleClickable

/**
 * The caller's selectedEntity decides the highlight. This function keeps no selection of its own.
 */
@Composable
fun GlobalSearchListLazyColumn(
    selectedModule: String,
    selectedModuleEntity: List<GlobalSearchListModel.Entity>,
    lazyListState: LazyListState,
    selectedEntity: GlobalSearchListModel.Entity? = null,
    onEntityClick: (GlobalSearchListModel.Entity) -> Unit
) {
    var searchText by remember { mutableStateOf("") }
    // This Column holds only the module title, which sits above the divider and the list.
    Column(
        modifier = Modifier.padding(top = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = selectedModule,
            modifier = Modifier.padding(start = 24.dp, bottom = 24.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge
        )

    }
    HorizontalDivider(
        color = MaterialTheme.colorScheme.outline
    )

    // lazyListState comes from the caller, so the caller keeps the scroll position and can drive
    // it.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        state = lazyListState,
        contentPadding = PaddingValues(4.dp)  // Padding around the list
    ) {
        // Compose needs unique keys, so two entities with the same info.id in one list fail at
        // runtime. A row counts as selected only if both its id and label match selectedEntity.
        // With a null selectedEntity, no row is selected.
        items(
            selectedModuleEntity,
            key = { it.info.id }
        ) { entity ->
            val isSelected =
                (selectedEntity?.info?.id == entity.info.id && selectedEntity?.info?.label == entity.info.label)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable {
                        // The tap only reports the entity; the row restyles once the caller
                        // updates selectedEntity.
                        onEntityClick(entity)
                    }
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the label fill the spare width, which keeps the tick at the
                // row's end.
                Text(
                    text = entity.info.label,
                    modifier = Modifier.weight(1.0f),
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    style = if (isSelected) MaterialTheme.typography.displayLarge else MaterialTheme.typography.displayMedium
                )
                // Only the selected row gets the tick, with its 8dp start gap.
                if (isSelected) {
                    Icon(
                        painter = painterResource(R.drawable.single_tick),
                        contentDescription = "selected tick",
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}
