/*
 * Gson type token that captures ArrayList<HashMap<String, String>> for deserialization.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class DescArrayTypeToken : TypeToken<ArrayList<HashMap<String, String>>>()
