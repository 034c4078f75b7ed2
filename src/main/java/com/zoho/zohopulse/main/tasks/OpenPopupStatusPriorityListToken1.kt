/*
 * Captures ArrayList<TaskStatusPriorityItemModel> so Gson can deserialize that generic list.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class OpenPopupStatusPriorityListToken1 : TypeToken<ArrayList<TaskStatusPriorityItemModel>>()
