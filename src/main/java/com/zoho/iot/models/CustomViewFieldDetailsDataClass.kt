/*
 * Pairs a list of custom views with an info object that carries a translation.
 */
package com.zoho.iot.models

import com.zoho.iot.models.commonModel.CustomView
import com.zoho.iot.models.commonModel.Translation

data class CustomViewFieldDetailsDataClass(val custom_views:List<CustomView>,val info:Info){
    data class Info(val translation: Translation)
}
