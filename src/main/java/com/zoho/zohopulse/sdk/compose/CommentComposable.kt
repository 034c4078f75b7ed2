/*
 * Embeds a comment-list Fragment inside Jetpack Compose. Both CommentComposable overloads build
 * the fragment through CommentComposableManager, remember it against the night-mode flag and their
 * inputs, and pass it to CommentFragmentContainer. The container hosts a frame view with a
 * generated id, finds the FragmentActivity from the view's context, and puts the fragment into
 * that frame once the view is attached to a window. A DisposableEffect removes the fragment when
 * it leaves composition or is replaced by a new one, and RecyclerView state saving is switched off
 * across the hosted views.
 */
package com.zoho.zohopulse.sdk.compose

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.sdk.CommentComposableManager
import kotlinx.coroutines.flow.SharedFlow

// region ==================== Composable Overloads ====================

@Composable
fun CommentComposable(
    modifier: Modifier = Modifier,
    streamId: String,
    streamType: String,
    addCommentFlow: SharedFlow<Unit>? = null,
    listener: OnCommentFragmentInteractionListener? = null,
    listType: CommentListType = CommentListType.COMMENT,
    selectedCommentId: String? = null
) {
    // Reading LocalConfiguration makes this recompose on uiMode changes, and isNightMode is then a
    // remember key, so switching between light and dark themes builds a fresh fragment.
    val configuration = LocalConfiguration.current
    val nightModeFlags = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

    // Any key change, such as a new streamId or a different listener instance, discards the old
    // fragment and creates another; equal keys reuse the same fragment across recompositions.
    val fragment = remember(
        isNightMode,
        streamId,
        streamType,
        addCommentFlow,
        listener,
        listType,
        selectedCommentId
    ) {
        CommentComposableManager.createCommentFragment(
            streamId = streamId,
            streamType = streamType,
            listType = listType,
            listener = listener,
            addCommentFlow = addCommentFlow,
            selectedCommentId = selectedCommentId
        )
    }

    CommentFragmentContainer(fragment = fragment, modifier = modifier)
}

/**
 * Overload taking a prebuilt Params, keyed by params itself, so whether the fragment is reused
 * depends on how Params compares for equality.
 */
@Composable
fun CommentComposable(
    modifier: Modifier = Modifier,
    params: CommentComposableManager.Params
) {
    val configuration = LocalConfiguration.current
    val nightModeFlags = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

    val fragment = remember(
        isNightMode,
        params
    ) {
        CommentComposableManager.createCommentFragment(
            params
        )
    }

    CommentFragmentContainer(fragment = fragment, modifier = modifier)
}


// endregion

// region ==================== Internal Implementation ====================

@Composable
private fun CommentFragmentContainer(
    fragment: Fragment,
    modifier: Modifier = Modifier
) {
    Log.e("CONNECT_SDK","CommentFragmentContainer--"+fragment.arguments.toString())
    // Keyed on the fragment, so when remember yields a new one the old one is removed; the isAdded
    // check skips fragments that were never committed, and the state-loss commit lets removal run
    // after the activity has saved its state.
    DisposableEffect(fragment) {
        onDispose {
            if (fragment.isAdded) {
                fragment.parentFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
    }
    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = { context ->
            NoHierarchySaveFragmentHostView(context).apply {
                // A fresh id per view gives replace and findFragmentById a unique container to
                // target.
                id = View.generateViewId()
                // With saving off, the frame does not store or restore view state that could clash
                // with what the fragment restores itself.
                isSaveEnabled = false
                isSaveFromParentEnabled = false
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        update = { view ->
            val activity = findFragmentActivity(view.context)
            val fragmentManager = activity?.supportFragmentManager ?: return@AndroidView

            val current = fragmentManager.findFragmentById(view.id)
            if (current == null || current != fragment) {
                // commitNow runs the transaction synchronously, and the posted pass runs afterward
                // so it also covers RecyclerViews the fragment adds later.
                if (view.isAttachedToWindow) {
                    fragmentManager.beginTransaction()
                        .replace(view.id, fragment)
                        .commitNowAllowingStateLoss()
                    view.post {
                        view.disableRecyclerViewSaveStateRecursive()
                    }
                } else {
                    // When the view is not attached yet, the swap waits for attachment; the
                    // listener removes itself first so it acts only once.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(attachedView: View) {
                            attachedView.removeOnAttachStateChangeListener(this)
                            fragmentManager.beginTransaction()
                                .replace(attachedView.id, fragment)
                                .commitNowAllowingStateLoss()
                            attachedView.post {
                                attachedView.disableRecyclerViewSaveStateRecursive()
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) = Unit
                    })
                }
            }
            view.disableRecyclerViewSaveStateRecursive()
        }
    )
}

/**
 * Walks the ContextWrapper chain, for example a themed wrapper around the activity, until a
 * FragmentActivity appears; null means no such activity, and then update does nothing.
 */
private fun findFragmentActivity(context: Context): FragmentActivity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is FragmentActivity) return current
        current = current.baseContext
    }
    return null
}

// endregion
