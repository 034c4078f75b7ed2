/*
 * Gives Gson the full generic type ArrayList<TaskStatusPriorityItemModel>, so list deserialization
 * keeps its element type.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class SingleTaskVMOpenPopupTaskStatusPriorityItemList : TypeToken<ArrayList<TaskStatusPriorityItemModel>>()
