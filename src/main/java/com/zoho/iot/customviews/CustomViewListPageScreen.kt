/*
 * Shows a "Dashboards" list page whose top bar switches between a title and a search field. Flows
 * from the view model (items, search flag, search text, loading flag and error messages) are
 * collected into Compose state. The top bar sends search events back through onEvent, and back
 * navigation through setEffect. The list is drawn only while the loading flow is not true and the
 * item flow is being collected. With a null view model every collected value is null, so the bar
 * falls back to its defaults and the list is not drawn.
 */
package com.zoho.iot.customviews

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.zoho.iot.deviceList.requestors.CustomViewNavigatorRequest
import kotlinx.coroutines.flow.Flow
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zoho.iot.networkutils.ConnectionState
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.MutableState
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.ui.theme.gray3
import com.zoho.iot.deviceList.views.ui.theme.topBarColor
import com.zoho.iot.deviceList.views.ui.theme.typography
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.Menu
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.iot.deviceList.views.ui.theme.Gray3
import com.zoho.iot.deviceList.views.ui.theme.TopBarColor
import com.zoho.iot.deviceList.views.ui.theme.Typography
import com.zoho.iot.navigation.ZohoIotDestinations
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyColumn
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.graphics.graphicsLayer
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.clickable
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedCard
import androidx.compose.ui.draw.scale
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable

// The first list page, written against a CustomViewListPageViewModel (state flows, onEvent,
// setEffect) that no file holds; nothing calls it. CustomViewListPage in CustomViewListPage.kt is
// the page of CustomViewListViewModel.
@OptIn(ExperimentalMaterial3Api::class)
@ExperimentalAnimationApi
@Composable
fun CustomViewListPageKT(viewModel: CustomViewListPageViewModel? = null, onButtonClick: (String) -> Unit, icon: Int,origin: String, isUnAssoc: Boolean) {
    // Null when there is no view model; the let below then skips the list. Until the flow emits,
    // the list gets an empty list.
    val customViewItems = viewModel?.state?.customViewItems?.collectAsState(initial = emptyList())

    // Falls back to false below when there is no view model, so the bar starts with its title
    // rather than the search field.
    val isSearchOn = viewModel?.state?.searchOn?.collectAsState(initial = false)

    val searchText = viewModel?.state?.searchText?.collectAsState(initial = "")

    // Captured here because the toast inside the effect runs outside composition and cannot read
    // LocalContext itself.
    val context = LocalContext.current

    // Remembered for the life of this composition and never reset in this code. Once one error
    // message has been toasted, later messages are collected but not shown.
    var isErrorInState by remember {
        mutableStateOf(false)
    }

    // Keyed on the flow object, so the collection restarts only when the view model hands out a
    // different flow. collectLatest cancels the handling of one message when the next arrives.
    LaunchedEffect(key1 = viewModel?.state?.errorMessage, block = {

        viewModel?.state?.errorMessage?.collectLatest {
            // Empty messages are ignored, and so is every message after the first shown one; for
            // example "A" then "B" toasts only "A".
            if (it.isNotEmpty() && !isErrorInState) {
                isErrorInState = true
                // Shows a short toast with the message text.
                Utility.makeToast(
                    context = context,
                    text = it,
                    length = android.widget.Toast.LENGTH_SHORT
                )
            }
        }

    })

    // Remembered, so the bar's scroll state survives recompositions of this page.
    val topAppBarState = rememberTopAppBarState()
    // A pinned bar stays in place while the content scrolls. Both bar colours are topBarColor
    // below, so its look does not change on scroll either.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

        // The padding handed to the content lambda keeps the list below the top bar.
        Scaffold(
            topBar = {
                DefaultToBar(
                    behavior = scrollBehavior,
                    searchText = searchText?.value ?: "",
                    onAction = { customViewListPageEvent ->
                        viewModel?.onEvent(customViewListPageEvent)
                    },
                    isSearchOn = isSearchOn?.value ?: false,
                    origin = origin,
                    onBack = {viewModel?.setEffect { CustomViewContract.Effect.Navigation.Back}}
                )
            },
            modifier = Modifier
                .fillMaxSize()
        ) { padding->
            if(viewModel?.state?.showLoading?.collectAsState(initial = false)?.value != true){
                // Reached only when showLoading is not true. Modifier order matters: the Scaffold
                // padding comes first, so the white background starts below the bar, and the 24 dp
                // horizontal padding is applied inside the white area.
                customViewItems?.let {
                    // Gets the same view model, icon, origin and isUnAssoc as this page, plus the
                    // collected item list.
                    CustomViewListPage(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize()
                            .background(color = Color.White, shape = androidx.compose.foundation.shape.RoundedCornerShape(0.dp))
                            .padding(horizontal = 24.dp),
                        viewModel = viewModel,
                        customViewItems = it,
                        icon = icon,
                        origin = origin,
                        isUnAssoc = isUnAssoc,

                    )

                }
            }
        }
    }

/**
 * Top bar of the page: a title or a search field, a back arrow for one origin, and a search or
 * cancel action. Each user action is turned into a CustomViewContract event and passed to
 * onAction; back sends nothing through onAction and calls onBack instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DefaultToBar(
    behavior: TopAppBarScrollBehavior,
    isSearchOn: Boolean,
    searchText: String,
    onAction: (CustomViewContract.Event) -> Unit,
    origin: String,
    onBack: () -> Unit
) {
    // Local copies, updated directly by the search actions below
    var searching = isSearchOn
    // The field's value starts from the passed text; each keystroke stores the new text here
    // before sending it.
    var currentSearchText = searchText

    // Fixed window insets replace the bar's default ones, so the 53 dp height and these paddings
    // are all the space the bar takes.
    TopAppBar(
        modifier = Modifier.height(53.dp),
        title = {
            AnimatedContent(targetState = searching,label = "") { targetState ->
                if (targetState) {
                    // Single-line search field on a white container. Every change sends
                    // SearchCustomViews with the full new text, so the filtering is done by the
                    // receiver of onAction, not here.
                    TextField(
                        textStyle = TextStyle(
                            fontSize = 16.sp ,
                            fontFamily = FontFamily(Font(R.font.roboto_medium))),
                        value = currentSearchText, colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White ,
                            unfocusedContainerColor = Color.White ,
                            cursorColor = gray3,
                            focusedIndicatorColor = gray3
                        ),
                        placeholder = {
                            Text(text = "Search", color = gray3)
                        },
                        leadingIcon = {
                            Icon(painter = painterResource(id = R.drawable.ic_search), contentDescription = "" )
                        },
                        maxLines = 1,
                        onValueChange = {
                            currentSearchText = it
                            onAction(
                                CustomViewContract.Event.SearchCustomViews(
                                    searchText = currentSearchText
                                )
                            )
                        }
                        )
                } else {
                    // Title shown while search is off; the text is fixed and does not depend on
                    // origin.
                    Text(text = "Dashboards", style = typography.bodyLarge)
                }
            }
        },
        navigationIcon = {
            if(origin == RecordsStartDestination.More.toString()){
                // Shown only when origin equals the text of RecordsStartDestination.More; for any
                // other origin there is no navigation icon. The click calls onBack, which in the
                // page sets the Navigation.Back effect.
                IconButton(onClick = { onBack() }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack , contentDescription = "navigate back")
                }
            }
        },
        actions = {
            AnimatedContent(targetState = searching,label = "") { targetState ->
                if (targetState) {
                    // Cancel does its steps in this order: it turns the search off locally, sends
                    // SearchCancelCallback and then clears the local text. It sends no
                    // UpdateSearchOn(false).
                    TextButton(onClick = {
                        searching = false
                        onAction(
                            CustomViewContract.Event.SearchCancelCallback
                        )
                        currentSearchText = ""
                    }) {
                        Icon(imageVector = Icons.Filled.Close,
                            contentDescription ="cancel search" )

                    }
                } else {
                    // Opening the search turns it on locally and tells the receiver with
                    // UpdateSearchOn(true); no search text is sent until the user types.
                    IconButton(onClick = {
                        searching = true
                        onAction(
                            CustomViewContract.Event.UpdateSearchOn(
                                searchOn = true
                            )
                        )
                    }  ) {
                        Icon(painter = painterResource(id = R.drawable.ic_search), contentDescription = "" )
                    }
                }
            }
        }, windowInsets = WindowInsets(left = 0.dp ,
            top = 16.dp ,
            bottom = 14.dp ,
            right = 8.dp),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = topBarColor ,
            scrolledContainerColor = topBarColor ,
            actionIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant
        ),
        scrollBehavior = behavior
    )
}
