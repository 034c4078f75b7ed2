package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.GenericZCRecordValue

interface ZCRecordValue : GenericZCRecordValue {

    /**
     * Records, per Int key, whether the detail view shows this value truncated.
     */
    override var isDetailViewTruncatedMap :HashMap<Int , Boolean>

    override val fontSize:String?

    override val textColor:Int

    override val isBold:Boolean

    override val isItalic:Boolean

    override val isUnderLine:Boolean

    override val isLineThrough:Boolean

    override val isTextColorApplied:Boolean

    override val bgColor: Int

    override var isQuickViewTruncated: Boolean

    override fun setValue(value:String)

    override fun setLatitude(latitude: String)

    override fun setLongitude(longitude: String)

    override fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting)

    override fun setSubFormDisplayValue(subFormDisplayValue: String)

    fun getFileValue(): Any?

    fun getSubformDisplayValue(): String?

    fun getOtherChoiceValue(): String?

    fun getFilePath(): String?

    fun getArModels(): List<ARModel>

    /**
     * Returns true when newZCRecordValue holds the same column values as this one.
     */
    fun checkColumnValuesAreSame(newZCRecordValue: ZCRecordValue): Boolean

    open var field: ZCColumn

    var isMultipleAddress: Boolean

    companion object {
        /**
         * Key for the allow-other-choices option; it is a var, so any code can reassign it for
         * every user of this interface.
         */
        var allowOtherChoiceKey: String = "ALLOW_OTHER_CHOICES"
    }
}
