/*
 * Holds ready-made composable lambdas as vals inside a nested object, so each is built once and
 * the same instance can be handed to any composable parameter that takes a content slot. Most take
 * no input and show fixed text, an icon or a shared status view; two of them take a Boolean inside
 * an AnimatedContentScope and change what they draw based on it. There is no shared mutable state,
 * so they need no call order.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.customviews.DashBoardNoResultFound
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.deviceList.views.ui.theme.app_outlined
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_secondary
import com.zoho.iot.deviceList.views.ui.theme.subtitle

/**
 * Shared composable lambdas used by DashBoardComposeUI.
 */
object ComposableSingletons {

    object DashBoardComposeUIKt {

        /**
         * The label is a fixed string; its colour and type style come from the current
         * MaterialTheme, so it follows light or dark schemes.
         */
        internal val searchWidgetsLabel: @Composable () -> Unit = {
            Text(
                "Search Widgets",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
        }

        /**
         * Tinted with onSurface so the drawable matches the theme rather than its own fill colour.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.cheveron_left),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        internal val menuIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.iot_menu),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

        /**
         * An empty RowScope lambda, so an action slot receiving it draws nothing.
         */
        internal val topAppBarActions: @Composable RowScope.() -> Unit = {}

        internal val noPermission: @Composable () -> Unit = {
            ShowNoPermission()
        }

        /**
         * The Boolean is the state handed in by AnimatedContent; when false nothing is emitted, so
         * the bar takes no space at all.
         */
        internal val reloadingProgress: @Composable AnimatedContentScope.(Boolean) -> Unit = { isReloadingPage ->
            if (isReloadingPage) {
                // Indeterminate bar, since no progress value is passed, with a 5.dp gap between
                // its track segments.
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), gapSize = 5.dp)
            }
        }

        internal val noResultFound: @Composable () -> Unit = {
            DashBoardNoResultFound()
        }

        /**
         * A pill-shaped 36.dp card with a no-op click; isLoading only switches the text colour
         * between md_theme_light_secondary and subtitle.
         */
        internal val loadingCard: @Composable AnimatedContentScope.(Boolean) -> Unit = { isLoading ->
            OutlinedCard(
                onClick = {},
                modifier = Modifier
                    .height(36.dp)
                    .padding(start = 8.dp),
                shape = RoundedCornerShape(25.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, app_outlined),
            ) {
                // Width is held between 100.dp and 190.dp, so longer text is cut off rather than
                // widening the card.
                Row(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 8.dp)
                        .widthIn(min = 100.dp, max = 190.dp)
                        .height(36.dp)
                        .background(Color.White),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, false) lets the text shrink inside the bounded row without
                    // forcing it to fill the space; with maxLines 1 and no soft wrap, overflow
                    // ends in an ellipsis.
                    Text(
                        modifier = Modifier.weight(1f, false),
                        text = "Loading....",
                        style = TextStyle(
                            color = if (isLoading) md_theme_light_secondary else subtitle,
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                    )
                    // Keeps an 8.dp gap after the text on top of the row's 8.dp end padding.
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }
        }

        /**
         * retry is a no-op here; the scroll modifier lets the view scroll when its content is
         * taller than the screen, over a surface-coloured background.
         */
        internal val noInternet: @Composable () -> Unit = {
            ShowNoInternet(
                retry = {},
                topSpace = 0.dp,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .background(MaterialTheme.colorScheme.surface)
            )
        }

        /**
         * The RowScope receiver matches the content slot of Material buttons, which lay out their
         * content in a Row.
         */
        internal val closeButtonText: @Composable RowScope.() -> Unit = {
            Text(text = "Close")
        }

        internal val informationText: @Composable () -> Unit = {
            Text(text = "Information")
        }
    }
}
