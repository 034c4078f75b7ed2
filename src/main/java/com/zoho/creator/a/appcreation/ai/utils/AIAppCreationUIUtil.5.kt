package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R

@Suppress("TooManyFunctions")
class AIAppCreationUIUtil {

    /**
     * A caller-supplied modifier replaces the default entirely, so it must set its own width and
     * height.
     */
    @Composable
    fun BuildButton(
        painter: Painter = painterResource(id = R.drawable.ai_app_creation_ai_icon),
        text: String = stringResource(id = R.string.ai_app_creation_create_app_label),
        onClick: () -> Unit = {},
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled: Boolean = true
    ) {
        // The SrcAtop tint recolors only the icon's opaque pixels, so any painter keeps its shape.
        BuildButton(
            modifier = modifier,
            onClick = onClick,
            enabled = enabled,
            content = {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(16.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        color = colorResource(R.color.ai_app_creation_btn_icon_color),
                        blendMode = BlendMode.SrcAtop
                    )
                )
                Spacer(modifier = Modifier.width(8.72.dp))
                Text(
                    text = text,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = colorResource(R.color.ai_app_creation_btn_text_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        )
    }

    /**
     * Content runs in the Button's RowScope, which is what lets children call
     * align(Alignment.CenterVertically).
     */
    @Composable
    fun BuildButton(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        onClick: () -> Unit = {},
        enabled: Boolean = true,
        content: @Composable RowScope.() -> Unit
    ) {
        // With no start or end given, the gradient runs diagonally from the top-left to the
        // bottom-right of the drawn bounds. Clamp keeps the end colors past those points.
        val brush = Brush.linearGradient(
            colors = listOf(
                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_btn),
                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_btn)
            ), tileMode = TileMode.Clamp
        )
        // The container is transparent so the gradient drawn by the background modifier shows
        // through. The background is drawn before the clip, and both use CircleShape, so the pill
        // outline matches the ripple bounds.
        Button(
            onClick = onClick,
            modifier = modifier
                .background(brush = brush, shape = CircleShape)
                .clip(CircleShape),
            enabled = enabled,
            colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Transparent),
            contentPadding = PaddingValues(horizontal = 15.dp, vertical = 9.dp),
            content = content
        )
    }

}
