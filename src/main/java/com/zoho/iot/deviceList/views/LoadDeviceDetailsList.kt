/*
 * Builds the record-details screen in Jetpack Compose and supplies JSON helpers that turn raw
 * record fields into display strings. LoadDeviceDetailsList takes prepared section data and lays
 * each visible section out as a sticky header followed by its field rows. It picks a renderer by
 * the runtime type of each field value and wraps the list in pull-to-refresh, with a toggle button
 * pinned below it. HeaderComposable reads a raw record JSONObject directly to draw the image,
 * title, status pill and connection status. Most of the get* helpers map a missing, empty or
 * unusable value to the placeholder "--".
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ExpandableText
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.IconWithTimeValue
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.convertStringArrayToString
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.deviceList.views.ui.theme.border
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.RecordDetailData
import com.zoho.iot.utils.IOTUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Renders the sections of recordDetail in list order. A section whose sectionTitle.showType isn't
 * SHOW emits nothing. Refresh state is read, not owned: the pull gesture calls refreshDetail, and
 * the spinner stays visible until the caller passes refreshing = false. The opt-ins are needed
 * because stickyHeader and the pullRefresh APIs are experimental.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun LoadDeviceDetailsList(
    fieldShowType: FieldShowType,
    recordDetail: List<RecordDetailData>,
    showAllFields: () -> Unit,
    refreshing: Boolean,
    refreshDetail: () -> Unit,
    lookupTextClicked: (Module) -> Unit = {}
) {
    // Remembered across recompositions, so new recordDetail data doesn't reset the scroll position
    // on its own.
    val state = rememberLazyListState()
    // Releasing a pull past the threshold calls refreshDetail, and the indicator follows the
    // refreshing flag passed in on each recomposition.
    val pullRefreshState = rememberPullRefreshState(refreshing, refreshDetail)
    // The Box lets the PullRefreshIndicator declared after the Column overlay its top edge.
    Box(modifier = Modifier.pullRefresh(pullRefreshState)) {
        // SpaceBetween, together with the weight(1f) list, lets the list take all remaining height
        // and keeps the toggle button at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Every key given to item or stickyHeader in this list must be unique across the whole
            // list, since Compose rejects duplicate keys. Field rows use fieldId, and sub form
            // items use the section title.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = state,
                contentPadding = PaddingValues(bottom = 4.dp)
            ) {
                // This loop runs in the LazyListScope builder, so it only registers items. Rows
                // are composed lazily as they scroll into view.
                recordDetail.forEach { t ->

                    if (t.sectionTitle.showType == FieldShowType.SHOW) {
                        // --- Sub form card ---
                        if (t.isSubFormSection && t.subFormData != null) {

                            // Two sub form sections with the same title would produce the same
                            // header and body keys. The !! reads here rest on the subFormData !=
                            // null check just above.
                            stickyHeader(
                                // Header sticks like existing section headers
                                key = "subform_${t.sectionTitle.title}_header"
                            ) {
                                // The header receives the row count as a number, e.g. a sub form
                                // with 3 rows passes rowCount = 3.
                                SubFormSectionHeader(
                                    subFormName = t.subFormData!!.subFormName,
                                    rowCount = t.subFormData!!.rows.size
                                )
                            }

                            // The whole sub form is a single lazy item, so its rows are composed
                            // together rather than one by one.
                            item(key = "subform_${t.sectionTitle.title}_body") {
                                SubFormSectionContentComposable(
                                    subFormData = t.subFormData!!
                                )
                            }
                        } else {
                        // Unlike the sub form headers, this header has no key, so the list
                        // identifies it by its position.
                        stickyHeader{
                            // The opaque surface background keeps rows that scroll under the stuck
                            // header from showing through it.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.surface)
                                    .padding(18.dp),
                            ) {
                                Text(
                                    t.sectionTitle.title,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.titleMedium
                                )
                            }
                        }

                        // index counts every field in the section, hidden ones included, and it is
                        // used only to decide whether to draw the divider.
                        t.sectionData.forEachIndexed { index, section ->

                            item(key = section.fieldId) {
                                // A hidden field still occupies an item slot under its fieldId
                                // key; it just composes nothing.
                                if (section.showType == FieldShowType.SHOW) {
                                    Row(
                                        modifier = Modifier
                                            .padding(
                                                start = 18.dp,
                                                top = 0.dp,
                                                end = 18.dp,
                                                bottom = 0.dp
                                            )
                                            .fillMaxWidth(),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // min equals max, so the label is exactly 100dp wide and
                                        // cut to two lines, which makes values in every row start
                                        // at the same x.
                                        Text(
                                            section.fieldLabel.toString(),
                                            modifier = Modifier
                                                .padding(bottom = 0.dp)
                                                .widthIn(min = 100.dp, max = 100.dp),
                                            color = MaterialTheme.colorScheme.onSurface,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2,
                                            style = MaterialTheme.typography.displaySmall,
                                        )
                                        Spacer(modifier = Modifier.width(18.dp))
                                        Column(
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start

                                        ) {
                                            // The first field gets no divider above it. If field 0
                                            // is hidden, the first visible field (index 1) still
                                            // gets one.
                                            if (index != 0)
                                                HorizontalDivider(
                                                    thickness = 1.dp,
                                                    color = MaterialTheme.colorScheme.outline
                                                )
                                            // The 18dp spacers above and below give every value
                                            // the same vertical spacing, whichever renderer draws
                                            // it.
                                            Spacer(modifier = Modifier.height(18.dp))
                                            // The branch is chosen by the runtime subtype of
                                            // fieldValue. The smart casts inside each branch
                                            // compile only because fieldValue is a stable
                                            // property.
                                            when (section.fieldValue) {
                                                is TextFieldValueMeta -> {

                                                    val value = section.fieldValue.value
                                                    ExpandableText(
                                                        text = value,
                                                        style = MaterialTheme.typography.displayMedium
                                                    )
                                                }

                                                is IconFieldValueMeta -> {

                                                    // Only value is read for this type, and it gets 4dp
                                                    // padding that the plain text branch lacks.
                                                    val value = section.fieldValue.value

                                                    ExpandableText(
                                                        text = value,
                                                        style = MaterialTheme.typography.displayMedium,
                                                        modifier = Modifier.padding(4.dp)
                                                    )
                                                }

                                                is IconWithTimeValue -> {
                                                    // A timeInMills of 0 stands for no time and shows
                                                    // "--". Any other value goes through
                                                    // IOTUtils.timeAgo with "Modified" as its first
                                                    // argument.
                                                    var value = "--"
                                                    if (section.fieldValue.timeInMills != 0L)
                                                        value =
                                                            IOTUtils.timeAgo(
                                                                "Modified",
                                                                section.fieldValue.timeInMills
                                                            )

                                                    RecordIconTextLayout(
                                                        icon = section.fieldValue.icon,
                                                        modifier = Modifier.padding(4.dp),
                                                        text = value
                                                    )
                                                }

                                                is TimeBasedValue -> {

                                                    // Same rule as the IconWithTimeValue branch, where 0
                                                    // shows "--", but rendered as expandable text with
                                                    // no icon.
                                                    var value = "--"
                                                    val time = section.fieldValue.timeInMills
                                                    if (time != 0L)
                                                        value =
                                                            IOTUtils.timeAgo("Modified", time)

                                                    ExpandableText(
                                                        value,
                                                        MaterialTheme.typography.displayMedium
                                                    )
                                                }

                                                is StatusBasedValue -> {

                                                    // section.fieldValue.color must be a string that
                                                    // android.graphics.Color.parseColor accepts, such as
                                                    // "#4CAF50". Any other string throws during
                                                    // composition.
                                                    val value = section.fieldValue.value
                                                    val borderRadius = RoundedCornerShape(5.dp)

                                                    // background comes before padding in the chain, so
                                                    // the colored rounded pill also covers the 10dp by
                                                    // 4dp inset around the text.
                                                    Text(
                                                        text = value,
                                                        modifier = Modifier
                                                            .background(
                                                                Color(
                                                                    android.graphics.Color.parseColor(
                                                                        section.fieldValue.color
                                                                    )
                                                                ), borderRadius
                                                            )
                                                            .padding(
                                                                horizontal = 10.dp,
                                                                vertical = 4.dp
                                                            )
                                                            .shadow(
                                                                elevation = 24.dp,
                                                                ambientColor = spotColor,
                                                                spotColor = spotColor
                                                            ),
                                                        color = Color.White,
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 1,
                                                        style = MaterialTheme.typography.displaySmall,
                                                    )
                                                }

                                                is RestrictedField -> {

                                                    // Uses the same layout as the IconWithTimeValue
                                                    // branch, but passes isRestricted = true and shows
                                                    // value as given.
                                                    val value = section.fieldValue.value

                                                    RecordIconTextLayout(
                                                        icon = section.fieldValue.icon,
                                                        modifier = Modifier.padding(4.dp),
                                                        text = value,
                                                        isRestricted = true
                                                    )
                                                }

                                                // support for states
                                                is StatesBasedValue -> {

                                                    // Each entry in status becomes one dot-and-label
                                                    // pair in a single row. An empty list renders an
                                                    // empty Row.
                                                    val list = section.fieldValue.status
                                                    Row(
                                                        modifier = Modifier,
                                                        horizontalArrangement = Arrangement.Start,
                                                        verticalAlignment = Alignment.CenterVertically,
                                                    ) {
                                                        list.forEach {
                                                            // Each it.color must be a string accepted by
                                                            // parseColor. The dot is 15dp, with a 2dp ring in
                                                            // the theme's border color.
                                                            Box(
                                                                modifier = Modifier
                                                                    .size(15.dp)
                                                                    .border(
                                                                        2.dp,
                                                                        border,
                                                                        shape = CircleShape
                                                                    )
                                                                    .padding(
                                                                        end = 0.dp,
                                                                        bottom = 0.dp
                                                                    )
                                                                    .clip(CircleShape)
                                                                    .background(
                                                                        Color(
                                                                            android.graphics.Color.parseColor(
                                                                                it.color
                                                                            )
                                                                        )
                                                                    )
                                                            )
                                                            Spacer(modifier = Modifier.width(4.dp))
                                                            Text(
                                                                text = it.value,
                                                                color = Color.White,
                                                                overflow = TextOverflow.Ellipsis,
                                                                maxLines = 1,
                                                                style = MaterialTheme.typography.displaySmall,
                                                            )
                                                        }
                                                    }
                                                }

                                                is LookupField -> {
                                                    // The click handler captures
                                                    // section.fieldValue.module, so the caller receives
                                                    // the lookup's module rather than its display text.
                                                    // isRestricted is always false in this branch.
                                                    val value = section.fieldValue.value
                                                    LookupTextUi(
                                                        fieldData = value,
                                                        isRestricted = false,
                                                        lookupTextClicked = {
                                                            lookupTextClicked(section.fieldValue.module)
                                                        }
                                                    )
                                                }

                                                is StateBasedValue -> {
                                                    // This local state shadows the LazyListState named
                                                    // state for the rest of the branch.
                                                    val state = section.fieldValue.state
                                                    val severity = section.fieldValue.severity
                                                    Row(
                                                        modifier = Modifier.padding(4.dp),
                                                        horizontalArrangement = Arrangement.Start,
                                                        verticalAlignment = Alignment.CenterVertically,
                                                    ) {
                                                        // A 10dp square with 2dp rounded corners, filled
                                                        // with severity.color_code, which must be a string
                                                        // parseColor accepts.
                                                        Box(
                                                            modifier = Modifier
                                                                .size(10.dp)
                                                                .padding(end = 0.dp, bottom = 0.dp)
                                                                .clip(RoundedCornerShape(2.dp))
                                                                .background(
                                                                    Color(
                                                                        android.graphics.Color.parseColor(
                                                                            severity.color_code
                                                                        )
                                                                    )
                                                                )
                                                        )
                                                        Spacer(modifier = Modifier.width(4.dp))
                                                        Text(
                                                            text = state,
                                                            color = MaterialTheme.colorScheme.onSurface,
                                                            overflow = TextOverflow.Ellipsis,
                                                            maxLines = 1,
                                                            style = MaterialTheme.typography.displayMedium,
                                                        )
                                                    }
                                                }
                                                is SubFormFieldValueMeta -> {
                                                    TODO()
                                                }
                                            }
                                            Spacer(modifier = Modifier.height(18.dp))
                                        }
                                    }
                                }
                            }
                        }
                    }
                    }
                }
            }
            Spacer(Modifier.height(0.dp))
            // The button only reports the tap through showAllFields. Its label is derived solely
            // from fieldShowType, so it changes only when the caller passes a new value.
            TextButton(onClick = {
                showAllFields()
            }) {
                // EMPTY shows "Show All Fields". Every other FieldShowType, SHOW included, shows
                // "Show Less".
                Text(
                    if (fieldShowType == FieldShowType.EMPTY)
                        "Show All Fields" else "Show Less",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // The arguments are refreshing, state, modifier, background color, content color and scale
        // = false, so the indicator keeps its size while it is being pulled.
        PullRefreshIndicator(
            refreshing,
            pullRefreshState,
            Modifier.align(Alignment.TopCenter),
            MaterialTheme.colorScheme.primaryContainer,
            MaterialTheme.colorScheme.primary,
            false
        )
    }
}

/**
 * Draws a colored dot followed by the status name on one line. The Canvas is 18dp square, but its
 * 5dp horizontal padding leaves an 8dp by 18dp drawing area. drawCircle's default radius is half
 * the smaller side, so the dot is 8dp across. color_code must be a string parseColor accepts, e.g.
 * "#396CE3" as in the preview.
 */
@Composable
fun StatusAndTextComposable(connectionStatus: ConnectionStatus) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Canvas(modifier = Modifier
            .size(18.dp)
            .padding(horizontal = 5.dp, vertical = 0.dp), onDraw = {
            drawCircle(
                color = Color(
                    android.graphics.Color.parseColor(
                        connectionStatus.color_code
                    )
                )
            )
        })
        TextComposable(connectionStatus.name)
    }
}

/**
 * Single-line white text that ends in an ellipsis instead of wrapping when the name is too long.
 */
@Composable
fun TextComposable(data: String) {
    Text(
        text = data,
        color = Color.White,
        style = MaterialTheme.typography.bodyMedium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Returns the color_code of the nested object fieldName, e.g. {"status":{"color_code":"#FF0000"}}
 * with "status" gives "#FF0000". It returns null when fieldDataJson is null, when fieldName isn't
 * an object, or when color_code is missing or empty, because optString yields "" then.
 */
fun getColorCodeFromJSONObject(fieldDataJson: JSONObject?, fieldName: String): String? {
    if (fieldDataJson != null && fieldDataJson.optJSONObject(fieldName) != null && fieldDataJson.optJSONObject(
            fieldName
        )?.optString("color_code").toString().isNotEmpty()
    ) {
        return fieldDataJson.optJSONObject(fieldName)?.optString("color_code").toString()
    } else {
        return null
    }
}

/**
 * Example: {"tags":["A","B"]} with "tags" gives "A, B", while {"tags":[]} gives "--".
 */
fun getTextFromPickList(recordDataDetails: JSONObject, apiName: String): String {

    // optJSONArray returns null when the key is absent or not an array, and that case renders as
    // "--" like an empty array.
    return if ((recordDataDetails.optJSONArray(apiName)?.length() ?: 0)!=0)
        convertStringArrayToString(recordDataDetails.optJSONArray(apiName))
    else "--"
}

/**
 * Joins the array's entries with ", " and adds nothing after the last one: ["A","B","C"] gives "A,
 * B, C" and [] gives "". Entries are appended through their string form, so numbers and nested
 * JSON appear as their text. pickUpList must not be null because of the !!.
 */
fun convertStringArrayToString(pickUpList: JSONArray?): String {
    val stringBuilder = StringBuilder()

    val arrayLength: Int = pickUpList!!.length()
    for (i in 0 until arrayLength) {
        stringBuilder.append(pickUpList[i])

        // Add comma and space between elements, but not after the last one
        if (i < pickUpList.length() - 1) {
            stringBuilder.append(", ")
        }
    }

    return stringBuilder.toString()
}


/**
 * optString gives "" for a missing key and "null" for a JSON null. Both cases, and a stored empty
 * string, return "--", while {"label":"Pump"} with "label" gives "Pump".
 */
fun getValueForText(fieldDataJson: JSONObject, fieldName: String): String {
    if (fieldDataJson.optString(fieldName).isNotEmpty() && fieldDataJson.optString(fieldName) !="null") {
        return fieldDataJson.optString(fieldName)
    } else {
        return "--"
    }
}

/**
 * optBoolean is false for a missing or unreadable value, so absent fields show "No". Only a value
 * org.json reads as true gives "Yes".
 */
fun getBooleanForText(fieldDataJson: JSONObject, fieldName: String): String {
    return if (fieldDataJson.optBoolean(fieldName)) {
        "Yes"
    } else {
        "No"
    }
}

/**
 * Reads fieldName as an object and returns its "name", e.g. {"owner":{"name":"Admin"}} gives
 * "Admin". A missing object or an empty name gives "--".
 */
fun getValueFromJSONObject(fieldDataJson: JSONObject, fieldName: String): String {
    if (fieldDataJson.optJSONObject(fieldName) != null && fieldDataJson.optJSONObject(fieldName)
            ?.optString("name").toString().isNotEmpty()
    ) {
        return fieldDataJson.optJSONObject(fieldName)?.optString("name").toString()
    } else {
        return "--"
    }
}


/**
 * Returns only the first entry of the object's "formatted" array and ignores any later entries,
 * e.g. {"temp":{"formatted":["24 C","24"]}} gives "24 C".
 */
fun getFormattedFromJSONObject(fieldDataJson: JSONObject, fieldName: String): String {
    // When the object exists but has no "formatted" array, it counts as an empty array and "--"
    // is returned.
    if (fieldDataJson.optJSONObject(fieldName) == null || (fieldDataJson.optJSONObject(fieldName)
            ?.optJSONArray("formatted")
            ?.length() ?: 0)==0
    )
        return "--"
    else {
        // Here the array has at least one entry, and an empty first entry gives "--".
        if (fieldDataJson.optJSONObject(fieldName) != null && fieldDataJson.optJSONObject(fieldName)
                ?.optJSONArray("formatted")
                ?.get(0).toString().isNotEmpty()
        ) {
            return fieldDataJson.optJSONObject(fieldName)?.optJSONArray("formatted")?.get(0)
                .toString()
        } else {
        return "--"
    }
    }

}

/**
 * Checks fieldName's "formatted" array first, then parses the object's "time" value as JSON text
 * of its own and returns the first "formatted" entry of that inner object. Example:
 * {"f":{"formatted":["x"],"time":{"formatted":["5 min ago"]}}} gives "5 min ago". optString turns
 * the nested time object back into JSON text for the JSONObject constructor.
 */
fun getFormattedTimeFromJSONObject(fieldDataJson: JSONObject, fieldName: String): String {
    var date = ""
    // Only an existing but empty "formatted" array leads to "--" here. A missing array makes the
    // length null, which isn't 0, so control moves on to the time check.
    if (fieldDataJson.optJSONObject(fieldName) == null || fieldDataJson.optJSONObject(fieldName)
            ?.optJSONArray("formatted")
            ?.length()==0
    )
        date = "--"
    else {
        date = if (fieldDataJson.optJSONObject(fieldName)?.optString("time").orEmpty().isNotEmpty()) {
            val dateValue = fieldDataJson.optJSONObject(fieldName)
            // optString gives "" when "time" is missing, and that case falls back to "--".
            JSONObject(dateValue?.optString("time"))
                .optJSONArray("formatted")
                ?.get(0).toString()
        } else {
            "--"
        }
    }
    return date
}

/**
 * optInt gives 0 for a missing or non-numeric value, so a stored 0 also shows "--", while 42 gives
 * "42".
 */
fun getIntegerValue(fieldDataJson: JSONObject, fieldName: String): String {
    if (fieldDataJson.optInt(fieldName)==0)
        return "--"
    else
    return fieldDataJson.optInt(fieldName).toString()
}

/**
 * Draws the record header: image, title, then a status pill and the connection status.
 * recordDetails must be non-null despite its nullable type, since it is dereferenced with !!. For
 * api_name "alarms" the title comes from entity_name; every other api_name uses name.
 */
@Composable
fun HeaderComposable(recordDetails: JSONObject?, api_name: String) {

    // Set from size.width in pixels. It starts at 0, so the first frame gives the image a width of
    // 0.dp, and onSizeChanged then triggers a recomposition with the measured value.
    var boxHeight by remember { mutableIntStateOf(0) }
    val detailsItem:String = if(api_name=="alarms"){ "entity_name" }else{ "name" }

    Row(
        modifier = Modifier
            .padding(start = 10.dp)
            .onSizeChanged { size ->
                boxHeight = size.width
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // The width is boxHeight / 10 read as dp, so a 1080 px row gives 108.dp. optString returns
        // "" for a missing record_image, so this !! fails only when recordDetails itself is null.
        RecordImageWidgetComposable(
            modifier = Modifier
                .width((boxHeight / 10).dp)
                .height(100.dp)
                .padding(10.dp), recordDetails?.optString("record_image")!!, api_name
        )
        Spacer(modifier = Modifier.size(2.dp))
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = recordDetails!!.optString(detailsItem), fontSize = 21.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2, style = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.height(18.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Both values are null only when "status" isn't an object. When it is an object,
                // optString gives "" for missing keys.
                val colorCode = recordDetails.optJSONObject("status")?.optString("color_code")
                val name = recordDetails.optJSONObject("status")?.optString("name")
                // Without a status object the pill and the whole connection-status row are
                // skipped. When a status object exists, colorCode must be a string parseColor
                // accepts.
                if (name != null) {
                    Text(
                        name,
                        modifier = Modifier
                            .background(
                                Color(
                                    android.graphics.Color.parseColor(colorCode)
                                ), shape = CircleShape
                            )
                            .padding(horizontal = 5.dp, vertical = 3.dp), color = MaterialTheme.colorScheme.background,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1, style = MaterialTheme.typography.displayMedium
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Whenever a status object exists, connection_status must also be an
                        // object, or this !! throws. An empty color_code skips the dot, but the
                        // name is still shown.
                        val colorCode =
                            recordDetails.optJSONObject("connection_status")?.optString("color_code")!!
                        // The sizing matches StatusAndTextComposable: the 5dp horizontal padding
                        // leaves 8dp of width, so the drawn dot is 8dp across.
                        if (colorCode.isNotEmpty()) Canvas(
                            modifier = Modifier
                                .size(18.dp)
                                .padding(horizontal = 5.dp, vertical = 0.dp),
                            onDraw = {
                                drawCircle(
                                    color = Color(
                                        android.graphics.Color.parseColor(
                                            colorCode
                                        )
                                    )
                                )
                            })
                        val name = recordDetails.optJSONObject("connection_status")?.optString("name")!!
                        // Don't delete the fontFamily value , it will override the fontfamily attribute which has many types
                        val fontFamily = FontFamily(Font(R.font.zoho_puvi_bold))
                        Text(
                            text = name, fontSize = 12.sp, fontFamily = fontFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1, style = MaterialTheme.typography.displayLarge
                        )

                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewHeaderPart() {
    // An empty JSONObject exercises the fallbacks. record_image and the title read as "", and with
    // no status object the status row stays empty.
    HeaderComposable(recordDetails = JSONObject(), "")
}

@Preview
@Composable
fun StatusAndTextComposablePreview() {
    StatusAndTextComposable(ConnectionStatus("#396CE3", "Registered"))
}
