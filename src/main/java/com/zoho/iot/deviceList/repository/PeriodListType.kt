/*
 * Captures List<Datapoint> as a Gson type token for deserializing arrays of datapoints.
 */
package com.zoho.iot.deviceList.repository

import com.google.gson.reflect.TypeToken
import com.zoho.iot.dataExplorer.data.Datapoint

class PeriodListType : TypeToken<List<Datapoint>>() {
}
