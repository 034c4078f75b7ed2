/*
 * The same list-of-string-maps Gson type, used when checklist content is built from the item's
 * title.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class ConvertJsonArrayToListType2 : TypeToken<ArrayList<HashMap<String, String>>>()
