package com.zoho.iot.customviews

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData

/**
 * FlowColumn is an experimental layout API, so this opt-in is required for it to compile.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReportGroupItemComposable(
    data: CustomViewGroupItemData,
    text: String, code: String, navigate: (String, String) -> Unit,
    isEdit: Boolean,
    onFavouriteChange: (String, CustomViewCategoryItemData, Boolean) -> Unit,
    onOpenReport: (String, String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding is applied only at the top and sides, so stacked cards are spaced by their top
    // padding alone.
    OutlinedCard(
        modifier = modifier.padding(top = 8.dp, start = 16.dp, end = 16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        border = BorderStroke(1.dp, Color(0xffe0e0e0)),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column {
            val scale by remember { mutableFloatStateOf(1f) }
            FlowColumn(
                modifier = Modifier.fillMaxWidth().scale(scale)
            ) {
                // Each callback is remembered per item and per outer callback, so the child gets
                // the same lambda instance across recompositions until either key changes.
                data.groupItem.forEach { item ->
                    ReportCategoryItemComposable(
                        item,
                        text,
                        navigate,
                        // an item counts as favourite unless its favourite flag is -1
                        favouritesChange = remember(onFavouriteChange, item) {
                            { _: String -> onFavouriteChange(item.id, item, item.favourite != -1) }
                        },
                        code = code,
                        isEdit = isEdit,
                        onClick = remember(onOpenReport, item) {
                            { onOpenReport(item.id, item.title, item.reportType) }
                        }
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewSingleItem() {
    val dummyItem = CustomViewCategoryItemData(
        "report",
        "1",
        "Sample dashboard of transformer",
        1,
        true,
        "report",
        false
    )
    // Shows one category item on its own, without the surrounding card, with no-op callbacks so
    // the preview needs no navigation or data source.
    ReportCategoryItemComposable(
        dummyItem,
        "Sample dashboard of transformer",
        { _, _ -> },
        favouritesChange = { },
        code = "",
        isEdit = true,
        onClick = { }
    )
}
