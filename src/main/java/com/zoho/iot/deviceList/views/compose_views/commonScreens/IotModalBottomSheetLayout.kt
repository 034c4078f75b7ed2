/*
 * Defines two composables: a modal bottom sheet that chooses its content by the runtime type of a
 * requestor, and a dialog that previews an attachment image. The sheet is composed only while the
 * caller's flag is true and reports dismissal back through a callback. The preview dialog builds
 * an authenticated image request, and the image loader's callbacks flip a local flag that overlays
 * a loader while the request is pending.
 */
package com.zoho.iot.deviceList.views.compose_views.commonScreens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.deviceList.requestors.AttachmentFileActionRequestors
import com.zoho.iot.deviceList.requestors.AttachmentWorkDriveActionRequestors
import com.zoho.iot.deviceList.requestors.RecordsClickItemRequestors
import com.zoho.iot.deviceList.requestors.SimpleCardItemActionRequesters

/**
 * The sheet exists only while showBottomSheet is true, so a dismissal only removes it once the
 * caller reacts to onDismissRequest by passing false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IotModalBottomSheetLayout(
    showBottomSheet: Boolean,
    sheetContentParam: RecordsClickItemRequestors?,
    onDismissRequest: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    var showSheet = remember { mutableStateOf(false) }
    if (showBottomSheet) {
        // The empty dragHandle lambda draws no handle, and the 30dp top padding keeps a gap above
        // the fully expanded sheet.
        ModalBottomSheet(
            onDismissRequest = { onDismissRequest.invoke() },
            modifier = Modifier.padding(top = 30.dp),
            sheetState = sheetState,
            dragHandle = {}
        ) {
            when (sheetContentParam) {
                is AttachmentFileActionRequestors -> {
                }

                is AttachmentWorkDriveActionRequestors -> {
                }

                is SimpleCardItemActionRequesters -> {
                }

                null -> {
                }
            }
        }
    }
}

/**
 * Shows a dialog holding a remotely loaded preview of one attachment file, with a loader drawn
 * over it while loading.
 */
@Composable
fun ImagePreviewScreen(
    fileId: String,
    onDismissListener: () -> Unit,
    attachmentId: String
) {

    // Set true by onLoading and back to false by onSuccess or onError, so the loader is visible
    // only while the request is in flight.
    var showLoader by remember { mutableStateOf(false) }
    val windowSize = LocalWindowInfo.current
    // Half of the window container's height; a container 1600 tall gives 800, which sets the box
    // height below.
    val screenHeight = windowSize.containerSize.height / 2


    // Back press or a tap outside the dialog calls onDismissListener; the caller decides whether
    // to stop showing it.
    Dialog(
        onDismissRequest = {
            onDismissListener.invoke()
        }
    ) {
        // Padding comes first, so the border and background sit inset by 16dp on each side and
        // 40dp at the top, both drawn with the same 8dp rounded shape.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .padding(top = 24.dp)
                .border(
                    width = 0.5.dp,
                    color = MaterialTheme.colorScheme.outline,
                    shape = RoundedCornerShape(8.dp)
                )
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(8.dp)
                )
                .fillMaxWidth()
                .height(screenHeight.dp),
            contentAlignment = Alignment.Center
        ) {

            val context = LocalContext.current
            // fileId goes into the path, while attachmentId is passed as the id query parameter,
            // with the module fixed to Attachments.
            val imageUrl =
                "${IOTDelegate.appRoute?.BASE_URL_V1}files/file_preview/$fileId?module=Attachments&id=$attachmentId"

            // The request sends the stored token in the Authorization header and rounds only the
            // top-left and bottom-right corners of the bitmap, while the clip rounds all four
            // corners on screen. The thumbnail drawable appears both while loading and after a
            // failure.
            AsyncImage(
                model = ImageRequest.Builder(context)

                    .data(imageUrl)
                    .crossfade(true)
                    .transformations(
                        RoundedCornersTransformation(20f,0f,0f,20f)
                    )
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp, 10.dp, 10.dp, 10.dp))
                    .wrapContentSize(),
                placeholder = painterResource(R.drawable.thumbnail),
                error = painterResource(R.drawable.thumbnail),
                onLoading = remember {
                    {
                        showLoader = true
                    }
                },
                onSuccess = remember {
                    {
                        showLoader = false
                    }
                },
                onError = remember {
                    {
                        showLoader = false
                    }
                },
                contentScale = ContentScale.Fit
            )

            // Declared after the image inside the Box, the loader draws on top of it and is
            // centered by the Box's alignment.
            if (showLoader) {
                LoaderComposable()
            }

        }
    }

}
