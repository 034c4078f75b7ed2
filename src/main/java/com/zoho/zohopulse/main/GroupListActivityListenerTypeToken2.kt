/*
 * Gson type token for ArrayList<PartitionMainModel>, keeping the generic element type available at
 * runtime despite erasure.
 */
package com.zoho.zohopulse.main

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

private class GroupListActivityListenerTypeToken2 :
    TypeToken<ArrayList<PartitionMainModel>>()
