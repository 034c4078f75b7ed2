package com.zoho.iot.smartview.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Tables of the smart view's tabulated reports. Every cell is 200 dp wide, as in the summary
 * tables, so the header cells stay over their columns while the table scrolls sideways.
 */
@Composable
fun TabulatedTimeInstanceUi(response: TabulatedTimeInstance) {
    ReportTable(
        header = listOf("") + response.headerData.map { it.measureName },
        rows = tabulatedTimeRows(response)
    )
}

@Composable
fun CrossSectionOneUi(response: CrossTypeOne) {
    ReportTable(
        header = response.headerData.map { it.measureName },
        rows = crossSectionRows(response.xAxisValueList, response.dataPointValueList)
    )
}

@Composable
fun CrossSectionTwoUi(response: CrossTypeTwo) {
    ReportTable(
        header = response.headerData.map { it.measureName },
        rows = crossSectionRows(response.xAxisValueList, response.dataPointValueList)
    )
}

@Composable
fun CrossSectionThreeUi(response: CrossTypeThree) {
    ReportTable(
        header = response.headerData.map { it.measureName },
        rows = crossSectionRows(response.xAxisValueList, response.dataPointValueList)
    )
}

/**
 * One row per x value: the x value, then each measure's value with its unit.
 */
internal fun tabulatedTimeRows(response: TabulatedTimeInstance): List<List<String>> =
    response.reportData.map { row ->
        listOf(row.xValue) + row.measureValue.map { "${it.measureValue} ${it.unitValue}".trim() }
    }

/**
 * The lists are indexed by group, then row, then cell; each table row holds the row's x-axis
 * labels followed by its data point values with their units.
 */
internal fun crossSectionRows(
    xAxisValueList: List<List<List<ReportModulePropsUiResponseData>>>,
    dataPointValueList: List<List<List<ReportUiResponseData>>>
): List<List<String>> {
    val rows = mutableListOf<List<String>>()
    dataPointValueList.forEachIndexed { group, groupRows ->
        groupRows.forEachIndexed { index, cells ->
            val labels = xAxisValueList.getOrNull(group)?.getOrNull(index)?.map { it.value } ?: emptyList()
            rows.add(labels + cells.map { "${it.value} ${it.unitValue}".trim() })
        }
    }
    return rows
}

@Composable
private fun ReportTable(header: List<String>, rows: List<List<String>>) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .horizontalScroll(rememberScrollState())
            .verticalScroll(rememberScrollState())
    ) {
        Row {
            for (title in header) {
                ReportCell(title, Color(0xFFF5F5F5))
            }
        }
        for (row in rows) {
            Row {
                for (value in row) {
                    ReportCell(value, MaterialTheme.colorScheme.surface)
                }
            }
        }
    }
}

@Composable
private fun ReportCell(text: String, background: Color) {
    Box(
        Modifier
            .width(200.dp)
            .height(48.dp)
            .border(width = 0.2.dp, color = Color.Gray)
            .background(background)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
