/*
 * Gson TypeToken capturing ArrayList<TagItemModel?> for generic JSON parsing.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class OnTagsAssignedTypeToken2 : TypeToken<ArrayList<TagItemModel?>?>() {
}
