/*
 * Renders a filter's choices as a vertical list of rows that can be toggled on and off.
 * ConstructUI passes the wrapped filter to ConstructList. ConstructList lays out the
 * not-yet-loaded preselected values and then the loaded values as one scrolling column between a
 * top spacer and a bottom spacer. ConstructFilterValue draws each row: the value text and, when
 * the row is selected, a tinted background and a check mark. Selection is stored in the wrapper's
 * selectionMap, keyed by the row's position in that combined list. A tap flips the row, writes the
 * map and then calls the supplied callback.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.R

object FilterOptionsComposeUI {

    /**
     * The callback runs after every toggle, once selectionMap already holds the new value for that
     * row.
     */
    @Composable
    fun ConstructUI(zcFilterWithUIState: ZCFilterWithUIState, onActionPerformedOnChoices: () -> Unit) {
        ConstructList(zcFilterWithUIState, onActionPerformedOnChoices)
    }

    @Composable
    private fun ConstructList(
        zcFilterWithUIState: ZCFilterWithUIState,
        itemSelected: () -> Unit
    ) {
        val filter = zcFilterWithUIState.data
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            item (
                contentType = "first_item_space"
            ) {
                Spacer(modifier = Modifier.heightIn(min = 8.dp))
            }

            // Not-yet-loaded preselected values come first, followed by the loaded values
            items(zcFilterWithUIState.data.preselectedValuesNotLoaded.size + zcFilterWithUIState.data.values.size) { index ->
                val filterValueInfo = remember {
                    // Indices below the count of not-loaded preselected values come from that
                    // list, and the rest are offset into values. For example, with 2 not-loaded
                    // and 3 loaded values there are 5 rows, and index 3 maps to values[1].
                    if(index < zcFilterWithUIState.data.preselectedValuesNotLoaded.size) {
                        filter.preselectedValuesNotLoaded[index]
                    }else {
                        filter.values[index - zcFilterWithUIState.data.preselectedValuesNotLoaded.size]
                    }
                }

                // The initial value is read from selectionMap only when the row first enters
                // composition, and an index with no entry starts unselected. After that, each tap
                // updates this local state and the map together.
                val checked = remember {
                    mutableStateOf(zcFilterWithUIState.selectionMap.get(index) ?: false)
                }

                Column {
                    // The first row gets no gap here because the header spacer already gives it
                    // top space.
                    if (index > 0) {
                        Spacer(modifier = Modifier.heightIn(min = 8.dp))
                    }
                    ConstructFilterValue(
                        filterValueInfo,
                        checked.value
                    ) {
                        // The state is flipped before the map write so that the map stores the new
                        // value. The callback runs last so that it sees the updated map.
                        checked.value = !checked.value
                        zcFilterWithUIState.selectionMap.put(index, checked.value)
                        itemSelected()
                    }
                }
            }

            item(
                contentType = "footer_space"
            ) {
                Spacer(modifier = Modifier.heightIn(min = 16.dp))
            }
        }
    }

    @Composable
    private fun ConstructFilterValue(
        filterValueInfo: ZCFilterValue,
        selected: Boolean,
        onSelected: () -> Unit

    ) {
        val zcTheme = ZCComposeTheme.requireZCTheme()

        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // The background comes before clickable and the paddings in the modifier chain. As a
            // result, the fill and the tap target both cover the whole padded row, not just the
            // text.
            Row(
                modifier = Modifier.then(
                    Modifier.fillMaxWidth().then(
                        if (selected) {
                            // Both branches use the same rounded shape and differ only in fill, so
                            // the row's outline stays the same when it is toggled.
                            Modifier.background(
                                color =
                                (zcTheme.primaryColor.surface.subtleLite).toComposeColor(),
                                shape = RoundedCornerShape(zcTheme.cornerRadiusTokens.lg_12.dp)
                            )
                        } else {
                            Modifier.background(
                                color =
                                    Color.Transparent,
                                shape = RoundedCornerShape(zcTheme.cornerRadiusTokens.lg_12.dp)
                            )
                        }
                    )
                        .clickable {
                            onSelected()
                        }.padding(horizontal = 16.dp).padding(top = 12.dp, bottom = 12.dp)
                ), verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text all the width the check mark leaves free, which keeps
                // the mark at the row's end. A null displayValue is shown as empty text.
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
                    text = filterValueInfo.displayValue ?: "",
                    style = zcTheme.typography.bodyMedium.regular.toComposeM3FontStyle(),
                    color = zcTheme.neutralColor.text.extraBoldHover.toComposeColor()
                )
                if (selected) {
                    // The check mark has no content description and is tinted with the theme's
                    // primary border colour. It is drawn only for selected rows.
                    Image(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        imageVector = ImageVector.vectorResource(id = R.drawable.zc_check_mark),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(
                            color = (zcTheme.primaryColor.border.default).toComposeColor()
                        ),
                    )
                }
            }
        }
    }
}
