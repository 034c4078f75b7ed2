/*
 * Gives Gson the full generic type List<ActionMode>, which a plain class token would lose.
 */
package com.zoho.iot.deviceList.viewmodel

import com.google.gson.reflect.TypeToken
import records.sorting.ActionMode

class ActionModeListType : TypeToken<List<ActionMode>>()
