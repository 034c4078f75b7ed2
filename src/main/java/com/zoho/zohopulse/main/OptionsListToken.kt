/*
 * Gives Gson the full ArrayList<NewListEventModel> type for deserializing JSON arrays.
 */
package com.zoho.zohopulse.main

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.NewListEventModel

class OptionsListToken : TypeToken<ArrayList<NewListEventModel>>()
