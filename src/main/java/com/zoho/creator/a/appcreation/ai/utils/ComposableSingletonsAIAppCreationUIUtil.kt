/*
 * Holds fixed composable lambdas for three dropdown menu entries (gallery, camera, files). Each
 * pairs an icon and a label through AIAppCreationUIUtil.BuildDropDownMenuItem, and there is also
 * an empty column-scoped background slot.
 */
package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.zoho.creator.a.R

/**
 * Because the lambdas are properties of an object, each one is created once, and callers get the
 * same instance on every recomposition.
 */
internal object ComposableSingletonsAIAppCreationUIUtil {

    /**
     * painterResource and stringResource are composable calls, so the resources are looked up when
     * the lambda runs inside composition, not when the object is created.
     */
    val galleryMenuItem: @Composable () -> Unit = {
        AIAppCreationUIUtil.BuildDropDownMenuItem(
            painterResource(R.drawable.ai_app_creation_gallery_icon),
            stringResource(R.string.ai_app_creation_label_gallery)
        )
    }

    val takePhotoMenuItem: @Composable () -> Unit = {
        AIAppCreationUIUtil.BuildDropDownMenuItem(
            painterResource(R.drawable.ai_app_creation_camera_icon),
            stringResource(R.string.ai_app_creation_label_take_photo)
        )
    }

    val chooseFromFilesMenuItem: @Composable () -> Unit = {
        AIAppCreationUIUtil.BuildDropDownMenuItem(
            painterResource(R.drawable.ai_app_creation_folder_icon),
            stringResource(R.string.ai_app_creation_label_choose_from_files)
        )
    }

    // Empty content for a screen background
    val emptyScreenBgContent: @Composable ColumnScope.() -> Unit = {}
}
