/*
 * Gson type token for a nullable ArrayList of nullable TagItemModel entries.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class OnTagsAssignedTypeToken1 :
    TypeToken<ArrayList<TagItemModel?>?>() {
}
