/*
 * Shows a modal bottom sheet of display preferences that keeps no state of its own: the current
 * image and icon settings come in as BasicStates values, and each tap or toggle is sent back
 * through a callback. AdvanceSettingScreen lays out a title, an image section with two tappable
 * choices, an icon section handled by SampleDesign, and a reset button. The radio marks and the
 * switch only move when the caller recomposes with new showImage or showIcons values. The
 * file-level opt-in lets the Material 3 APIs marked experimental, such as ModalBottomSheet and
 * SheetState, be used without opting in at each call.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.BasicStates
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.noImage
import com.zoho.iot.deviceList.views.ui.theme.setting_radio
import com.zoho.iot.tooltip.noRippleClickable

/**
 * showImage and showIcons are only read here to pick which marks and switch position to draw.
 * Every change goes out through updateImageShowingStatus, updateIconsShowingStatus, resetConfig or
 * closeSelection, so the caller owns the state.
 */
@Composable
fun AdvanceSettingScreen(
    closeSelection : ()-> Unit,
    sheetState: SheetState,
    updateImageShowingStatus:  (BasicStates) -> Unit,
    updateIconsShowingStatus:  (BasicStates) -> Unit,
    showIcons: BasicStates,
    showImage: BasicStates, resetConfig: ()-> Unit
) {
    // The 54dp top padding keeps a gap between the top of the screen and the sheet. The empty
    // dragHandle lambda replaces the default handle with nothing. A dismiss gesture only calls
    // closeSelection, and this code never hides sheetState itself.
    ModalBottomSheet(modifier = Modifier.fillMaxWidth().padding(start = 0.dp, end = 0.dp, top = 54.dp, bottom = 0.dp),
        onDismissRequest = {closeSelection.invoke()}, sheetState = sheetState,
        tonalElevation = 0.dp, dragHandle = {}) {
        Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            Text(
                "Advanced Settings",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )

            // A Spacer has no content, so the bottom padding is what gives it its 20dp of height.
            // The same pattern sets the vertical gaps further down.
            Spacer(modifier = Modifier.padding(bottom = 20.dp))
            HorizontalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outline
            )

            Spacer(modifier = Modifier.padding(bottom = 24.dp))

            Text(
                "Image Settings",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )

            Spacer(modifier = Modifier.padding(bottom = 24.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // A tap anywhere in this column reports ON, even when showImage is already ON, so
                // the callback can receive the value it already has.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.noRippleClickable {
                        updateImageShowingStatus(BasicStates.ON)
                    }
                ) {

                    Image(
                        painter = painterResource(id = R.drawable.sample_device),
                        contentDescription = "",
                        modifier = Modifier.size(40.dp)
                    )

                    Spacer(modifier = Modifier.padding(bottom = 18.dp))

                    Text(
                        "Show Image",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,

                        )

                    Spacer(modifier = Modifier.padding(bottom = 24.dp))

                    // When showImage is ON, this column shows the filled selected_image mark. When
                    // it is OFF, it shows an empty 16dp outlined circle. The second column uses
                    // the opposite mapping, so for ON and OFF exactly one of the two columns is
                    // marked.
                    when(showImage){
                        BasicStates.ON ->   Image(painter = painterResource(id = R.drawable.selected_image),
                            contentDescription = "", modifier = Modifier.size(16.dp))

                        BasicStates.OFF ->
                            Box(modifier =Modifier.size(16.dp)
                                .border(1.dp,
                                    color = setting_radio, shape = CircleShape))
                    }

                }

                // A fixed 68dp horizontal gap separates the two choices instead of a weighted or
                // spaced arrangement.
                Spacer(modifier = Modifier.width(68.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.noRippleClickable {
                        // A tap on the hide column reports OFF, mirroring the ON column above.
                        updateImageShowingStatus(BasicStates.OFF)
                    }
                ) {
                    // This 40dp filled circle with a "- -" label takes the place of the device
                    // image, so the hide option is the same size as the sample_device picture
                    // beside it.
                    Box(modifier = Modifier
                        .size(40.dp)
                        .background(
                            MaterialTheme.colorScheme.surfaceContainer, shape = CircleShape
                        ),
                        contentAlignment = Alignment.Center) {

                        Text(
                            "- -", style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurface
                        )

                    }

                    Spacer(modifier = Modifier.padding(bottom = 18.dp))
                    Text(
                        "Hide Image",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface,

                        )

                    Spacer(modifier = Modifier.padding(bottom = 24.dp))

                    // The mapping is reversed from the first column: OFF draws the filled mark
                    // here and ON draws the empty circle.
                    when(showImage){
                        BasicStates.OFF ->   Image(painter = painterResource(id = R.drawable.selected_image),
                            contentDescription = "", modifier = Modifier.size(16.dp))

                        BasicStates.ON ->
                            Box(modifier =Modifier.size(16.dp)
                                .border(1.dp,
                                    color = setting_radio, shape = CircleShape))
                    }

                }
            }







            Spacer(modifier = Modifier.padding(bottom = 24.dp))

            Text(
                "Icon Settings",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )

            Spacer(modifier = Modifier.padding(bottom = 24.dp))

            // The lambda passes each state from the switch straight to updateIconsShowingStatus.
            // showIcons is passed down so the switch reflects the caller's current value.
            SampleDesign({ updateIconsShowingStatus(it) }, showIcons)



            Spacer(modifier = Modifier.padding(bottom = 24.dp))

            // Reset only calls resetConfig. This code neither closes the sheet nor changes any
            // displayed value, so the marks update only if the caller recomposes with new states.
            TextButton(onClick = { resetConfig.invoke() }) {
                Text("Reset Settings", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurface)

            }



        }

    }


}


/**
 * Draws a mock list row inside an outlined card, with a gateway icon and a location icon next to
 * grey placeholder bars, plus a small switch. The switch controls whether icons are shown.
 */
@Composable
fun SampleDesign(
    updateIconsShowingStatus: (BasicStates) -> Unit,
    showIcons: BasicStates
) {
    OutlinedCard(
        colors = CardDefaults.outlinedCardColors(), shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .width(350.dp)
                .padding(20.dp, 12.dp, 20.dp, 12.dp)
        ) {

            Text(
                "Show Icons",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )

            Spacer(modifier = Modifier.height(14.dp))

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(verticalAlignment = Alignment.Top) {
                        Icon(painter = painterResource(id = R.drawable.gateway), contentDescription = "",
                            modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurface)

                        Spacer(modifier = Modifier.width(8.dp))

                        // These rounded grey bars stand in for text lines. Their different widths,
                        // 150dp here and 100dp in the second row, make the preview look like a
                        // title and a shorter subtitle.
                        Box(modifier = Modifier.width(150.dp).height(14.dp).background(
                            noImage, shape = RoundedCornerShape(25.dp)
                        ))

                    }
                    Spacer(modifier = Modifier.height(12.dp))

                    Row(verticalAlignment = Alignment.Top) {
                        Icon(painter = painterResource(id = R.drawable.location1), contentDescription = "",
                            modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurface)

                        Spacer(modifier = Modifier.width(5.dp))

                        Box(modifier = Modifier.width(100.dp).height(14.dp).background(
                            noImage, shape = RoundedCornerShape(25.dp)
                        ))

                    }
                }

                // checked is true only when showIcons is ON. Any other value shows the switch as
                // off. The Switch holds no state, so it flips only after the caller passes back
                // the new showIcons.
                Switch(
                    checked = showIcons == BasicStates.ON,
                    onCheckedChange = {
                    updateIconsShowingStatus(if (it) BasicStates.ON else BasicStates.OFF)
                    },
                    modifier = Modifier.scale(0.6f)
                )



            }








        }

    }

}
