/*
 * Renders the dashboard's text-card widgets in Jetpack Compose: cards with fixed custom text, and
 * live-value cards with or without a leading icon. Each entry composable reads the widget's colour
 * setting and walks a nested when over card colour, custom colour kind and palette to pick one
 * styled variant, which draws a fixed-height box on a solid, gradient or transparent background,
 * sometimes with a coloured strip at the start. The value variants observe MutableState holders on
 * the widget (value state, live flag, time stamp), so a write to any of them recomposes the card.
 * The value is shown through Idle, Loading, Success and Error branches, and live widgets add an
 * indicator plus a relative-time label that a produceState loop refreshes every
 * LIVE_TIMESTAMP_DELAY milliseconds. The colour string "default" is the marker that switches text,
 * icon and strip colours to the Material theme instead of the picked palette.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.utils.Log
import androidx.compose.ui.graphics.Brush
import com.zoho.iot.chartutils.getGradientTheme
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.zoho.iot.composeui.commonui.LiveUI
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.zoho.iot.chartutils.getLightIconTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Draws a custom-text widget inside a CommonCard whose click does nothing. The colour model is
 * three levels deep. A default colour goes straight to TextCustomCardDefault. A custom colour is
 * split into container, header or icon kinds, and a container colour is split again into dark,
 * gradient or light palettes, each passing its colour string to the matching variant. An icon
 * colour leaves the inner Column with no children. Every branch passes the same
 * TextCardCustomData, so the words shown stay the same and only the styling changes with the
 * colour choice.
 */
@Composable
fun TextCardWidgetUi(
    aWidget: ZIotTextCard,
) {

    CommonCard(onClick = {}) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            when (aWidget.color) {

                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCustomCardDefault(customText = aWidget.customText)
                }

                is ZIotCardColor.zIotCustomCardColor -> {

                    val customColor = aWidget.color.customCardColor
                    when (customColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {

                            val colorTheme = customColor.color

                            when (colorTheme) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextCustomDarkCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextCustomGradientCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }


                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextCustomLightCardDefault(
                                        aWidget.customText,
                                        colorTheme.color
                                    )
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            // A header colour carries its colour string one level deeper than the
                            // palettes do (color.color). TextCustomHeaderCardDefault uses that
                            // string only for the narrow side strip, not for the card background,
                            // so the text keeps theme colours.
                            val colorList = customColor.color
                            val color = colorList.color
                            TextCustomHeaderCardDefault(customText = aWidget.customText, color = color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {}
                    }

                }
            }
        }
    }
}

/**
 * Theme-coloured card for the default colour. The Box sets no background, so whatever is behind it
 * shows through, and both lines use onSurface so they follow the light or dark theme. The 78 dp
 * height matches the other styled variants, which keeps cards the same size whatever colour is
 * chosen. Text starts 20 dp in: 8 dp from the Column padding plus 12 dp on each Text.
 */
@Composable
fun TextCustomCardDefault(customText: TextCardCustomData) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                )
            )
            // The second Text is only composed when the sub-text has characters. With an empty
            // sub-text the title stands alone and Arrangement.Center centres it vertically in the
            // 78 dp box, instead of leaving a blank row under it.
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                )
            }
        }
    }
}

// Dark card showing the custom text, with the custom sub-text below it when it is not empty.
@Composable
fun TextCustomDarkCardDefault(data: TextCardCustomData , color : String) {
    // The background fill uses the colour getpickerTheme returns for the palette string, shaped
    // with 5 dp rounded corners. The shape only affects the fill and does not clip the content.
    // The title and sub-text are fixed to Color.White whatever colour the palette entry resolves
    // to.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            getpickerTheme(color), shape = RoundedCornerShape(5.dp)
        ), contentAlignment = Alignment.CenterStart) {

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = 8.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start)
    {

        Text(
            text = data.customText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, bottom = 6.dp),
            style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
        )

        if (data.customSubText.length > 0) {
            Text(
                text = data.customSubText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp),
                style = MaterialTheme.typography.titleSmall.copy(color = Color.White)
            )
        }
    }
    }
}

/**
 * Compact single-row form of the custom text: the title and sub-text sit side by side instead of
 * stacked. Both are tinted with the picked colour as text colour rather than as a background. The
 * title wraps to its own width, so the sub-text fills whatever width is left and starts 2 dp after
 * it. Sizes are fixed in sp (16 and 12, with 24 and 18 line heights) using customTextFontFamily,
 * so they do not follow MaterialTheme typography.
 */
@Composable
fun TextCustomCardSmall(data: TextCardCustomData, color: String) {
    Row (horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth().fillMaxHeight(),verticalAlignment = Alignment.CenterVertically) {

        Text(
            text = data.customText,
            modifier = Modifier
                .wrapContentWidth(),
            style = TextStyle(
                color = getpickerTheme(color),
                fontFamily = customTextFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                letterSpacing = 0.15.sp
            )
        )

        // The spacer is composed even when the sub-text is empty, so the title is always followed
        // by 2 dp of trailing space.
        Spacer(modifier = Modifier.width(2.dp))

        if (data.customSubText.length > 0) {
            Text(
                text = data.customSubText,
                modifier = Modifier
                    .fillMaxWidth(),
                style = TextStyle(
                    color = getpickerTheme(color),
                    fontFamily = customTextFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    letterSpacing = 0.15.sp
                )
            )
        }


    }
}

// Card on the picked theme colour showing the custom title and, when present, a subtitle.
@Composable
fun TextCustomLightCardDefault(customText: TextCardCustomData, color: String) {
    Log.e("CustomTtext", "---color---$color")
    // Unlike TextLightCardDefault, which only tests for "default", this variant also treats an
    // empty colour string as the theme case. The background still comes from getpickerTheme(color)
    // with 5 dp corners, and the same string is passed to getpickerTheme even when it is empty.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(getpickerTheme(color), RoundedCornerShape(5.dp)),
        contentAlignment = Alignment.CenterStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty or "default" colour takes the theme's onSurface for text, any other uses
            // black, whatever shade getpickerTheme returns. The subtitle follows the same rule.
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = if(color.isEmpty() || color == "default")
                    MaterialTheme.colorScheme.onSurface else Color.Black)
            )
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = if(color.isEmpty() || color == "default")
                        MaterialTheme.colorScheme.onSurface else Color.Black)
                )
            }
        }
    }
}

// The default card that shows custom text with an optional subtext over a
// vertical gradient background.
@Composable
fun TextCustomGradientCardDefault(customText: TextCardCustomData, color: String) {
    // getGradientTheme(color) supplies the colour list for Brush.verticalGradient, which spreads
    // the colours evenly from the top to the bottom of the 78 dp box. Compose requires at least
    // two colours when no colour stops are given, so the list returned for this string must have
    // two or more entries. The title's bottom padding is 8 dp here, against 6 dp in the solid
    // variants.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            brush = Brush.verticalGradient(getGradientTheme(color)),
            shape = RoundedCornerShape(5.dp)
        ), contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = customText.customText,
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, bottom = 8.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
            )
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier.fillMaxWidth().padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = Color.White)
                )
            }
        }
    }
}

// This part of the file holds the custom header card, a default-styled card
// with a main text, an optional sub text and a colored side strip.
@Composable
fun TextCustomHeaderCardDefault(
    customText: TextCardCustomData,
    color: String
) {
    // Header card: a transparent box with onSurface text. The chosen colour is drawn only as a
    // narrow strip on the start edge. The strip Box is the later child of the outer Box, so it is
    // drawn over the text Column and placed at CenterStart by the Box's contentAlignment. The 12
    // dp start padding on both Text lines keeps the words clear of the 8 dp strip.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)

            )
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)

                )
            }
        }

        // "default" maps to the theme's primary colour, and any other string goes through
        // getpickerTheme. Only that exact string is special-cased here, so an empty string is
        // passed to getpickerTheme unchanged.
        val primaryBlack = if (color=="default"){MaterialTheme.colorScheme.primary} else {getpickerTheme(color)}
        // height(80.dp) respects incoming constraints, so the outer Box's fixed 78 dp caps it and
        // the strip spans the full card height. clip runs before background, so the fill gets the
        // 12 dp rounded start corners while the end edge stays square.
        Box(
            modifier = Modifier
                .width(8.dp)
                .height(80.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    primaryBlack
                )
        )
    }
}

// This part of the file holds the plain text card, which only shows custom
// text, a font size field and a vertically centered second line.
@Composable
fun DefaultTextCard(customText: TextCardCustomData) {
    // Plain text card: the title at the top and the sub-text centred in the space left below it.
    // Both lines use headlineMedium with the font size stored on TextCardCustomData and the shared
    // CardTitleColor. A large fontSize can therefore crowd the fixed 88 dp height, 8 dp of which
    // is top padding. Unlike the other custom variants, the sub-text line is composed even when it
    // is empty.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(88.dp)
            .padding(start = 16.dp, end = 16.dp, top = 8.dp)
    ) {
        Text(
            text = customText.customText,
            color = CardTitleColor,
            style = MaterialTheme.typography.headlineMedium.copy(fontSize = customText.fontSize),
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp)
        )
        // weight(1f) gives this inner Column all the height the title does not use, and
        // Arrangement.Center places the sub-text in the middle of that remainder. For example, if
        // the title takes 40 dp of the 80 dp left after the top padding, the sub-text is centred
        // in the last 40 dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // maxLines = 1 with Ellipsis keeps a long sub-text on one line, cut with an ellipsis,
            // instead of wrapping past the card's fixed height.
            Text(
                text = customText.customSubText,
                color = CardTitleColor,
                style = MaterialTheme.typography.headlineMedium.copy(fontSize = customText.fontSize),
                modifier = Modifier
                    .fillMaxWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Picks the custom layout by textCardType. The text-only constant gives DefaultTextCard. The
 * custom constant gives the header card, with widgetBgColor as its strip colour, where "default"
 * means the theme's primary. A type value matching neither constant falls through the when and
 * composes nothing.
 */
@Composable
fun TextCardMain(customData: TextCardCustomData,widgetBgColor:String) {
    when(customData.textCardType){
        CUSTOM_TEXT_CARD_TYPE_TEXT_ONLY->{
            DefaultTextCard(customData)
        }
        CUSTOM_TEXT_CARD_TYPE->{
            TextCustomHeaderCardDefault(customData,widgetBgColor)
        }
    }
}

/**
 * Value card without an icon. It reads aWidget.color.value during composition, so writing a new
 * colour to that state recomposes the card and switches variant without rebuilding the widget.
 * Each when subject is bound to a local val (color, cardColor, criteria), which lets Kotlin
 * smart-cast it in each branch to reach the nested customCardColor and color fields. A default
 * colour goes to TextCardWithoutIconDefault, the dark, light and gradient palettes go to their
 * variants with the palette string, and a header colour goes to TextHeaderCardDefault.
 */
@Composable
fun TextCardWidgetWithoutIconUi(aWidget: ZIotTextCardWithoutIcon) {
    // the card has no click action of its own
    val onWidgetClick = remember { {} }
    // remember keeps one lambda instance across recompositions, so CommonCard receives the same
    // onClick object each time instead of a new one on every pass.
    CommonCard(
        onClick = onWidgetClick
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (val color = aWidget.color.value) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCardWithoutIconDefault(aWidget)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    when (val cardColor = color.customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            when (val criteria = cardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextDarkCardDefault(aWidget, criteria.color)
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextLightCardDefault(aWidget, criteria.color)
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextGradientCardDefault(aWidget, criteria.color)
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            TextHeaderCardDefault(aWidget, cardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            // nothing is shown for an icon colour
                        }
                    }
                }
            }
        }
    }
}

// Draws the text card that has no icon, with its name, value, loading and error states,
// and, for live widgets, a live indicator with a relative time stamp.
@Composable
fun TextCardWithoutIconDefault(aWidget: ZIotTextCardWithoutIcon) {
    // The by delegation reads aWidget.cardValue during composition, so every change of value state
    // recomposes this card. Kotlin does not smart-cast delegated locals, which is why the Success
    // branch below casts explicitly before reading data.
    val cardValueMeasureData by aWidget.cardValue
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the widget is live, the text column takes 0.7 of the row's width and the live
            // column takes 0.3; on a 300 dp row that is 210 dp and 90 dp. When it is not live, no
            // second column is composed and the text column fills the width. The 8 dp start
            // padding here plus each Text's 12 dp puts the text 20 dp in.
            Column(
                modifier = (if (aWidget.isLive) Modifier.weight(0.7f) else Modifier.fillMaxWidth()).padding(
                    start = 8.dp
                ),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 8.dp, bottom = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Idle and Error both show "--" in titleMedium, so the user sees the same
                // placeholder before any value arrives and after a failure. Only Loading shows
                // CardLoadingBoxUi, and only Success draws a real value.
                when (cardValueMeasureData) {
                    is ZIotTextCardValueState.Error -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }

                    ZIotTextCardValueState.Idle -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                        )
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp), contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Success -> {
                        // verticalScroll lets a value taller than the space under the name scroll
                        // inside the fixed 78 dp card instead of being cut off.
                        // rememberScrollState keeps the scroll position across recompositions.
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopStart

                        ) {
                            // measureData[0] is read only on Success, so the list must hold at
                            // least one entry by then; an empty list throws
                            // IndexOutOfBoundsException here. The first measure's id goes to
                            // GetTextValueComposeUiType together with the response data and
                            // uiType.
                            val datatypeId = aWidget.measureData[0].measureDataId
                            GetTextValueComposeUiType(
                                responseObject = (cardValueMeasureData as ZIotTextCardValueState.Success).data,
                                uiType = aWidget.uiType,
                                measureId = datatypeId
                            )
                        }
                    }
                }
            }
            // The live flag and time stamp are read only inside this branch, so a card that is not
            // live does not subscribe to them and does not recompose when they change.
            if (aWidget.isLive) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(0.3f)
                        .padding(end = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    Column() {
                        val isLiveStream by aWidget.isLiveStream
                        val liveTimeStamp by aWidget.liveTimeStamp
                        LiveUI(isLiveStream)
                        Spacer(Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val relativeTimeState =
                            produceState(
                                initialValue = getRelativeTime(liveTimeStamp),
                                key1 = liveTimeStamp,
                            ) {
                                // produceState restarts this loop whenever liveTimeStamp changes,
                                // so a new time stamp is shown at once rather than after the next
                                // wait. initialValue is used only when the state is first
                                // remembered; after a key change, the old label stays until the
                                // restarted loop's first pass sets a new one. The coroutine is
                                // cancelled when the key changes or the card leaves composition,
                                // which is the only way out of the while (true).
                                while (true) {
                                    value = getRelativeTime(liveTimeStamp)
                                    delay(LIVE_TIMESTAMP_DELAY)
                                }
                            }
                        Text(
                            text=relativeTimeState.value,
                             style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)),
                        )
                    }
                }
            }
        }
    }
}

// Draws the dark text card: its name, its value or placeholder, and the live time stamp when the widget is live.
@Composable
fun TextDarkCardDefault(aWidget: ZIotTextCardWithoutIcon, color: String) {
    // All four values are bound by delegation, and each is read where it is used, so liveStream
    // and getTimeStamp are only observed inside the live branch. cardValue must be cast in the
    // Success branch because Kotlin does not smart-cast delegated locals.
    val cardValue by aWidget.cardValue
    val getTimeStamp by aWidget.liveTimeStamp
    val isLive = aWidget.isLive
    val liveStream by aWidget.isLiveStream
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(
                getpickerTheme(
                    color
                ), RoundedCornerShape(5.dp)
            )
        ,
        contentAlignment = Alignment.CenterStart
    ) {
        // Unlike TextCardWithoutIconDefault, this row splits 0.7/0.3 even when the widget is not
        // live. The name and value therefore never use the right 30 percent of the card, which
        // stays empty.
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.7f)
                    .padding(start = 8.dp)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = aWidget.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 6.dp)
                    ,
                    style = MaterialTheme.typography.displayLarge.copy(
                        color = Color.White
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                when (cardValue) {
                    is ZIotTextCardValueState.Success -> {
                        val value = (cardValue as ZIotTextCardValueState.Success).data
                        // isTextBlack is set to false here, as in the dark and gradient icon
                        // variants, while TextLightCardDefault passes true with its own text
                        // colour. The cast of measureData[0] to ZIotCardMeasureData requires the
                        // first entry to be that type, and the list must not be empty when Success
                        // is reached.
                        GetTextValueComposeUiType(
                            value,
                            aWidget.uiType,
                            (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId,
                            isTextBlack = false
                        )
                    }

                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                            ,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White
                            )
                        )
                    }
                    ZIotTextCardValueState.Loading -> {
                        // The indicator sits inside two Boxes that each add 12 dp start padding.
                        // Together with the Column's 8 dp, it is 32 dp from the card edge, against
                        // 20 dp in TextCardWithoutIconDefault.
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp)
                            ,
                            contentAlignment = Alignment.Center
                        ) {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp)
                                ,
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }
                    }
                    is ZIotTextCardValueState.Error -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp)
                            ,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White
                            )
                        )
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if(isLive) {
                    //Visible only if widget in live.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(liveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // relativeTime is recomputed on every composition of this block, but
                        // produceState only uses it as the initial value the first time the state
                        // is remembered. Later updates come from the loop.
                        val relativeTime = getRelativeTime(getTimeStamp)
                        val text by produceState(initialValue = relativeTime, key1 = getTimeStamp) {
                            while (true) {
                                value = getRelativeTime(getTimeStamp)
                                delay(LIVE_TIMESTAMP_DELAY) // Update the value every 30 sec
                            }
                        }
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(alpha = 0.6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun TextLightCardDefault(aWidget: ZIotTextCardWithoutIcon, color: String) {


    // cardValue holds the MutableState itself, not its value. Reading .value in the when below is
    // what subscribes this card to value changes. liveTimeStamp is likewise the holder, read
    // through .value where it is needed.
    var cardValue = aWidget.cardValue

    val liveTimeStamp = aWidget.liveTimeStamp



    Box(modifier = Modifier.fillMaxWidth().height(78.dp).background(
        getpickerTheme(color),
        RoundedCornerShape(5.dp)
    ), contentAlignment = Alignment.CenterStart) {

        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, ) {

            Column(
                modifier = Modifier.fillMaxSize().weight(0.7f).padding(start = 8.dp)  ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black } ),
                    modifier = Modifier.fillMaxWidth().padding(start=12.dp, bottom = 6.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                when (val state = cardValue.value) {

                    is ZIotTextCardValueState.Error -> {

                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black}),
                            modifier = Modifier.fillMaxWidth().padding(start=12.dp)
                        )
                    }

                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            style = MaterialTheme.typography.titleMedium.copy(color = if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black}),
                            modifier=Modifier.fillMaxWidth().padding(start=12.dp)
                        )
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {

                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Success -> {
                        val data = cardValue.value as ZIotTextCardValueState.Success

                        val text =  data.data

                        val uiType = aWidget.uiType
                        val measureDataId = aWidget.measureData[0].measureDataId
                        // Arguments are passed by position: the response data, uiType, the first
                        // measure's id, then true in the isTextBlack position, and finally the
                        // same default-or-black colour used for the name.
                        GetTextValueComposeUiType(
                            text,
                            uiType,
                            measureDataId,
                            true,
                            if (color.equals("default")) { MaterialTheme.colorScheme.onSurface } else { Color.Black},
                        )
                    }
                }
            }

            Column(
                modifier = Modifier.fillMaxSize().weight(0.3f).padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if(aWidget.isLive) {
                    // liveStream holds the MutableState; its .value is read only when LiveUI is
                    // called. This ties the indicator's recomposition to this branch alone.
                    val liveStream = aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        LiveUI(isLive = liveStream.value)

                        Spacer(modifier = Modifier.size(2.dp))

                        // initialText is computed on each composition but used by produceState
                        // only when the state is first remembered.
                        val initialText = getRelativeTime(liveTimeStamp.value)
                        // Refreshes the relative time text every 30 seconds
                        val displayText by produceState(initialValue = initialText, liveTimeStamp.value) {
                            // The key is liveTimeStamp.value as read during composition, while the
                            // loop reads .value again on each pass. A write to the holder both
                            // recomposes this block and, through the changed key, restarts the
                            // loop so the label updates at once.
                            while (true) {
                                value = getRelativeTime(liveTimeStamp.value)
                                kotlinx.coroutines.delay(LIVE_TIMESTAMP_DELAY)
                            }
                        }

                        Text(
                            text = displayText, // Display the timestamp reactively
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = if (color.equals("default")) {
                                    // The time label uses the card's text colour at 60 percent
                                    // alpha, so it reads as secondary beside the name and value.
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                                } else {
                                    Color.Black.copy(alpha = 0.6f)
                                }
                            )
                        )
                    }
                }

            }
        }
    }
}

// Header of a text card: the title, the value or a placeholder, the live time stamp
// and a coloured bar at the side.
@Composable
fun TextHeaderCardDefault(
    aWidget: ZIotTextCardWithoutIcon,
    color: String
) {
    // Same layout as the dark card, including the fixed 0.7/0.3 split, but on a transparent
    // background with onSurface text. A 6 dp coloured strip is drawn last, on top of the row, at
    // CenterStart.
    val cardValue by aWidget.cardValue
    val liveTimeStamp by aWidget.liveTimeStamp

    Box(Modifier.fillMaxWidth().height(78.dp), contentAlignment = Alignment.CenterStart) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The unnamed Arrangement.Center and Alignment.Start fill Column's second and third
            // parameters, verticalArrangement and horizontalAlignment, just as the named forms do
            // elsewhere.
            Column(
                modifier = Modifier.fillMaxSize().weight(0.7f).padding(start = 8.dp),
                Arrangement.Center,
                Alignment.Start
            ) {

                Text(
                    text = aWidget.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.displayLarge
                        .copy(color = MaterialTheme.colorScheme.onSurface)
                )

                when (cardValue) {
                    is ZIotTextCardValueState.Success -> {
                        GetTextValueComposeUiType(
                            responseObject = (cardValue as ZIotTextCardValueState.Success).data,
                            uiType = aWidget.uiType,
                            measureId = aWidget.measureData[0].measureDataId,
                        )
                    }

                    ZIotTextCardValueState.Idle -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp),
                            style = MaterialTheme.typography.titleMedium
                                .copy(color = MaterialTheme.colorScheme.onSurface),
                        )
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Error -> {
                        Text(
                            text = "--",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp),
                            style = MaterialTheme.typography.titleMedium
                                .copy(color = MaterialTheme.colorScheme.onSurface),
                        )
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp),
                Arrangement.Center,
                Alignment.End
            ) {
                if (aWidget.isLive) {
                    val isLiveStream by aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(isLiveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val relativeTime by produceState(
                            key1 = liveTimeStamp,
                            initialValue = getRelativeTime(liveTimeStamp)
                        ) {
                            while (true) {
                                value =
                                    getRelativeTime(liveTimeStamp)
                                delay(LIVE_TIMESTAMP_DELAY)
                            }
                        }
                        Text(
                            text = relativeTime,
                            style = MaterialTheme.typography.bodySmall
                                .copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
                        )
                    }
                }
            }
        }
        // The strip is 6 dp wide here, against 8 dp in TextCustomHeaderCardDefault. It follows the
        // same "default" to primary rule and the same 80 dp height, which the 78 dp parent caps.
        Box(
            modifier = Modifier
                .width(6.dp).height(80.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(if (color == "default") MaterialTheme.colorScheme.primary else getpickerTheme(color))
        )
    }
}

/**
 * Maps an activity value to a text colour: INACTIVE gives yellow, ACTIVE gives green, and anything
 * else gives Color.Unspecified. Compose text treats Color.Unspecified as no override, so the
 * style's own colour applies.
 */
@Composable
fun getActiveInactiveTextColor(value: ActiveInactiveData): Color {
    return when (value) {
        ActiveInactiveData.INACTIVE -> Color.Yellow
        ActiveInactiveData.ACTIVE -> Color.Green
        else -> Color.Unspecified
    }
}

/**
 * The two overloads are chosen by the static type at the call site, one for icon cards and one for
 * cards without an icon. Both return the widget's name as it is, just as the uiType pair below
 * returns uiType.
 */
public fun commonTextCardName(aWidget: ZIotTextCardWithIcon): String {
    return aWidget.name
}

public fun commonTextCardName(aWidget: ZIotTextCardWithoutIcon): String {
    return aWidget.name
}

public fun commonTextCardUiType(aWidget: ZIotTextCardWithIcon): Int {
    return aWidget.uiType
}

public fun commonTextCardUiType(aWidget: ZIotTextCardWithoutIcon): Int {
    return aWidget.uiType
}

/**
 * Icon-card dispatch. `val color by aWidget.color` subscribes the card to colour changes, and
 * binding it to value in the when gives a stable local that Kotlin can smart-cast. A default
 * colour reuses TextCardWithIconDefault with the literal "default", and an icon colour reuses the
 * same composable with its own string. Both therefore draw the same plain card and differ only in
 * icon tint. A header colour goes to the header variant, and the container palettes go to the
 * dark, gradient and light variants.
 */
@Composable
fun TextCardWidgetWithIconUi(aWidget: ZIotTextCardWithIcon) {
    CommonCard(onClick = {}){
        Column(verticalArrangement = Arrangement.Top , horizontalAlignment = Alignment.Start) {
            val color by aWidget.color
            when ( val value = color ){
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    TextCardWithIconDefault( aWidget , "default" )
                }
                is ZIotCardColor.zIotCustomCardColor -> {
                    when ( val colorTheme = value.customCardColor ){
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            when ( val colorPalette = colorTheme.color ){
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    TextDarkCardWithIconDefault( aWidget , colorPalette.color )
                                }
                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    TextGradientCardWithIconDefault( aWidget , colorPalette.color )
                                }
                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    TextLightCardWithIconDefault( aWidget , colorPalette.color )
                                }
                            }
                        }
                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            TextHeaderCardWithIconDefault( aWidget , colorTheme.color.color )
                        }
                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            TextCardWithIconDefault( aWidget , colorTheme.color.color )
                        }
                    }
                }
            }
        }
    }
}

// Draws the icon, name, value and live timestamp of a text card.
@Composable
fun TextCardWithIconDefault(aWidget: ZIotTextCardWithIcon, iconColor: String) {
    val cardValue by aWidget.cardValue
    val getTimeStamp by aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same live-dependent split as the no-icon default card: 0.7 of the width when live,
            // the full width otherwise. The 20 dp start padding, the 23 dp icon and each Text's 12
            // dp padding place the name 55 dp from the card edge.
            Row(
                modifier = (if (aWidget.isLive) Modifier.weight(0.7f) else Modifier.fillMaxWidth())
                    .padding(start = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is the drawable resource id stored on measureData[0], so this card
                // needs a non-empty list in every state, not only on Success. The tint is the
                // theme primary for "default"; any other string goes through getLightIconTheme, a
                // different lookup from the getpickerTheme used for backgrounds.
                Icon(
                    painter = painterResource(aWidget.measureData[0].icon),
                    contentDescription = null,
                    modifier = Modifier.size(23.dp),
                    tint = if (iconColor == "default") {
                        MaterialTheme.colorScheme.primary
                    } else {
                        getLightIconTheme(iconColor)
                    }
                )
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Error and Idle share one branch here and draw the same "--" placeholder that
                    // other variants draw in two separate branches.
                    when (cardValue) {
                        is ZIotTextCardValueState.Error, ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            )
                        }

                        ZIotTextCardValueState.Loading -> {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }

                        is ZIotTextCardValueState.Success -> {
                            GetTextValueComposeUiType(
                                (cardValue as ZIotTextCardValueState.Success).data,
                                aWidget.uiType,
                                aWidget.measureData[0].measureDataId
                            )
                        }
                    }
                }
            }
            if (aWidget.isLive) {
                Column(
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(end = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    val liveStream by aWidget.isLiveStream
                    Column {
                        LiveUI(liveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time every 30 seconds
                        val relativeTime by produceState(
                            initialValue = getRelativeTime(getTimeStamp),
                            getTimeStamp
                        ) {
                            // getTimeStamp is passed by position as the key, so a new time stamp
                            // cancels this loop and starts a fresh one that sets the label at once
                            // before waiting again.
                            while (true) {
                                value = getRelativeTime(getTimeStamp)
                                delay(LIVE_TIMESTAMP_DELAY)
                            }
                        }
                        Text(
                            text = relativeTime,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun TextDarkCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    // The modifier is built once as a local and handed to the Box. It gives the full-width 78 dp
    // size and the getpickerTheme fill with 5 dp corners.
    val modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            color = getpickerTheme(color), shape = RoundedCornerShape(5.dp)
        )
    val cardValue by aWidget.cardValue
    val liveTimeStamp by aWidget.liveTimeStamp
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon is tinted white at 60 percent alpha whatever the palette is, in line
                // with the white name and placeholder text on this background.
                Icon(
                    painter = painterResource(id = aWidget.measureData[0].icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = Color.White.copy(alpha = 0.6f)
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // softWrap = false together with maxLines = 1 keeps the name on a single line,
                    // cut with an ellipsis at the column's width.
                    Text(
                        text = aWidget.name, modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp), style = MaterialTheme.typography.displayLarge.copy(
                            color = Color.White
                        ), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1
                    )
                    when (cardValue) {
                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = Color.White
                                )
                            )

                        }

                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = Color.White
                                )
                            )
                        }

                        ZIotTextCardValueState.Loading -> {
                            Box(
                                Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) { CardLoadingBoxUi() }
                        }

                        is ZIotTextCardValueState.Success -> {
                            // isTextBlack = false is named here; the other arguments are the
                            // Success data, uiType and the first measure's id, as in the other
                            // icon variants.
                            GetTextValueComposeUiType(
                                (cardValue as ZIotTextCardValueState.Success).data,
                                aWidget.uiType,
                                aWidget.measureData[0].measureDataId,
                                isTextBlack = false
                            )
                        }
                    }
                }
            }
            // The right column is composed even when the widget is not live, so the 0.7/0.3 split
            // holds and only its content depends on isLive.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if (aWidget.isLive) {
                    val isLiveStream by aWidget.isLiveStream
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(isLive = isLiveStream)
                        Spacer(modifier = Modifier.size(2.dp))
                        // Refreshes the relative time text every 30 seconds
                        val strTimeStamp by produceState(
                            initialValue = getRelativeTime(liveTimeStamp),
                            key1 = liveTimeStamp
                        ) {
                            while (true) {
                                value = getRelativeTime(liveTimeStamp)
                                delay(LIVE_TIMESTAMP_DELAY)
                            }
                        }
                        Text(
                            text = strTimeStamp,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(
                                    alpha = 0.6f
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun TextLightCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    // The holders are kept as is and read through cardValueOf, timeStampOf and liveStreamOf. Those
    // are plain functions, but they run during composition, so the snapshot read is still recorded
    // and a change to any holder recomposes the card.
    val cardValue = aWidget.cardValue
    val liveDone = aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(
                color = getpickerTheme(color),
                shape = RoundedCornerShape(5.dp)
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For a custom palette the icon is black at 20 percent alpha, so it stays faint
                // against the light background. For "default" it takes the theme's primary colour.
                Icon(
                    modifier = Modifier.size(23.dp),
                    painter = painterResource(aWidget.measureData[0].icon),
                    contentDescription = "",
                    tint = if (color == "default") MaterialTheme.colorScheme.primary else Color.Black.copy(
                        alpha = .2f
                    )
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(
                            color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    when (cardValueOf(cardValue)) {
                        ZIotTextCardValueState.Loading -> {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp), contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }

                        is ZIotTextCardValueState.Success -> {
                            val value = (cardValueOf(cardValue) as ZIotTextCardValueState.Success).data
                            // Only textColor is named here. Unlike TextLightCardDefault, this call
                            // passes no isTextBlack argument, so that parameter keeps whatever
                            // value GetTextValueComposeUiType gives it.
                            GetTextValueComposeUiType(
                                responseObject = value,
                                uiType = aWidget.uiType,
                                measureId = aWidget.measureData[0].measureDataId,
                                textColor = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                            )
                        }

                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                                ),
                            )
                        }

                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = if (color == "default") MaterialTheme.colorScheme.onSurface else Color.Black
                                ),
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if (aWidget.isLive) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(liveStreamOf(aWidget.isLiveStream))
                        Spacer(Modifier.size(2.dp))
                        // Refreshes the relative time label every 30 seconds
                        val liveDoneText by produceState(
                            initialValue = getRelativeTime(timeStampOf(liveDone)),
                            timeStampOf(liveDone)
                        ) {
                            // The key is timeStampOf(liveDone) read during composition, and the
                            // loop calls timeStampOf again on each pass. A change to the holder
                            // restarts the loop, so the label never waits a full period after a
                            // new time stamp.
                            while (true) {
                                value = getRelativeTime(timeStampOf(liveDone))
                                delay(LIVE_TIMESTAMP_DELAY)
                            }
                        }
                        Text(
                            text = liveDoneText,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = if (color == "default") {
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = .6f)
                                } else Color.Black.copy(alpha = .6f)
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * These plain reads serve TextLightCardWithIconDefault. Called during composition, each records
 * the read with the snapshot system, just as a direct .value would.
 */
private fun cardValueOf(stateHolder: MutableState<ZIotTextCardValueState>): ZIotTextCardValueState = stateHolder.value

private fun timeStampOf(stateHolder: MutableState<Long>): Long = stateHolder.value

private fun liveStreamOf(stateHolder: MutableState<Boolean>): Boolean = stateHolder.value

/**
 * 78 dp is the height that every styled variant here uses, apart from DefaultTextCard (88 dp) and
 * TextCardSmall (no fixed height); only the gradient icon card reads this constant.
 */
private val REGULAR_TEXT_CARD_HEIGHT = 78.dp

/**
 * Milliseconds, the unit kotlinx.coroutines.delay takes: 30000 ms is 30 s between relative-time
 * refreshes. It is a public const, and every live block in this file waits on it.
 */
const val LIVE_TIMESTAMP_DELAY = 30000L

@Composable
fun TextGradientCardWithIconDefault(
    aWidget: ZIotTextCardWithIcon,
    color: String
) {
    // The explicit types show that these are the state holders themselves. Values are taken from
    // .value where they are needed, so each read happens inside the composable that depends on it.
    val cardValue: MutableState<ZIotTextCardValueState> = aWidget.cardValue
    val liveTimeStamp : MutableState<Long> = aWidget.liveTimeStamp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(REGULAR_TEXT_CARD_HEIGHT)
            .background(
                brush = Brush.verticalGradient(getGradientTheme(color)),
                shape = RoundedCornerShape(5.dp)
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(0.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = painterResource(id = aWidget.measureData[0].icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = Color.White.copy(0.6f)
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                    )
                    // Reading the state into a plain local val gives Kotlin a stable value to
                    // smart-cast. The Success branch can therefore use cardState.data without a
                    // cast, and the when matches one snapshot of the state.
                    val cardState = cardValue.value

                    when (cardState) {
                        is ZIotTextCardValueState.Loading -> {
                            Box(modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp), contentAlignment = Alignment.Center){
                                CardLoadingBoxUi()
                            }

                        }

                        is ZIotTextCardValueState.Idle,
                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = Color.White)
                            )

                        }

                        is ZIotTextCardValueState.Success -> {
                            // The trailing unnamed false is allowed after the named arguments
                            // because each named one sits in its own position. The false fills the
                            // fourth parameter, isTextBlack.
                            GetTextValueComposeUiType(
                                responseObject = cardState.data,
                                uiType = aWidget.uiType,
                                measureId = aWidget.measureData[0].measureDataId,
                                false
                            )

                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(0.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if (aWidget.isLive) {
                    val liveStream = aWidget.isLiveStream.value
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(liveStream)
                        Spacer(Modifier.size(2.dp))
                        // timeStamp is read once during composition and used as the key and
                        // initial label, while the loop reads liveTimeStamp.value afresh on each
                        // pass. Both agree until the holder is written, and that write also
                        // restarts the loop through the key.
                        val timeStamp = liveTimeStamp.value
                        // Refreshes the relative time text right away and then periodically
                        val displayTimeState = produceState(
                            initialValue = getRelativeTime(timeStamp),
                            key1 = timeStamp,
                            producer = {
                                while (true) {
                                    value = getRelativeTime(liveTimeStamp.value)
                                    delay(LIVE_TIMESTAMP_DELAY)
                                }
                            })
                        Text(text = displayTimeState.value,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = Color.White.copy(
                                    0.6f
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}

// Text-header card with an icon: lays out the icon, the card name, the current value and,
// for live widgets, the live indicator and the relative time.
@Composable
fun TextHeaderCardWithIconDefault(aWidget: ZIotTextCardWithIcon, color: String) {
    // Both values are kept as holders and read through readCardValue, readTimeStamp and
    // readLiveStreamFlag. Those reads happen during composition, so they subscribe the card to
    // changes.
    val cardValue = aWidget.cardValue
    val liveTimeStamp = aWidget.liveTimeStamp
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp), contentAlignment = Alignment.CenterStart) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 20.dp)
                    .weight(.7f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The cast requires the first measure entry to be a ZIotCardMeasureData, and the
                // list must not be empty because the icon is drawn in every state.
                Icon(
                    painter = painterResource(id = (aWidget.measureData[0] as ZIotCardMeasureData).icon),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp),
                    tint = if (color == "default") {
                        // Here the icon tint uses getpickerTheme, the same lookup as the side
                        // strip, so the icon and strip match. The plain icon card uses
                        // getLightIconTheme instead.
                        MaterialTheme.colorScheme.primary
                    } else {
                        getpickerTheme(color = color)
                    }
                )
                Column(
                    modifier = Modifier.wrapContentSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = aWidget.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, bottom = 6.dp),
                        style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // readCardValue is called once for the when and again in the Success branch
                    // for the cast. Both calls read the same holder during one composition pass.
                    when (readCardValue(cardValue)) {
                        ZIotTextCardValueState.Idle -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                            )
                        }

                        is ZIotTextCardValueState.Error -> {
                            Text(
                                text = "--",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                            )
                        }

                        ZIotTextCardValueState.Loading -> {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }
                        }

                        is ZIotTextCardValueState.Success -> {
                            GetTextValueComposeUiType(
                                uiType = aWidget.uiType,
                                responseObject = (readCardValue(cardValue) as ZIotTextCardValueState.Success).data,
                                measureId = (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId,
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(.3f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                if (aWidget.isLive) {
                    val liveStream = aWidget.isLiveStream
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LiveUI(readLiveStreamFlag(liveStream))
                        Spacer(Modifier.size(2.dp))

                        // The explicit String type pins the State type, and relativeTime is kept
                        // as the State object rather than delegated. Its value is read only when
                        // the Text below calls readRelativeTime.
                        val relativeTime = produceState<String>(
                            initialValue = getRelativeTime(
                                readTimeStamp(
                                    liveTimeStamp
                                )
                            ),
                            key1 = readTimeStamp(liveTimeStamp)
                        )
                        {
                            while (true) {
                                // Get the current timestamp as a Long
                                val timestamp = readTimeStamp(liveTimeStamp)

                                // Convert the timestamp to relative time string
                                val formattedTime = getRelativeTime(timestamp)

                                // Update the state with the formatted time
                                value = formattedTime

                                // Wait for 30 seconds before checking again
                                kotlinx.coroutines.delay(LIVE_TIMESTAMP_DELAY) // 30 seconds
                            }
                        }
                        // readRelativeTime reads .value during composition, so each value the loop
                        // sets recomposes this Text with the new label.
                        Text(
                            text = readRelativeTime(relativeTime),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(
                                    alpha = 0.6f
                                )
                            )
                        )
                    }
                }
            }
        }

        // Colored line added to the left side of the card
        val color = if (color == "default") {
            MaterialTheme.colorScheme.primary
        } else {
            getpickerTheme(color = color)
        }
        // From here on, the local color shadows the String parameter and holds the resolved Color
        // for the strip, matching the icon tint above. This strip is 6 dp wide and is capped to
        // the 78 dp card height.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(80.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 12.dp,
                        bottomStart = 12.dp
                    )
                )
                .background(color)
        )
    }
}


// Small state readers and restart helpers for the text card widgets.


private fun headerWithIconValueState(state: MutableState<ZIotTextCardValueState>): ZIotTextCardValueState = state.value

/**
 * Like the readers above, these return the current value of a state holder. Called during
 * composition, they register the read, so callers recompose on change.
 */
private fun headerWithIconLong(state: MutableState<Long>): Long = state.value

private fun headerWithIconFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Each of these returns the current String of a read-only State, such as the one produceState
 * returns for the relative-time labels.
 */
private fun cardWithoutIconText(state: State<String>): String = state.value

private fun darkCardText(state: State<String>): String = state.value

private fun lightCardText(state: State<String>): String = state.value

private fun gradientCardText(state: State<String>): String = state.value

private fun headerCardText(state: State<String>): String = state.value

private fun cardWithIconText(state: State<String>): String = state.value

private fun darkCardWithIconText(state: State<String>): String = state.value

private fun lightCardWithIconText(state: State<String>): String = state.value

private fun gradientCardWithIconText(state: State<String>): String = state.value

private fun headerCardWithIconText(state: State<String>): String = state.value

/**
 * These private lowercase composables forward their arguments unchanged to the public card
 * composables of the same name. They add a call frame and no behaviour of their own.
 */
@Composable
private fun textCardWidgetUi(card: ZIotTextCard) {
    TextCardWidgetUi(card)
}

@Composable
private fun textCardWidgetWithIconUi(icon: ZIotTextCardWithIcon) {
    TextCardWidgetWithIconUi(aWidget = icon)
}

@Composable
private fun textCardWidgetWithoutIconUi(icon: ZIotTextCardWithoutIcon) {
    TextCardWidgetWithoutIconUi(aWidget = icon)
}

@Composable
private fun cardWithoutIconDefault(icon: ZIotTextCardWithoutIcon) {
    TextCardWithoutIconDefault(icon)
}

/**
 * The s argument is the colour string, passed on unchanged; the callee applies its own "default"
 * test to it.
 */
@Composable
private fun cardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextCardWithIconDefault(icon, s)
}

@Composable
private fun customCardDefault(data: TextCardCustomData) {
    TextCustomCardDefault(data)
}

@Composable
private fun customDarkCardDefault(data: TextCardCustomData, s: String) {
    TextCustomDarkCardDefault(data, s)
}

@Composable
private fun customGradientCardDefault(data: TextCardCustomData, s: String) {
    TextCustomGradientCardDefault(data, s)
}

@Composable
private fun customHeaderCardDefault(data: TextCardCustomData, s: String) {
    TextCustomHeaderCardDefault(data, s)
}

@Composable
private fun customLightCardDefault(data: TextCardCustomData, s: String) {
    TextCustomLightCardDefault(data, s)
}

@Composable
private fun textDarkCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextDarkCardDefault(icon, s)
}

@Composable
private fun textLightCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextLightCardDefault(icon, s)
}

@Composable
private fun textGradientCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextGradientCardDefault(icon, s)
}

@Composable
private fun textHeaderCardDefault(icon: ZIotTextCardWithoutIcon, s: String) {
    TextHeaderCardDefault(icon, s)
}

@Composable
private fun textDarkCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextDarkCardWithIconDefault(icon, s)
}

@Composable
private fun textLightCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextLightCardWithIconDefault(icon, s)
}

@Composable
private fun textGradientCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextGradientCardWithIconDefault(icon, s)
}

@Composable
private fun textHeaderCardWithIconDefault(icon: ZIotTextCardWithIcon, s: String) {
    TextHeaderCardWithIconDefault(icon, s)
}

// Plain reads of the card's state holders, kept apart so each read is a single call.
private fun readCardValue(state: MutableState<ZIotTextCardValueState>): ZIotTextCardValueState = state.value

private fun readLiveStreamFlag(state: MutableState<Boolean>): Boolean = state.value

private fun readTimeStamp(state: MutableState<Long>): Long = state.value

/**
 * readRelativeTime takes the read-only State that produceState returns, which is why its type
 * differs from the MutableState readers above it.
 */
private fun readRelativeTime(state: androidx.compose.runtime.State<String>): String = state.value
