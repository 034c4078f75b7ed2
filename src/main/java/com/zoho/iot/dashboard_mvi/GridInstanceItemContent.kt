/*
 * Renders one lazy-grid cell as a tinted button that shows an alarm instance's count and status
 * name. The class serves as the grid's item-content function: invoke receives a cell index and
 * forwards it to the composable content lambda, which fetches and casts the item. A click calls
 * onButtonClick with the clicked instance plus the listData, alarmWidgetData and index fixed at
 * construction.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Every entry in items must be an InstanceData, since each cell casts its entry. The index
 * parameter is passed to onButtonClick unchanged and does not depend on the cell position.
 */
class GridInstanceItemContent(
    private val items: List<Any>,
    private val onButtonClick:Function4<AlarmOverviewResponseData, InstanceData, AlarmOverViewWidget, Int, Unit>,
    private val listData: AlarmOverviewResponseData,
    private val alarmWidgetData: AlarmOverViewWidget,
    private val index: Int
) : Function4<@JvmSuppressWildcards LazyGridItemScope, @JvmSuppressWildcards Int, @JvmSuppressWildcards Composer, @JvmSuppressWildcards Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        itemIndex: Int,
        composer: Composer,
        changed: Int
    ) {
        // A composable lambda takes its Composer and a changed bitmask as extra arguments. Passing
        // 0 gives no stability hint, so the runtime compares the index itself, and the grid's
        // scope and changed values are dropped.
        @Suppress("UNCHECKED_CAST")
        (content as Function3<Int, Composer, Int, Unit>).invoke(itemIndex, composer, 0)
    }

    /**
     * colorCode must be text that android.graphics.Color.parseColor accepts, such as "#FF0000". It
     * becomes the button background at 40% opacity.
     */
    private val content: @Composable (Int) -> Unit = { itemIndex ->
        val item = items[itemIndex]
        val instanceData = item as InstanceData
        Button(
            onClick = {
                onButtonClick.invoke(listData, instanceData, alarmWidgetData, index)
            },
            modifier = Modifier
                .fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(android.graphics.Color.parseColor(instanceData.status.colorCode)).copy(alpha = 0.4f)
            ),
            shape = RoundedCornerShape(8.dp)
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = instanceData.alarmCount.toString(),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = instanceData.status.subWidgetName,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }

    }
}
