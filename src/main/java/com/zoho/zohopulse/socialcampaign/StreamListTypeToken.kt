/*
 * Captures the generic type of a list of string maps for Gson deserialization.
 */
package com.zoho.zohopulse.socialcampaign

import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.HashMap

class StreamListTypeToken : TypeToken<ArrayList<HashMap<String?, String?>?>?>()
