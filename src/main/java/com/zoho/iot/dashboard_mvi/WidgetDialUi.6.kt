package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.google.gson.Gson

// Progress dial card: tapping the card toggles expansion once a period is selected.
@Composable
fun ProgressDialUi(
    aWidget: ZIotProgressDial,
    expandOnclick: (ZIotProgressDial, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotDialWidget) -> Unit,
    showDrillDownSheet: (
        String, /* json */
        String, /* dashboardId */
        String, /* resourceId */
        String, /* uniqueId */
        String, /* widgetName */
        Boolean,/* hasSettings */
        String, /* orgId */
        String /* zoneId */
    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {

    val context = LocalContext.current

    // Reading through the delegate makes this card recompose when the period changes. An empty
    // label means no period is selected, so both tap and refresh do nothing.
    val periodData by aWidget.periodData

    CommonCard(
        onClick = {
            if (periodData.label.isNotEmpty()) {
                // The new expanded state is passed to the caller. This widget's isExpand is not
                // changed here.
                expandOnclick.invoke(aWidget, !aWidget.isExpand)
            }
        },
        cardContent = {
            ZIotProgressDialUi(
                data = aWidget,
                showDrillDownSheet = {
                    showDrillDownSheet.invoke(
                        Gson().toJson(aWidget.drillDownParsedData),
                        aWidget.dashboardId,
                        aWidget.resourceId,
                        aWidget.uid,
                        aWidget.widgetName,
                        aWidget.getSettings().isNotEmpty(),
                        aWidget.orgID,
                        aWidget.zoneID
                    )
                },
                refreshOnclick = {
                    if (periodData.label.isNotEmpty() && periodOnclick != null) {
                        // Refresh re-requests the currently selected period by its key, passing
                        // empty strings for the two middle arguments. Nothing is requested while
                        // no period label is set.
                        periodOnclick.invoke(
                            periodData.key,
                            "",
                            "",
                            aWidget
                        )
                    }
                }
            )
        }
    )
}
