/*
 * Shows a record's comment thread by hosting a comment fragment inside Compose.
 * ConnectCommentComposable turns the comment UI state into a loader, an error with retry, or
 * ConnectCommentContent, and requests the stream id while the state is Idle. ConnectCommentContent
 * waits for ConnectCommentManager.makeCommentsReady, then places the fragment host above a fixed
 * footer. Footer taps go into a shared flow, which the fragment receives as addComment.
 * CommentFragmentContainer creates the fragment once per container id through the activity's
 * fragment manager, tints its toolbar through lifecycle callbacks, and removes it when the
 * composable leaves composition.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.CommentsModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Placeholder text drawn in onSurface at 70% alpha, declared as a composable lambda value so it
 * can be passed to any slot parameter.
 */
internal val commentPlaceholderText: @Composable () -> Unit = {
    Text(
        text = "Your thoughts on this...",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    )
}
/**
 * Send icon whose content description lets accessibility services announce the button.
 */
internal val sendCommentIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send comment"
    )
}

/**
 * Holds no state of its own: every branch comes from connectCommentUiState, and both callbacks
 * only report upward, so the caller owns fetching and retrying.
 */
@Composable
fun ConnectCommentComposable(
    connectCommentUiState: RecordDetailContract.ConnectCommentUiState,
    onFetchStreamId: () -> Unit,
    onRetry: () -> Unit,
) {
    // The comments tab asks for the record's stream once, when it shows with none yet.
    if (connectCommentUiState == RecordDetailContract.ConnectCommentUiState.Idle) {
        // Keyed on Unit, so it fires once each time it enters composition. Staying Idle across
        // recompositions does not fire it again. Leaving Idle removes the effect, and a later
        // return to Idle calls onFetchStreamId again.
        LaunchedEffect(Unit) { onFetchStreamId() }
    }
    when (connectCommentUiState) {
        // Idle shares the loader with Loading, so the tab shows a spinner as soon as the fetch
        // above starts, not a blank area.
        RecordDetailContract.ConnectCommentUiState.Idle,
        RecordDetailContract.ConnectCommentUiState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                LoaderComposable()
            }
        }

        is RecordDetailContract.ConnectCommentUiState.Success ->
            ConnectCommentContent(
                networkId = connectCommentUiState.networkId,
                streamId = connectCommentUiState.streamId,
            )

        is RecordDetailContract.ConnectCommentUiState.Error ->
            ErrorTextComposable(
                message = connectCommentUiState.message,
                onRetryClick = { onRetry() },
            )
    }
}

/**
 * networkId drives the preparation step and streamId goes to the fragment. The fragment is created
 * only when its container holds none, so a new streamId does not reach a fragment that is already
 * attached.
 */
@Composable
fun ConnectCommentContent(
    networkId: String,
    streamId: String,
) {
    val context = LocalContext.current
    // Gates the fragment host. It stays false until makeCommentsReady returns, so CommentFragment
    // is never created before preparation for this network has finished.
    var isCommentsReady by remember { mutableStateOf(false) }
    var isContentReady by remember { mutableStateOf(false) }
    // replay = 1 keeps the latest footer tap, so a collector that starts after a tap still
    // receives it; each new collector is also handed that last tap. remember keeps one flow across
    // recompositions, which matters because the fragment is given the flow only once, at creation.
    val addComment = remember { MutableSharedFlow<Unit>(replay = 1) }

    // Runs again if networkId changes. The flag is set only after makeCommentsReady returns
    // normally.
    LaunchedEffect(networkId) {
        ConnectCommentManager.makeCommentsReady(context, networkId)
        isCommentsReady = true
    }

    if (!isCommentsReady) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            LoaderComposable()
        }
    } else {
        // imePadding lifts the whole area, footer included, above the soft keyboard.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .imePadding(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 72.dp bottom padding reserves room for the footer, which is aligned to the
            // bottom of the same outer Box, so the footer does not cover the end of the comment
            // list.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(bottom = 72.dp),
                contentAlignment = Alignment.Center,
            ) {
                CommentScreen(
                    streamId = streamId,
                    addComment = addComment.asSharedFlow(),
                    onContentReady = { isContentReady = true },
                )
            }
            // tryEmit does not suspend, so it can run inside a click handler; its Boolean result
            // is ignored.
            CommentInputFooter(
                modifier = Modifier.align(Alignment.BottomCenter),
                onAddComment = { addComment.tryEmit(Unit) },
            )
        }
    }
}

/**
 * The footer never takes text itself. The card, the disabled field and the send button all lead to
 * onAddComment.
 */
@Composable
fun CommentInputFooter(
    modifier: Modifier = Modifier,
    onAddComment: () -> Unit,
) {
    // rememberSaveable keeps the value across configuration changes. The field below is disabled
    // and never calls onValueChange, so only the send button writes this value, and it resets it
    // to empty.
    var inputText by rememberSaveable { mutableStateOf("") }
    ElevatedCard(
        modifier =
            modifier
                .fillMaxWidth()
                .noRippleClickable { onAddComment() },
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        colors =
            CardDefaults.elevatedCardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
        elevation =
            androidx.compose.material3.CardDefaults
                .elevatedCardElevation(defaultElevation = 8.dp),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Disabled field: tapping it opens the comment input instead of typing here
            OutlinedTextField(
                value = inputText,
                onValueChange = { inputText = it },
                modifier =
                    Modifier
                        .weight(1f)
                        .height(48.dp)
                        .noRippleClickable { onAddComment() },
                enabled = false,
                textStyle = MaterialTheme.typography.bodySmall,
                placeholder = { Text(text = "Add a comment") },
                singleLine = true,
                shape = RoundedCornerShape(24.dp),
                colors =
                    OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                        focusedBorderColor = MaterialTheme.colorScheme.outline,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    ),
            )
            IconButton(
                onClick = {
                    onAddComment()
                    inputText = ""
                },
                colors =
                    IconButtonDefaults.iconButtonColors(
                        contentColor = MaterialTheme.colorScheme.primary,
                        disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
            ) {
                sendCommentIcon()
            }
        }
    }
}

/**
 * Wraps CommentFragmentContainer with a listener that forwards only the list-layout-complete
 * callback; every other callback body is empty.
 */
@Composable
fun CommentScreen(
    streamId: String,
    addComment: SharedFlow<Unit>,
    onContentReady: () -> Unit = {},
) {
    // remember has no key, so the listener object, and the onContentReady it calls, are fixed at
    // first composition; an onContentReady passed later is not used. The fragment gets this same
    // instance, since the fragment is created only once.
    val commentFragmentListener =
        remember {
            object : OnCommentFragmentInteractionListener {
                override fun onCommentItemUpdated(commentsModel: CommentsModel?) {}

                override fun onCommentItemPositionVisible(position: Int) {}

                override fun onScrollBy(y: Float) {}

                override fun onScrollVertical(
                    y: Float,
                    listType: CommentListType,
                ) {}

                override fun onScrollEnabled(isEnabled: Boolean) {}

                override fun scrollRemaining(
                    y: Float,
                    listType: CommentListType,
                ) {}

                override fun onListLayoutCompleted() {
                    onContentReady()
                }

                override fun onCommentAddedOrDeleted(
                    commentsModel: CommentsModel?,
                    listType: CommentListType,
                    totalCount: Int,
                ) {}

                override fun onListScroll(
                    y: Float,
                    listType: CommentListType,
                ) {}
            }
        }

    // streamType is fixed to "Comment" for every stream shown through this screen.
    CommentFragmentContainer(
        streamId = streamId,
        streamType = "Comment",
        addComment = addComment,
        listener = commentFragmentListener,
    )
}

@Composable
fun CommentFragmentContainer(
    streamId: String,
    streamType: String,
    addComment: SharedFlow<Unit>,
    listener: OnCommentFragmentInteractionListener,
) {
    val context = LocalContext.current
    // Hard cast: composing this outside a FragmentActivity context throws ClassCastException here.
    val fragmentActivity = context as FragmentActivity
    val fragmentManager = fragmentActivity.supportFragmentManager
    // The id is generated once and remembered, so every recomposition and the dispose step address
    // the same FragmentContainerView and the fragment inside it.
    val containerId =
        remember {
            View.generateViewId()
        }
    // Remembered so that the exact object registered below is the one later unregistered; a fresh
    // instance on each recomposition would not match in unregisterFragmentLifecycleCallbacks.
    val toolbarLifecycleCallbacks =
        remember {
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    fragment: Fragment,
                    v: View,
                    savedInstanceState: Bundle?,
                ) {
                    if (fragment is CommentFragment) {
                        // Runs once the fragment's view exists, so the toolbar inside it can be
                        // found and tinted; fragments of any other type are ignored.
                        applyConnectToolbarColors(v, context)
                    }
                }
            }
        }

    DisposableEffect(fragmentManager) {
        // recursive = true also reports fragments added to child fragment managers, so a
        // CommentFragment nested under another fragment is tinted too.
        fragmentManager.registerFragmentLifecycleCallbacks(toolbarLifecycleCallbacks, true)
        onDispose {
            fragmentManager.unregisterFragmentLifecycleCallbacks(toolbarLifecycleCallbacks)
            // commitAllowingStateLoss lets the removal proceed even after the activity has saved
            // its state, where a plain commit throws. Without this removal, the fragment would
            // stay in the activity's manager after its container view is gone.
            fragmentManager.findFragmentById(containerId)?.let { fragment ->
                fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    // factory runs once per AndroidView instance. The FragmentContainerView is given the
    // remembered id before it is added, so the transaction in update can target it by that id.
    AndroidView(
        factory = { viewContext ->
            val container =
                object : android.widget.FrameLayout(viewContext) {
                    override fun dispatchSaveInstanceState(container: android.util.SparseArray<android.os.Parcelable>) {
                        // Skip saving the state of child views (including the fragment container)
                    }
                }
            val fragmentContainer = FragmentContainerView(viewContext)
            fragmentContainer.id = containerId
            container.addView(
                fragmentContainer,
                android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                ),
            )
            container
        },
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
        update = {
            if (
                !fragmentManager.isStateSaved &&
                fragmentManager.findFragmentById(containerId) == null
            ) {
                // Created only when the manager has not saved state and holds no fragment for
                // containerId, so recompositions that rerun update do not stack fragments.
                // streamId, streamType, the listener and the flow are captured at this point.
                val fragment =
                    CommentFragment(
                        streamId = streamId,
                        streamType = streamType,
                        onCommentFragmentInteractionListener = listener,
                        addComment = addComment,
                    )
                // commitNow runs the transaction synchronously, so the next update already finds
                // the fragment by id and skips creating another.
                fragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment)
                    .commitNowAllowingStateLoss()
            }
        },
    )
}

/**
 * Finds the first toolbar in the fragment's view tree and repaints it: background from
 * topBar_Color, with the title, navigation icon and menu icons in onPrimary. Returns without
 * change if the tree holds no toolbar.
 */
internal fun applyConnectToolbarColors(
    root: View,
    context: android.content.Context,
) {
    val toolbar = findToolbarInstance(root) ?: return
    val surface = androidx.core.content.ContextCompat.getColor(context, R.color.topBar_Color)
    val onSurface = androidx.core.content.ContextCompat.getColor(context, R.color.onPrimary)

    toolbar.setBackgroundColor(surface)
    toolbar.setTitleTextColor(onSurface)
    toolbar.subtitle = toolbar.subtitle

    toolbar.navigationIcon?.setTint(onSurface)
    // Tints the menu as it stands when the view is created; items without an icon are skipped.
    for (i in 0 until toolbar.menu.size()) {
        val item = toolbar.menu.getItem(i)
        item.icon?.setTint(onSurface)
    }
}

/**
 * Depth-first, pre-order search: a view is tested before its children, and the first match is
 * returned at once, so an outer or earlier toolbar wins over later ones. A leaf that is neither
 * toolbar type yields null.
 */
private fun findToolbarInstance(view: View): Toolbar? {
    if (view is com.google.android.material.appbar.MaterialToolbar) {
        return view
    }
    if (view is Toolbar) {
        return view
    }
    if (view is android.view.ViewGroup) {
        view.children.forEach { child ->
            findToolbarInstance(child)?.let { return it }
        }
    }
    return null
}
