package com.zoho.zohopulse.main.tasks

import android.os.Bundle
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ParentActivity

/**
 * The "my tasks" screen (written from its callers: the schedule's overdue counts, the boards list
 * and the tasks widget): shows the task list of the type given in the "taskType" extra (tasks
 * when absent) in the screen's container.
 */
class MyTaskActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentContainer.id = R.id.my_task_container
        if (savedInstanceState == null) {
            val fragment = TasksToMeFragment()
            fragment.arguments = Bundle().apply {
                putString("taskTypeUrl", intent.getStringExtra("taskType") ?: "tasks")
            }
            supportFragmentManager.beginTransaction()
                .replace(parentContainer.id, fragment)
                .commit()
        }
    }
}
