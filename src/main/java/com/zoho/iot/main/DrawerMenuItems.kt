/*
 * Adds the drawer's menu rows to a lazy list. It first picks which list of menus to show from
 * whether the search bar is visible. It then emits one MenuItemComposable row per menu, keyed by
 * the menu's menuId, and passes the row the menu's id, icon, title, padding and the shared list
 * state and delete mode. A row's delete icon calls onSearchValueChange with the context, the query
 * as it stands when tapped, and false. A row click forwards the menu to onMenuClick.
 */
package com.zoho.iot.main
import android.content.Context
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.zoho.iot.SearchAsOutlineTextFieldComponent
import android.app.Activity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.iot.R
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.ui.graphics.RectangleShape
import com.zoho.iot.portalPageUI.PortalModel
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.style.TextOverflow
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.ui.text.style.TextAlign
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_error
import com.zoho.iot.utils.Log
import com.zoho.iot.location.highlightSearchText

// Menu rows written against another menu model (iconResId, title, paddingValue, a delete mode and
// a MenuItemComposable that no file holds); nothing calls them. The drawer lists its menus through
// drawerLazyListContent.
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
    // When the search bar is shown, bottomMenuList is listed; otherwise menuListWithoutSearch is.
    // The chosen list is used as given, with no filtering or sorting here, so any narrowing by the
    // query must already be reflected in bottomMenuList.
    val finalList = if (searchBarVisible) bottomMenuList else menuListWithoutSearch

    // Keys are the menus' menuIds, so the lazy list ties each row's remembered state to its menu
    // rather than to its position. Menus can therefore move without their rows swapping state. The
    // menuIds must be unique within the chosen list, because the lazy list throws on duplicate
    // keys. The row index from itemsIndexed is not used.
    itemsIndexed(finalList, key = { _, aMenu -> aMenu.menuId }) { _, aMenu ->

        MenuItemComposable(
            id = aMenu.menuId, icon = aMenu.iconResId, title = aMenu.title, listState, paddingValue = aMenu.paddingValue, deleteMode = deleteMode,
            onDeleteIconClick = {
                onSearchValueChange(context, query.value, false)
            }

        ) {
            // The Int that MenuItemComposable passes to this trailing lambda is forwarded
            // unchanged, together with the row's menu, to onMenuClick. The caller receives both
            // the tapped menu and whatever position or id the row reports.
            onMenuClick(aMenu, it)
        }


    }


}
