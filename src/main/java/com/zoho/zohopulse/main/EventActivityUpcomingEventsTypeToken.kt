/*
 * Gson type token that keeps ArrayList<NewListEventModel>'s element type at runtime despite
 * erasure.
 */
package com.zoho.zohopulse.main

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.NewListEventModel

private class EventActivityUpcomingEventsTypeToken :
    TypeToken<ArrayList<NewListEventModel>>()
