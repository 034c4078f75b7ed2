/*
 * Draws the report screen for one ReportUiState. The top-level composable puts a Scaffold with a
 * title bar inside a full-screen Box. It then picks the body from reportMetaDataState, and for a
 * successful TabulatedReport it switches again on the concrete tabulated data type to choose a
 * table composable. The row-swap summary composable receives a ModulePropsInstance and the
 * Scaffold padding. It lays out an optional header band when xAxisSize is 1, then a vertically
 * scrolling row of measure labels beside the data-point grid. Every cell uses the fixed 200.dp
 * width, so columns line up by position rather than by measured size.
 */
package com.zoho.iot.smartview

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowErrorUi
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.smartview.SmartViewContract.Event
import com.zoho.iot.smartview.SmartViewContract.ReportMetaDataState
import com.zoho.iot.smartview.SmartViewContract.ReportUiState
import com.zoho.iot.smartview.reports.CrossTypeOne
import com.zoho.iot.smartview.reports.CrossTypeThree
import com.zoho.iot.smartview.reports.CrossTypeTwo
import com.zoho.iot.smartview.reports.CrossSectionOneUi
import com.zoho.iot.smartview.reports.CrossSectionThreeUi
import com.zoho.iot.smartview.reports.CrossSectionTwoUi
import com.zoho.iot.smartview.reports.ModulePropsInstance
import com.zoho.iot.smartview.reports.SummaryInstance
import com.zoho.iot.smartview.reports.TabulatedReport
import com.zoho.iot.smartview.reports.TabulatedTimeInstance
import com.zoho.iot.smartview.reports.TabulatedTimeInstanceUi
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.Flow
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.utils.IOTUtils
import java.util.Locale

/**
 * The screen body depends only on uiState, so it recomposes whenever the caller passes a new
 * state. Back presses are routed to onBack and the navigation button to drawerClose, which leaves
 * navigation to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SmartViewComposable(
    uiState: ReportUiState,
    uiEffect: Flow<SmartViewContract.Effect>,
    onAction: (Event) -> Unit,
    onBack: () -> Unit,
    drawerClose: () -> Unit
) {
    // While this composable is in composition, BackHandler consumes the system back press, so the
    // default back behaviour does not run unless onBack triggers it.
    BackHandler {
        onBack.invoke()
    }

    // The full-screen Box gives the Scaffold the whole window to fill.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center// Centers vertically & horizontally
    ) {
        // Scaffold hands its content lambda the padding taken by the top bar as `it`. Only the
        // ModulePropsInstance branch below passes that padding on.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The title is one line with an end ellipsis, so a long report name is
                            // cut short instead of growing past the bar's fixed 55.dp height.
                            Text(
                                text = uiState.title,
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .wrapContentHeight()
                                    .padding(start = 0.dp, bottom = 0.dp),
                                textAlign = TextAlign.Center, // This helps with centered alignment
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,     // Forces text to be a single line
                                style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface) // Apply the style to the Text
                            )
                        }
                    },

                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp),
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                drawerClose.invoke()
                            },
                            content = {

                            }
                        )
                    },
                    windowInsets = WindowInsets(  // Adjust insets manually to remove padding
                        left = 0.dp,  // Remove left padding
                        top = 18.dp,  // Adjust the top padding as needed
                        right = 0.dp, // Remove right padding
                        bottom = 12.dp
                    ),
                    colors = TopAppBarDefaults.topAppBarColors().copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                        scrolledContainerColor = Color.Transparent
                    ),
                )
            },
            containerColor = Color.White,

            ) {
            // The padding is given a name so it can be passed to both summary composables.
            val contentPadding = it
            // Each branch of this when supplies the whole body. The Error and Success branches
            // read uiState.reportMetaDataState again after the is check and use its members
            // directly, which depends on Kotlin smart-casting that property.
            when (uiState.reportMetaDataState) {
                // An empty result set shows the no-result view.
                ReportMetaDataState.Empty -> {
                    ShowNoResultFound()
                }

                is ReportMetaDataState.Error -> ShowErrorUi(
                    uiState.reportMetaDataState.error,
                    Modifier.fillMaxSize()
                )

                // Idle is drawn the same as Empty, so the no-result view also shows before any
                // report data has been requested.
                ReportMetaDataState.Idle -> {
                    ShowNoResultFound()
                }

                // Loading and Refreshing add nothing to the body, so only the top bar is visible
                // in those states.
                ReportMetaDataState.Loading -> {
                }

                ReportMetaDataState.NoNetWork -> ShowNoInternet(retry = {})

                // Refreshing is handled like Loading: the body stays blank under the title bar.
                ReportMetaDataState.Refreshing -> {
                }

                is ReportMetaDataState.Success -> {
                    // Only TabulatedReport data is drawn here. A Success carrying any other data
                    // type leaves the body empty.
                    if (uiState.reportMetaDataState.data is TabulatedReport){
                        // The tabulated payload is read once into a local so the when below can
                        // smart-cast it to each concrete type.
                        val tabulatedTypeData=uiState.reportMetaDataState.data.tabulatedTypeData
                        // Each tabulated type gets its own table composable. Only the module-props
                        // tables receive the Scaffold padding.
                        when (tabulatedTypeData) {
                            is TabulatedTimeInstance -> {
                                // The time-instance table lays itself out from its data alone.
                                TabulatedTimeInstanceUi(tabulatedTypeData)
                                Log.e("dataListValue",tabulatedTypeData.toString())
                            }
                            is ModulePropsInstance -> {
                                // rowSwap chooses the orientation. True goes to
                                // SummaryModuleSmartViewRowSwapUi, which is defined in this
                                // document. False goes to SummaryModuleSmartViewUi, which takes
                                // the same two arguments.
                                if (tabulatedTypeData.rowSwap){
                                    SummaryModuleSmartViewRowSwapUi(response = tabulatedTypeData,contentPadding)
                                }else{
                                    SummaryModuleSmartViewUi(response = tabulatedTypeData,contentPadding)
                                }
                            }
                            is SummaryInstance -> {
                                // Using 'is' operator to check the types
                                val crossSectionData = tabulatedTypeData.crossSectionData
                                // Summary data is split once more by cross-section type, one UI
                                // per type. If crossSectionData matches none of the three types,
                                // this branch draws nothing.
                                when (crossSectionData) {
                                    is CrossTypeOne -> {
                                        crossSectionData.response.optJSONArray("value")
                                        // The whole CrossTypeOne object is passed, so the
                                        // composable reads its own fields, including response.
                                        CrossSectionOneUi(crossSectionData)
                                    }
                                    is CrossTypeThree -> CrossSectionThreeUi(crossSectionData)
                                    is CrossTypeTwo -> CrossSectionTwoUi(crossSectionData)
                                }
                            }
                        }


                    }
                }

                is ReportMetaDataState.MetaDataSuccess -> {
                    // MetaDataSuccess shows the loader rather than content. Report tables are
                    // drawn only in the Success state.
                    LoaderComposable()
                }
            }
        }
    }

}

// Row-swap summary UI: lays out a module's header and data-point rows in scrolling columns and rows.
@Composable
fun SummaryModuleSmartViewRowSwapUi(
    response: ModulePropsInstance,
    contentPadding: PaddingValues
) {
    // These lists are matched by position, not by key. responseCount[i] must describe
    // xAxisValueList[i], and when xAxisSize is 1, headerData needs at least one entry for the
    // corner cell.
    val xAxisValueList = response.xAxisValueList
    val dataPointValueList = response.dataPointValueList
    val headerData = response.headerData
    val responseCount = response.responseCount

    // xAxisSize decides whether the header band is drawn. The other two counts are read from the
    // same instance.
    val xAxisSize = response.xAxisSize
    val responseAxisCount = response.responseAxisCount
    val response4AxisCount = response.response4AxisCount

    // The outer column scrolls sideways as one unit, so the header band and the label/data row
    // below move together horizontally. Vertical scrolling is applied only to the lower row, so
    // the band keeps its place above it.
    Column(
        modifier = Modifier
            .padding(contentPadding)
            .horizontalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // With exactly one x axis, a band is drawn first: a 200 by 50 corner cell and then one
        // stacked column of cells per x-axis list. For any other size, nothing is drawn above the
        // grid.
        if (xAxisSize == 1) {


            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The corner cell shows headerData[0].measureName. The label column further down
                // skips index 0, so this name is not shown twice.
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
                                // The first header's measure name appears in bold 14sp, matching
                                // the label cells below.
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

                // This loop adds one column per entry of xAxisValueList. Only the first inner
                // list, valList[0], is drawn, and responseCount[index] supplies the heights for
                // its cells.
                xAxisValueList.forEachIndexed { index, valList ->
                    Log.e("Ui-start", System.currentTimeMillis().toString())
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        var boxHeight by remember { mutableStateOf(0.dp) }
                        Column(
                            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // counts[ind] multiplies the 50.dp base height: a count of 3 gives (3
                            // * 50).dp = 150.dp, the height of three standard cells. counts needs
                            // at least as many entries as valList[0], and responseCount needs one
                            // entry per x-axis list, otherwise the indexing throws.
                            val counts = responseCount[index]
                            valList[0].forEachIndexed { ind, listitem ->
                                val ht = counts[ind]
                                val dp = (ht * 50).dp
                                // A band cell keeps its item's own background, and the thin gray
                                // border marks its edges against the cells around it.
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

        // The lower block is the label column on the left with the data grid to its right. Both
        // sit in one vertically scrolling row, so each label stays level with its values while
        // scrolling.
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
                // Every header after the first gets a label cell. The cell shows the measure name
                // in bold with the aggregation name beneath it.
                headerData.forEachIndexed { hindex, hitem ->
                    if (hindex != 0) {
                        // Height comes before padding here, so the 4.dp inset sits inside the 200
                        // by 50 cell; the data cells below use the same 200.dp by 50.dp size so
                        // labels and values keep the same pitch.
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .height(50.dp)
                                .padding(4.dp)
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

                                        // Upper-casing with Locale.ROOT keeps the aggregation text
                                        // the same on every device locale. The Turkish dotless-i
                                        // rule, for example, cannot change the letters.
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

                // dataPointValueList has three levels. Outer entries sit side by side, each holds
                // a list of columns, and each column stacks its items as 200 by 50 cells. Unlike
                // the band above, every cell in this grid has the same size.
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
                                // Each item is drawn as one padded, bordered cell, so the gray
                                // borders of neighbouring cells stand 4.dp apart.
                                column.forEach { item ->
                                    val bgColor =
                                        if (item.background != Color.White && item.background != Color(
                                                0xFF1C1C1E
                                            )
                                        )
                                            // An item keeps its own background unless that
                                            // background is Color.White or 0xFF1C1C1E. In those
                                            // two cases the theme surface is used. The same test
                                            // picks the text colours below: cells with a kept
                                            // background get black text, and the rest use the
                                            // theme's onSurface.
                                            item.background else MaterialTheme.colorScheme.surface
                                    Box(
                                        modifier = Modifier
                                            .width(200.dp)
                                            .height(50.dp)
                                            .padding(4.dp)
                                            .border(0.2.dp, Color.Gray)
                                            .background(bgColor),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The icon, value and unit sit in a wrap-sized row centred
                                        // in the cell.
                                        Row(
                                            modifier = Modifier
                                                .wrapContentWidth()
                                                .wrapContentHeight(),
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // IOTUtils.iconIntegerValue turns item.icon into the
                                            // resource id that painterResource loads. The icon is
                                            // tinted black at 20.dp with an empty description.
                                            val icon = IOTUtils.iconIntegerValue(item.icon)
                                            Icon(
                                                painterResource(icon),
                                                "",
                                                modifier = Modifier.size(20.dp),
                                                tint = Color.Black,

                                                )

                                            // An empty value is shown as "--" so no data cell is
                                            // blank. The check below still reads item.value
                                            // itself, not this display string.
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
                                            // A 4.dp gap separates the value from its unit.
                                            Spacer(modifier = Modifier.width(4.dp))

                                            // The unit is shown only when the item has a value, so
                                            // a "--" cell carries no unit. For example, a value of
                                            // 21 with unit C shows both, while an empty value
                                            // shows "--" alone.
                                            val statusValue =
                                                if (item.value.isNotEmpty()) (item.unitValue.ifEmpty { "" }) else ""
                                            // The unit uses the displaySmall style, with the same
                                            // colour rule as the value text so the two always
                                            // match.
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
