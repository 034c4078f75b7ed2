package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R

class AIAppCreationUIUtil {

    // Dashboard top bar that invites the user to create an app using AI.
    @Composable
    fun DashboardCreateAppUsingAITopBar(isDarkModeEnabled: Boolean = isSystemInDarkTheme(),
        onClickListener: () -> Unit) {

        AIAppCreationComposeTheme {
            // Remembered so the same interaction source survives recomposition; the clickable
            // below reports press state to it, which drives the ripple.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            // Modifier order matters: background and border each take their own 9dp shape, and
            // clip comes after them so the clickable's ripple and touch area are cut to the same
            // rounded corners.
            Row(
                modifier = Modifier
                    .height(44.dp)
                    .background(Brush.linearGradient(
                        colors = listOf(
                            colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar),
                            colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar)
                        ),
                        tileMode = TileMode.Clamp
                    ), shape = RoundedCornerShape(9.dp))
                    .border(
                        width = 1.dp,
                        brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_border),
                                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar_border)
                            ),
                            tileMode = TileMode.Clamp
                        ), shape = RoundedCornerShape(9.dp)
                    )
                    .clip(RoundedCornerShape(9.dp))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = true,
                            color = colorResource(R.color.black_ripple_color)),
                        onClick = { onClickListener() }
                    ),
                verticalAlignment = Alignment.CenterVertically) {
                Spacer(modifier = Modifier.width(12.dp))
                // No content description; only the text label is meant to be announced for this
                // bar.
                Image(painter = painterResource(id = R.drawable.ai_app_creation_zia_logo),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.ai_app_creation_dashboard_top_bar_icon_color)),
                    contentDescription = null,
                    modifier = Modifier
                        .height(16.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // Vertical divider, 1dp wide. Padding is applied before the background, so in the
                // 44dp bar the coloured part is 44 - 2 × 8 = 28dp tall.
                Column(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(horizontal = 0.dp, vertical = 8.dp)
                        .background(brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_divider),
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_divider)
                            ),
                            tileMode = TileMode.Clamp
                        ), shape = RoundedCornerShape(30.dp)),
                    content = {
                    }
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The gradient brush in the style colours the text itself. fontSize, fontWeight
                // and lineHeight are passed separately on top of that style.
                Text(text = stringResource(R.string.ai_app_creation_message_create_app_using_ai),
                    style = TextStyle.Default.copy(
                        brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_text_color),
                                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar_text_color)
                            ),
                            tileMode = TileMode.Clamp
                        )
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 25.sp
                )
                // Weighted spacer takes all remaining width, pushing the arrow to the trailing
                // edge however long the label is.
                Spacer(modifier = Modifier.weight(1.0F))
                Image(painter = painterResource(id = R.drawable.ai_app_creation_right_arrow),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.ai_app_creation_dashboard_top_bar_icon_color)),
                    contentDescription = null,
                    modifier = Modifier
                        .height(14.dp)
                )
                // The trailing inset is 16dp while the leading one is 12dp, so the arrow sits
                // further from the edge than the logo.
                Spacer(modifier = Modifier.width(16.dp))
            }
        }
    }
}
