/*
 * Captures the generic type List<Measure> so Gson can deserialize measure arrays without type
 * erasure.
 */
package com.zoho.iot.deviceList.repository

import com.google.gson.reflect.TypeToken
import com.zoho.iot.dataExplorer.data.Measure

class MeasureListType : TypeToken<List<Measure>>() {
}
