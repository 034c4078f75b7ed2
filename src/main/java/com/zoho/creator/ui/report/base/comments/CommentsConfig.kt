/*
 * Parcelable options for the comments screen, with an optional comment ID.
 */
package com.zoho.creator.ui.report.base.comments

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentsConfig(
    val commentId:Long? = null
):Parcelable
