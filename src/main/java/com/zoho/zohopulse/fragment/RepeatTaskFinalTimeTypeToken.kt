/*
 * Gson type token for ArrayList<String>, keeping the element type for deserialization.
 */
package com.zoho.zohopulse.fragment

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class RepeatTaskFinalTimeTypeToken : TypeToken<ArrayList<String>>() {}
