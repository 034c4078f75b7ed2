/*
 * Gives Gson the full generic type of a nullable list of nullable UserDetailsMainModel entries.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

class SingleTaskVMStreamActions1SuccessUserDetailsList : TypeToken<ArrayList<UserDetailsMainModel?>?>()
