package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valentinilk.shimmer.shimmer
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

class AIAppCreationUIUtil {

    @Composable
    private fun BuildTopBar(
        toolbarState: ToolbarState,
        onBackPress: (() -> Unit)?,
        onClosePress: (() -> Unit)?,
        aiAppCreationScreenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
    ) {
        Row(
            modifier = Modifier
                .height(56.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When the title is centre-aligned the arrow is always laid out, and hidden with alpha
            // when showBackArrow is false, so the title stays near the centre. Its width is the
            // icon plus 36dp (9+11+11+5), against the close icon plus 33dp (10+10+13).
            if (toolbarState.isCenterAligned || toolbarState.showBackArrow) {
                // Modifier order matters here. The outer padding is margin outside the ripple.
                // Clip before clickable keeps the ripple circular. The inner padding enlarges the
                // circular touch target around the icon.
                Image(
                    painter = painterResource(id = R.drawable.ai_app_creation_back_arrow_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .height(IntrinsicSize.Max)
                        .align(Alignment.CenterVertically)
                        .padding(9.dp, 0.dp, 5.dp, 0.dp)
                        .clip(CircleShape)
                        .clickable { onBackPress?.invoke() }
                        .padding(horizontal = 11.dp, vertical = 10.dp)
                        .then(
                            if (toolbarState.showBackArrow)
                                Modifier
                            else
                                Modifier.alpha(0f) // Make it invisible but keep size
                        )
                )
            } else {
                // Keeps a 10dp left inset when there is no arrow and the title is start-aligned.
                Spacer(modifier = Modifier.width(10.dp))
            }

            // weight(1f) gives the title whatever width both icons leave, so a long title never
            // pushes the close icon off the bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(10.dp, 0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // While the title is loading, a 12dp shimmer bar at least 163dp wide replaces the
                // text.
                if (toolbarState.isTitleBarAnimation) {
                    Box(
                        modifier = Modifier
                            .sizeIn(minWidth = 163.dp)
                            .align(Alignment.CenterHorizontally)
                            .height(12.dp)
                            .shimmer()
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        colorResource(
                                            R.color.ai_app_creation_theme_gradient_start_color
                                        ),
                                        colorResource(
                                            R.color.ai_app_creation_theme_gradient_end_color
                                        )
                                    )
                                ),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .alpha(0.32f)
                    )
                } else {
                    Text(
                        text = toolbarState.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(
                            R.color.ai_app_creation_primary_text_color
                        ),
                        fontSize = 18.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                        textAlign = if (toolbarState.isCenterAligned)
                            TextAlign.Center
                        else
                            TextAlign.Start,
                    )
                }
            }

            // The close icon is always shown; a null onClosePress leaves it tappable but doing
            // nothing. Its modifiers follow the same margin, clip, click, padding order as the
            // back arrow.
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_close_icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(0.dp, 0.dp, 13.dp, 0.dp)
                    .clip(CircleShape)
                    .clickable { onClosePress?.invoke() }
                    .padding(10.dp)
            )
        }
    }

}
