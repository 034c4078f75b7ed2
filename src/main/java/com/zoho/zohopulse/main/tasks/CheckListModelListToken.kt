/*
 * Gson type token that keeps the generic type of a nullable list of nullable checklist models.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.CheckListModel

class CheckListModelListToken : TypeToken<ArrayList<CheckListModel?>?>() {
}
