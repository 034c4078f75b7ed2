/*
 * Draws the chevron beside a grouped bottom-menu entry. It is tinted primary when the group is
 * selected and onSecondary otherwise, and it is rotated by an angle the caller keeps in a
 * MutableFloatState.
 */
package com.zoho.iot.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

@Composable
internal fun RowScope.ArrowIcon(
    aMenu: BottomMenuItem,
    animateFloatValue: MutableFloatState
) {
    // The cast throws ClassCastException for any item that is not a GroupedBottomMenu.
    val tint = if ((aMenu as GroupedBottomMenu).isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSecondary
    }
    val rotationZ = animateFloatValue.floatValue
    // Reading floatValue above ties recomposition to the caller's angle, and animateFloatAsState
    // then eases toward it. For example, a change from 0 to 180 turns the chevron smoothly instead
    // of snapping.
    val rotation = animateFloatAsState(
        targetValue = rotationZ,
        label = ""
    )
    Icon(
        painter = painterResource(id = R.drawable.cheveron_down),
        contentDescription = "ArrowIcon",
        modifier = Modifier
            .align(Alignment.CenterVertically)
            .graphicsLayer(rotationZ = rotation.value),
        tint = tint
    )
}
