package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R

class AIAppCreationUIUtil {

    //    --------- Common UI Related Functions ------------
    @Composable
    fun GetTextFieldColors(): TextFieldColors {
        // Containers and indicators are transparent, so only the text and the cursor colour show.
        return TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = colorResource(R.color.ai_app_creation_input_screen_edittext_cursor_color),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    }

    //    ---------- Composable View Functions for AI App Creation Screens  ---------------
    //-------------------------------------------------------------------------------------
    @Composable
    fun BuildIconView(
        iconResource: Painter,
        modifier: Modifier = Modifier,
        isEnabled: Boolean = true,
        isSelected: Boolean = false,
        backgroundColor: Color = Color.Transparent,
        iconSize: Dp = 14.dp
    ) {

        // The enabled state only changes the tint colour; no click or focus behaviour is set here.
        val iconColor = if (isEnabled) {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_icon_color))
        } else {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_icon_disabled_color))
        }

        // When selected, the selected colour replaces any backgroundColor passed in.
        val backGroundColor = if (isSelected) {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_selected_bg_color))
        } else {
            SolidColor(backgroundColor)
        }

        // The caller's modifier is chained after the fixed 42.dp size, circular background and
        // clip. A size from the caller therefore cannot enlarge the circle, and anything it draws
        // is clipped to the circle.
        val iconModifier = Modifier
            .size(42.dp)
            .background(
                brush = backGroundColor,
                shape = CircleShape
            )
            .clip(CircleShape)
            .then(modifier)

        // The column aligns to the start, but the image overrides this with its own
        // CenterHorizontally alignment.
        Column(
            modifier = iconModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {

            Image(
                painter = iconResource,
                contentDescription = null,
                modifier = Modifier
                    .width(iconSize)
                    .align(Alignment.CenterHorizontally)
                    .graphicsLayer {
                        // Offscreen layer so the SrcAtop tint only covers the icon's own pixels
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    .drawWithContent {
                        // The order matters: the icon is drawn first, then the SrcAtop rect
                        // recolours only the pixels the icon already covered. Drawing the rect
                        // first would leave nothing to tint.
                        drawContent()
                        drawRect(brush = iconColor, blendMode = BlendMode.SrcAtop)
                    },
            )
        }
    }


}
