/*
 * Gives Gson the full generic type of a nullable list of nullable string-to-string maps.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class SingleTaskVMUpdateTextToArrayHashMapList : TypeToken<ArrayList<HashMap<String?, String?>?>?>()
