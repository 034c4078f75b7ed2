package com.zoho.iot.dashboard_mvi

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zoho.iot.R
import com.zoho.iot.utils.ShimmerBox
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The card every dashboard widget is drawn in; a tap on it runs onClick (widgets use it to
 * expand or collapse themselves), a long press runs onShowDrillDown when one is given (the
 * cards that open their drill-down sheet from the whole card).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CommonCard(
    modifier: Modifier = Modifier.fillMaxWidth(),
    containerColor: Color = MaterialTheme.colorScheme.surface,
    onClick: () -> Unit = {},
    onShowDrillDown: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .then(
                if (onShowDrillDown != null) Modifier.combinedClickable(onClick = onClick, onLongClick = onShowDrillDown)
                else Modifier.clickable(onClick = onClick)
            ),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        content = content
    )
}

/**
 * The frame of a widget drawn without a CommonCard of its own (the content forms of the dials):
 * its content, while shouldShow holds.
 */
@Composable
fun WidgetMainUi(
    modifier: Modifier = Modifier,
    shouldShow: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    if (shouldShow.value) {
        Box(modifier = modifier) { content() }
    }
}

/** Placeholder shown while a widget's data loads: the given loading animation, or a spinner. */
@Composable
fun LoadingBoxUi(
    modifier: Modifier = Modifier.fillMaxWidth().height(250.dp),
    lottieSize: Dp = 32.dp,
    @RawRes lottie: Int? = null
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (lottie != null) {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(lottie))
            LottieAnimation(
                composition = composition,
                iterations = LottieConstants.IterateForever,
                modifier = Modifier.size(lottieSize)
            )
        } else {
            CircularProgressIndicator(modifier = Modifier.size(lottieSize))
        }
    }
}

/** Loading placeholder of the smaller KPI cards. */
@Composable
fun CardLoadingBoxUi(modifier: Modifier = Modifier.fillMaxWidth().height(56.dp)) {
    ShimmerBox(modifier = modifier.padding(8.dp))
}

/** Shown when a widget has no data: the empty-state picture of its kind. */
@Composable
fun EmptyDashBoardDataUI(
    modifier: Modifier = Modifier.fillMaxWidth().height(250.dp),
    @DrawableRes imageRes: Int = R.drawable.empty_chart
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )
    }
}

/** The same picture for callers that name the drawable first (the table widgets). */
@Composable
fun EmptyDashBoardDataUI(
    @DrawableRes image: Int,
    modifier: Modifier = Modifier.fillMaxWidth().height(250.dp)
) = EmptyDashBoardDataUI(modifier = modifier, imageRes = image)

/** The widget's name at the top of its card. */
@Composable
fun WidgetCommonHeader(name: String) {
    Text(
        text = name,
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** A measure's label or unit under its value. */
@Composable
fun WidgetCardLabelMediumText(text: String, textColor: Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    Text(
        text = text,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        color = textColor,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** A measure's name beside its value in the rows of a multi-value card. */
@Composable
fun WidgetCardDisplaymediumText(text: String, textColor: Color = MaterialTheme.colorScheme.onSurface, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.displayMedium.copy(color = textColor),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * How long ago the epoch-millisecond time was, as the live cards show it ("just now",
 * "5 min ago", "2 hr ago", "3 days ago"); 0 or less gives "".
 */
fun getRelativeTime(timeInMillis: Long): String {
    if (timeInMillis <= 0L) return ""
    val seconds = (System.currentTimeMillis() - timeInMillis).coerceAtLeast(0L) / 1000
    return when {
        seconds < 60 -> "just now"
        seconds < 3600 -> "${seconds / 60} min ago"
        seconds < 86400 -> "${seconds / 3600} hr ago"
        else -> "${seconds / 86400} days ago"
    }
}

/**
 * The label of a custom period: customJson is {"key":"custom_range","custom_range":{"from":
 * {"value":...},"to":{"value":...}}}, shown as "from - to"; a json without a range gives "".
 */
fun getDateFormatInView(customJson: String): String {
    val range = runCatching { JSONObject(customJson).optJSONObject("custom_range") }.getOrNull()
        ?: return ""
    val from = range.optJSONObject("from")?.optString("value").orEmpty()
    val to = range.optJSONObject("to")?.optString("value").orEmpty()
    return "${formatPeriodDate(from)} - ${formatPeriodDate(to)}"
}

private fun formatPeriodDate(value: String): String {
    val millis = value.toLongOrNull() ?: return value
    return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(millis))
}
