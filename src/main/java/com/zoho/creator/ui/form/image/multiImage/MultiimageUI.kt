/*
 * Shows a multi-image form field as Compose UI: an upload entry point, square image tiles with
 * upload progress, an upload-count caption and a broken-image fallback. MultiImageGridLayout picks
 * the layout. An empty list gets a full-width upload button. Otherwise it builds a four-column
 * grid: a square upload button, then at most seven image tiles, where the seventh can become a
 * "+N" overflow tile. Each ImageItemView tile uses the model's cached previewBitmap first, then
 * loads thumbnailUrl through Glide and caches the decoded bitmap back on the model. Upload
 * progress comes from fileProgressStates, keyed by fileID.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.skydoves.landscapist.glide.GlideImage
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.field.UploadProgressState

/**
 * maxImagesSize only enables or disables the square upload button. onItemClick receives an index
 * into images, and the overflow tile always reports index 6. The grid holds the button, six tiles
 * and at most one more, so it needs two rows of four at most.
 */
@Composable
fun MultiImageGridLayout(
    images: List<MultiFileValueModel>,
    maxImagesSize: Int = 10,
    onAddClick: (View) -> Unit,
    onItemClick: (Int) -> Unit,
    fileProgressStates: Map<String, UploadProgressState>,
) {
    val imagesSize = images.size
    // number of images beyond the seventh one
    val remaining = imagesSize - 7
    val columns = 4
    Column(modifier = Modifier.fillMaxWidth()) {
        if (imagesSize > 0) {
            // The grid grows with its content up to 300 dp, then stops growing and scrolls inside
            // that height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.heightIn(min = 0.dp, max = 300.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Upload is disabled once the list reaches the limit. For example, 10 images with
                // maxImagesSize 10 gives a disabled button that ignores taps.
                item {
                    SquareUploadButton(
                        enabled = imagesSize < maxImagesSize,
                        onClick = { onAddClick(it) }
                    )
                }
                val displayImages = images.take(6)
                // The key pairs fileID with annotatedImageFilePath, so an annotated image gets a
                // new item identity. Lazy grid keys must be unique, and Compose throws if two
                // models produce the same pair.
                items(
                    count = displayImages.size,
                    key = {
                        displayImages[it].let { model -> Pair(model.fileID, model.annotatedImageFilePath) }
                    }
                ) { index ->
                    val image = displayImages[index]
                    // take(6) keeps the front of the list, so this index equals the position in
                    // images and can go straight to onItemClick.
                    ImageItemView(
                        model = image,
                        onItemClick = { onItemClick(index) },
                        state = fileProgressStates[image.fileID],
                    )
                }
                if (remaining > 0) {
                    item {
                        // The overflow tile passes no progress state, so it shows no upload bar.
                        // It dims the seventh image under the count text.
                        ImageItemView(
                            model = images[6],
                            remainingItemsExist = true,
                            remainingItemCount = "+${remaining + 1}",
                            onItemClick = { onItemClick(6) },
                        )
                    }
                }
                // final image item
                else if (images.size >= 7){
                    item {
                        ImageItemView(
                            model = images[6],
                            onItemClick = { onItemClick(6) },
                            state = fileProgressStates[images[6].fileID],
                        )
                    }
                }
            }
        } else {
            // An empty list skips the grid completely and shows only the wide button.
            FullWidthUploadButton(
                onClick = { onAddClick(it) }
            )
        }
    }
}

/**
 * A transparent AndroidView fills the button so that taps can hand a real Android View to the
 * caller. The Row above it receives the clicks.
 */
@Composable
fun FullWidthUploadButton(onClick: (View) -> Unit) {
    val theme = ZCComposeTheme.requireZCTheme()
    var anchorView by remember { mutableStateOf<View?>(null) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(12.dp))
    ) {
        AndroidView(
            factory = { context -> View(context).apply { setBackgroundColor(android.graphics.Color.TRANSPARENT) } },
            modifier = Modifier.fillMaxSize(),
            update = { anchorView = it },
        )
        Row(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    onClick(anchorView!!)
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.upload_vector),
                contentDescription = "Upload",
                tint = theme.primaryColor.border.default.toComposeColor()
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = "Upload",
                color = theme.primaryColor.text.default.toComposeColor(),
                style = theme.typography.bodyMedium.medium.toComposeM3FontStyle()
            )
        }
    }
}

/**
 * Same anchor-view approach as FullWidthUploadButton, but square: aspectRatio(1f) makes the height
 * match the grid cell width. When disabled, the Column stays clickable and shows a ripple, but
 * onClick is skipped, and the icon and text switch to the minimal neutral colors.
 */
@Composable
fun SquareUploadButton(
    enabled: Boolean = true,
    onClick: (View) -> Unit
) {
    val theme = ZCComposeTheme.requireZCTheme()
    var anchorView by remember { mutableStateOf<View?>(null) }
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(12.dp))
    ) {
        AndroidView(
            factory = { context -> View(context).apply { setBackgroundColor(android.graphics.Color.TRANSPARENT) } },
            modifier = Modifier.fillMaxSize(),
            update = { anchorView = it },
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    if (enabled) {
                        onClick(anchorView!!)
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.upload_vector),
                contentDescription = "Upload",
                tint = if (enabled) theme.primaryColor.border.default.toComposeColor() else theme.neutralColor.border.minimal.toComposeColor()
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Upload",
                color = if (enabled) theme.primaryColor.text.default.toComposeColor() else theme.neutralColor.text.minimal.toComposeColor(),
                style = theme.typography.bodySmall.medium.toComposeM3FontStyle()
            )
        }
    }
}

/**
 * Source priority is previewBitmap, then thumbnailUrl, then the placeholder. The two overlays can
 * stack: the dim "+N" layer and the dim upload layer with its progress bar.
 */
@Composable
fun ImageItemView(
    model: MultiFileValueModel,
    remainingItemsExist: Boolean = false,
    remainingItemCount: String = "0",
    onItemClick: () -> Unit,
    state: UploadProgressState? = null,
) {

    val theme = ZCComposeTheme.requireZCTheme()
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .clickable { onItemClick() },
        contentAlignment = Alignment.Center
    ) {
        when {
            // ✅ 1. Local preview (cache)
            model.previewBitmap != null -> {
                // A cached bitmap is shown straight away, with no loading indicator and no network
                // call.
                GlideImage(
                    imageModel = { model.previewBitmap },
                    modifier = Modifier.fillMaxSize()
                )
            }

            // ✅ 2. Remote thumbnail
            model.thumbnailUrl != null -> {
                // success writes the decoded bitmap into model.previewBitmap. That mutates the
                // shared model, so later compositions with the same model take the first branch. A
                // null imageBitmap leaves the cache null and draws nothing.
                GlideImage(
                    imageModel = {
                        ZCBaseUtilKt.getGlideUrl(model.thumbnailUrl!!)
                    },
                    modifier = Modifier.fillMaxSize(),
                    loading = {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    },
                    success = { data, _ ->
                        val bitmap = data.imageBitmap?.asAndroidBitmap()
                        model.previewBitmap = bitmap

                        bitmap?.let {
                            // ContentScale.Crop fills the square tile and trims whichever side is
                            // longer.
                            Image(
                                bitmap = it.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                    },
                    failure = {
                        PlaceHolderUI()
                    }
                )
            }

            // ✅ 3. Placeholder
            else -> {
                PlaceHolderUI()
            }
        }
        if (remainingItemsExist) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = remainingItemCount,
                    color = Color.White,
                    style = theme.typography.bodyMedium.medium.toComposeM3FontStyle()
                )
            }
        }

        // The tile only shows progress while isUploading is true. A null state, which the overflow
        // tile always has, shows nothing.
        if (state != null && state.isUploading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f))
            )
            // progress is read as a percentage. For example, 45 becomes 0.45, so the fill covers
            // 45% of a bar that is 70% of the tile width.
            CustomRoundedProgressBar(
                progress = state.progress / 100f,
                progressColor = theme.primaryColor.surface.default.toComposeColor(),
                trackColor = theme.primaryColor.surface.subtleLite.toComposeColor(),
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .align(Alignment.Center)
            )
        }
    }
}


/**
 * RoundedCornerShape(50) means 50 percent corners, which gives pill-shaped ends on both the track
 * and the fill. The caller's modifier comes first, so its width limit holds before this bar's own
 * fillMaxWidth and the 3 dp inset.
 */
@Composable
fun CustomRoundedProgressBar(
    progress: Float,
    progressColor: Color,
    trackColor: Color,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .height(4.dp)
            .padding(horizontal = 3.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(50)) // fully rounded
            .background(trackColor)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(progressColor)
        )
    }
}


/**
 * Branch order matters. prevCount 0 is checked first, so a limit of 0 with nothing uploaded still
 * shows the "Up to" text. With maxImagesSize 10: prevCount 3 gives "3 of 10 uploaded", and 10 or
 * 12 gives "File limit reached".
 */
@Composable
fun FileCountLayout(prevCount: Int, maxImagesSize: Int) {
    val theme = ZCComposeTheme.requireZCTheme()
    val text = when {
        prevCount == 0 -> {
            "Up to $maxImagesSize items can be upload"
        }
        prevCount >= maxImagesSize -> {
            "File limit reached"
        }
        else -> {
            "$prevCount of $maxImagesSize uploaded"
        }
    }
    Text(
        text = text,
        modifier = Modifier.padding(start = 5.dp),
        color = theme.neutralColor.text.default.toComposeColor(),
        style = theme.typography.bodySmall.regular.toComposeM3FontStyle()
    )
}


/**
 * Fills the parent tile. Its 12 dp border radius matches the tile clip, so the outline follows the
 * tile's rounded corners.
 */
@Composable
fun PlaceHolderUI() {
    val theme = ZCComposeTheme.requireZCTheme()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(),
                RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.BrokenImage,
            contentDescription = null
        )
    }
}
