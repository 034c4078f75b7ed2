/*
 * Captures the generic ArrayList<PartitionMainModel?> type so Gson can deserialize that list.
 */
package com.zoho.zohopulse.main.sidemenu

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.ArrayList

class SetDataFromPrefsTypeToken1 : TypeToken<ArrayList<PartitionMainModel?>?>()
