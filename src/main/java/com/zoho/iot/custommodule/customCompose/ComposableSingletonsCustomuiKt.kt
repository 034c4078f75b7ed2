package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui_utils.PlaceHolderComposable

/**
 * Shared composable lambdas used by the Customui screens
 */
internal object ComposableSingletonsCustomuiKt {

    // Font Family
    private val robotoRegularFontFamily = FontFamily(
        Font(R.font.roboto_regular)
    )

    // ========== Button Content Lambdas ==========

    /**
     * Lambda for dialog OK button content
     */
    @JvmField
    internal val okButtonContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text(
            text = "OK",
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = robotoRegularFontFamily
            )
        )
    }

    /**
     * Lambda for dialog OK TextButton content with semi-bold font
     */
    @JvmField
    internal val okTextButtonBoldContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("OK", fontWeight = FontWeight.SemiBold)
    }

    /**
     * Lambda for OK TextButton content
     */
    @JvmField
    internal val okTextButtonContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("OK")
    }

    /**
     * Lambda for OK TextButton content - alternative version
     */
    @JvmField
    internal val okTextButtonAltContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("OK")
    }

    /**
     * Lambda for dialog Cancel button content
     */
    @JvmField
    internal val cancelTextButtonContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("Cancel")
    }

    /**
     * Lambda for Cancel button content
     */
    @JvmField
    internal val cancelTextButtonOtherContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("Cancel")
    }

    /**
     * Lambda for Cancel TextButton content - alternative version
     */
    @JvmField
    internal val cancelTextButtonAltContent: @Composable (RowScope.() -> Unit) = { // Row Scope
        Text("Cancel")
    }

    // ========== Empty/Body Lambdas ==========

    /**
     * Empty lambda for dialog body
     */
    @JvmField
    internal val emptyContent: @Composable () -> Unit = {
        // Empty body
    }

    /**
     * Empty lambda for dialog body - alternative version
     */
    @JvmField
    internal val emptyContentAlt: @Composable () -> Unit = {
        // Empty body
    }

    // ========== Icon Lambdas ==========

    /**
     * Lambda for close icon
     */
    @JvmField
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Close")
    }

    /**
     * Lambda for close icon - alternative version
     */
    @JvmField
    internal val closeIconAlt: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Close")
    }

    /**
     * Lambda for close icon - another version
     */
    @JvmField
    internal val closeIconOther: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Close")
    }

    /**
     * Lambda for close icon with white tint
     */
    @JvmField
    internal val closeIconWhite: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.White
        )
    }

    /**
     * Lambda for confirm icon with primary tint
     */
    @JvmField
    internal val confirmIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.submit_tick),
            contentDescription = "Confirm",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Lambda for confirm icon - alternative version
     */
    @JvmField
    internal val confirmIconAltContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.submit_tick),
            contentDescription = "Confirm",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    // ========== Subcompose Async Image Lambdas ==========

    /**
     * AsyncImage content lambda
     * Uses Subcompose to handle loading and error states
     */
    @JvmField
    internal val asyncImageContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
        when (val state = painter.state) {
            is AsyncImagePainter.State.Loading -> {
                // The spinner is pinned to 20dp with a 2dp stroke so it fits the same slot the
                // loaded image takes. The Error branch uses a 24dp icon for the same slot.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp
                )
            }
            is AsyncImagePainter.State.Error -> {
                // This icon is decorative, so contentDescription is null and accessibility
                // services skip it. The grey tint is fixed, not taken from the theme, so it stays
                // the same in light and dark schemes.
                Icon(
                    imageVector = Icons.Default.BrokenImage,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(0xFF9CA3AF)
                )
            }
            else -> {
                // Any state besides Loading and Error, Success included, falls through here. So
                // this draws the painter's own content rather than a placeholder.
                SubcomposeAsyncImageContent()
            }
        }
    }

    /**
     * AsyncImage content lambda with Box wrapper
     * Uses Subcompose with fillMaxWidth and height to handle loading and error states
     */
    @JvmField
    internal val asyncImageWithBoxContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
        when (val state = painter.state) {
            is AsyncImagePainter.State.Loading -> {
                // The loading placeholder is a full-width, 200dp-high Box, which holds the layout
                // height while the image has no size yet. If the Box is removed, the surrounding
                // layout would collapse and then jump when the image arrives.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner is white because this lambda assumes a dark backdrop. On a light
                    // surface it would be close to invisible.
                    CircularProgressIndicator(color = Color.White)
                }
            }
            is AsyncImagePainter.State.Error -> {
                // This Box uses the same 200dp full-width frame as the loading branch, so a failed
                // load keeps the height the spinner held. Keep the two heights equal, or the
                // layout shifts when Loading turns to Error.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The broken-image icon is 48dp here, twice the 24dp used in
                    // asyncImageContent, to suit the larger 200dp frame. It is white for the same
                    // dark-backdrop reason as the spinner.
                    Icon(
                        imageVector = Icons.Default.BrokenImage,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = Color.White
                    )
                }
            }
            else -> {
                // Success and any other non-Loading, non-Error state draw the actual image
                // content. The 200dp Box is not applied here, so the loaded image takes its own
                // size.
                SubcomposeAsyncImageContent()
            }
        }
    }

    // ========== Image Options Lambdas ==========

    /**
     * Lambda for image options title
     */
    @JvmField
    internal val imageOptionsTitle: @Composable () -> Unit = {
        Text(
            text = "Image Options",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Lambda for upload image button content
     */
    @JvmField
    internal val uploadImageButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.CloudUpload,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
        Text(
            "Upload Image",
            modifier = Modifier.weight(1f)
        )
    }

    /**
     * Lambda for take photo button content
     */
    @JvmField
    internal val takePhotoButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.PhotoCamera,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
        Text(
            "Take Photo",
            modifier = Modifier.weight(1f)
        )
    }

    /**
     * Lambda for view image button content
     */
    @JvmField
    internal val viewImageButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Visibility,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
        Text(
            "View Image",
            modifier = Modifier.weight(1f)
        )
    }

    /**
     * Lambda for delete image button content
     */
    @JvmField
    internal val deleteImageButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
        Text(
            "Delete Image",
            modifier = Modifier.weight(1f)
        )
    }

    // ========== Permission Dialog Lambdas ==========

    /**
     * Title lambda for camera permission dialog
     */
    @JvmField
    internal val cameraPermissionTitle: @Composable () -> Unit = {
        Text("Camera Permission Required")
    }

    /**
     * Body lambda for camera permission dialog
     */
    @JvmField
    internal val cameraPermissionMessage: @Composable () -> Unit = {
        Text("Camera permission is required to take photos. Please enable it in app settings.")
    }

    // ========== Camera Screen Lambdas ==========

    /**
     * "Preview & Proceed" button content
     */
    @JvmField
    internal val previewProceedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "Preview & Proceed",
            style = MaterialTheme.typography.titleMedium.copy(
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        )
    }

    /**
     * "Confirm" text button content
     */
    @JvmField
    internal val confirmTextButtonContent: @Composable RowScope.() -> Unit = {
        Text("Confirm", color = MaterialTheme.colorScheme.primary)
    }

    /**
     * "Start Again" outlined button content
     */
    @JvmField
    internal val startAgainOutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text("Start Again")
    }

    /**
     * "Done" button content
     */
    @JvmField
    internal val doneButtonContent: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    // ========== Search Lambdas ==========

    /**
     * Search placeholder composable
     */
    @JvmField
    internal val searchPlaceholder: @Composable () -> Unit = {
        PlaceHolderComposable("Search Name")
    }

    /**
     * Not searching icon
     */
    @JvmField
    internal val notSearchingIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.x),
            contentDescription = "not searching now",
            tint = Color.Unspecified
        )
    }

    /**
     * Search views icon
     */
    @JvmField
    internal val searchViewsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "search views",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Back arrow icon
     */
    @JvmField
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.back_arrow),
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * More icon
     */
    @JvmField
    internal val moreIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.submit_tick),
            contentDescription = "More",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * Spacer item content
     */
    @JvmField
    internal val spacerItemContent: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    // ========== Voice Input Lambdas ==========

    /**
     * Voice input icon
     */
    @JvmField
    internal val voiceInputIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Mic,
            contentDescription = "Voice Input",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
