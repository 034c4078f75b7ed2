package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

@Composable
fun ImageCardWithMetricHeader(aWidget: ZIotImageWithMetricCardWidget, cardColor:String) {
    val density = LocalDensity.current
    val period = aWidget.period
    val cardValue = aWidget.cardValue
    // Both stay zero until the outer Box has been laid out once, so the accent bar has zero height
    // on the first frame. Writing them in onGloballyPositioned triggers a recomposition that gives
    // the bar the card's real height.
    var heightPx by remember { mutableStateOf(0f) }
    var heightDp by remember{ mutableStateOf(0.dp) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // heightPx is written here but nothing shown reads it; only heightDp drives the
                // accent bar.
                heightPx = it.size.height.toFloat()
                heightDp = with(density) { it.size.height.toDp() }
            }
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(
                        start = 12.dp,
                        top = 12.dp,
                        end = 12.dp
                    )
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        color = Color.White.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(5.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                val baseURL = IOTDelegate.appRoute?.BASE_URL
                // An imageId is used only when it is non-null and non-empty; otherwise the
                // instance image code is used. toString() turns a null code into the text "null"
                // inside the URL.
                val resolvedImageCode =
                    aWidget.imageObject.imageId?.takeIf { it.isNotEmpty() }
                        ?: aWidget.instanceImageCode
                // The card image is fetched from the app route's base URL plus "files/icon/" and
                // the code. The same URL and headers are used by both image loads below.
                val url = baseURL + "files/icon/" + resolvedImageCode.toString()
                // This blurred FillBounds copy is a backdrop that fills the whole 150dp box. It is
                // declared first so the Fit copy below draws on top of it and keeps its aspect
                // ratio.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .setHeader(
                            "Authorization",
                            "Zoho-oauthtoken " + IOTDelegate.tokenValue
                        )
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // This foreground copy uses ContentScale.Fit, so the image is letterboxed over the
                // blurred backdrop instead of being stretched.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(url)
                        .crossfade(true) // Enables smooth loading effect
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100) // Set crossfade duration in milliseconds
                        .setHeader(
                            "Authorization",
                            "Zoho-oauthtoken " + IOTDelegate.tokenValue
                        )
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent)
                        .graphicsLayer { },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )

            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 16.dp, top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // With weight 0.7 the title takes 70% of the row, and the live or period badge
                // takes the remaining 30%. When no badge is shown, the title gets the whole row.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal= 0.dp, vertical= 0.dp)
                        .weight(0.7f),
                    text = aWidget.name,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )

                // A live widget always shows the live indicator. The period label appears only
                // when the widget is not live, has a non-empty label and does not follow the
                // global period.
                if (aWidget.isLive) {
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.3f)
                            .padding(top = 0.dp, end = 12.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        LiveUI(aWidget.isLiveStream.value)
                    }
                } else {
                    if (period.value.label.isNotEmpty()) {
                        if (!aWidget.isGlobalPeriod){
                            Box(
                                modifier = Modifier
                                    .wrapContentWidth(Alignment.End)
                                    .wrapContentHeight(Alignment.Top)
                                    .weight(0.3f)
                                    .padding(top = 0.dp, end = 12.dp),
                                contentAlignment = Alignment.TopEnd
                            ) {
                                PeriodUi(period.value.label)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Box(modifier = Modifier.wrapContentWidth(Alignment.Start),contentAlignment = Alignment.CenterStart) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                top = 0.dp,
                                bottom = 8.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 0.dp
                                ),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each measure becomes its own item, stacked in this column. All items
                            // share one cardValue state and one isLive flag.
                            aWidget.measureData.forEach { zIotCardMeasureData ->
                                    ImageCardWithMetricValueItemUi(
                                        zIotCardMeasureData, cardValue.value, aWidget.isLive
                                    )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
        }

        // Accent bar along the start edge, as tall as the whole card
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(heightDp)
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 12.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 12.dp
                    )
                )
                .background(
                    if (cardColor == "default") md_theme_light_primary else getpickerTheme(
                        cardColor
                    )
                )
        )
    }
}

@Composable
fun ImageCardWithMetricValueItemUi(
    data: ZIotCardMeasureData,
    state: ZIotImageCardValueState,
    isLive: Boolean
){
    // Both caches are keyed only by the colour string and live as long as this item stays in
    // composition. A later colorScheme change, such as a theme switch, does not update an entry
    // that is already cached.
    val textColorCache = remember { mutableMapOf<String, Color>() }
    val backgroundColorCache = remember { mutableMapOf<String, Color>() }
    val device = MaterialTheme.colorScheme
    val cardColor = state.color
    val textColor = textColorCache.getOrPut(cardColor) {
        if (cardColor != "default") {
            // For a picker colour, the text colour is derived from that colour, or from the theme
            // background if the picker returns null, so the text stays readable on the tinted
            // background.
            getOnTextColor(getpickerTheme(cardColor) ?: device.background)
        } else {
            device.onSurface
        }
    }
    val backgroundColor = backgroundColorCache.getOrPut(cardColor) {
        if (cardColor != "default") {
            getpickerTheme(cardColor) ?: device.background
        } else {
            device.background
        }
    }
    // In the default case the chip border reuses the Material outlined-card border brush.
    // Otherwise it is the picker colour at 30% alpha.
    val containerColor = if (cardColor != "default") SolidColor(backgroundColor.copy(alpha = 0.3f)) else CardDefaults.outlinedCardBorder().brush
    val firstColor = if (cardColor != "default") {
        getpickerTheme(cardColor)?.copy(alpha = 0.1f)
    } else null
    val secondColor = if (cardColor != "default") {
        getpickerTheme(cardColor)?.copy(alpha = 0.5f)
    } else null

    // Both stops are Color.Unspecified in the default case, or whenever the picker returns null,
    // so the underline shows no picker tint. Otherwise it fades from 10% to 50% of the card
    // colour.
    val gradientBrush = Brush.horizontalGradient(
        colors = listOf(
            firstColor ?: Color.Unspecified,
            (secondColor ?: Color.Unspecified)
        )
    )

    Box(Modifier.wrapContentWidth()) {
        // The value text is built twice below, once per branch; the heading branch underlines it,
        // the other puts it in a bordered chip after an alert marker. Style changes must be made
        // in both places.
        Column(
            verticalArrangement = Arrangement.spacedBy(DEFAULT_IMAGE_CARD_PADDING, Alignment.Bottom),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val density = LocalDensity.current
            if (state.heading) {

                Box(Modifier.wrapContentSize().padding(horizontal = DEFAULT_IMAGE_CARD_PADDING).wrapContentHeight(Alignment.CenterVertically)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(DEFAULT_IMAGE_CARD_PADDING, Alignment.CenterHorizontally)) {
                        val subscriptSpanStyle = MaterialTheme.typography.bodySmall.toSpanStyle().copy(
                            color = textColor,
                            baselineShift = BaselineShift.Subscript,
                            fontWeight = FontWeight.W500
                        )
                        val superscriptSpanStyle = MaterialTheme.typography.bodySmall.toSpanStyle().copy(
                            color = textColor,
                            baselineShift = BaselineShift.Superscript,
                            fontWeight = FontWeight.W500
                        )
                        // A live item requires liveValue to be non-null, because `!!` throws
                        // otherwise. For a non-live item, str is used, and a null str or
                        // unitString is concatenated as the text "null".
                        val originalString =
                            if (isLive) data.liveValue!! + " " + data.unitString else data.str + " " + data.unitString

                        val valueSpanStyle = MaterialTheme.typography.headlineSmall.toSpanStyle()
                            .copy(fontWeight = FontWeight.Medium, color = textColor)

                        val styledString = buildAnnotatedString {
                            append(originalString)

                            // Apply custom style to the entire string
                            addStyle(
                                style = valueSpanStyle,
                                start = 0,
                                end = originalString.length
                            )
                            // Apply subscript style for subscript numbers (U+2080 to U+2089)
                            for (i in originalString.indices.reversed()) {
                                val character = originalString[i]
                                if (character in '\u2080'..'\u2089') {
                                    addStyle(
                                        style = subscriptSpanStyle,
                                        start = i-1,
                                        end = i
                                    )
                                }
                            }

                            // Apply superscript style for superscript characters (U+00B9, U+00B2-U+00B3, U+2070-U+2079, U+205F-U+208F)
                            for (i in originalString.indices.reversed()) {
                                val character = originalString[i]
                                // U+2080–U+2089 falls inside U+205F–U+208F, so a subscript digit
                                // also gets the superscript style on its own position, while the
                                // character before it gets the subscript style.
                                if (character == '\u00B9' || character in '\u00B2'..'\u00B3' || character in '\u2070'..'\u2079' || character in '\u205F'..'\u208F') {
                                    addStyle(
                                        style = superscriptSpanStyle,
                                        start = i,
                                        end = i+1
                                    )
                                }
                            }
                        }
                        val textMeasurer = rememberTextMeasurer()
                        // This must match originalString above, or the underline width will not
                        // match the text that is drawn.
                        val text =
                                if (isLive) data.liveValue!! + " " + data.unitString else data.str + " " + data.unitString
                        // The underline is 50 px wider than the measured value text. For example,
                        // a 120 px text gives a 170 px bar, which at density 2.0 is 85dp.
                        val textWidth = textMeasurer.measure(
                                text.orEmpty(),
                                style = MaterialTheme.typography.headlineSmall.merge(valueSpanStyle)
                            ).size.width+50
                        val widthInDp = with(density) {

                            textWidth.toDp()

                        }
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(Alignment.CenterVertically),
                            text = styledString,
                            style = MaterialTheme.typography.headlineSmall.copy(
                                fontWeight = FontWeight.Medium,
                                color = textColor
                            ),
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The underline sits in the same Row as the value, next to it, separated
                        // by DEFAULT_IMAGE_CARD_PADDING.
                        Box(modifier = Modifier
                            .height(2.dp)
                            .width(widthInDp)
                            .background(gradientBrush))

                    }
                }




            } else {
                Box(
                    Modifier
                        .border(
                            width = 1.2.dp,
                            brush = containerColor,
                            shape = MaterialTheme.shapes.extraSmall
                        )
                        .clip(shape = MaterialTheme.shapes.extraSmall)
                        .background(if (cardColor == "default" && !isSystemInDarkTheme()) Color(0xFFFFFFFF) else Color.Unspecified)
                        .padding(
                            horizontal = DEFAULT_IMAGE_CARD_PADDING
                        )
                ) {
                    Row() {
                        // Non-heading items require alertColor to be non-null, because `!!` throws
                        // otherwise.
                        AlertUi(
                            data.alertColor!!,
                            DEFAULT_IMAGE_CARD_CHECK_RADIUS,
                            DEFAULT_IMAGE_CARD_CHECK_STROKE,
                            DEFAULT_IMAGE_CARD_CHECK_STROKE,
                            DEFAULT_IMAGE_CARD_CHECK_HEIGHT,
                            DEFAULT_IMAGE_CARD_ALERT_CHIP_WIDTH,
                            DEFAULT_IMAGE_CARD_ALERT_ICON_WIDTH,
                            DEFAULT_IMAGE_CARD_ALERT_ICON_HEIGHT
                        )
                        val subscriptSpanStyle = MaterialTheme.typography.bodySmall.toSpanStyle().copy(
                            color = textColor,
                            baselineShift = BaselineShift.Subscript,
                            fontWeight = FontWeight.W500
                        )
                        val superscriptSpanStyle = MaterialTheme.typography.bodySmall.toSpanStyle().copy(
                            color = textColor,
                            baselineShift = BaselineShift.Superscript,
                            fontWeight = FontWeight.W500
                        )
                        // This is the same composition rule as the heading branch: liveValue for
                        // live items, str otherwise, followed by a space and the unit.
                        val originalString =
                            if (isLive) data.liveValue!! + " " + data.unitString else data.str + " " + data.unitString


                        val valueSpanStyle = MaterialTheme.typography.headlineSmall.toSpanStyle()
                            .copy(fontWeight = FontWeight.Medium, color = textColor)

                        val styledString = buildAnnotatedString {
                            append(originalString)

                            // Apply custom style to the entire string
                            addStyle(
                                style = valueSpanStyle,
                                start = 0,
                                end = originalString.length
                            )

                            // Apply subscript style for subscript numbers (U+2080 to U+2089)
                            for (i in originalString.indices.reversed()) {
                                val character = originalString[i]
                                if (character in '\u2080'..'\u2089') {
                                    addStyle(
                                        style = subscriptSpanStyle,
                                        start = i - 1,
                                        end = i
                                    )
                                }
                            }

                            // Apply superscript style for superscript characters (U+00B9, U+00B2-U+00B3, U+2070-U+2079, U+205F-U+208F)
                            for (i in originalString.indices.reversed()) {
                                val character = originalString[i]
                                if (character == '\u00B9' || character in '\u00B2'..'\u00B3' || character in '\u2070'..'\u2079' || character in '\u205F'..'\u208F') {
                                    addStyle(
                                        style = superscriptSpanStyle,
                                        start = i,
                                        end = i + 1
                                    )
                                }
                            }
                        }
                        // With maxLines 1 and softWrap false, a long value is cut with an ellipsis
                        // instead of wrapping, which keeps the chip one line tall.
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(Alignment.CenterVertically),
                            text = styledString,
                            style = MaterialTheme.typography.headlineSmall.copy(
                                fontWeight = FontWeight.Medium, color = textColor
                            ),
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}
