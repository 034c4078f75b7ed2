/*
 * Draws one row of a lazy chart-type list: a radio icon, the chart's own icon and its name, and
 * tapping the row reports that chart. A row counts as selected when its icon equals the selected
 * chart's icon, and both the radio image and the text style follow that one comparison.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.tooltip.noRippleClickable

@Composable
internal fun LazyItemScope.DropDownChartItem(
    items: List<Any?>,
    index: Int,
    changeChartType: (ChartDropDownMenu) -> Unit,
    selectedChartType: ChartDropDownMenu,
) {
    // The entry is cast to DropDownSelectorMenu here and to ChartDropDownMenu below, so an item of
    // another type throws during composition.
    val aChart = items[index] as DropDownSelectorMenu
    Row(modifier = Modifier
        .padding(horizontal = 8.dp, vertical = 10.dp)
        .noRippleClickable {
            changeChartType(aChart as ChartDropDownMenu)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // Selection is matched by icon resource, not by identity, so two entries sharing an icon
        // would both look selected.
        Icon(painter = painterResource(
            id = if ((aChart as ChartDropDownMenu).icon != selectedChartType.icon)
                R.drawable.unselected_radio else R.drawable.selcted_radio),
            contentDescription = "",
            tint = Color.Unspecified)
        Spacer(modifier = Modifier.width(8.dp))
        // After the cast above, aChart is smart-cast to ChartDropDownMenu, so its icon and
        // displayName are read from that type.
        Icon(painter = painterResource(id = aChart.icon),
            contentDescription = "", modifier = Modifier.size(20.dp),
            tint = Color.Unspecified)
        Spacer(modifier = Modifier.width(8.dp))
        // The selected entry uses titleSmall and every other entry uses bodyMedium, matched by
        // icon as above.
        Text(text = aChart.displayName,
            color = MaterialTheme.colorScheme.onSurface,
            style = if (aChart.icon != selectedChartType.icon)
                MaterialTheme.typography.bodyMedium
            else
                MaterialTheme.typography.titleSmall)
    }
}
