/*
 * Draws a summary report as a table that scrolls sideways as one piece: a row of header cells on
 * top, and below it a vertically scrolling body that holds the x-axis label columns followed by a
 * grid of data point cards. All content comes from the ModulePropsInstance passed in, which is
 * already split into label lists, count lists, header measures and card rows. Label heights are
 * derived from count lists in 50dp units, which is the height of one card row, so a label box with
 * count n is exactly as tall as n card rows. The number of x-axes selects one of four label
 * layouts; any other number draws no labels but still draws the card grid.
 */
package com.zoho.iot.smartview

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.smartview.reports.HeaderMeasureData
import com.zoho.iot.smartview.reports.ModulePropsInstance
import com.zoho.iot.smartview.reports.ReportModulePropsUiResponseData
import com.zoho.iot.smartview.reports.ReportUiResponseData
import com.zoho.iot.smartview.reports.getBoxSizeLogic
import com.zoho.iot.smartview.reports.getBoxSizeLogicTwo
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

/**
 * Lays out a report whose data is already grouped, counted and ordered, and does no fetching
 * itself. Modifier order matters on the outer column: fillMaxSize, then padding, then background,
 * so contentPadding is applied first and the surface colour covers only the area inside that
 * padding.
 */
@Composable
fun SummaryModuleSmartViewUi(response: ModulePropsInstance, contentPadding: PaddingValues) {
    // Read during composition. The cast on the next line yields the Activity when the Context is
    // one, and null for any other kind of Context.
    val context = LocalContext.current
    val activity = if (context is Activity) context else null
    // Three levels of nesting: one entry per group, inside it one label list per x-axis (index 0
    // is the first axis), and inside that the labels of that axis. Every branch of the when below
    // indexes the axis level directly, so each group needs at least xAxisSize lists, otherwise the
    // ArrayList lookup throws IndexOutOfBoundsException.
    val xAxisValueList : ArrayList<ArrayList<ArrayList<ReportModulePropsUiResponseData>>> = response.xAxisValueList
    // Card data for the grid to the right of the labels. The outer list holds blocks, the middle
    // list holds rows and the inner list holds the cards of one row. The grid reads only this list
    // and measureLine, and does not index into the label lists or the counts.
    val dataPointValueList : ArrayList<ArrayList<ArrayList<ReportUiResponseData>>> = response.dataPointValueList
    // One header cell per entry, drawn left to right in list order.
    val headerData : ArrayList<HeaderMeasureData> = response.headerData
    // For each group there is one count per label of the last x-axis. A count c gives that label a
    // height of c × 50dp; for example, 3 gives 150dp. The list is indexed by colX and then by the
    // row index of the last axis's labels, so each inner list needs at least as many entries as
    // that axis has labels.
    val responseCount : ArrayList<ArrayList<Int>> = response.responseCount

    // Number of x-axes in the report
    val xAxisSize = response.xAxisSize

    // Holds per-group counts that are passed one at a time to getBoxSizeLogicTwo. With three axes
    // they size the second-axis boxes; with four axes they size the third-axis boxes. Each inner
    // list is indexed by the row of the axis it sizes.
    val responseAxisCount = response.responseAxisCount

    // Only used when the report has 4 x-axes
    val response4AxisCount = response.response4AxisCount

    // Used to order the data point cards
    val measureLine = response.measureLine

    // The outer column scrolls horizontally, carrying the header row and the body together, so
    // header cells stay above the same columns while the user scrolls sideways. Only the body row
    // below has a vertical scroll, so scrolling down moves the body and not the header row.
    Column(Modifier.fillMaxSize().padding(contentPadding).background(MaterialTheme.colorScheme.surface).horizontalScroll(rememberScrollState()))
    {
        // Header row. Each cell is 200dp wide, the same width as every label box and data card
        // below.
        Row {
            // Iterates headerData in list order. An empty list leaves the header row with no
            // cells, while the body is still drawn.
            for (item in headerData) {
                // Fixed cell of 200 by 80dp with a 0.2dp grey border on a light grey fill.
                Box(Modifier.width(200.dp).height(80.dp).border(width = 0.2.dp, color = Color.Gray).background(Color(0xFFF5F5F5)), contentAlignment = Alignment.CenterEnd) {
                    Column(
                        Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.End
                    ) {
                        // The inner column fills the cell and centres both of its lines, the
                        // icon-and-name line and the tag line, vertically and horizontally.
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Column(
                                Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row {
                                    // A drawable is looked up only when the header names an icon.
                                    // Otherwise the line holds just the spacer and the name.
                                    if (!item.icon.isNullOrEmpty()) {
                                        // Turns the icon name into a drawable reference. Hyphens
                                        // are replaced by underscores because Android resource
                                        // names cannot contain hyphens. For example, 'ab-cd' is
                                        // looked up as '@drawable/ab_cd'.
                                        val imageResourceId = "@drawable/" + item.icon.replace("-", "_")
                                        // getIdentifier accepts the full '@drawable/…' form, so no
                                        // separate type argument is given; it is resolved against
                                        // the application's package. It returns 0 when no drawable
                                        // of that name exists.
                                        var resourceId = IOTDelegate.applicationContext().resources.getIdentifier(
                                            imageResourceId, null,
                                            IOTDelegate.applicationContext().packageName
                                        )

                                        // A missing drawable falls back to dp_default_numeric, so
                                        // painterResource is never given the 0 id, which it cannot
                                        // load.
                                        if (0 == resourceId) {
                                            resourceId = R.drawable.dp_default_numeric
                                        }
                                        // The icon is 16dp and tinted black, so the drawable's own
                                        // colours are replaced by black.
                                        Icon(
                                            painter = painterResource(resourceId),
                                            contentDescription = "",
                                            modifier = Modifier.size(16.dp),
                                            tint = Color.Black
                                        )
                                    }
                                    // This spacer is placed whether or not an icon was drawn.
                                    // Because the line is centred, a name without an icon ends up
                                    // with its centre 4dp right of the cell's centre: the line is
                                    // 8dp wider than the text.
                                    Spacer(Modifier.width(8.dp))
                                    // Measure name in bold Roboto at 14sp, with no line limit or
                                    // overflow setting.
                                    Text(
                                        item.measureName, modifier = Modifier, style = TextStyle(
                                            color = Color.Black,
                                            fontSize = 14.sp,
                                            fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                        )
                                    )
                                }
                                // A 4dp gap separates the name line from the tag line.
                                Spacer(Modifier.height(4.dp))
                                // The tag line holds up to two tags on a faint grey fill: the
                                // aggregation first, then the period. Each tag is skipped when its
                                // string is empty.
                                Row {
                                    if (item.aggregationValue.isNotEmpty()) {
                                        // Uppercases the aggregation key and replaces underscores
                                        // with spaces, so 'avg_value' is shown as 'AVG VALUE'.
                                        Text(
                                            item.aggregationValue.uppercase().replace("_", " "),
                                            modifier = Modifier.wrapContentSize().background(
                                                Color.DarkGray.copy(0.1f)
                                            ), style = TextStyle(
                                                color = Color.Black,
                                                fontSize = 12.sp,
                                                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                                            )
                                        )
                                    }
                                    // This gap is drawn even when one or both tags are missing. A
                                    // lone tag therefore sits 4dp off the cell's centre, because
                                    // the centred line is 8dp wider than the tag.
                                    Spacer(Modifier.width(8.dp))
                                    // The period string is shown exactly as given, with no case
                                    // change or character replacement.
                                    if (item.period.isNotEmpty()) {
                                        Text(
                                            item.period,
                                            modifier = Modifier.wrapContentSize()
                                                .background(Color.DarkGray.copy(0.1f)), style = TextStyle(
                                                color = Color.Black,
                                                fontSize = 12.sp,
                                                fontFamily = FontFamily(Font(R.font.roboto_regular)),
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

        // Body of the table: label columns first, then the card grid, side by side in one row.
        // Because that row scrolls vertically as a whole, labels and cards move together.
        Row(
            Modifier.background(MaterialTheme.colorScheme.surface).verticalScroll(
                rememberScrollState()
            )
        ) {
            // The x-axis columns are laid out according to how many x-axes the report has
            when (xAxisSize) {
                // Single axis: per group, one column of labels, each taking its height straight
                // from responseCount.
                1 -> {
                    // Groups are stacked top to bottom, so their order in xAxisValueList is the
                    // vertical order of the table.
                    Column {
                        // colX is the group's position; it selects this group's counts in
                        // responseCount.
                        xAxisValueList.forEachIndexed { colX, columnValueList ->
                            Log.e("Ui-start", System.currentTimeMillis().toString())
                            // Vertically centres the label column within the group's row.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                var columnHeight by remember { mutableStateOf(0.dp) }
                                // Only the first axis list of the group is read in this branch.
                                // Any further axis lists in the group are not drawn.
                                val firstAxisValues = columnValueList[0]
                                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                                    // These are the counts for this group; entry rowIndex sizes
                                    // label rowIndex. For example, counts [2, 1] give boxes of
                                    // 100dp and 50dp, 150dp in total, which is the height of three
                                    // card rows.
                                    val counts = responseCount[colX]
                                    // Each label box is 200dp wide and counts × 50dp tall. In this
                                    // branch the fill is a fixed pale blue, not the label's own
                                    // background colour.
                                    firstAxisValues.forEachIndexed { rowIndex, data ->
                                        Box(
                                            Modifier.width(200.dp).height((counts[rowIndex] * 50).dp).background(Color(0xFFFAFCFF)),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // Gives an 8dp inset from the box's start edge
                                                // before the image or text.
                                                Spacer(Modifier.width(8.dp))
                                                // An image is shown only when the label carries an
                                                // image name. The text then follows a 30dp picture
                                                // after a 4dp gap.
                                                if (data.image.isNotEmpty()) {
                                                    // Builds the icon address from the app route's
                                                    // BASE_URL_V1, followed by 'files/icon/' and the
                                                    // image name. No separator is inserted between the
                                                    // base URL and 'files', so the base URL supplies any
                                                    // slash needed there.
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    // Loading and drawing of the picture are left to
                                                    // RecordImageWidgetComposable, which is given a 30dp
                                                    // square.
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                // Label text in bold 14sp with no line limit, so
                                                // long text can wrap inside the fixed-height box.
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Logs a millisecond timestamp under the Ui-start tag after every group of
                        // the single-axis layout has been emitted. Together with the log at the
                        // start of each group, it brackets this composition pass.
                        Log.e("Ui-start", System.currentTimeMillis().toString())
                    }
                }
                // Two axes: per group, a first-axis column and a second-axis column sit side by
                // side. The first-axis boxes share one height from getBoxSizeLogic, and the
                // second-axis boxes take counts × 50dp.
                2 -> {
                    Column {
                        // Groups are stacked in list order, as in the single-axis branch.
                        xAxisValueList.forEachIndexed { colX, columnValueList ->
                            Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                                // Each group must hold at least two axis lists here. Index 1 is
                                // the second and last axis, whose labels are the ones sized by
                                // responseCount.
                                val firstAxisValues = columnValueList[0]
                                val secondAxisValues = columnValueList[1]
                                Column(
                                    Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Computes one height for every first-axis box in this group,
                                    // using getBoxSizeLogic on the second-axis labels, this
                                    // group's counts and the first-axis labels. It is computed
                                    // once, before the loop, so all first-axis boxes in the group
                                    // are the same height.
                                    val boxSize = getBoxSizeLogic(secondAxisValues, responseCount[colX], firstAxisValues)
                                    // Each first-axis label is followed by a 2dp black divider,
                                    // and its box is drawn 2dp shorter, so box plus divider takes
                                    // exactly boxSize. For example, a boxSize of 150dp gives a
                                    // 148dp box and a 2dp line.
                                    firstAxisValues.forEachIndexed { _, data ->
                                        Box(
                                            Modifier.width(200.dp).height(boxSize - 2.dp).background(Color(0xFFFAFCFF)),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                        // The divider spans the column width and also follows the
                                        // last first-axis label, so the column's total height is
                                        // boxSize times the number of labels.
                                        HorizontalDivider(Modifier.fillMaxWidth(), thickness = 2.dp, color = Color.Black)
                                    }
                                }
                                // The second-axis column ends with a single 2dp red divider,
                                // rather than one divider per label.
                                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                                    val counts = responseCount[colX]
                                    // Only the last box loses 2dp, to make room for that closing
                                    // divider. For example, counts [2, 1] give boxes of 100dp and
                                    // 48dp, then 2dp of divider, 150dp in total, which equals the
                                    // unadjusted sum.
                                    secondAxisValues.forEachIndexed { rowIndex, data ->
                                        Box(
                                            Modifier.width(200.dp).height((counts[rowIndex] * 50).dp - if (rowIndex == secondAxisValues.lastIndex) 2.dp else 0.dp).background(Color(0xFFFAFCFF)),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                // In this branch the second-axis text is limited to
                                                // one line and ends with an ellipsis. The other
                                                // label texts in this layout have no such limit.
                                                Text(
                                                    data.value,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    HorizontalDivider(Modifier.fillMaxWidth(), thickness = 2.dp, color = Color.Red)
                                }
                            }
                        }
                        // Timestamp log after the two-axis layout, under the same tag as in the
                        // single-axis branch.
                        Log.e("Ui-start", System.currentTimeMillis().toString())
                    }
                }
                // Three axes: the first-axis boxes share one height, the second-axis boxes are
                // sized per label from responseAxisCount, and the third-axis boxes from
                // responseCount. In this branch every box is filled with its label's own
                // background colour.
                3 -> {
                    Column {
                        // For each group, responseAxisCount[colX] is read with second-axis row
                        // indices, so it needs an entry for every second-axis label in the group.
                        xAxisValueList.forEachIndexed { colX, columnValueList ->
                            val axisCounts = responseAxisCount[colX]
                            Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                                var columnHeight by remember { mutableStateOf(0.dp) }
                                // Indices 0 to 2 must all exist in the group's axis list, in axis
                                // order.
                                val firstAxisValues = columnValueList[0]
                                val secondAxisValues = columnValueList[1]
                                val thirdAxisValues = columnValueList[2]
                                Column(
                                    Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The shared first-axis height is computed from the third
                                    // axis, the last one, together with this group's counts. It is
                                    // the last axis that getBoxSizeLogic receives in every branch.
                                    val boxSize = getBoxSizeLogic(thirdAxisValues, responseCount[colX], firstAxisValues)
                                    // Unlike the two-axis branch, no divider is added and no 2dp
                                    // is subtracted here, so each first-axis box is exactly
                                    // boxSize tall.
                                    firstAxisValues.forEachIndexed { _, data ->
                                        Box(
                                            Modifier.width(200.dp).height(boxSize).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // The second-axis column has a green fill behind its boxes; it
                                // shows through any label whose own background colour is
                                // transparent.
                                Column(
                                    Modifier.fillMaxSize().background(Color.Green),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Heights come from getBoxSizeLogicTwo applied to one count
                                    // per label, so second-axis boxes within a group can differ in
                                    // height.
                                    secondAxisValues.forEachIndexed { rowIndex, data ->
                                        val boxSize = getBoxSizeLogicTwo(axisCounts[rowIndex])
                                        Box(
                                            Modifier.width(200.dp).height(boxSize).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Last axis: the column again has a green fill behind its boxes.
                                Column(
                                    Modifier.fillMaxSize().background(Color.Green),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // As in the single-axis branch, the last-axis heights come
                                    // straight from responseCount: each count times 50dp.
                                    val counts = responseCount[colX]
                                    // Box fill is the label's own background colour, not the fixed
                                    // pale blue used with one or two axes.
                                    thirdAxisValues.forEachIndexed { rowIndex, data ->
                                        Box(
                                            Modifier.width(200.dp).height((counts[rowIndex] * 50).dp).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Log.e("Ui-start", System.currentTimeMillis().toString())
                    }
                }
                // Four axes: the first axis takes a shared height from getBoxSizeLogic over the
                // fourth axis. The second axis is sized from response4AxisCount, the third from
                // responseAxisCount, and the fourth from responseCount.
                4 -> {
                    Column {
                        // Groups are stacked in list order, and each reads its own entries from
                        // all three count lists by colX.
                        xAxisValueList.forEachIndexed { colX, columnValueList ->
                            val axisCounts = responseAxisCount[colX]
                            // Indexed by the second-axis row, so it needs an entry for every
                            // second-axis label in the group.
                            val axis4Counts = response4AxisCount[colX]
                            Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                                var columnHeight by remember { mutableStateOf(0.dp) }
                                // Indices 0 to 3 must exist in the group's axis list. Index 3 is
                                // the last axis, the one responseCount follows.
                                val firstAxisValues = columnValueList[0]
                                val secondAxisValues = columnValueList[1]
                                val thirdAxisValues = columnValueList[2]
                                val fourthAxisValues = columnValueList[3]
                                Column(
                                    Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Computed once per group from the fourth-axis labels, so
                                    // every first-axis box in the group has the same height.
                                    val boxSize = getBoxSizeLogic(fourthAxisValues, responseCount[colX], firstAxisValues)
                                    firstAxisValues.forEachIndexed { _, data ->
                                        Box(
                                            Modifier.width(200.dp).height(boxSize).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Second-axis column on a green fill, stacked directly under
                                // nothing and beside the first-axis column.
                                Column(
                                    Modifier.fillMaxSize().background(Color.Green),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Each second-axis label's height comes from its own
                                    // response4AxisCount entry passed to getBoxSizeLogicTwo.
                                    secondAxisValues.forEachIndexed { rowIndex, data ->
                                        val boxSize = getBoxSizeLogicTwo(axis4Counts[rowIndex])
                                        Box(
                                            Modifier.width(200.dp).height(boxSize).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Third-axis column on a green fill.
                                Column(
                                    Modifier.fillMaxSize().background(Color.Green),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Here responseAxisCount is indexed by third-axis row, whereas
                                    // with three axes it is indexed by second-axis row.
                                    thirdAxisValues.forEachIndexed { rowIndex, data ->
                                        val boxSize = getBoxSizeLogicTwo(axisCounts[rowIndex])
                                        // Only these third-axis boxes give their fill 8dp rounded
                                        // corners; every other label box has square corners.
                                        Box(
                                            Modifier.width(200.dp).height(boxSize)
                                                .background(data.background, RoundedCornerShape(8.dp)),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Fourth and last axis, on a green fill.
                                Column(
                                    Modifier.fillMaxSize().background(Color.Green),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    val counts = responseCount[colX]
                                    // Heights are counts × 50dp, with counts indexed by
                                    // fourth-axis row. This is the same 50dp unit used by the card
                                    // rows in the grid.
                                    fourthAxisValues.forEachIndexed { rowIndex, data ->
                                        Box(
                                            Modifier.width(200.dp).height((counts[rowIndex] * 50).dp).background(data.background),
                                            contentAlignment = Alignment.CenterStart
                                        ) {
                                            Row(
                                                Modifier.wrapContentSize(),
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Spacer(Modifier.width(8.dp))
                                                if (data.image.isNotEmpty()) {
                                                    val imageUrl = "${IOTDelegate.appRoute?.BASE_URL_V1}files/icon/${data.image}"
                                                    RecordImageWidgetComposable(Modifier.size(30.dp), imageUrl)
                                                    Spacer(Modifier.width(4.dp))
                                                }
                                                Text(
                                                    data.value, style = TextStyle(
                                                        color = Color.Black,
                                                        fontSize = 14.sp,
                                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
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
                else -> {
                }
            }

            // Card grid to the right of the labels. Each block of dataPointValueList becomes its
            // own column of card rows, and the blocks are stacked in list order.
            Column {
                // The index is unused; blocks are drawn in list order.
                dataPointValueList.forEachIndexed { _, dataPointRows ->
                    Column {
                        // Each dataPoints list becomes one horizontal row of cards.
                        dataPointRows.forEachIndexed { _, dataPoints ->
                            val sortedDataPoints = dataPoints.sortedWith(compareBy { measureLine.indexOfFirst { m -> m.measureId == it.measureId } })
                            // The row is as wide as its cards at 200dp each, which matches the
                            // 200dp header cells above.
                            Row {
                                // Each card is 200 by 50dp with 4dp padding, so the drawn card is
                                // 192 by 42dp while each row still takes 50dp, the height unit of
                                // the label boxes.
                                for (data in sortedDataPoints) {
                                    // White and dark backgrounds fall back to the theme surface colours
                                    Box(
                                        Modifier.width(200.dp).height(50.dp).padding(4.dp)
                                            .border(0.2.dp, Color.Gray, RoundedCornerShape(8.dp))
                                            .background(
                                                if (data.background != Color(0xFFFFFFFF) && data.background != Color(0xFF1C1C1E)) {
                                                    // A real colour fills the card. The same colour also
                                                    // draws the accent strip and tints the icon, while
                                                    // the text turns black.
                                                    data.background
                                                } else {
                                                    // The fallback card takes the theme surface colour,
                                                    // the same colour as the table body behind it.
                                                    MaterialTheme.colorScheme.surface
                                                },
                                                RoundedCornerShape(8.dp)
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Everything in this row is clipped to 8dp rounded
                                        // corners, including the accent strip.
                                        Row(
                                            Modifier.wrapContentWidth().wrapContentHeight().clip(RoundedCornerShape(8.dp)),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Coloured cards get a 2dp strip in their own colour
                                            // at the start edge; fallback cards have none. The
                                            // strip asks for 50dp but is limited to the 42dp left
                                            // inside the padded card.
                                            if (data.background != Color(0xFFFFFFFF) && data.background != Color(0xFF1C1C1E)) {
                                                Spacer(
                                                    Modifier.width(2.dp).height(50.dp)
                                                        .background(data.background, RoundedCornerShape(8.dp))
                                                )
                                            }
                                            // fillMaxWidth takes the rest of the card, so the
                                            // icon, value and unit are centred in the space after
                                            // the strip.
                                            Row(
                                                Modifier.fillMaxWidth().wrapContentHeight(),
                                                horizontalArrangement = Arrangement.Center,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // The icon resource id comes from
                                                // IOTUtils.iconIntegerValue for the card's icon
                                                // name. The icon is tinted with the card colour, or
                                                // with onSurface on fallback cards.
                                                Icon(
                                                    painter = painterResource(IOTUtils.iconIntegerValue(data.icon)),
                                                    contentDescription = "",
                                                    modifier = Modifier.size(16.dp),
                                                    tint = if (data.background != Color(0xFFFFFFFF) && data.background != Color(0xFF1C1C1E)) data.background else MaterialTheme.colorScheme.onSurface
                                                )
                                                // An 8dp gap separates the icon from the value.
                                                Spacer(Modifier.width(8.dp))
                                                // An empty value is shown as '--'. The value text
                                                // wraps to at most two lines, then ends with an
                                                // ellipsis.
                                                Text(
                                                    data.value.ifEmpty { "--" },
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 2,
                                                    style = MaterialTheme.typography.titleSmall.copy(
                                                        color = if (data.background != Color(0xFFFFFFFF) && data.background != Color(0xFF1C1C1E)) {
                                                            // Black text on coloured fills. Fallback cards use
                                                            // onSurface, the theme's colour for content drawn on
                                                            // the surface colour they sit on.
                                                            Color.Black
                                                        } else {
                                                            MaterialTheme.colorScheme.onSurface
                                                        }
                                                    )
                                                )
                                                // A 4dp gap separates the value from the unit.
                                                Spacer(Modifier.width(4.dp))
                                                // The unit appears only beside a real value, so a
                                                // '--' placeholder never has a unit after it. The
                                                // unit uses the displaySmall style with the same
                                                // colour rule as the value.
                                                Text(
                                                    if (data.value.isNotEmpty()) data.unitValue.ifEmpty { "" } else "",
                                                    style = MaterialTheme.typography.displaySmall.copy(
                                                        color = if (data.background != Color(0xFFFFFFFF) && data.background != Color(0xFF1C1C1E)) {
                                                            Color.Black
                                                        } else {
                                                            MaterialTheme.colorScheme.onSurface
                                                        }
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
            }
        }
    }
}
