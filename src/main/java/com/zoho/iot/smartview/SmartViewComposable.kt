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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SmartViewComposable(
    uiState: ReportUiState,
    uiEffect: Flow<SmartViewContract.Effect>,
    onAction: (Event) -> Unit,
    onBack: () -> Unit,
    drawerClose: () -> Unit
) {
    // Back presses are consumed here and routed to onBack, so the system default (finishing or
    // popping) never runs while this composable is in composition.
    BackHandler {
        onBack.invoke()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center// Centers vertically & horizontally
    ) {
        // The 18 dp top and 12 dp bottom insets are taken from the bar's fixed 55 dp height,
        // leaving 25 dp for the title row.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // maxLines 1 with ellipsis keeps a long title inside the 55 dp bar;
                            // wrapContentWidth lets it shrink to the text instead of filling the
                            // row.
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
            // The scaffold padding is kept only for the ModulePropsInstance layouts; the other
            // branches ignore it and may draw under the top bar.
            val contentPadding = it
            // Every ReportMetaDataState branch is listed, so adding a new state makes this when
            // fail to compile until it is handled here.
            when (uiState.reportMetaDataState) {
                ReportMetaDataState.Empty -> {
                    ShowNoResultFound()
                }

                is ReportMetaDataState.Error -> ShowErrorUi(
                    uiState.reportMetaDataState.error,
                    Modifier.fillMaxSize()
                )

                // Idle is shown the same as Empty, so the no-result view appears before any load
                // starts.
                ReportMetaDataState.Idle -> {
                    ShowNoResultFound()
                }

                // Loading and Refreshing draw nothing inside the scaffold, leaving only the top
                // bar and the white container visible.
                ReportMetaDataState.Loading -> {
                }

                // The retry click is empty, so tapping the no-internet view does not reload.
                ReportMetaDataState.NoNetWork -> ShowNoInternet(onClick = {})

                ReportMetaDataState.Refreshing -> {
                }

                is ReportMetaDataState.Success -> {
                    // A Success whose data is not a TabulatedReport draws nothing; only tabulated
                    // reports are handled below.
                    if (uiState.reportMetaDataState.data is TabulatedReport){
                        val tabulatedTypeData=uiState.reportMetaDataState.data.tabulatedTypeData
                        when (tabulatedTypeData) {
                            is TabulatedTimeInstance -> {
                                TabulatedTimeInstanceUi(tabulatedTypeData)
                                // This logs the whole instance on every recomposition of this
                                // branch, not once per load.
                                Log.e("dataListValue",tabulatedTypeData.toString())
                            }
                            is ModulePropsInstance -> {
                                // rowSwap picks between two layouts of the same
                                // ModulePropsInstance; both receive the scaffold padding so
                                // content clears the top bar.
                                if (tabulatedTypeData.rowSwap){
                                    SummaryModuleSmartViewRowSwapUi(response = tabulatedTypeData,contentPadding)
                                }else{
                                    SummaryModuleSmartViewUi(response = tabulatedTypeData,contentPadding)
                                }
                            }
                            is SummaryInstance -> {
                                // Using 'is' operator to check the types
                                val crossSectionData = tabulatedTypeData.crossSectionData
                                when (crossSectionData) {
                                    is CrossTypeOne -> {
                                        // The array returned here is discarded, so this call has
                                        // no effect on what CrossSectionOneUi draws.
                                        crossSectionData.response.optJSONArray("value")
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
                    // MetaDataSuccess shows a loader rather than content, so the report is only
                    // drawn once the state moves on to Success.
                    LoaderComposable()
                }
            }
        }
    }

}
