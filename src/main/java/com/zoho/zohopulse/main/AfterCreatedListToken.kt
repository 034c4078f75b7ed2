/*
 * Gives Gson the full ArrayList<NewListEventModel> type, which erasure would otherwise lose.
 */
package com.zoho.zohopulse.main

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.NewListEventModel

class AfterCreatedListToken : TypeToken<ArrayList<NewListEventModel>>()
