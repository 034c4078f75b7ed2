/*
 * Gson type token for an ArrayList of HashMap<String, String> entries.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken capturing ArrayList<HashMap<String, String>> for generic deserialization.
 */
class SetIntentValuesTypeToken1 :
    TypeToken<ArrayList<HashMap<String, String>>?>() {
}
