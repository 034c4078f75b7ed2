/*
 * Gson type token that captures ArrayList<CheckListModel> for checklist deserialization.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.CheckListModel

class CheckListTypeToken : TypeToken<ArrayList<CheckListModel>>()
