package com.zoho.iot.screens.maps.views

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.screens.maps.BusinessCardData
import com.zoho.iot.screens.maps.MapEntityWrapper

// Shows the business card fields of a map record with their aggregation and time period,
// or a loader while the data loads.
@Composable
private fun BusinessCardRecordItem(
    context: Context,
    businessCardData: BusinessCardData,
    recordsDataModel: MapEntityWrapper,
    heightModifier: Modifier
) {
    // The chip background is the primary color at 10% opacity, the same for both chips.
    val cardBackgroundColor =
        MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
    val appFont = Prefs.getString("app_font")
    // rememberSaveable has no keys, so the font is chosen on first composition and restored
    // afterwards. A later change to "app_font" only shows once this state is dropped. A missing or
    // unknown value falls back to Roboto.
    val boldFont = rememberSaveable {
        mutableIntStateOf(
            when (appFont) {
                AppFont.ROBOTO.toString() -> R.font.roboto_bold
                AppFont.PUVI.toString() -> R.font.zoho_puvi_bold
                else -> R.font.roboto_bold
            }
        )
    }

    // Like boldFont, this is fixed at first composition with the same Roboto fallback. mediumFont
    // is not read anywhere in this composable.
    val mediumFont = rememberSaveable {
        mutableIntStateOf(
            when (appFont) {
                AppFont.ROBOTO.toString() -> R.font.roboto_medium
                AppFont.PUVI.toString() -> R.font.zoho_puvi_medium
                else -> R.font.roboto_medium
            }
        )
    }
    // The lambda parameter shadows the function argument on purpose. During the transition the
    // outgoing content keeps rendering the old state instead of the new one.
    AnimatedContent(targetState = businessCardData) { businessCardData ->
        when (businessCardData) {
            is BusinessCardData.Data -> {
                // This scroll state lives inside the Data branch. Leaving Data for Loading or
                // Empty and coming back starts again at the top.
                val scrollState = rememberScrollState()
                val scrollBarConfig = ScrollbarConfig(
                    scrollBarColor = MaterialTheme.colorScheme.primary,
                    padding = PaddingValues(4.dp, 4.dp, 4.dp, 4.dp)
                )

                // The caller's heightModifier bounds only the data view. Scrolling and the
                // scrollbar apply inside that bound.
                Column(
                    modifier = heightModifier
                        .padding(start = 8.dp, end = 0.dp, bottom = 8.dp)
                        .verticalScrollWithScrollbar(
                            state = scrollState,
                            scrollBarConfig = scrollBarConfig
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Each entry gets its own row. An empty list leaves an empty, scrollable
                    // column rather than falling into the Empty branch.
                    businessCardData.businessCardDataList.forEachIndexed { _, data ->
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 0.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val iconId =
                                if (data.fieldIcon.isNotEmpty()) {
                                    // Android resource names allow no hyphens, so an icon name
                                    // like "a-b" is looked up as the drawable "a_b".
                                    val imageName =
                                        data.fieldIcon.replace(
                                            "-",
                                            "_"
                                        )
                                    // getIdentifier returns 0 when no drawable has this name. The
                                    // Icon below catches that and shows dp_default_numeric instead
                                    // of failing in painterResource.
                                    val resourceId = context.resources.getIdentifier(
                                        imageName, "drawable",
                                        context.packageName
                                    )
                                    resourceId
                                } else {
                                    // Only an empty fieldIcon reaches this default. A non-empty
                                    // name that matches nothing gives 0 and is handled at the
                                    // Icon.
                                    R.drawable.custom_module1
                                }
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .background(
                                        if (data.filedIconColor.isEmpty()) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            // A non-empty filedIconColor must be a string
                                            // Color.parseColor accepts, such as "#RRGGBB" or
                                            // "#AARRGGBB". Any other text throws while composing.
                                            Color(data.filedIconColor.toColorInt())
                                        },
                                        shape = RoundedCornerShape(3.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // The glyph is 32dp inside the 36dp box, and its 4dp padding
                                // shrinks the drawn area to 24dp. It is tinted white to stand out
                                // on the colored box.
                                Icon(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .padding(4.dp),
                                    painter = painterResource(
                                        if (iconId == 0) R.drawable.dp_default_numeric else iconId
                                    ),
                                    contentDescription = "",
                                    tint = Color.White
                                )
                            }

                            Column(
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = data.fieldName,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.labelSmall
                                )
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 2.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    val value = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = FontFamily(
                                                    Font(boldFont.intValue)
                                                )
                                            )
                                        ) {
                                            // A blank value is shown as "--" so the row keeps its
                                            // height and layout.
                                            append(data.fieldValue.ifBlank { "--" })
                                        }
                                        // The space and unit span are appended even when unit is
                                        // blank. The value then ends in a trailing space with no
                                        // visible unit.
                                        append(" ")
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 10.sp
                                            )
                                        ) {
                                            append(data.unit)
                                        }
                                    }
                                    Text(value)
                                    // The aggregation and time period chips appear only when the
                                    // unit is non-blank. A unitless field hides both chips, even
                                    // if they hold text.
                                    AnimatedVisibility(visible = data.unit.isNotBlank()) {
                                        Row(
                                            modifier = Modifier.padding(2.dp),
                                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        cardBackgroundColor,
                                                        RoundedCornerShape(2.dp)
                                                    )
                                                    .padding(horizontal = 2.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    modifier = Modifier
                                                        .padding(2.dp)
                                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                                    text = data.aggregation.replace("_", " "),
                                                    style = MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 12.sp
                                                    ),
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1
                                                )
                                            }
                                            Box(
                                                modifier = Modifier
                                                    .background(
                                                        cardBackgroundColor,
                                                        RoundedCornerShape(5.dp)
                                                    )
                                                    .padding(horizontal = 2.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    modifier = Modifier
                                                        .padding(2.dp)
                                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                                    text = data.timePeriod,
                                                    style = MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 12.sp
                                                    ),
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1
                                                )
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // Empty draws nothing, so the card collapses to no height once the content animation
            // ends.
            BusinessCardData.Empty -> {
            }

            BusinessCardData.Loading -> {
                // The loader uses a fixed 48dp height and ignores heightModifier. The card can
                // change height when data arrives.
                Column(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LoaderComposable(
                        Modifier.size(32.dp),
                        MaterialTheme.colorScheme.onSurfaceVariant,
                        MaterialTheme.colorScheme.primary,
                        1.dp
                    )
                }
            }
        }
    }


}
