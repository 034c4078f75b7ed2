package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.utils.ImageUtil
import java.io.File

class AIAppCreationInputScreen {

    /*
     * Builds the media layout: a row of selected files, each with a preview
     * image, a placeholder when the image cannot be loaded, and a control to remove it.
     */
    @Composable
    fun BuildMediaLayout(viewModel: AIAppCreationViewModel, screenHelper: AIAppCreationActivity.AIAppCreationScreenHelper){
        val selectedFiles = viewModel.selectedFiles.observeAsState()
        val filePaths = remember { mutableStateMapOf<String,ImageBitmap>() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // selectedFiles.value is null until the LiveData first emits, so no items are drawn
            // before then.
            selectedFiles.value?.forEach { path ->
                var imageBitmap = filePaths.get(path)
                if(imageBitmap == null){
                    val file = java.io.File(path)
                    // A missing file, or a decode that returns null, leaves imageBitmap null, and
                    // the placeholder at the next fallback is shown instead.
                    if(file.exists()){
                        imageBitmap = ImageUtil.scaleAndDecodeBitmapForRendering(file,400,false)?.asImageBitmap()

                    }
                }
                // The border is applied before the clip, so it is drawn around the box while the
                // clip trims only the content inside it, keeping the image's corners rounded.
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .size(80.dp)
                        .border(
                            1.dp,
                            colorResource(R.color.ai_app_creation_input_screen_media_layout_item_border_color),
                            RoundedCornerShape(20.dp)
                        )
                        .clip(RoundedCornerShape(20.dp))
                ){
                    // ImageBitmap.imageResource is composable, so the fallback has to be resolved
                    // here inside the composition rather than during decoding.
                    val shownBitmap = imageBitmap ?: ImageBitmap.imageResource(id = R.drawable.ic_imageplaceholder)
                    // Crop fills the 80dp square without letterboxing, cutting off any part of a
                    // non-square image that spills over.
                    Image(
                        bitmap = shownBitmap,
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier
                            .fillMaxSize()
                            .aspectRatio(1f),
                        contentScale = ContentScale.Crop,
                    )
                    // Keyed on path and screenHelper, so the same click lambda is reused across
                    // recompositions and rebuilt only when the item or helper changes.
                    val onClick = androidx.compose.runtime.remember(path,screenHelper){
                        {
                            screenHelper.removeFile(path)
                        }

                    }
                    // Declared after the preview so the Box draws it on top, pinned to the top-end
                    // corner.
                    Column(
                        modifier = androidx.compose.ui.Modifier
                            .padding(top = 6.5.dp, end = 6.5.dp)
                            .size(20.dp)
                            .background(
                                colorResource(R.color.ai_app_creation_input_screen_file_preview_delete_icon_bg_color),
                                CircleShape
                            )
                            .align(Alignment.TopEnd)
                            .clickable(onClick = onClick),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ai_app_creation_preview_close_icon),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            colorFilter = ColorFilter.tint(colorResource(R.color.ai_app_creation_input_screen_file_preview_delete_icon_color))
                        )
                    }
                }
            }
        }
    }
}
