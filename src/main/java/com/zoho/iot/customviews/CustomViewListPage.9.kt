package com.zoho.iot.customviews

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

// Content of the animated custom view section: the menu row is shown only while expanded.
@Composable
private fun AnimatedContentScope.showCustomViewsItem(
    currentCustomView: String,
    entry: Map.Entry<String, @JvmSuppressWildcards Any>,
    selectedCategory: CustomViewCategories,
    pinned: String,
    onMenuItemClick: (String, String) -> Unit,
    eventListener: (CustomViewContract.Event) -> Unit,
    showMetricSelection: Boolean,
) {

    // When showMetricSelection is false nothing is emitted, so the collapsed section takes no
    // space.
    if (showMetricSelection) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            val selectedCustomView = entry.key

            // A menu click both informs the caller and emits CustomViewMenuItemClicked, in that
            // order; reportView is accepted but unused.
            val onMenuItemClick = remember(onMenuItemClick, eventListener) {
                { reportId: String, reportTitle: String, reportView: String ->
                    onMenuItemClick(reportId, reportTitle)
                    eventListener(
                        CustomViewContract.Event.CustomViewMenuItemClicked(
                            reportId,
                            reportTitle
                        )
                    )
                }
            }
            // The cached lambda is rebuilt only when eventListener changes. The item must be a
            // CustomViewCategories; the cast throws ClassCastException for any other
            // CustomViewCategoryItemData.
            val onFavourite = remember(eventListener) {
                { cvTitle: String, reportTitle: String, id: String, item: CustomViewCategoryItemData, removeFav: Boolean ->
                    eventListener(
                        CustomViewContract.Event.FavouriteAction(
                            removeFav,
                            id,
                            cvTitle,
                            reportTitle,
                            item as CustomViewCategories
                        )
                    )
                }
            }
            // Keyed on entry as well because the lambda captures entry.key; without it a changed
            // entry would still send the earlier key.
            val onMakeDefault = remember(eventListener, entry) {
                { reportId: String, reportTitle: String ->
                    eventListener(
                        CustomViewContract.Event.MakeMeDefault(
                            reportId,
                            reportTitle,
                            entry.key
                        )
                    )
                }
            }
            CustomViewMenuItemComposable(
                currentCustomView,
                selectedCustomView,
                selectedCategory,
                pinned,
                onMenuItemClick,
                onFavourite,
                onMakeDefault,
                eventListener

            )
        }
    }
}


@Composable
fun StickyHeaderTitleComposable(
    cv: Map.Entry<String, ExpandableCustomViewCategories>,
    changeExpand: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            cv.key,
            modifier = Modifier.background(Color.White),
            style = MaterialTheme.typography.displayLarge
        )
        val expand = if (cv.value.expanded)
            R.drawable.cheveron_down
            else R.drawable.cheveron

        // Chevron rotation follows the expanded state of the category
        var rotation by rememberSaveable { mutableFloatStateOf(0F) }
        // Reassigned on every composition from expanded, so the saved value is always overwritten:
        // 180 when expanded, 0 when collapsed.
        rotation = if(cv.value.expanded) 180F else 0F
        // Keyed on cv so the click reports the key of the header currently shown.
        val onExpand = remember(cv, changeExpand) {
            {
                changeExpand(cv.key)
            }
        }

        IconButton(
            onClick = onExpand
        ) {
            // Animates from the previous value to the target, so toggling expanded turns the
            // chevron through 180 degrees instead of jumping.
            val rotation: Float by animateFloatAsState(
                targetValue = rotation,
                label = ""
            )
            // Color.Unspecified leaves the drawable's own colours untinted.
            Icon(
                painter = painterResource(expand),
                contentDescription = "expand collapse",
                modifier = Modifier
                    .graphicsLayer(
                        rotationZ = rotation,
                    ),
                tint = Color.Unspecified
            )

        }
    }
}
