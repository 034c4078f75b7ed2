package com.zoho.zohopulse.main.tasks

import android.os.Bundle
import android.view.View
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.commonUtils.constants.ApiConstants

/**
 * The organizer's "all tasks" and "private tasks" screens: the "screenType" extra (ALL_TASKS or
 * PRIVATE_TASKS) picks the task list (allTasks, or the private tasks assigned to me), shown with
 * the same list fragment as MyTaskActivity.
 */
class TaskListActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (parentContainer.id == View.NO_ID) {
            parentContainer.id = View.generateViewId()
        }
        if (savedInstanceState == null) {
            val taskTypeUrl = if (intent.getStringExtra("screenType") == "PRIVATE_TASKS")
                ApiConstants.PRIVATE_TASKS_ASSIGNED_TO_ME else ApiConstants.ALL_TASKS
            val fragment = TasksToMeFragment()
            fragment.arguments = Bundle().apply { putString("taskTypeUrl", taskTypeUrl) }
            supportFragmentManager.beginTransaction()
                .replace(parentContainer.id, fragment)
                .commit()
        }
    }
}
