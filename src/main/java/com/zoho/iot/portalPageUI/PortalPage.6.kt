package com.zoho.iot.portalPageUI

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Tappable card showing a workspace item's initials, name, owner and id, with a
// "Default" badge when the item is the default one.
@Composable
fun AccessCardUi(
    workItem: PortalModel.Workspace.Item,
    onAction: (PortalContract.Events) -> Unit,
    navigateToMainScreen: () -> Unit
) {
    val context = LocalContext.current
    // Requires the composition's context to be an Activity; any other context makes this cast
    // throw ClassCastException.
    val activity = context as Activity
    // A tap anywhere on the card navigates. Padding comes before the background, so the 8dp outer
    // margin stays transparent and the white fill matches the card's 12dp corners.
    Card(onClick = { navigateToMainScreen() }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(start = 8.dp, end = 8.dp, top = 8.dp)
        .background(color = Color.White, shape = RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp, top = 14.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Background is applied before padding, so the tinted square keeps the full 60dp and
            // the padding only narrows the text area to 44dp.
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.2f))
                    .padding(start = 8.dp, end = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Initials are the first two characters after uppercasing, e.g. "alpha" gives
                // "AL". A one-character name shows one letter, and an empty name leaves the square
                // blank.
                Text(
                    text = workItem.name.uppercase().take(2),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
                )
            }

            Column(){
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 2.dp, end = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = workItem.name,
                        modifier = Modifier.padding(end = 4.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The badge appears only for the default workspace.
                    if(workItem.is_default){
                        // Intrinsic sizing fits the badge to its label. Padding after the
                        // background keeps the 8dp side gaps inside the 10% green tint.
                        Box(modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .height(IntrinsicSize.Max)
                            .background(
                                Color.Green.copy(alpha = 0.1f),
                                RoundedCornerShape(6.dp)
                            )
                            .padding(start = 8.dp, end = 8.dp),
                            contentAlignment = Alignment.TopStart){
                            Text(
                                text = "Default",
                                modifier = Modifier.padding(2.dp),
                                color = Color.Green,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }

                }
                // Owner name and id are shown as given, with no trimming or fallback.
                Text(
                    text = workItem.owner.name,
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = workItem.id,
                    modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
