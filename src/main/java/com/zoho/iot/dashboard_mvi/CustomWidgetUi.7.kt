package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The drill-down callback defaults to a no-op, so callers without drill-down can omit it.
 */
@Composable
fun CustomShapeBattery(
    aWidget: ZIotShapeBattery,
    expandOnclick: (ZIotShapeBattery, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    showDrillDownSheet: (
        String, String, String, String,
        String, Boolean, String, String) -> Unit = {
            _,_,_,_,_,_,_,_ ->
    }
) {
    val periodData = aWidget.periodData
    val color = aWidget.color
    CommonCard(
        onItemClick = {
            // Expanding is only possible once a period label is present
            if (periodData.value.label.isNotEmpty()) {
                // Passes the toggled value, so each tap flips between expanded and collapsed.
                expandOnclick.invoke(aWidget, !aWidget.isExpand)
            }
        }
    ) {
        customShapeBatteryContent(
            aWidget,
            showDrillDownSheet,
            periodOnclick,
            periodData,
            color
        )
    }
}

@Composable
private fun customShapeBatteryContent(
    battery: ZIotShapeBattery,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit,
    periodClick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    periodData: MutableState<PeriodObject>,
    color: MutableState<ZIotCustomColor>)
{
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Reading periodData.value here subscribes this composable to the state, so a new period
        // label, link or API name recomposes the header without the caller passing anything new.
        PeriodLabelHeight(
            battery.config.title, customShapeBatteryPeriod(periodData).label,
            Modifier.height(icon_size)
                .fillMaxWidth(),
            periodOnclick = { title: String, label: String, link: String ->
                periodClick.invoke(title, label, link, battery)
            }, customShapeBatteryPeriod(periodData).link, customShapeBatteryPeriod(periodData).apiName)
        Spacer(modifier = Modifier.height(2.dp))
        Box(modifier = Modifier
            .height(41.dp)
            .padding(4.dp)
            .fillMaxWidth()
            .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center) {
            Image(modifier = Modifier.padding(1.dp),
                painter = painterResource(id = battery.config.imageRes),
                contentDescription = battery.config.imageName)
            // The fill is drawn over the battery image and limited to 79% of the box, so the level
            // sits inside the outline instead of covering it.
            TankDrawView(modifier = Modifier
                .padding(3.dp)
                .align(Alignment.Center)
                .fillMaxSize(0.79f),
                totalValue = battery.config.total,
                activeValue = battery.config.value,
                color = Color(android.graphics.Color.parseColor(customShapeBatteryColor(color).text))
            )
        }
    }
}

@Composable private fun customShapeBatteryColor(state: MutableState<ZIotCustomColor>) = state.value
@Composable private fun customShapeBatteryPeriod(state: MutableState<PeriodObject>) = state.value
