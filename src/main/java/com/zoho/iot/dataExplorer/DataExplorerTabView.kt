/*
 * Draws a compact pill-style tab strip from a list of tab descriptors, where each entry's
 * isSelected flag decides which tab is highlighted. The row's default indicator and divider are
 * blanked out, so the highlight comes only from a rounded primary-colour background set on the
 * selected tab's own modifier. Clicking a tab only reports its name through onChangeTab, and the
 * highlight moves once the caller passes back a list with updated flags.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun DataExplorerTabView(
    dataExplorerTabState: List<TabSelectionMeta>,
    onChangeTab: (tabName: String) -> Unit,
    modifier: Modifier,
) {
    // Keyed on the list, so the remembered selection is recomputed whenever an unequal list
    // arrives. It stays null when no entry is flagged.
    val state = remember(dataExplorerTabState) {
        mutableStateOf(
            dataExplorerTabState.firstOrNull { it.isSelected },
        )
    }

    // The index is read from the flags directly rather than from the remembered state. If several
    // entries are flagged, the first one wins.
    TabRow(
        selectedTabIndex = dataExplorerTabState.indexOfFirst { it.isSelected },
        modifier = modifier
            .height(36.dp)
            .clip(
                RoundedCornerShape(12.dp),
            ),
        containerColor = MaterialTheme.colorScheme.surfaceContainer,
        indicator = {},
        divider = {},
    ) {
        dataExplorerTabState.forEach { tab ->
            val tabModifier = if (tab.isSelected) {
                Modifier
                    .height(30.dp)
                    .background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(10.dp),
                    )
            } else {
                Modifier
            }
            Tab(
                selected = tab.tabName == state.value?.tabName,
                onClick = { onChangeTab(tab.tabName) },
                text = {
                    Text(
                        text = tab.tabName,
                        style = MaterialTheme.typography.bodySmall,
                        color = if (tab.isSelected) {
                            MaterialTheme.colorScheme.onPrimary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        overflow = TextOverflow.MiddleEllipsis,
                        maxLines = 1,
                    )
                },
                modifier = tabModifier,
                selectedContentColor = MaterialTheme.colorScheme.onPrimary,
                unselectedContentColor = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
