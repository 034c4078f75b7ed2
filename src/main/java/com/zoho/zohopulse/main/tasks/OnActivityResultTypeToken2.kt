/*
 * Gson TypeToken keeping ArrayList<UserDetailsMainModel?> generic information for deserialization
 * at runtime.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

class OnActivityResultTypeToken2 :
    TypeToken<ArrayList<UserDetailsMainModel?>?>() {
}
