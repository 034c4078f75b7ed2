/*
 * Renders the portal page in Jetpack Compose: a row of recently used applications, a
 * workspace-grouped application list with sticky headers, access cards, error and loading
 * placeholders, a login-required dialog, and HTML text shown through a platform TextView. Each
 * screen-level composable branches on a sealed UI state (MyApplicationUiState, or the one held in
 * PortalContract.PortalUiState) and draws data, a message or a loader. User taps never change
 * state here; they leave through callbacks such as onApplicationSelect, onWorkspace and
 * navigateToMainScreen. The two private helpers at the top route search and selection updates
 * through caller-owned MutableState holders, and onSearchChanged turns the new query into a
 * Searching event.
 */
package com.zoho.iot.portalPageUI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.iot.deviceList.views.compose_views.recordlist.ApplicationImageComposable
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.IOTUtils
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import kotlinx.coroutines.FlowPreview
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.text.TextStyle
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import android.app.Activity
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.platform.LocalContext
import android.graphics.Typeface
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

/**
 * Writes the query into the holder first, then builds the Searching event from
 * searchQueryOf(searchQuery). The event therefore reflects the holder after the write, not the raw
 * query argument.
 */
private fun onSearchChanged(onEvent: (PortalContract.Events) -> Unit, searchQuery: MutableState<String>, query: String) {
    setSearchQuery(searchQuery, query)
    onEvent(PortalContract.Events.Searching(searchQueryOf(searchQuery)))
}

// Selects the app and its workspace unless the app is already the selected one; then the action runs instead
private fun onAppClicked(function: () -> Unit, state: MutableState<String>, state1: MutableState<Boolean>, state2: MutableState<PortalModel.Workspace.Item>, workSpaceLabel: String, app: PortalModel.Workspace.Item) {
    // The test matches the stored key against app.id, while the first branch stores workSpaceLabel
    // as the key. The function callback runs only when the stored key already equals app.id. In
    // the first branch it is never called.
    if (selectedKeyOf(state) != app.id) {
        setBooleanState(state1, true)
        setSelectedKey(state, workSpaceLabel)
        setSelectedApp(state2, app)
    } else {
        function()
    }
}

/**
 * Shows a fixed "Recently Used" title bar above the tile row and forwards taps unchanged. Every
 * tap from the row reaches onApplicationSelect with "Recents" as its first argument.
 */
@Composable
fun RecentlyAccessedApplication(
    lruApps: List<PortalModel.Workspace.Item>,
    workSpace: String,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit
) {

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The 25dp start padding matches the tile row's start padding, so the title lines up with
        // the first tile.
        Row(
            modifier = Modifier
                .height(44.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(start = 25.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Recently Used",
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(modifier = Modifier.height(24.dp))

        // Both arguments pass through in the order received: first the String that
        // LruAppItemCompose supplies, then the item.
        LruAppItemCompose(lruApps, workSpace) { app,appLabel ->
            onApplicationSelect(app,appLabel)
        }
    }
}

// Lays out the recently used applications as a horizontal row of tiles,
// each showing either the application's icon or its initials.
@Composable
fun LruAppItemCompose(
    lruApps: List<PortalModel.Workspace.Item>,
    workSpace: String,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit
){
    // Integer division in dp, so a 360dp-wide screen gives 120 and a 361dp screen also gives 120.
    val screenWidth = LocalConfiguration.current.screenWidthDp / 3
    // Plain Int used as the icon size in dp in both tile branches and for the image itself.
    val height = 56
    // Width in dp of the inner tinted border drawn around a logo tile.
    val borderWidth = 8
    val colors = mutableListOf<Color>(Color.Green, Color.Yellow, Color.Blue)
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 25.dp, end = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One tile per list entry, with no cap in this code. An empty list leaves an empty row.
        lruApps.forEachIndexed { index, lruAppItem ->
            Row(
                modifier = Modifier
                    .width(screenWidth.dp)
                    .weight(1f)
                    .noRippleClickable {
                        // The first argument is always the literal "Recents", never workSpace or
                        // the item's id.
                        onApplicationSelect("Recents", lruAppItem)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(105.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty logo string selects the initials tile; any other value is used to
                    // build an image URL.
                    if (lruAppItem.logo.isEmpty()) {
                        val firstLetter = IOTUtils.getFirstLetters(lruAppItem.name)
                        val iconModifer =
                            if(lruAppItem.isSelected){
                                Modifier
                                    .size(height.dp)
                                    .border(
                                        2.dp,
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        RoundedCornerShape(16.dp)
                                    )
                                    .background(
                                        Color.Transparent,
                                    )
                                    .padding(horizontal = 9.dp, vertical = 14.dp)
                            }else{
                                Modifier
                                    .size(height.dp)
                                    .background(
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        RoundedCornerShape(16.dp)
                                    )
                                    .padding(horizontal = 9.dp, vertical = 14.dp)
                            }
                        Box(
                            modifier = iconModifer,
                            contentAlignment = Alignment.Center
                        ) {
                            // The letters returned by IOTUtils.getFirstLetters are uppercased here
                            // at display time.
                            Text(
                                text = firstLetter.uppercase(),
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleLarge,
                            )
                        }
                    } else {
                        // Plain string concatenation with no encoding. For example, workSpace "W",
                        // logo "L" and id "7" give "W/files/icon/L?zgid=7".
                        val uri = "$workSpace" + "/files/icon/" + "${lruAppItem.logo}" + "?zgid=${lruAppItem.id}"
                        val iconModifer = Modifier
                            .size(height.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(16.dp)
                            )
                        // A thin primary outline appears only on the selected tile; otherwise the
                        // 1dp border is transparent.
                        val pageBgBorder = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            Color.Transparent
                        }
                        // The 8dp inner band is primary at 20% alpha when selected and
                        // surfaceVariant otherwise. This makes the selected tile's edge tinted
                        // rather than flat.
                        val iconBgBorder = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        }
                        // The 1dp border comes earlier in the chain, so Compose paints it after
                        // the 8dp band, on top of the band's outer edge.
                        Box(
                            modifier = iconModifer
                                .border(1.dp, pageBgBorder, RoundedCornerShape(16.dp))
                                .border(borderWidth.dp, iconBgBorder, RoundedCornerShape(16.dp))
                                .padding(horizontal = 9.dp, vertical = 14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // No request headers are passed, and the session-expiry and success
                            // callbacks are empty, so neither event causes any action from this
                            // row.
                            ApplicationImageComposable(
                                modifier = Modifier
                                    .size(height.dp),
                                url = uri,
                                headerList = null,
                                contentScale = ContentScale.Crop,
                                topStart = 16.dp,
                                topEnd = 16.dp,
                                bottomStart = 16.dp,
                                bottomEnd = 16.dp,
                                appId = lruAppItem.id,
                                placeHolderId = 0,
                                onSessionExpire = {},
                                onSuccess = {},
                                offsetSizeInPx = 32.dp)
                        }
                    }
                    Spacer(modifier = Modifier.height(11.dp))
                    // The name sits 11dp below the icon, centred, and is cut to two lines with an
                    // ellipsis. It turns primary when the item is selected.
                    Text(
                        text = lruAppItem.name,
                        color = if(lruAppItem.isSelected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

@OptIn(FlowPreview::class, FlowPreview::class, ExperimentalComposeUiApi::class)
@Composable
internal fun ApplicationsListComposable(
    state: MyApplicationUiState,
    workSpace: String,
    onWorkspace: (String) -> Unit,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit,
    searchOn: Boolean,
    searchText: String,
    lruApps:List<PortalModel.Workspace.Item>
) {
    // Data draws the list, Empty and Error show a centred message, and both Idle and Loading show
    // the loader.
    when (state) {
        is MyApplicationUiState.Data -> {

            Column {
                // The recents row is drawn only while searchOn is false, animated by
                // AnimatedContent when search mode toggles.
                AnimatedContent(targetState = searchOn) { searchMode ->
                    when (searchMode) {
                        true -> {

                        }

                        false -> {
                            RecentlyAccessedApplication(lruApps, workSpace,onApplicationSelect)
                        }
                    }
                }
                Spacer(
                    modifier = Modifier
                        .height(8.dp)
                        .background(MaterialTheme.colorScheme.surface)
                )
                // A single LazyColumn holds every workspace's header and items, so keys and sticky
                // headers share one scope.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 12.dp),
                ) {
                    // workSpaceIndex is each workspace's position in the response and is later fed
                    // into the colour calculation.
                    state.response.workspaces.forEachIndexed { workSpaceIndex, item ->
                        if (item.items.isNotEmpty()) {
                            stickyHeader {
                                PortalStickHeader(item.label) {
                                    onWorkspace(item.label)
                                }
                            }
                        }
                        item {
                            AnimatedContent(targetState = item.isExpanded) { }
                        }
                        // Items are keyed by id across the whole LazyColumn. Two applications with
                        // the same id, even in different workspaces, trigger the duplicate-key
                        // exception LazyColumn throws.
                        items(item.items,
                            key = {
                                it.id
                            }) { application ->
                                val appIndex = item.items.indexOf(application)
                                // Items of a collapsed workspace keep their keyed slots but emit
                                // no content.
                                if (item.isExpanded) {
                                    // Draws a copy whose backGroundColor is replaced by
                                    // mod(workSpaceIndex, appIndex); the item in the state is left
                                    // unchanged. Here the callback's first argument is the
                                    // application's id.
                                    PortalApplicationListItem(application =
                                    application.copy(backGroundColor = application.backGroundColor
                                        .mod(workSpaceIndex, appIndex)), onClick = {
                                        onApplicationSelect(application.id, application)
                                    }, spaceLabel = if (application.label?.startsWith(workSpace) == false) {
                                        application.label }
                                    else
                                        null,
                                        searchText = searchText,
                                        isSearchOn = searchOn
                                    )
                                }

                            }
                        item {
                            AnimatedContent(targetState = item.isExpanded) { }
                        }
                    }
                }
            }
        }

        MyApplicationUiState.Empty -> {
            ErrorCompose("No Data Found")
        }

        is MyApplicationUiState.Error -> {
            ErrorCompose(state.error)
        }

        MyApplicationUiState.Idle, MyApplicationUiState.Loading -> {
            LoaderComposable()
        }
    }
}

/**
 * A full-width tonal button on the surface colour, with 8dp outer padding and a bold,
 * start-aligned label. The whole header area is the click target.
 */
@Composable
private fun PortalStickHeader(label: String, onClick: () -> Unit) {
    FilledTonalButton(
        onClick = onClick,
        contentPadding = PaddingValues(vertical = 4.dp, horizontal = 8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.filledTonalButtonColors(
            contentColor = MaterialTheme.colorScheme.onSurface,
            containerColor = MaterialTheme.colorScheme.surface
        ),
    ) {
        AutoSizedTextComposable(
            label, Modifier, style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Start,
                color = MaterialTheme.colorScheme.onSurface,
                fontFamily = FontFamily(Font(R.font.poppins_bold))
            ),
        )
    }
}

/**
 * Centres one line of text in all available space. Used for empty, error and idle messages.
 */
@Composable
fun ErrorCompose(content: String) {
    Box(modifier = Modifier.fillMaxSize()) {
        Text(
            content, modifier = Modifier.align(
                Alignment.Center
            )
        )
    }
}

/**
 * Shows the login-required dialog while its remembered flag is true.
 */
@Composable
private fun DialogView(viewModel: PortalViewModel?, onDismiss: () -> Unit) {
    // The apply block runs on every recomposition. While isValidatingUser is true, it forces the
    // flag back to true, so a dismissal made with OK lasts only until the next recomposition.
    val isShowDialog =
        remember { mutableStateOf(false) }.apply { if (viewModel!!.isValidatingUser) value = true }
    if (isShowDialog.value) {
        // Dismissing by tapping outside calls onDismiss but does not clear the flag; only the OK
        // button hides the dialog itself.
        AlertDialog(onDismissRequest = { onDismiss() }, title = {
            Text(
                text = "Login Required", color = MaterialTheme
                    .colorScheme
                    .onSurface, fontSize = 21.sp
            )
        }, text = {
            Text(
                text = stringResource(R.string.loginRequired), color = MaterialTheme
                    .colorScheme
                    .onSurface
            )
        }, confirmButton = {
            Button(onClick = {
                isShowDialog.value = false
            }, colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary)) {
                Text(
                    stringResource(R.string.ok),
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }
        }, containerColor = MaterialTheme
            .colorScheme
            .surface, shape = AlertDialogTexts().alertDialogLarge, tonalElevation = 0.dp
        )
    }

}

// Lays out the "Applications" header and, below it, the body that matches the
// current application state: one access card per workspace item, a message or a loader.
@Composable
private fun Extracted(
    state: PortalContract.PortalUiState,
    onAction: (PortalContract.Events) -> Unit,
    navigateToMainScreen: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Padding comes before background, so the tint is inset: of the 60dp height, 24dp is top
        // padding and the tinted bar is 36dp tall, narrowed by 24dp on each side.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 0.dp)
                .background(
                    color = md_theme_light_primary.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(6.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            val fontFamily = FontFamily(Font(R.font.roboto_bold))
            val textStyle = TextStyle(
                color = md_theme_light_primary,
                fontSize = 16.sp,
                fontFamily = fontFamily
            )
            Text(text = "Applications", style = textStyle)
        }
        // Binds the current state once, so every branch below draws from the same snapshot.
        when (val myApplicationsUiState = state.myApplicationsUiState) {
            is MyApplicationUiState.Data -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(12.dp)
                ) {
                    val myApplications = (state.myApplicationsUiState as MyApplicationUiState.Data).response
                    // Every item of every workspace becomes one card, in workspace order.
                    // Workspaces without items add nothing. The slots are unkeyed, so they are
                    // identified by position.
                    myApplications.workspaces.forEach { workspace ->
                        items(workspace.items.size) { item ->
                            AccessCardUi(workspace.items[item], onAction, navigateToMainScreen)
                        }
                    }
                }
            }

            MyApplicationUiState.Empty -> ErrorCompose("No Data Found")

            is MyApplicationUiState.Error -> ErrorCompose(
                (myApplicationsUiState as MyApplicationUiState.Error).error
            )

            // Idle shows the same text as Empty here, whereas ApplicationsListComposable shows the
            // loader for Idle.
            MyApplicationUiState.Idle -> ErrorCompose("No Data Found")
            MyApplicationUiState.Loading -> LoaderComposable()
        }
    }
}

// Tappable card showing a workspace item's initials, name, owner and id, with a
// "Default" badge when the item is the default one.
@Composable
fun AccessCardUi(
    workItem: PortalModel.Workspace.Item,
    onAction: (PortalContract.Events) -> Unit,
    navigateToMainScreen: () -> Unit
) {
    val context = LocalContext.current
    // The cast requires the composition's LocalContext to be an Activity; any other context throws
    // ClassCastException.
    val activity = context as Activity
    // A tap on any card calls navigateToMainScreen with no item data, so every card leads to the
    // same navigation call.
    Card(onClick = { navigateToMainScreen() }, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(start = 8.dp, end = 8.dp, top = 8.dp)
        .background(color = Color.White, shape = RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp, top = 14.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.2f))
                    .padding(start = 8.dp, end = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Takes the first two characters of the uppercased name: "gateway" shows "GA", a
                // one-letter name shows one letter, and an empty name shows nothing.
                Text(
                    text = workItem.name.uppercase().take(2),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
                )
            }

            Column(){
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 2.dp, end = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = workItem.name,
                        modifier = Modifier.padding(end = 4.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The green "Default" badge follows the name in the same row only when
                    // is_default is true.
                    if(workItem.is_default){
                        Box(modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .height(IntrinsicSize.Max)
                            .background(
                                Color.Green.copy(alpha = 0.1f),
                                RoundedCornerShape(6.dp)
                            )
                            .padding(start = 8.dp, end = 8.dp),
                            contentAlignment = Alignment.TopStart){
                            Text(
                                text = "Default",
                                modifier = Modifier.padding(2.dp),
                                color = Color.Green,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }

                }
                // Owner name and id sit as two small lines under the title row, indented 4dp to
                // align with the name.
                Text(
                    text = workItem.owner.name,
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = workItem.id,
                    modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Draws HTML in a platform TextView. Parsing is remembered per htmlText, so it reruns only when
 * the string changes.
 */
@Composable
fun HtmlText(htmlText: String, selected : Boolean) {
    val defaultTextColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val selectedItem = MaterialTheme.colorScheme.primary.toArgb()
    val context = LocalContext.current
    val spannedText = remember(htmlText) { HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    Row(
        modifier = Modifier,
        horizontalArrangement =Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // As the Row's only weighted child, the view takes all the remaining width whatever the
        // weight value.
        AndroidView(
            modifier = Modifier.weight(.2f),
            factory = {
                TextView(context).apply {
                    // The colour is set only in factory, which runs once per view, so it reflects
                    // the value of selected when the TextView was created.
                    setTextColor(if(!selected) defaultTextColor else selectedItem)
                }
            },

            update = {
                it.setText(spannedText)
                it.typeface = Typeface.create("roboto", Typeface.BOLD)
                it.setTextSize(17.toFloat())
            },

            )
    }

}

/**
 * Like HtmlText, but the colour and font are set in update, so a change of selected restyles the
 * existing TextView on recomposition.
 */
@Composable
fun HtmlNavigationMenu(htmlText: String, selected: Boolean) {
    val context = LocalContext.current
    val spannedText = remember(htmlText) { HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    val defaultTextColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val selectedItem = MaterialTheme.colorScheme.primary.toArgb()
    Row(verticalAlignment = Alignment.Top) {
        // weight(1f) on the only child gives the TextView the whole row width.
        AndroidView(
            modifier=Modifier.weight(1f),
            factory = {
                TextView(context).apply {
                    setTextColor(if(!selected) defaultTextColor else selectedItem)
                }
            },
            update = {
                it.setTextColor(if(!selected) defaultTextColor else selectedItem)
                // Selected entries use the bold font, others the medium one
                it.typeface = if (selected) {
                    ResourcesCompat.getFont(it.context, R.font.roboto_bold)
                } else {
                    ResourcesCompat.getFont(it.context, R.font.roboto_medium)
                }
                it.setText(spannedText)
                it.setTextSize(17.toFloat())
            },
        )
    }
}

/**
 * Passes a fixed sample string with two font tags to HtmlText, unselected, so it uses the
 * onSurface default colour.
 */
@Composable
fun RenderHTML() {
    val htmlText = "<font color='#FF5733' face = 'roboto' size = '17'>Orange Text</font> and <font color='blue' face = 'monospace' size = '6'>Blue Text</font>"
    HtmlText(htmlText, false)

}
