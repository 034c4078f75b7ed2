/*
 * Delegates the Zia field calculation for the given fields to ZOHOCreatorFormUtil.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCField

suspend fun runZiaFieldCalculate(ziaFields: List<ZCField>) {
    ZOHOCreatorFormUtil.executeZiaFieldCalculate(ziaFields)
}
