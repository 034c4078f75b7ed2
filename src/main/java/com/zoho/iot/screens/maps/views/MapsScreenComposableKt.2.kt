package com.zoho.iot.screens.maps.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.screens.maps.MapContract

/**
 * Pill-shaped bar showing the selected custom view and its entity count. A tap sends
 * ShowBottomSheet.
 */
@Composable
fun AnimatedContentScope.customViewSearchContent(
    mutableInteractionSource: MutableInteractionSource,
    onEvent: (MapContract.Event) -> Unit,
    selectedCVText: CustomViewTextUiState,
    isCustomViewLoading: Boolean,
) {
    // Background and border come before padding, so they cover the padded pill. Clickable comes
    // after it, so taps register only inside the padding. Indication is null, so there is no
    // ripple. remember(onEvent) keeps the same click lambda until onEvent changes.
    Row(modifier = Modifier
        .background(MaterialTheme.colorScheme.inverseSurface, RoundedCornerShape(25.dp))
        .border(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outline,
            shape = RoundedCornerShape(25.dp)
        )
        .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
        .clickable(
            interactionSource = mutableInteractionSource,
            indication = null,
            onClick = remember(onEvent) {
                ({ onEvent(MapContract.Event.ShowBottomSheet) })
            }
        ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // fontSize 16.sp overrides the style's size, so switching between labelSmall and
        // titleLarge changes only the other style attributes. One line with ellipsis keeps the row
        // from growing.
        Text(
            text = if (isCustomViewLoading)
                "Loading...."
            else
                selectedCVText.selectedCVText,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (isCustomViewLoading)
                MaterialTheme.typography.labelSmall
            else
                MaterialTheme.typography.titleLarge,
        )
        // The entity count is hidden while loading and animates in once loading ends.
        AnimatedVisibility(
            visible = !isCustomViewLoading
        ) {
            Text(
                text = " (" + selectedCVText.selectedMapEntityCount + ") ",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
            )
        }
        // contentDescription is null, so the icon is decorative.
        Icon(
            painter = painterResource(id = selectedCVText.expandCollapseIcon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
