package com.zoho.iot.portalPageUI

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.tooltip.noRippleClickable


@Composable
private fun PortalStickHeader(groupData: String, onClick: () -> Unit){
    // Both flags use rememberSaveable, so the expanded state and chevron angle survive
    // configuration changes. The parent only learns of a toggle through onClick, never the new
    // value.
    var arrowRotation by rememberSaveable { mutableFloatStateOf(0f) }
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Chevron is rotated while collapsed and upright while expanded
    arrowRotation = if (expanded) 0f else 180f

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .noRippleClickable {
                    // The whole row toggles. Taps on the icon are taken by the IconButton's own
                    // handler, so one tap flips the state once.
                    expanded = !expanded
                    onClick()
                }
                .padding(start = 25.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One line keeps the title inside the fixed 44dp header height.
            Text(
                text = groupData, style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
            )
            IconButton(onClick = {
                expanded = !expanded
                onClick()
            }) {
                // Animates between 180 and 0 degrees whenever expanded flips.
                val animatedRotation by animateFloatAsState(targetValue = arrowRotation, label = "")
                Icon(
                    painter = painterResource(id = R.drawable.cheveron),
                    contentDescription = null,
                    modifier = Modifier.graphicsLayer {
                        // Rotation in graphicsLayer happens at draw time, so animating it causes
                        // no relayout.
                        rotationZ = animatedRotation
                    },
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

@Composable
private fun DialogView(viewModel: PortalPageViewModel?, onDismiss: () -> Unit) {
    // viewModel must be non-null here. The flag is set true on any composition where
    // isValidatingUser is true, and remember keeps it between recompositions.
    val isShowDialog =
        remember { mutableStateOf(false) }.apply { if (viewModel!!.isValidatingUser) value = true }
    if (isShowDialog.value) {
        // Dismissing outside calls onDismiss but leaves the flag set. The OK button clears the
        // flag without calling onDismiss.
        AlertDialog(onDismissRequest = { onDismiss() }, title = {
            Text(
                text = "Login Required", color = MaterialTheme
                    .colorScheme
                    .onSurface, fontSize = 21.sp
            )
        }, text = {
            Text(
                text = stringResource(R.string.loginRequired), color = MaterialTheme
                    .colorScheme
                    .onSurface
            )
        }, confirmButton = {
            Button(onClick = {
                isShowDialog.value = false
            }, colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary)) {
                Text(
                    stringResource(R.string.ok),
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
        }, containerColor = MaterialTheme
            .colorScheme
            .surface, shape = AlertDialogTexts().alertDialogLarge, tonalElevation = 0.dp
        )
    }

}
