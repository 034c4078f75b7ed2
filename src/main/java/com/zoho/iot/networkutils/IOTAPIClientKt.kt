/*
 * Creates one lenient Gson instance when the file loads, which getGson returns.
 */
@file:JvmName("IOTAPIClientKt")

package com.zoho.iot.networkutils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private val gson: Gson = GsonBuilder().setLenient().create()
fun getGson() = gson
