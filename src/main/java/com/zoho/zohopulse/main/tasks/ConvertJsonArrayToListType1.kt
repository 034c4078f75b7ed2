/*
 * Gson type token describing a list of string maps, used to parse a checklist item's content
 * array.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class ConvertJsonArrayToListType1 : TypeToken<ArrayList<HashMap<String, String>>>()
