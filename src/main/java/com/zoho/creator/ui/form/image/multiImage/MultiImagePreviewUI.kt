/*
 * Shows a preview of a set of images held by a view model. A full-size ViewPager2 of image pages
 * sits on top, with a row of selectable thumbnails and an add button below it and a count or error
 * label at the bottom. The preview composable observes the model's LiveData, hosts the pager
 * through AndroidView and keeps the pager, the thumbnail row and model.currentPage in step. The
 * pager's page callback writes currentPage, thumbnail clicks move the pager, and a change of
 * currentPage scrolls the row. Thumbnails load from a cached bitmap, a remote URL or a local path,
 * and write the loaded bitmap or a failure flag back into their model item. The remaining
 * functions scroll a LazyListState smoothly, one of them by animating pixel offsets frame by
 * frame.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.viewpager2.widget.ViewPager2
import com.skydoves.landscapist.glide.GlideImage
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.form.R
import kotlin.math.abs

/**
 * Renders one of three layouts from the LiveData's status: a spinner while loading, the pager with
 * thumbnails on success, and an error text on error. When fragment is given, pages are built
 * through the fragment-based adapter, otherwise through the activity-based one. onAdd receives an
 * Android View placed under the add button, onDelete receives the thumbnail's position in the
 * image list, and onPageChanged receives each page the pager selects.
 */
@Composable
public fun MultiImagePreviewContent(
    model: MultiImagePreviewViewModel = viewModel(),
    fragment: MultiImagePreviewBottomSheetFragment? = null,
    onAdd: (view: View) -> Unit,
    onDelete: (index: Int) -> Unit,
    onPageChanged: (position: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val theme = ZCComposeTheme.requireZCTheme()
    val state = model.multiImagePreviewModelLiveData.observeAsState()
    // Reading state.value inside derivedStateOf makes imagesList follow each new LiveData
    // emission; a null value or null data gives an empty list, so later code only indexes it after
    // isNotEmpty checks.
    val imagesList: State<List<MultiImagePreviewModel>> = remember {
        derivedStateOf {
            val data = state.value?.data ?: emptyList<MultiImagePreviewModel>()
            data
        }
    }

    // Holds the pager created in the AndroidView factory so the initial-selection effect and
    // thumbnail clicks can move it; it stays null until the factory has run.
    var viewPagerRef: MutableState<ViewPager2?> = remember { mutableStateOf(null) }

    // Remembered once so one callback instance is registered on the pager; every selected page,
    // whether from a swipe, a thumbnail click or setCurrentItem, is reported to the caller and
    // stored as model.currentPage, which the thumbnail selection, row scrolling and label all
    // read.
    val pageChangeCallback = remember {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onPageChanged(position)
                model.currentPage = position
            }
        }
    }

    val lazyRowState = rememberLazyListState()


    // Scrolls the thumbnail row so that the current page's thumbnail is visible.
    LaunchedEffect(model.currentPage) {
        // With no images there is no thumbnail to scroll to, and a negative page has no row item.
        if (imagesList.value.isNotEmpty() && model.currentPage >= 0) {
            // Below maxImageCount the add button occupies row item 0 and every thumbnail shifts by
            // one: with a limit of 5, 3 images and page 2, the thumbnail is row item 3; at the
            // limit there is no add button and page 2 is row item 2.
            val index = if (imagesList.value.size < model.maxImageCount) {
                model.currentPage + 1
            } else {
                model.currentPage
            }

            // visibleItemsInfo also lists items that are only partly on screen, so a partly
            // visible thumbnail counts as visible and the row is not scrolled.
            val visibleItems = lazyRowState.layoutInfo.visibleItemsInfo
            val isVisible = visibleItems.any { it.index == index }

            if (!isVisible) {
                lazyRowState.animateScrollToItem(index)
            }
        }
    }

    // Until the LiveData holds a value, the status is null and none of the three branches draws
    // anything.
    if (state.value?.status == ResourceStatus.LOADING) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
        }
    }
    if (state.value?.status == ResourceStatus.SUCCESS) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the pager all the height left after the thumbnail row and the label
            // are measured.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {

                // Runs whenever the image list changes and picks the page to show. A matching
                // initialFileID selects its image, and an id that is not found falls back to page
                // 0; an empty id selects the last image. Because initialFileID is cleared after
                // the first non-empty list, every later change, such as an added or deleted image,
                // jumps to the last image. For example, a first list of 3 holding the second
                // image's id opens page 1, and growing to 4 then moves to page 3.
                LaunchedEffect(imagesList.value) {
                    if (imagesList.value.isNotEmpty()) {
                        val targetIndex = if (model.initialFileID.isNotEmpty()) {
                            // Find index by fileID
                            val foundIndex =
                                imagesList.value.indexOfFirst { it.fileId == model.initialFileID }
                            // If found, use that index, otherwise default to 0
                            foundIndex.coerceAtLeast(0)
                        } else {
                            // If model.initialFileID is empty, default to last index
                            imagesList.value.lastIndex.coerceAtLeast(0)
                        }

                        if (targetIndex >= 0) {
                            // Jumps without animation. currentPage is also set directly, so it
                            // holds the target even when the pager does not exist yet or the page
                            // callback does not fire because the item is unchanged.
                            viewPagerRef.value?.setCurrentItem(targetIndex, false)
                            model.currentPage = targetIndex
                        }
                        // Clear initialFileID after processing
                        model.initialFileID = ""
                    }
                }

                // The factory runs once: it builds the pager from a copy of the current list,
                // keeps up to 3 pages on each side of the current one alive, registers the
                // remembered page callback and gives the pager a generated view id. The update
                // block runs on later recompositions and replaces the adapter only when its item
                // count no longer matches the data size.
                AndroidView(
                    factory = { context ->
                        val viewPager = ViewPager2(context)
                        val activity = context.findActivity()
                        val data = state.value?.data ?: emptyList()
                        val list = ArrayList(data)
                        // In the bottom sheet the pages are the sheet's children, so they read the
                        // sheet's view model and the sheet finds them in its childFragmentManager.
                        viewPager.adapter = if (fragment != null) MultiImagePagerAdapter(activity, fragment, list, model.isEditRecord, model.isImageAnnotationEnabled) else MultiImageViewPagerAdapter(
                            fragmentActivity = activity,
                            multiImagePreviewModelList = list,
                            isEditRecord = model.isEditRecord,
                            isAnnotation = model.isImageAnnotationEnabled
                        )
                        viewPager.offscreenPageLimit = 3
                        viewPager.registerOnPageChangeCallback(pageChangeCallback)
                        viewPagerRef.value = viewPager
                        viewPager.id = View.generateViewId()
                        viewPager
                    },
                    modifier = modifier
                        .fillMaxSize(),
                    update = { viewPager ->
                        val currentAdapter = viewPager.adapter
                        if (currentAdapter == null || currentAdapter.itemCount != (state.value?.data
                                ?: emptyList()).size
                        ) {
                            // Only a change in item count rebuilds the adapter. Deleting one of 4
                            // images gives 4 against 3 and a new adapter, while a change that
                            // keeps the count keeps the old adapter and its copied list.
                            val activity = viewPager.context.findActivity()
                            // ArrayList(...) copies the list, so the adapter does not see later
                            // changes to the model's list until the next rebuild.
                            val list = ArrayList(imagesList.value)
                            viewPager.adapter = if (fragment != null) MultiImagePagerAdapter(activity, fragment, list, model.isEditRecord, model.isImageAnnotationEnabled) else MultiImageViewPagerAdapter(
                                fragmentActivity = activity,
                                multiImagePreviewModelList = list,
                                isEditRecord = model.isEditRecord,
                                isAnnotation = model.isImageAnnotationEnabled
                            )
                            // Sync currentItem with model.currentPage after adapter updates
                            if (viewPager.currentItem != model.currentPage && model.currentPage < imagesList.value.size) {
                                // Moves the pager back to model.currentPage only when that page
                                // differs and is still a valid index. For example, after the last
                                // of 4 images is deleted while on page 3, currentPage 3 is not
                                // below 3, so no jump is made here.
                                viewPager.setCurrentItem(model.currentPage, false)
                            }
                        }
                    }
                )

            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                // Items are the optional add button followed by one thumbnail per image, in list
                // order, 8dp apart.
                LazyRow(
                    state = lazyRowState,
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The add button appears only while fewer than maxImageCount images are shown,
                    // which is why row indices shift by one in the scroll effect above.
                    if (imagesList.value.size < (model.maxImageCount)) {
                        item {
                            // Holds the transparent View created below so the click handler can
                            // pass a real Android View to onAdd; the update block stores it once
                            // that view exists.
                            val buttonViewState: MutableState<View?> = remember { mutableStateOf(null) }
                            // 2dp padding around a 46dp button gives the add item the same 50dp
                            // footprint as a thumbnail.
                            Box(
                                modifier = Modifier
                                    .padding(
                                        2.dp
                                    )
                                    .size(46.dp)
                                    .clip(RoundedCornerShape(6.dp)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                AndroidView(
                                    factory = { context ->
                                        View(context).apply {
                                            setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                        }
                                    },
                                    modifier = Modifier.fillMaxSize(),
                                    update = { view ->
                                        buttonViewState.value = view
                                    }
                                )
                                IconButton(
                                    onClick = {
                                        val view = buttonViewState.value
                                        onAdd(view!!)
                                    },
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(46.dp)
                                        .background(
                                            color = theme.primaryColor.surface.subtleLite.toComposeColor()
                                        ),
                                ) {
                                    Icon(
                                        imageVector = ImageVector.vectorResource(R.drawable.add_image_vector),
                                        contentDescription = "Add",
                                        tint = theme.primaryColor.border.default.toComposeColor(),
                                    )
                                }
                            }
                        }
                    }

                    // Selection is matched by fileId rather than by position; a currentPage
                    // outside the list gives null, so no thumbnail is selected.
                    val currentSelectedFileId = imagesList.value.getOrNull(model.currentPage)?.fileId
                    // Keys are fileIds, so every image needs a distinct fileId, because LazyRow
                    // rejects duplicate keys. The index handed to the click and delete handlers is
                    // the position in imagesList, not the row item index, so it needs no
                    // add-button offset. A click sets the pager's currentItem with a smooth
                    // scroll, and the page callback then updates currentPage.
                    itemsIndexed(
                        items = imagesList.value,
                        key = { _, item -> item.fileId }
                    ) { index, item ->
                        ThumbnailImage(
                            model = item,
                            isSelected = item.fileId == currentSelectedFileId,
                            onClick = {
                                viewPagerRef.value?.currentItem = index
                            },
                            onDelete = {
                                onDelete(index)
                            }
                        )
                    }
                }
            }

            // Ensure model.currentPage is within bounds of imagesList
            val safeCurrentPage = model.currentPage.coerceIn(0, (imagesList.value.size - 1).coerceAtLeast(0))
            // safeCurrentPage keeps the lookup in range; for example, currentPage 5 with 3 images
            // reads index 2. The current image's isError flag replaces the count with the size
            // message, and a failed thumbnail URL load sets that same flag. Otherwise the label
            // reads, for example, "3 of 5 uploaded".
            val imageCountLabel = if (imagesList.value.isNotEmpty() && imagesList.value[safeCurrentPage].isError) {
                "Image too large, Please select a smaller file."
            } else {
                "${imagesList.value.size} of ${model.maxImageCount} uploaded"
            }
            // The color repeats the text's condition, so the warning color appears only together
            // with the size message.
            Text(
                text = imageCountLabel,
                modifier = Modifier
                    .padding(bottom = 20.dp)
                    .fillMaxWidth(),
                color = if (imagesList.value.isNotEmpty() && imagesList.value[safeCurrentPage].isError) {
                    theme.warningColor.surface.default.toComposeColor()
                } else {
                    theme.neutralColor.text.default.toComposeColor()
                },
                textAlign = TextAlign.Center,
                style = theme.typography.bodySmall.regular.toComposeM3FontStyle(),
            )
        }
    }


    // Error text shown in place of the pager and thumbnails when the LiveData reports an error.
    if (state.value?.status == ResourceStatus.ERROR) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Error Occured",
                color = theme.neutralColor.text.default.toComposeColor(),
                style = theme.typography.bodySmall.regular.toComposeM3FontStyle(),
            )
        }
    }


}

/**
 * Walks the chain of wrapped contexts until it reaches a ZCComponentBasedUIContainerActivity,
 * which the pager adapters are built with.
 */
public fun Context.findActivity(): ZCComponentBasedUIContainerActivity {
    var context = this
    // An Activity is itself a ContextWrapper, so the check inside the loop finds it. A chain that
    // ends in a context that is not a wrapper leaves the loop and throws.
    while (context is ContextWrapper) {
        if (context is ZCComponentBasedUIContainerActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("Composable not attached to ZCComponentBasedUIContainerActivity")
}

/**
 * Outer size of every thumbnail; the two border widths below pair with the padding chosen in
 * ThumbnailImage.
 */
public val imagelayoutsize = 50.dp
public val selectedbordersize = 2.dp
public val unSelectedbordersize = 1.dp

/**
 * Draws one 50dp thumbnail with a selection border and a click target. Failed items get a
 * translucent warning overlay, and the selected item gets a delete button that calls onDelete.
 */
@Composable
public fun ThumbnailImage(model: MultiImagePreviewModel, isSelected: Boolean, onClick: () -> Unit, onDelete: () -> Unit) {
    val theme = ZCComposeTheme.requireZCTheme()
    Box(
        modifier = Modifier
            .size(imagelayoutsize)
            .padding(
                if (isSelected) {
                    0.dp
                } else {
                    2.dp
                }
            )
            .clip(RoundedCornerShape(6.dp))
            .border(
                width = if (isSelected) {
                    selectedbordersize
                } else {
                    unSelectedbordersize
                },
                color = if (isSelected) {
                    theme.primaryColor.border.minimalLite.toComposeColor()
                } else {
                    theme.neutralColor.surface.lowLite.toComposeColor()
                },
                shape = RoundedCornerShape(6.dp)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Thumbnail from the cached bitmap, the thumbnail URL or the local file
        ThumbnailImageContent(model)

        // isError covers the whole thumbnail with the warning color at 60% alpha, whichever image
        // source is shown underneath.
        if (model.isError) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = theme.warningColor.surface.default.toComposeColor().copy(
                            alpha = 0.6f
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A failed item can only be deleted once it is selected; unselected, it shows a
                // warning icon instead of a button.
                if (isSelected) {
                    IconButton(
                        onClick = { onDelete() },
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(46.dp)
                            .background(Color.Transparent),
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.delete_image_vector),
                            contentDescription = "Delete",
                            modifier = Modifier.size(24.dp),
                            tint = theme.neutralColor.opacity.light.extraBold.toComposeColor(),
                        )
                    }
                } else {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.danger_circle_vector),
                        contentDescription = "Error",
                        modifier = Modifier.size(22.dp),
                        tint = theme.neutralColor.border.light.toComposeColor(),
                    )
                }
            }
        } else {
            // Delete button (only visible when selected)
            if (isSelected) {
                // Without an error, the selected item gets a 40% black scrim under the delete icon
                // so the icon stays readable over the image.
                IconButton(
                    onClick = { onDelete() },
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(46.dp)
                        .background(Color.Black.copy(alpha = 0.4f)),
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.delete_image_vector),
                        contentDescription = "Delete",
                        modifier = Modifier.size(24.dp),
                        tint = theme.neutralColor.opacity.light.extraBold.toComposeColor(),
                    )
                }
            }
        }
    }

}

/**
 * Picks the image source in order: the bitmap cached on the model, then the thumbnail URL while
 * the item has no error, then the local result file path.
 */
@Composable
private fun ThumbnailImageContent(model: MultiImagePreviewModel) {
    // A cached bitmap needs no request, so items that loaded once from the URL take this branch
    // from then on.
    if (model.thumbnailBitmap != null) {
        GlideImage(
            imageModel = { model.thumbnailBitmap },
            modifier = Modifier
                .fillMaxSize(),
            loading = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                }
            },
            failure = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = null
                    )
                }
            }
        )
    } else if (model.thumbnailUrlPair != null && !model.isError) {
        // On success the loaded bitmap is stored in model.thumbnailBitmap, so the next composition
        // of this item takes the cached-bitmap branch. On failure isError is set to true, so a
        // later composition skips this branch in favour of the local path, and ThumbnailImage
        // draws its error overlay.
        GlideImage(
            imageModel = { ZCBaseUtilKt.getGlideUrl(model.thumbnailUrlPair!!) },
            modifier = Modifier.fillMaxSize(),
            loading = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                }
            },
            success = { successState, _ ->
                val bitmap = successState.imageBitmap?.asAndroidBitmap()
                model.thumbnailBitmap = bitmap
                bitmap?.let { bmp ->
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            },
            failure = {
                model.isError = true
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = null
                    )
                }
            }
        )
    } else {
        // Also reached after a URL load has failed and no bitmap is cached.
        GlideImage(
            imageModel = { model.resultFilePath },
            modifier = Modifier
                .fillMaxSize(),
            loading = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                }
            },
            failure = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = null
                    )
                }
            }
        )
    }
}


/**
 * On a composition where position is not among the visible items, launches an animated scroll that
 * puts that item at the start of the list with offset 0. Visibility is read from the layout info
 * at composition time.
 */
@Composable
public fun smoothScrollToItem(
    lazyListState: LazyListState,
    position: Int) {
    val scope = rememberCoroutineScope()
    val visibleItems = lazyListState.layoutInfo.visibleItemsInfo
    val isVisible = visibleItems.any { it.index == position }

    if (!isVisible) {
        // Keyed on position, so a new target restarts the scroll, while recompositions with the
        // same target do not.
        LaunchedEffect(position) {
            lazyListState.animateScrollToItem(position, 0)
        }
    }
}

/**
 * Scrolls so the item at targetIndex lies fully inside the viewport, choosing by where it
 * currently sits. estimatedItemHeightPx is the assumed pixel extent per item when the target is
 * not laid out, and speedPerPixel sets milliseconds of animation per pixel.
 */
public suspend fun smoothScrollItemFullyIntoView(
    state: LazyListState,
    targetIndex: Int,
    estimatedItemHeightPx: Int = 200,
    speedPerPixel: Float = 0.8f
) {
    val layoutInfo = state.layoutInfo
    val visibleItems = layoutInfo.visibleItemsInfo
    val targetItem = visibleItems.firstOrNull { it.index == targetIndex }

    val viewportStart = layoutInfo.viewportStartOffset
    val viewportEnd = layoutInfo.viewportEndOffset

    if (targetItem != null) {
        val itemStart = targetItem.offset
        val itemEnd = targetItem.offset + targetItem.size

        // Offsets are in pixels along the scroll axis, measured against the viewport bounds.
        if (itemStart >= viewportStart && itemEnd <= viewportEnd) {
            return // already fully visible
        } else if (itemStart < viewportStart) {
            state.animateScrollToItem(targetIndex, 0)
        } else {
            // An item cut off at the end is scrolled by just its overflow. For example, with
            // viewport end 1000, offset 900 and size 200, itemEnd is 1100, so the list scrolls
            // 100px over the 100ms minimum.
            val overflow = itemEnd - viewportEnd
            smoothScrollByAmount(state, overflow.toFloat(), speedPerPixel)
        }
    } else {
        // The target is not laid out, so the distance is estimated from how many items lie between
        // it and the first visible one.
        val firstVisible = state.firstVisibleItemIndex
        val direction = if (targetIndex > firstVisible) 1 else -1
        // For example, with first visible 2 and target 7, the estimate is 5 × 200 = 1000px
        // forward, animated over 800ms.
        val delta = (abs(targetIndex - firstVisible) * estimatedItemHeightPx) * direction
        smoothScrollByAmount(state, delta.toFloat(), speedPerPixel)
        // The estimate can be off, so the final call aligns the target exactly at the viewport
        // start.
        state.animateScrollToItem(targetIndex, 0)
    }
}

/**
 * Animates a value from 0 to pixelAmount and scrolls the list by the change on each frame,
 * producing a timed scroll of a fixed pixel distance.
 */
private suspend fun smoothScrollByAmount(
    state: LazyListState,
    pixelAmount: Float,
    speedPerPixel: Float
) {
    val animatable = Animatable(0f)
    // The duration is proportional to distance with a 100ms floor. For example, 300px at 0.8 gives
    // 240ms, while 50px gives 40ms, raised to 100ms.
    val duration = (abs(pixelAmount) * speedPerPixel).toInt().coerceAtLeast(100)
    var previous = 0f
    // state.scroll holds scroll control for the whole animation, and scrollBy inside refers to
    // that scroll scope. previous tracks the animation value rather than the distance actually
    // consumed, so a frame that stops at the list edge does not add its shortfall to later frames.
    state.scroll {
        animatable.animateTo(
            targetValue = pixelAmount,
            animationSpec = tween(durationMillis = duration)
        ) {
            scrollBy(value - previous)
            previous = value
        }
    }
    // Each animation frame scrolls by the change since the last frame; any remainder left when
    // the animation ends is applied here.
    state.scrollBy(animatable.value - previous)
}
