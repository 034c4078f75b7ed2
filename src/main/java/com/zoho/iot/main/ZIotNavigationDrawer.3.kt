package com.zoho.iot.main

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.iot.R
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.tooltip.noRippleClickable

private val DrawerFooterHeight = 62.dp

private fun onSearchChanged(
    state: (MainScreenContract.Event) -> Unit,
    query: MutableState<String>,
    search: String,
) {
    val searchValue = search
    query.value = searchValue

    // The query is stored before the event is sent, so the event and the state carry the same
    // text.
    state(MainScreenContract.Event.SearchMenus(query.value))
}



/**
 * Deleting an item re-runs onSearchValueChange with the current query and false, so the visible
 * list is rebuilt from the same search text.
 */
private fun LazyListScope.drawerMenuItems(
    searchBarVisible: Boolean,
    bottomMenuList: List<BottomMenuItem>,
    menuListWithoutSearch: List<BottomMenuItem>,
    listState: LazyListState,
    selectedIndex: Int,
    context: Context,
    onMenuClick: (BottomMenuItem, Int) -> Unit,
    deleteMode: Boolean,
    onDeleteModeClick: (Boolean) -> Unit,
    query: MutableState<String>,
    onSearchValueChange: (Context, String, Boolean) -> Unit,

    ) {
    // The searched list is used only while the search bar is visible, so hiding the bar shows the
    // full menu again even with a query still stored.
    val finalList = if (searchBarVisible) bottomMenuList else menuListWithoutSearch

    // Keys are menuId, so ids must be unique within the shown list, because a duplicate key makes
    // the lazy list throw. Stable keys also keep each row's state when filtering changes
    // positions.
    itemsIndexed(finalList, key = { _, aMenu -> aMenu.menuId }) { _, aMenu ->

        MenuItemComposable(
            id = aMenu.menuId, icon = aMenu.iconResId, title = aMenu.title, listState, paddingValue = aMenu.paddingValue, deleteMode = deleteMode,
            onDeleteIconClick = {
                onSearchValueChange(context, query.value, false)
            }

        ) {
            onMenuClick(aMenu, it)
        }


    }


}

@Composable
fun FooterSettingsComposable(onSettingsClick: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(12.dp), clip = false)
            .background(color = MaterialTheme.colorScheme.surface)
            .height(DrawerFooterHeight)
            .noRippleClickable(onClick = {})
            .padding(start = 28.dp, end = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Settings Button
        Row(
            modifier = Modifier
                .padding(top = 19.dp, bottom = 19.dp)
                .noRippleClickable(onClick = { onSettingsClick() }),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 19 dp top and bottom padding in the 62 dp footer leaves 62 − 38 = 24 dp for this
            // row.
            Icon(
                painter = painterResource(id = R.drawable.settings_new),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = "Settings",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = 16.sp
                )
            )
        }

        // Divider and Feedback Icon
        Row(
            modifier = Modifier.padding(top = 11.dp, bottom = 11.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 11 dp row padding leaves the divider 62 − 22 = 40 dp tall.
            VerticalDivider(
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The context must be an Activity. Otherwise the cast throws when the icon is tapped.
            IconButton(onClick = {
                AppticsFeedback.openFeedback(context as Activity)
            }) {


            }
        }
    }
}
