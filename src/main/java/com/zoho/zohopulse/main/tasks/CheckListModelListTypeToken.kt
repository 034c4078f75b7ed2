/*
 * Captures the ArrayList<CheckListModel> type so Gson can deserialize lists of it.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.CheckListModel

class CheckListModelListTypeToken: TypeToken<ArrayList<CheckListModel>>()
