package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta
import com.zoho.iot.settings.TagStates

/**
 * The header part of the module item preview: the fields shown as the item's title. A tap anywhere
 * on it asks to choose the title field.
 */
@Composable
fun HeadingView(selectedHeaderFieldMap: List<SimpleFieldMeta>, onHeaderViewSelect: () -> Unit) {
    OutlinedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .clickable { onHeaderViewSelect() },
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.outline)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = "HEADER",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.displayLarge
            )
            Text(
                text = selectedHeaderFieldMap.joinToString(", ") { it.label }.ifEmpty { "Select a field" },
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * The status tags of the module item preview: the left tag alone (single) or both tags (dual);
 * a tap on a tag asks to choose that tag's field.
 */
@Composable
fun ModuleTagsComponent(
    leftTagState: StatusSimpleFieldMeta,
    rightTagState: StatusSimpleFieldMeta,
    onUITagView: (ModuleItemUiTagEnum) -> Unit,
    tagState: TagStates
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AssistChip(
            onClick = { onUITagView(ModuleItemUiTagEnum.left_status) },
            label = { Text(leftTagState.label.ifEmpty { "Left status" }) }
        )
        if (tagState == TagStates.DUAL) {
            AssistChip(
                onClick = { onUITagView(ModuleItemUiTagEnum.right_status) },
                label = { Text(rightTagState.label.ifEmpty { "Right status" }) }
            )
        }
    }
}
