package com.zoho.iot.smartview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.smartview.reports.ModulePropsInstance
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.util.Locale

// Row-swap summary UI: lays out a module's header and data-point rows in scrolling columns and rows.
@Composable
fun SummaryModuleSmartViewRowSwapUi(
    response: ModulePropsInstance,
    contentPadding: PaddingValues
) {
    // These lists must line up with one another by index; the layout below assumes that and does
    // not check their lengths.
    val xAxisValueList = response.xAxisValueList
    val dataPointValueList = response.dataPointValueList
    val headerData = response.headerData
    val responseCount = response.responseCount

    val xAxisSize = response.xAxisSize
    val responseAxisCount = response.responseAxisCount
    val response4AxisCount = response.response4AxisCount

    // Horizontal scrolling wraps both the x-axis block and the data grid, so columns wider than
    // the screen stay reachable.
    Column(
        modifier = Modifier
            .padding(contentPadding)
            .horizontalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The header cell and spanned x-axis columns are drawn only for a single x-axis; for any
        // other size nothing is drawn above the data grid.
        if (xAxisSize == 1) {


            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Box(
                    modifier = Modifier
                        .width(200.dp)
                        .height(50.dp)
                        .border(0.2.dp, Color.Gray)
                        .background(MaterialTheme.colorScheme.surfaceDim),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Reads headerData[0] with no guard, so an empty headerData throws
                                // when xAxisSize is 1.
                                Text(
                                    headerData[0].measureName,
                                    style = androidx.compose.ui.text.TextStyle(
                                        color = Color.Black,
                                        fontSize = 14.sp,
                                        fontFamily = FontFamily(
                                            Font(
                                                R.font.roboto_bold
                                            )
                                        )
                                    )
                                )
                                Spacer(modifier = Modifier.height(4.dp))

                            }
                        }
                    }

                }

                // Each x-axis entry becomes its own column of variable-height cells placed to the
                // right of the header cell.
                xAxisValueList.forEachIndexed { index, valList ->
                    Log.e("Ui-start", System.currentTimeMillis().toString())
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // boxHeight is remembered per row but is never read or written below.
                        var boxHeight by remember { mutableStateOf(0.dp) }
                        Column(
                            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // responseCount must hold one list per entry of xAxisValueList, and
                            // each list at least as many counts as valList[0] has items, or
                            // indexing throws.
                            val counts = responseCount[index]
                            // Only the first inner list of each x-axis entry is drawn; any further
                            // lists in valList are not shown here.
                            valList[0].forEachIndexed { ind, listitem ->
                                val ht = counts[ind]
                                // Each cell in this column is scaled by its span count from
                                // responseCount, so a count of 3 gives a 150.dp box lining up with
                                // three 50.dp rows beside it. A count of 0 yields a zero-height
                                // cell.
                                val dp = (ht * 50).dp
                                Box(
                                    modifier = Modifier
                                        .width(200.dp)
                                        .height(dp)
                                        .border(0.2.dp, Color.Gray)
                                        .background(listitem.background),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Column(
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        Text(
                                            listitem.value,
                                            style = androidx.compose.ui.text.TextStyle(
                                                color = Color.Black,
                                                fontSize = 14.sp,
                                                fontFamily = FontFamily(
                                                    Font(
                                                        R.font.roboto_bold
                                                    )
                                                )
                                            )
                                        )

                                    }
                                }
                            }

                        }

                    }

                }

            }


        } else {


        }

        // Vertical scrolling sits on this inner Row while the outer Column scrolls horizontally,
        // so the header column and data grid scroll vertically together and the x-axis block above
        // stays fixed.
        Row(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first header entry is skipped: when xAxisSize is 1 it already labels the
                // x-axis column above, so only the remaining measures get a label cell here.
                headerData.forEachIndexed { hindex, hitem ->
                    if (hindex != 0) {
                        // Padding comes before height here, so the 4.dp inset sits inside the 200
                        // by 50 cell; the data cells below use the same 200.dp by 50.dp size so
                        // labels and values keep the same pitch.
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .padding(4.dp)
                                .height(50.dp)
                                .border(0.2.dp, Color.Gray)
                                .background(Color(0xFFF5F5F5)),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.End
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Text(
                                            hitem.measureName,
                                            style = androidx.compose.ui.text.TextStyle(
                                                color = Color.Black,
                                                fontSize = 14.sp,
                                                fontFamily = FontFamily(
                                                    Font(
                                                        R.font.roboto_bold
                                                    )
                                                )
                                            )
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))

                                        // Uppercased with Locale.ROOT so the label does not change
                                        // with the device locale, for example the Turkish dotted
                                        // and dotless i.
                                        Text(
                                            hitem.aggregationValue.uppercase(Locale.ROOT),
                                            style = androidx.compose.ui.text.TextStyle(
                                                color = Color.Black,
                                                fontSize = 12.sp,
                                                fontFamily = FontFamily(
                                                    Font(
                                                        R.font.roboto_regular
                                                    )
                                                )
                                            )
                                        )
                                    }
                                }
                            }

                        }
                    }

                }
            }

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // dataPointValueList nests three deep: each entry becomes a row group, each inner
                // list a column, and each item one 50.dp cell stacked in that column.
                dataPointValueList.forEachIndexed { index , list ->
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        list.forEachIndexed{ i , column ->
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                column.forEach { item ->
                                    val bgColor =
                                        if (item.background != Color.White && item.background != Color(
                                                0xFF1C1C1E
                                            )
                                        )
                                            item.background else MaterialTheme.colorScheme.surface
                                    // Height is set before padding, so the 4.dp inset shrinks the
                                    // drawn border and background to 192 by 42 inside a 200 by 50
                                    // slot.
                                    Box(
                                        modifier = Modifier
                                            .width(200.dp)
                                            .height(50.dp)
                                            .padding(4.dp)
                                            .border(0.2.dp, Color.Gray)
                                            .background(bgColor),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Row(
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .wrapContentHeight(),
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // item.icon is mapped to a drawable resource id by
                                            // IOTUtils; painterResource needs a valid id for every
                                            // item.
                                            val icon = IOTUtils.iconIntegerValue(item.icon)
                                            Icon(
                                                painterResource(icon),
                                                "",
                                                modifier = Modifier.size(20.dp),
                                                tint = Color.Black,

                                                )

                                            // An empty value shows "--" so the cell never renders
                                            // blank.
                                            val value = item.value.ifEmpty { "--" }
                                            Text(
                                                text = value,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2,
                                                style = MaterialTheme.typography.titleSmall.copy(
                                                    color =
                                                    if (item.background != Color.White && item.background != Color(
                                                            0xFF1C1C1E
                                                        )
                                                    )
                                                        Color.Black else MaterialTheme.colorScheme.onSurface
                                                ),
                                            )
                                            Spacer(modifier = Modifier.width(4.dp))

                                            // The unit is shown only when there is a value, so a
                                            // "--" cell carries no stray unit.
                                            val statusValue =
                                                if (item.value.isNotEmpty()) (item.unitValue.ifEmpty { "" }) else ""
                                            Text(
                                                text = statusValue,
                                                style = MaterialTheme.typography.displaySmall.copy(
                                                    color =
                                                    if (item.background != Color.White && item.background != Color(
                                                            0xFF1C1C1E
                                                        )
                                                    )
                                                        Color.Black else MaterialTheme.colorScheme.onSurface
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
