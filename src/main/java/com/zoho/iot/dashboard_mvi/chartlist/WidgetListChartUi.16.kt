package com.zoho.iot.dashboard_mvi.chartlist

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.charts.model.data.DataSet

//-----------------------------List LEGEND CHART-------------------------------
// Draws one colour swatch and label per entry of the first data set in a horizontally scrolling row.
@Composable
fun CustomListLegendPie(
    list: List<DataSet>
) {
    // Only the first data set is drawn; an empty list renders nothing.
    val dataSet = list.firstOrNull() ?: return
    val entries = dataSet.values
    val colors = dataSet.colors
    // An empty palette returns before layout, which also keeps the modulo below from dividing by
    // zero.
    if (colors.isEmpty()) return
        val legendHeight = 20.dp
        // The fixed 20.dp height clips anything taller than one line, and horizontal scrolling
        // lets long legends overflow the width instead of wrapping.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(legendHeight)
                .padding(start = 16.dp, end = 0.dp, top = 0.dp, bottom = 0.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // One legend item is emitted per entry, so the entry count, not the palette size, sets
            // how many swatches appear.
            for (index in entries.indices) {
                // colors[index % colors.size] reuses the palette cyclically when there are more
                // entries than colours, e.g. 5 entries with 3 colours give colours 0,1,2,0,1. The
                // element's hashCode() is taken as the ARGB value, which holds only if each
                // element hashes to its packed colour int.
                val color = Color(colors[index % colors.size].hashCode())
                Box(
                    modifier = Modifier.wrapContentSize(Alignment.Center),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(12.dp)
                                    .background(color, shape = RoundedCornerShape(4.dp))
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Log.e("dbsjdvdsv ","fvv---"+dataSet.values[index])
                            // toString() renders a null label as the text "null".
                            Text(
                                text = dataSet.values[index].label.toString(),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                )
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                }
            }
        }
    }
