/*
 * Gives Gson the full generic type of a nullable list of nullable strings.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken

class SingleTaskVMStreamActions2SuccessStringList2 : TypeToken<ArrayList<String?>?>()
