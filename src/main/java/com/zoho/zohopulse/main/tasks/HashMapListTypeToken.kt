/*
 * Captures the generic type of a nullable list of nullable string-to-string maps for Gson.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class HashMapListTypeToken : TypeToken<ArrayList<HashMap<String, String>?>?>()
