/*
 * Draws a bottom-sheet frame in Compose: a handle bar above a panel with rounded top corners,
 * which holds a header with a centered title between Cancel and Done buttons, a divider and a
 * clipped slot for the caller's content. All colors and text styles come from one theme object,
 * converted with toComposeColor and toComposeM3FontStyle. The sheet keeps no state; the buttons
 * just call the caller's onCancel and onDone.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

/**
 * The modifier parameter styles only the inner content column, not the whole sheet, so outer
 * sizing is set by the caller's container.
 */
@Composable
fun BottomSheetBaseUI(
    modifier: Modifier = Modifier,
    title: String,
    doneText: String = "Done",
    onDone: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit
){

    // Read once here and used for every color and text style below.
    val theme = ZCComposeTheme.requireZCTheme()
    // TopCenter alignment centers the narrower handle bar; the panel below fills the width anyway.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // handle bar
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .width(60.dp)
                .height(4.dp)
                .background(
                    theme.neutralColor.surface.subtle.toComposeColor(),
                    shape = RoundedCornerShape(2.5.dp)
                )
                .zIndex(2f)
        )
        // The 20dp top padding starts the panel below the handle, which spans 8dp to 12dp. The
        // zIndex values still draw the handle above the panel.
        Column(
            modifier = Modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
                .background(
                    theme.neutralColor.surface.light.toComposeColor(),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .zIndex(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Title and button row share this 52dp box as layers: the title is placed first, so if
            // it is long the buttons draw over it.
            Box(
                modifier = Modifier.fillMaxWidth().height(52.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    color = theme.neutralColor.text.boldLite.toComposeColor(),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    style = theme.typography.bodyLarge.semiBold.toComposeM3FontStyle()
                )
                // SpaceBetween plus the weighted Spacer push Cancel to the start edge and Done to
                // the end edge.
                Row(
                    modifier = Modifier.fillMaxSize()
                        .padding(horizontal = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // The Cancel label is fixed, while the Done label comes from doneText.
                    TextButton(onClick = { onCancel() }){
                        Text(
                            text = "Cancel",
                                    color =  theme.primaryColor.text.default.toComposeColor(),
                                    textAlign = TextAlign.Start,
                                    style = theme.typography.bodyMedium.medium.toComposeM3FontStyle(),
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    TextButton(onClick = { onDone() }) {
                        Text(
                            text = doneText,
                            color =  theme.primaryColor.text.default.toComposeColor(),
                            textAlign = TextAlign.End,
                            style = theme.typography.bodyMedium.medium.toComposeM3FontStyle(),
                        )
                    }
                }
            }
            // Inset 20dp on each side, so the divider stops short of the panel edges.
            HorizontalDivider(
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                thickness = 1.dp,
                color = theme.neutralColor.border.subtle.toComposeColor()
            )
            // clipToBounds keeps any content that overflows this column's bounds from drawing
            // outside it.
            Column(
                modifier = modifier.fillMaxWidth().clipToBounds(),
                horizontalAlignment = Alignment.Start
            ) {
                content()
            }
        }
    }
}
