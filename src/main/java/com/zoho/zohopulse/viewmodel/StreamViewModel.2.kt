package com.zoho.zohopulse.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Opens the task screen in create mode for this post, and the result comes back through the given
 * launcher.
 */
fun Activity.launchAddTaskActivity(
    activityResultLauncher: ActivityResultLauncher<Intent>,
    streamUrl: String,
    streamId: String
) {
    val intent = Intent(this, ConnectSingleTaskActivity::class.java)
    intent.putExtra("streamBaseUrl", streamUrl)
    intent.putExtra("streamBaseId", streamId)
    intent.putExtra("createMode", true)
    activityResultLauncher.launch(intent)
}

fun Activity.launchActivityForEditPost(
    activityResultLauncher: ActivityResultLauncher<Intent>,
    editableContent: ConnectSingleStreamModel.EditableContent
) {
    // Converting data obj to expected data obj format
    var selectedObj = UtilityFunctions.toJSONObject(editableContent)
    // Reshapes the serialized content into the JSON layout the edit screens read back from
    // "selectedObj".
    selectedObj = FeedResponseParser().loadData(true, editableContent.type, selectedObj, null, 1)

    var ActivityType = "" //Activity_type
    var isSharedFlag = false

    // Matching is case-insensitive, and a null or unlisted type leaves ActivityType empty, so no
    // "activity_type" extra is sent.
    when (editableContent.type?.lowercase()) {
        "status".lowercase() -> {
            ActivityType = "Update_Status"
        }
        "shared".lowercase() -> {
            // A shared post is edited like a status update, and only isSharedType tells the two
            // apart.
            ActivityType = "Update_Status"
            isSharedFlag = true
        }
        "Announcement".lowercase() -> {
            ActivityType = "updateAnnouncement"
        }
        "QUESTION".lowercase() -> {
            ActivityType = "updateQuestion"
        }
        "IDEA".lowercase() -> {
            ActivityType = "updateIDEA"
        }
        "POLL".lowercase() -> {
            ActivityType = "Update_poll"
        }
    }

    // Only poll and campaign types have their own editor, and every other type, null included,
    // opens StatusActivity.
    val createActivityIntent = when {
        editableContent.type.equals("POLL", true) -> {
            Intent(this, NewPollActivity::class.java)
        }

        editableContent.type.equals("CAMPAIGN", true) -> {
            Intent(this, CreateSocialCampaign::class.java)
        }

        else -> {
            Intent(this, StatusActivity::class.java)
        }
    }

    createActivityIntent.apply {
        putExtra("UPDATE", true)
        putExtra("selectedObj", selectedObj.toString())
        // An empty type string is left out rather than sent as an empty extra.
        if (ActivityType.isNotNullorEmpty()) {
            putExtra("activity_type", ActivityType)
        }
        putExtra("partitionId", editableContent.partition?.id)
        putExtra("partitionName", editableContent.partition?.name)
        // The post id is sent under both keys, so both readers get the same value.
        putExtra("id", editableContent.id)
        putExtra("streamId", editableContent.id)
        putExtra("isSharedType", isSharedFlag)
    }

    activityResultLauncher.launch(createActivityIntent)
}

fun Context.getStreamReactionUsersListIntent(streamId: String): Intent =
    Intent(this, ReactionLikedListActivity::class.java).apply {
        putExtra("streamId", streamId)
        putExtra("action_type", "streamLikedMembers")
    }

/**
 * isShare picks share or move: "canMove" is true only when isShare is false.
 */
fun ConnectSingleStreamModel.shareOrMovePost(
    isShare: Boolean,
    openFragment: (Fragment, DialogFragment?) -> Unit
) {
    val bundle = Bundle()
    bundle.putBoolean("canMove", !isShare)
    var selectedObj = UtilityFunctions.toJSONObject(this)
    selectedObj = FeedResponseParser().loadData(true, this.type, selectedObj, null, 1)
    bundle.putString("selectedObj", selectedObj.toString())
    // The fragment gets no dialog, so the second openFragment argument is always null here.
    val movePostFragment = SharePostFragment()
    movePostFragment.arguments = bundle
    openFragment.invoke(movePostFragment, null)
}

// Collecting a SharedFlow never completes, so this suspends for as long as the source is collected.
suspend fun SharedFlow<Boolean>.inverted(): SharedFlow<Boolean> {
    // With no replay and no buffer, emit waits for subscribers, and values sent before anyone
    // collects are lost.
    val invertedFlow = MutableSharedFlow<Boolean>(0)

    collect { value ->
        invertedFlow.emit(!value)
    }
}
