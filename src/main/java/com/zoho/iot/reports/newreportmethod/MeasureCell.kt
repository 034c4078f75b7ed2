package com.zoho.iot.reports.newreportmethod

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.getValueFormatDataString

/**
 * One value cell of the report tables: numbers are formatted with the column's decimals and unit,
 * strings shown as they are and a missing value as "--". The cell takes the colour of the
 * column's colour band that matches its value.
 */
@Composable
fun MeasureCell(
    column: ColumnMeta,
    cell: CellValue,
    colWidth: Dp
) {
    val text = when (cell) {
        is CellValue.Num -> "${getValueFormatDataString(fmt(column.decimals, cell.v), "Numeric")} ${column.unit}".trim()
        is CellValue.Str -> cell.v.ifBlank { "--" }
        CellValue.Empty -> "--"
    }
    Box(
        modifier = Modifier
            .width(colWidth)
            .height(50.dp)
            .border(0.2.dp, MaterialTheme.colorScheme.outlineVariant)
            .background(bandColor(column.conditions, cell) ?: Color.White),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 6.dp),
            color = Color.Black,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Colour of the band a value falls in: a static band colours every value, a numeric band the values
 * between its bounds (an open bound matches all), a text band the values equal to its value.
 * Null when no band matches or its colour token is not a colour.
 */
internal fun bandColor(bands: List<ColorBand>, cell: CellValue): Color? {
    val band = bands.firstOrNull { band ->
        band.token.isNotEmpty() && when {
            band.transitionType == "static" -> true
            cell is CellValue.Num -> (band.min == null || band.min.isNaN() || cell.v >= band.min) &&
                    (band.max == null || band.max.isNaN() || cell.v <= band.max)
            cell is CellValue.Str -> band.value == cell.v
            else -> false
        }
    } ?: return null
    return runCatching { Color(android.graphics.Color.parseColor(band.token)) }.getOrNull()
}
