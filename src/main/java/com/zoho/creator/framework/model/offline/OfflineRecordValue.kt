/*
 * Extends a report record value with editing state: permission for other choices, file selection,
 * whether the end of a choice list was reached, and annotation JSON.
 */
package com.zoho.creator.framework.model.offline

import com.zoho.creator.framework.model.components.report.ZCRecordValue

interface OfflineRecordValue: ZCRecordValue {

    fun isAllowotherchoice():Boolean
    fun setAllowotherchoice(isAllowotherchoice:Boolean)
    fun isFileSelected():Boolean
    fun setFileSelected(isFileSelected:Boolean)
    fun setLastReachedForChoices(isLastReachedForChoices : Boolean)
    fun isLastReachedForChoices() : Boolean
    fun getAnnotateJson():String
    /**
     * Takes the annotation JSON and a second temporary string in one call; only the first is
     * returned by getAnnotateJson.
     */
    fun setAnnotateJson(annotateJson : String,tempAnnotateJson:String)

}
