/*
 * Builds the organizer entries for task lists, each with a localized label, a key and a group of
 * TASKS, CHECKLISTS or BOARDS. Three task entries always come first, and stored preferences decide
 * whether the checklist and shared-boards entries are added, giving 4 to 6 entries.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.data

import android.content.Context

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.manual.model.OrganizerItemModel
import com.zoho.zohopulse.volley.AppController

import org.json.JSONObject

class TasksListTypeData(context:Context) : ArrayList<OrganizerItemModel>() {
    init {
        add(OrganizerItemModel(context.getString(R.string.my_tasks), "tasks", "TASKS"))
        add(OrganizerItemModel(context.getString(R.string.private_tasks), "privateTasksAssignedToMe", "TASKS"))
        add(OrganizerItemModel(context.getString(R.string.all_tasks), "allTasks", "TASKS"))
        // Preferences come from the application context rather than the passed one, which is used
        // only for strings.
        val prefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // The plan-limit JSON is parsed only when the stored string is nonempty.
        if (prefs != null && !StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_PLAN_LIMIT, ""))) {
            val featureJsonObject = JSONObject(prefs.getString(PulseConstants.SHARED_PREFS_PLAN_LIMIT, ""))
            // A missing key counts as false, which hides the checklist entry.
            if (featureJsonObject.optBoolean("canShowMyChecklists", false)) {
                add(OrganizerItemModel(context.getString(R.string.my_checklists), "checklistsAssignedToMe", "CHECKLISTS"))
            }
        }
        // This entry sits at index 3 or 4, depending on whether the checklist entry was added.
        add(OrganizerItemModel(context.getString(R.string.tasks_i_follow), "tasksIFollow", "TASKS"))
        // This flag is a plain boolean preference, separate from the plan-limit JSON.
        if (prefs != null && prefs.getBoolean("canShowShareBoard",false)) {
            add(OrganizerItemModel(context.getString(R.string.shared_with_me), "sharedBoards", "BOARDS"))
        }
    }

    override val size: Int
        get() = super.size
}
