/*
 * Gson type token that captures ArrayList<PartitionMainModel>, so its element type is still known
 * at runtime despite erasure.
 */
package com.zoho.zohopulse.main

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

private class GroupListActivityListenerTypeToken1 :
    TypeToken<ArrayList<PartitionMainModel>>()
