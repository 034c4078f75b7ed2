/*
 * Captures the generic type List<Choice> as a Gson TypeToken, since erasure hides it at runtime.
 */
package com.zoho.iot.deviceList.utils

import com.google.gson.reflect.TypeToken
import com.zoho.iot.models.commonModel.Choice

private class ChoiceListTypeToken : TypeToken<List<Choice>>()
