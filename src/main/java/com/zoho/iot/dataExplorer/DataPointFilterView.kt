/*
 * Shows a filter button that opens data point selection, with a small circular count badge pinned
 * to its bottom-end corner. Both sit in one Box: the button sets the box's size, and the badge,
 * drawn after it, overlays that corner through BottomEnd alignment. The button only forwards
 * clicks to showDataPointSelection.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.List
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun DataPointFilterView(
    showDataPointSelection: () -> Unit,
    modifier: Modifier,
    filterCount: Int,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        IconButton(
            onClick = { showDataPointSelection() },
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
            ),
        ) {
            Icon(
                imageVector = Icons.Rounded.List,
                contentDescription = "filter datapoints",
            )
        }
        // A count of zero hides the badge entirely. Negative values still show it and print the
        // number as is, so -2 shows "-2".
        if (filterCount != 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(15.dp)
                    .padding(
                        end = 0.dp,
                        bottom = 0.dp,
                    )
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = filterCount.toString(),
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White,
                )
            }
        }
    }
}
