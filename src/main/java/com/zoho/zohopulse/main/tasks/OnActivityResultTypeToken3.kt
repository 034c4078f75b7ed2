/*
 * Gson type token for a nullable ArrayList of nullable CheckListModel items.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.CheckListModel

class OnActivityResultTypeToken3 :
    TypeToken<ArrayList<CheckListModel?>?>() {
}
