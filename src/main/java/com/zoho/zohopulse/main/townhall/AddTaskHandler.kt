package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.viewmodel.launchAddTaskActivity

/** Launches the add-task flow for the current stream when its url and id are known. */
internal class AddTaskHandler(private val activity: TownhallQuestionActivity) : (String?, String?) -> Unit {
    override fun invoke(taskId: String?, taskType: String?) {
        // The launcher, url and id must all be present and non-empty, otherwise nothing is
        // launched and the request is silently dropped.
        if (activity.addTaskLauncher != null && activity.streamUrl != null && !activity.streamUrl.isNullOrEmpty() && activity.streamId != null && !activity.streamId.isNullOrEmpty()) {
            activity.launchAddTaskActivity(activity.addTaskLauncher!!, activity.streamUrl!!, activity.streamId!!)
        }
    }
}
