/*
 * Shows a user's drafts in a column with rounded top corners: a title bar with a close button, a
 * paged list of draft rows, and a "manage drafts" button at the bottom. MyDraftsScreen reads paged
 * drafts and an update state from DraftViewModel, then picks a spinner, the list or an empty
 * message from the paging refresh state. Taps on close, on a row and on manage are passed out
 * through OnDraftDataReceived, and this code does no navigation itself.
 */
package com.zoho.zohopulse.draft.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.style.TypographyStyle
import com.zoho.zohopulse.draft.repository.model.DraftStream
import com.zoho.zohopulse.draft.repository.model.OnDraftDataReceived

@Composable
fun MyDraftsScreen(viewModel: DraftViewModel, onDraftDataReceived: OnDraftDataReceived) {
    // The paging items supply itemCount and loadState for the branches below, and indexing them
    // with drafts[index] is what lets Paging load further pages as rows are reached.
    val drafts = viewModel.draftItems.collectAsLazyPagingItems()
    // Only draftCount is read from this state, and each new value recomposes the screen.
    val updateState by viewModel.updateState.collectAsState()

    Column(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        .background(colorResource(id = R.color.white), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The title's count comes from updateState and not from drafts.itemCount, so it can differ
        // from the number of rows loaded so far.
        DraftsTopBar(updateState.draftCount) { onDraftDataReceived.onCloseClicked() }

        Box( Modifier
            .fillMaxWidth()
            .height(1.dp).background(colorResource(id = R.color.list_divider_color)))

        // The weight gives this box the height left after the top bar, the divider and the manage
        // button, so a long list scrolls inside it and does not push the button down.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Only the refresh state is checked, so the spinner shows during a full load or reload
            // and not while later pages are added.
            when (drafts.loadState.refresh) {
                is LoadState.Error -> {}
                LoadState.Loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center),
                                              color = colorResource(id = R.color.colorAccent))
                }

                is LoadState.NotLoading -> {
                    // A refresh that finishes with zero items shows the no_feed message in place
                    // of an empty list.
                    if (drafts.itemCount != 0) {
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            // A null item, which is a not yet loaded placeholder, draws nothing
                            // for that index.
                            items(drafts.itemCount) { index ->
                                drafts[index]?.let { draft ->
                                    DraftItem(draft) { onDraftDataReceived.itemClicked(draft) }
                                }
                            }
                            }
                    } else {
                        Box(modifier = Modifier
                            .fillMaxSize().align(Alignment.Center)) {
                            Text(text = stringResource(id = R.string.no_feed),
                                 modifier = Modifier.align(Alignment.Center),
                                 color = Color.Gray,
                                 textAlign = TextAlign.Center,
                                 style = TypographyStyle.body1)
                        }
                    }
                }

                else -> {}
            }
        }

        // Modifier order matters: the first 16dp padding sits outside the border, while clickable
        // comes before the inner padding, so the whole bordered area responds to taps.
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp)
                .border(width = 1.dp, color = colorResource(id = R.color.app_view_line_color),
                        shape = RoundedCornerShape(8.dp))
                .background(color = colorResource(id = R.color.dropdown_list_bgcolor), shape = RoundedCornerShape(8.dp))
                .clickable { onDraftDataReceived.manageDraft() }.padding(16.dp)) {
            Text(text = stringResource(id = R.string.manage_drafts), modifier = Modifier.fillMaxWidth(),
                 color = colorResource(id = R.color.black), textAlign = TextAlign.Center,
                 style = TypographyStyle.h1)
        }
    }
    }

/**
 * Draws one draft row with a round type icon, the title and the formatted time, followed by a
 * full-width divider. The padding comes after clickable, so the padded edges are tappable too.
 */
@Composable
fun DraftItem(item: DraftStream, onItemClicked: (DraftStream) -> Unit) {
    Column(modifier = Modifier) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .clickable { onItemClicked(item) }.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {

            // The value is a drawable resource id chosen from the draft's type, and
            // painterResource loads it.
            val drawRef = CommonUtilUI.getDraftIconType(item.type)
            Image(
                painter = painterResource(id = drawRef),
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape))

            Spacer(modifier = Modifier.width(16.dp))

            Column {
                Text(text = item.draftTitle,
                    color = colorResource(id = R.color.feed_username), style = TypographyStyle.h1)
                Text(text = item.formattedTime,
                    color = colorResource(id = R.color.feed_qualigying_text), style = TypographyStyle.body1)
            }
        }
        Box( Modifier
            .fillMaxWidth()
            .height(1.dp).background(colorResource(id = R.color.list_divider_color)))
    }
}

/**
 * The Box stacks two children: a Row with the close button at the start and a 56dp spacer at the
 * end, and a title Text centred across the full width on top of that Row.
 */
@Composable
fun DraftsTopBar(draftCount: Int, onCloseClick: () -> Unit) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(colorResource(id = R.color.dropdown_list_bgcolor))
        .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center) {
        Row(modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onCloseClick) {
                Icon(painter = painterResource(id = R.drawable.ic_close),
                     contentDescription = "Close",
                     tint = Color.Black)
            }
            Spacer(modifier = Modifier.width(56.dp))
        }
        // The whole if expression is the right-hand operand of the last "+". For draftCount 3 the
        // result is the title, one space, then " (3)", so two spaces come before "(3)". When the
        // count is 0 or less, only a trailing space follows the title.
        Text(text = stringResource(id = R.string.my_drafts) + " " + if (draftCount > 0) " ($draftCount)" else "",
             color = colorResource(id = R.color.feed_username), style = TypographyStyle.h2)
    }
}
