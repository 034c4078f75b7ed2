/*
 * Launches the add-task activity through the activity's addTaskLauncher, turning a null URL or ID
 * into an empty string, and does nothing when there is no launcher.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.viewmodel.launchAddTaskActivity

internal class AddTaskHandler(private val activity: StreamQuestionActivity) : (String?, String?) -> Unit {

    override fun invoke(streamUrl: String?, streamId: String?) {
        activity.addTaskLauncher?.let {
            activity.launchAddTaskActivity(it, streamUrl.orEmpty(), streamId.orEmpty())
        }
    }
}
