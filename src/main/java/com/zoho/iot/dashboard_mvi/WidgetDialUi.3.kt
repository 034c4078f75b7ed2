package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun SolidDialUi(
    aWidget: ZIotSolidDial,
    expandOnclick: (ZIotSolidDial, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotDialWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    val context = LocalContext.current
    // Reading through the delegate makes this card recompose whenever the period state changes.
    val periodData by aWidget.periodData
    // Expanding is only possible once a period has been resolved
    CommonCard(onCardClick = {
        if (periodData.label.isNotEmpty()) {
            // Passes the inverse of the current state, so each click toggles expansion.
            expandOnclick.invoke(aWidget, !aWidget.isExpand)
        }
    }) {
        val context = LocalContext.current

        Column(
            Modifier
                .fillMaxWidth()) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(6.dp)
                    .fillMaxWidth()
            ) {
                IotPeriodSelectionMenuChip(
                    options = aWidget.periodData,
                    selectedObject = periodData,
                    onSelectionChanged = {
                        if (it.value != periodData.value) {
                            // Only a different period value triggers the callback, so reselecting
                            // the current period causes no reload.
                            periodOnclick.invoke(it.value, it.label, "", aWidget)
                        }
                    }
                )
            }

            PlatformBox(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
            ) {

                // Falls back to "-" as the title when the widget has no unit.
                DrawStyledArc(
                    scale = aWidget.scale,
                    label = aWidget.value,
                    title = aWidget.unit?.text ?: "-",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp),

                    )

                if (!aWidget.isActionsBlock) {
                    // The 16dp offset moves the button below the 140dp box without changing its
                    // layout size, so the arc keeps its full height.
                    Column(
                        modifier = Modifier
                            .padding(0.dp)
                            .height(40.dp)
                            .align(Alignment.BottomCenter)
                            .offset(0.dp, 16.dp),
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        // Only the flag and the localized widget title are filled in; the other
                        // arguments stay empty.
                        DownloadOverlayButton(
                            downloadAction = {
                                showDrillDownSheet.invoke("", "", "", "", "", true, getI18n(context, aWidget.widgetTitle), "")
                            }
                        )
                    }
                }

            }
            // Shown only when a grand-total label exists, though the displayed text comes from
            // appendTypeText.
            if (aWidget.grandTotalLabel.isNotEmpty()) {
                GrandTotalDisplay(
                    label = aWidget.appendTypeText(context),
                    value = aWidget.grandTotalValue,
                    modifier = Modifier
                )
            }
        }
    }
}
