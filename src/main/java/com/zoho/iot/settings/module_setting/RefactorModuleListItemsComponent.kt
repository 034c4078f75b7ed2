/*
 * Renders a module's list-item preview as an elevated card: a heading built from the selected
 * header fields, a body built from the selected fields, an optional row of status tags and a
 * button that opens advanced settings. The composable keeps no state of its own and reports every
 * tap to the caller through its callbacks. Those callbacks receive a ModuleItemUiTagEnum that
 * names the tapped area, so one handler can route header, field and tag edits.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta
import com.zoho.iot.settings.TagStates

/**
 * The two status parameters are only passed on to the tags row, so their values have no effect
 * whenever that row is hidden.
 */
@Composable
fun RefactorModuleListItemComponent(selectedHeaderFieldMap: List<SimpleFieldMeta>, selectedFieldsMap: List<SimpleFieldMeta>, onModuleFieldSelection: (ModuleItemUiTagEnum) -> Unit, onModuleHeaderFieldSelection: (ModuleItemUiTagEnum) -> Unit, openAdvancedSettings: () -> Unit, currentLeftStatus: StatusSimpleFieldMeta, currentRightStatus: StatusSimpleFieldMeta, moduleMeta: ModuleGeneratedType, tagState: TagStates) {
    ElevatedCard(modifier = Modifier
        .fillMaxSize(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 10.dp),
        content = {
            Column(modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
                horizontalAlignment = Alignment.CenterHorizontally){
                // A header tap always reports the title tag, whichever header field was touched.
                HeadingView(selectedHeaderFieldMap, onHeaderViewSelect = { onModuleHeaderFieldSelection(ModuleItemUiTagEnum.title)  })
                Spacer(modifier = Modifier.height(16.dp))
                // In the same way, a tap anywhere in the items view always reports the field tag.
                ItemsViewComponent(selectedFieldsMap, onModuleFieldSelection = { onModuleFieldSelection(ModuleItemUiTagEnum.field) })
                Spacer(modifier = Modifier.height(16.dp))
                // Tags appear only for the SINGLE and DUAL states, and any other TagStates value
                // hides the row.
                if(tagState == TagStates.SINGLE || tagState == TagStates.DUAL) {
                    // Custom modules never show tags, even when tagState asks for them.
                    if(moduleMeta != ModuleGeneratedType.custom) {
                        // Tag taps reuse the field callback, but they forward the tag the tags
                        // component reports rather than a fixed one, so the caller can tell tag
                        // taps apart by that value.
                        ModuleTagsComponent(leftTagState = currentLeftStatus, rightTagState = currentRightStatus, onUITagView = { uiTag -> onModuleFieldSelection  (uiTag)}, tagState = tagState)
                    }
                }
                Spacer(modifier = Modifier.height(0.dp))
                // This column takes the remaining height, and SpaceAround places its single button
                // midway between the content above and the card's bottom edge.
                Column(modifier = Modifier.fillMaxHeight().background(Color.Transparent), verticalArrangement = Arrangement.SpaceAround) {
                    // The click is forwarded without any argument, so the tagged selection
                    // callbacks are not involved.
                    FilledTonalButton(onClick = {openAdvancedSettings()  },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp)
                            .padding(horizontal = 16.dp),
                        content = {
                            Text(text = stringResource(R.string.edit_this_module), style = MaterialTheme.typography.headlineSmall)
                        }, shape = RoundedCornerShape(10.dp), colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    )
                }
            }
        }
    )
}
