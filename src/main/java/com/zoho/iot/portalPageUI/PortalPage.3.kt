package com.zoho.iot.portalPageUI

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import kotlinx.coroutines.FlowPreview

/**
 * Renders one screen per UI state. With data, the recently accessed row sits above a list grouped
 * by workspace, each group under a sticky header.
 */
@OptIn(FlowPreview::class, FlowPreview::class, ExperimentalComposeUiApi::class)
@Composable
private fun ApplicationsListComposable(
    state: MyApplicationUiState,
    workSpace: String,
    onWorkspace: (String) -> Unit,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit,
    searchOn: Boolean,
    searchText: String,
    lruApps:List<PortalModel.Workspace.Item>
) {
    when (state) {
        is MyApplicationUiState.Data -> {

            Column {
                // The recently accessed row is shown only while search is off, and switching
                // between the two modes is animated.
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
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 12.dp),
                ) {
                    // The workspace position goes with each item's position into mod, so the
                    // background color depends on both.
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
                        // Keys span every workspace in this one list. An id repeated across
                        // workspaces makes LazyColumn throw.
                        items(item.items,
                            key = {
                                it.id
                            }) { application ->
                                val appIndex = item.items.indexOf(application)
                                // A collapsed workspace still emits its keyed items but draws
                                // nothing, so the key set stays the same across toggles.
                                if (item.isExpanded) {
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

        // The empty state shows a fixed message instead of an empty list.
        MyApplicationUiState.Empty -> {
            ErrorCompose("No Data Found")
        }

        is MyApplicationUiState.Error -> {
            ErrorCompose(state.error)
        }

        // Idle and Loading look the same to the user.
        MyApplicationUiState.Idle, MyApplicationUiState.Loading -> {
            LoaderComposable()
        }
    }
}

@Composable
fun RecentlyAccessedApplication(
    lruApps: List<PortalModel.Workspace.Item>,
    searchText: String,
    onApplicationSelect: (String, PortalModel.Workspace.Item) -> Unit
){
  Column {
      // With no recent apps, neither the title nor the row is drawn.
      if (lruApps.isNotEmpty()) {
          Text(
              "   Recently Accessed Module",
              modifier = Modifier
                  .fillMaxWidth()
                  .padding(
                      start = 8.dp,
                      top = 6.dp
                  ),
              style = MaterialTheme.typography.titleSmall.copy(
                  lineHeight = 20.sp,
                  letterSpacing = 0.sp
              ),
              softWrap = true
          )

          LazyRow(contentPadding = PaddingValues(6.dp)) {
              // Each recent app becomes its own lazy item.
              lruApps.forEachIndexed { index, application ->

                  item {
                      QuickAccessItem(
                          item = application,
                          text = searchText,
                          space = application.label
                      ) {
                          // Selecting here reports the same id and item as the main list does.
                          onApplicationSelect(application.id, application)
                      }
                  }
              }
          }
      }
  }
}
@Composable
private fun PortalStickHeader(label: String, onClick: () -> Unit) {
    // The header is a full-width button. Tapping it passes the workspace label back through
    // onClick.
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

@Composable
fun ErrorCompose(content: String) {
    // The box fills the available space so the message is centered on the whole area.
    Box(modifier = Modifier.fillMaxSize()) {
        Text(
            content, modifier = Modifier.align(
                Alignment.Center
            )
        )
    }
}
