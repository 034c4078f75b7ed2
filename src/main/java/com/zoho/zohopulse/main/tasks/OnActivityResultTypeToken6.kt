/*
 * Gson type token for an ArrayList of string-to-string HashMap entries.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class OnActivityResultTypeToken6 :
    TypeToken<ArrayList<HashMap<String, String>>?>() {
}
