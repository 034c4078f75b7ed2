package com.zoho.iot.screens.maps.views

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.deviceList.views.ui.theme.darkGray
import com.zoho.iot.screens.maps.MapBusinessCardCountMetaData
import com.zoho.iot.screens.maps.MapEntityWrapper

/**
 * Renders one business-card row on the map: a tinted icon tile on the left, then the field name,
 * the value with its unit, and optional aggregation and time-period chips.
 */
@Composable
fun BusinessCardRecordItems(
    context: Context,
    businessCardData: MapBusinessCardCountMetaData,
    recordsDataModel: MapEntityWrapper
) {
    // The font resource is chosen once and held by rememberSaveable across recomposition and
    // configuration change, so a later change to "app_font" only shows once this item leaves and
    // re-enters composition.
    val currentAppFont = Prefs.getString("app_font")
    val fontVar by rememberSaveable {
        mutableIntStateOf(
            if (currentAppFont == AppFont.ROBOTO.toString())
                R.font.roboto_bold
            else {
                // Any value other than ROBOTO or PUVI, including a missing preference, falls back
                // to Roboto, so the bold and medium choices always pair up.
                if (currentAppFont == AppFont.PUVI.toString())
                    R.font.zoho_puvi_bold
                else
                    R.font.roboto_bold
            }
        )
    }
    // The medium font resource is worked out the same way as fontVar.
    val fontVarMedium by rememberSaveable {
        mutableIntStateOf(
            if (currentAppFont == AppFont.ROBOTO.toString())
                R.font.roboto_medium
            else {
                if (currentAppFont == AppFont.PUVI.toString())
                    R.font.zoho_puvi_medium
                else
                    R.font.roboto_medium
            }
        )
    }
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Resource names cannot contain hyphens, so "a-b" is looked up as the drawable "a_b".
            // An empty icon name skips the lookup and uses the default icon directly.
            val id = if(businessCardData.fieldIcon.isNotEmpty()){
                context.resources.getIdentifier(
                    businessCardData.fieldIcon.replace("-", "_"),
                    "drawable",
                    context.packageName
                )
            }else R.drawable.dp_default_numeric
            // parseColor throws IllegalArgumentException on a string it cannot read, so
            // filedIconColor must be a form such as "#RRGGBB" or "#AARRGGBB", or this item fails
            // to compose.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(
                        30.dp
                    )
                    .background(
                        Color(android.graphics.Color.parseColor(businessCardData.filedIconColor)),
                        shape = RoundedCornerShape(5.dp)
                    )
            ) {
                // An unknown drawable name resolves to 0, so fall back to the default icon
                Icon(
                    painter = painterResource(id = if(id == 0) R.drawable.dp_default_numeric else id),
                    contentDescription = "",
                    modifier = Modifier
                        .size(50.dp)
                        .padding(4.dp),
                    tint = MaterialTheme.colorScheme.inverseSurface
                )
            }
            // The 16dp start padding keeps the label and value clear of the 30dp icon tile.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth(),
            ) {
                // Label: field name
                Text(
                    text = businessCardData.fieldName,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelMedium
                )

                // Value: Param Value Unit
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The value is bold at 16sp in the selected font, and the unit is 10sp in the
                    // default font, so both sit in one Text.
                    val paramValue = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(
                                    Font(fontVar)
                                )
                            )
                        ) {
                            // A blank or empty value shows as "--" so the bold slot is never
                            // empty.
                            val value = if(businessCardData.fieldValue.isNotBlank() && businessCardData.fieldValue.isNotEmpty()){
                                businessCardData.fieldValue
                            }else "--"
                            append(value)

                        }
                        // The space separates the value from the unit and is added even when the
                        // unit is empty, e.g. "12 " followed by nothing.
                        append(" ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 10.sp,
                            )
                        ) {
                            append(businessCardData.unit)
                        }
                    }
                    Text(
                        text = paramValue
                    )
                    // The aggregation and time-period chips depend on the unit, not on their own
                    // fields. With a blank or null unit both chips stay hidden even if aggregation
                    // and timePeriod hold text.
                    AnimatedVisibility(visible = !businessCardData.unit.isNullOrBlank()) {
                        // Aggregation :: TimePeriod
                        val childPadding = 2.dp
                        Row(
                            modifier = Modifier
                                .padding(childPadding),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .background(
                                        color = darkGray,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 2.dp)
                            ) {
                                Text(
                                    text = businessCardData.aggregation.replace("_", " "),
                                    modifier = Modifier
                                        .padding(childPadding)
                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.displayMedium.copy(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp
                                    )
                                )
                            }
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .background(
                                        color = darkGray,
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 2.dp)
                            ) {
                                Text(
                                    text = businessCardData.timePeriod,
                                    modifier = Modifier
                                        .padding(childPadding)
                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.displayMedium.copy(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp
                                    )
                                )
                            }
                        }
                    }

                }
            }
        }
    }
}
