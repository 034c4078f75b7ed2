/*
 * Renders an outlined card headed "ITEMS" that lists the selected fields as assist chips in a
 * wrapping row, with an add button after them while fewer than four fields are selected. The
 * component holds no state. The caller passes in the field list and one callback that takes no
 * arguments. Every chip tap and the add button tap call that same callback, and the chips change
 * only when the caller recomposes with a new list.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.settings.SimpleFieldMeta

/**
 * Chips follow the order of the given list. An empty list shows only the title and the add button.
 */
@Composable
fun ItemsViewComponent(
    selectedFieldsMap: List<SimpleFieldMeta>,
    onModuleFieldSelection:  () -> Unit
) {
    val modifier = Modifier.fillMaxWidth()
    // fillMaxWidth is applied before padding, so the card spans the available width minus 16dp on
    // each side.
    OutlinedCard(
        modifier = modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.outlinedCardColors(),
        border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.outline)
    ) {
        Column(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 20.dp,
                end = 16.dp, bottom = 16.dp
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Items Title
            Text(
                text = "ITEMS",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.displayLarge
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Items Selection Layout
            FlowRow(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Rendering the selected fields as assist chips
                for (field in selectedFieldsMap) {
                    // Tapping a chip does not say which field was tapped; it fires the same
                    // callback as the add button. The 48dp height includes 8dp of top and bottom
                    // padding, which leaves 32dp for the chip itself.
                    AssistChip(
                        onClick = {
                            onModuleFieldSelection()
                        },
                        label = {
                            Text(
                                text = field.label.toString(),
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.labelLarge,
                            )
                        },
                        shape = RoundedCornerShape(20.dp),
                        modifier = Modifier
                            .height(height = 48.dp)
                            .padding(start = 4.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
                        border = BorderStroke(
                            1.dp,
                            color = MaterialTheme.colorScheme.outline
                        ),
                        colors = AssistChipDefaults.assistChipColors()
                    )
                }

                // This spacer is itself a FlowRow item, so it sits after the last chip and can
                // wrap onto a new line along with the add button.
                Spacer(modifier = Modifier.width(5.dp))

                // Add icon for add field
                if (selectedFieldsMap.size < 4) {
                    // The button appears only below four fields. With 3 selected it is shown, and
                    // with 4 or more the row offers no add button.
                    IconButton(
                        onClick = {
                            onModuleFieldSelection()
                        },
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.material_add_icon),
                                contentDescription = "Customize Description",
                                Modifier.size(size = 24.dp)
                            )
                        }
                    )

                }

            }

        }
    }
}
