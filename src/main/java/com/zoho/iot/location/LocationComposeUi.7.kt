package com.zoho.iot.location

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.tooltip.noRippleClickable

/**
 * This fixed "View Details" row passes its id and apiName unchanged to the caller on click.
 */
@Composable
fun BottomCardItemStaticUI(
    id: String,
    apiName: String,
    navigateToDetails: (id: String, apiName: String) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(end = 32.dp, top = 15.dp, start = 32.dp, bottom = 15.dp)
            .clickable {
                navigateToDetails(id, apiName)
            },
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "View Details",
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            )
        }
    }
}

@Composable
fun BottomCardItemUI(
    actionDataModel: ActionDataModel,
    locationUiState: LocationContract.LocationUiState,
    navigateToModule: (selectedModule: ActionDataModel, nodeId: String, nodeName: String) -> Unit
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 15.dp,
                start = 16.dp,
                bottom = 15.dp,
                end = 16.dp
            ).noRippleClickable {
                // The node id and name are read from the UI state when tapped, not when composed,
                // so the latest values are passed on.
                navigateToModule(actionDataModel, locationUiState.nodeId, locationUiState.nodeName)
            },
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = actionDataModel.label,
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The count is shown in brackets only when the model asks for it, and the 4dp spacer
            // stays in either case.
            if (actionDataModel.isShowCount)
                Text(
                    text = "(${actionDataModel.count})",
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                )
        }

    }
}

// Resolves an icon name to a drawable id, falling back to the default icon when none matches.
fun ImageConverted(icon: String): Int {

    // Android resource names may not contain hyphens, so a name like "battery-low" is looked up as
    // "battery_low".
    var imagePath =
        icon.replace("-", "_")
    // getIdentifier returns 0 when no drawable has that name; a null type is allowed because the
    // "@drawable/" prefix in the name carries the type.
    val imageId =
        IOTDelegate.applicationContext()
            .resources.getIdentifier(
                "@drawable/$imagePath",
                null,
                IOTDelegate.applicationContext().packageName
            )
    // Zero is never a valid resource id, so any unmatched name yields the default numeric icon
    // instead of an id that would fail to load.
    return if (imageId != 0)
        imageId
    else
        R.drawable.dp_default_numeric
}
