package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * Describes one column of a report, holding the field's type, how it is displayed and its lookup,
 * subform and sub column links.
 */
public class ZCColumn(public val fieldName: String, public val type: ZCFieldType, public val displayName: String) {
    public var subType: ZCColumnSubType? = null
    public var subFieldType: ZCSubField.ZCSubFieldType? = null
    /**
     * Assigning a list sets each element's parent, but adding to the list later does not, so later
     * entries keep their old parent.
     */
    public var subColumns: MutableList<ZCColumn>? = null
        set(value) {
            field = value
            // Every sub column points back to this column as its parent
            value?.forEach { it.parentZCColumn = this }
        }
    public var parentZCColumn: ZCColumn? = null
    public var sortValue: Int = 0
    private var displayType: Int = 1
    public var isHidden: Boolean = false

    public var isHiddenFromRecordListing: Boolean = false
    private var hasFilterApplied: Boolean = false
    public var condition: ZCCondition? = null
    public var baseView: ZCReport? = null
    public var isRelatedField: Boolean = false
    public var refFormComponent: ZCComponent? = null
    public var isInlineSubform: Boolean = false
    /**
     * <p> Indicates whether the field is LinkToSubform </p>
     * @return isLinkedSubform - true if the field is LinkToSubform
     */
    public var isLinkedSubform: Boolean = false
    public var linkedBaseViewLinkName: String? = null
    @Deprecated("")
    public var linkedFieldName: String? = null
    public var subformAppLinkName: String? = null
    public var choices: List<ZCChoice>? = null
    public var recordValue: ZCRecordValue? = null
    public var isInDetailView: Boolean = false
    public var isInQuickView: Boolean = false
    public var isEncryptedField: Boolean = false

    public var baseLookupRecID: String = "-1"
    /**
     * <p> Indicates whether the field is a lookup field or not.</p>
     * @return isLookup - true if the field is a lookup
     */
    public var isLookup: Boolean = false
    /**
     * <p> Indicates whether the field is a linked lookup field or not.</p>
     * @return isLinkedLookup - true if the field is a linked lookup
     */
    public var isLinkedLookup: Boolean = false

    /**
     * Defaults to -1 until a linked sub view is assigned.
     */
    public var linkSubViewCompId: Long = -1

    private var lookupView: ZCReport? = null

    public var isShowDecryptedValueOnClick: Boolean = false
    public var isValueMasked: Boolean = false

    public var isLinkToMapEnabled: Boolean = false
        private set

    // Only media fields accept a change of the downloadable flag
    public var isMediaDownloadable: Boolean = true
        set(value) {
            when (type) {
                ZCFieldType.IMAGE,
                ZCFieldType.SIGNATURE,
                ZCFieldType.AUDIO,
                ZCFieldType.VIDEO,
                ZCFieldType.IMAGE_MULTI_FILE -> field = value
                else -> Unit
            }
        }
    public var trueDisplayValueofDecisionBox: String = "true"
    public var falseDisplayValueofDecisionBox: String = "false"

    //Time format meta keys.
    /**
     * <p> Time format, used in time based component.</p>
     */
    public var timeFormat: String = "HH:mm:ss"
    public var isShowSeconds: Boolean = true

    public var subformViewLinkName: String? = null

    public var imageType: Int = 3

    public var displayFormat: String = ""
    public var choiceDelimiter: String = ", "
    public var currencySymbol: String? = null

    public var numberFormat: Int = 0

    public var formulaDisplayType: String = "html"

    /**
     * Starts as the initial isHidden value (false), and only storeHiddenState changes it
     * afterwards.
     */
    public var oldHiddenState: Boolean = isHidden
        private set

    // Subform columns report their own search type when one is set, otherwise the column type is used
    public var searchFieldType: ZCFieldType? = null
        get() = if (type == ZCFieldType.SUB_FORM && field != null) field else type
    public var formulaExpressionType: String? = null
    public var barCodeType: Int? = null

    public var isTruncationEnabled: Boolean = false
    public var isSortOrderForGroupByAscending: Boolean = true
    public var isSortOrderForSortByAscending: Boolean = true

    /**
     * <p> Fetches LookUp viewObj associated with the column.</p>
     * Used for LookUp fields.
     * @return lookupView - LookUp viewObj associated with the column.
     */
    public fun getLookupView(): ZCReport? {
        return lookupView
    }

    /**
     * <p> Sets LookUp viewObj associated with the column.</p>
     * Used for LookUp fields. The view gets this column as its base lookup field.
     * @param lookupView - LookUp viewObj associated with the column.
     */
    public fun setLookupView(lookupView: ZCReport?) {
        // Linking runs in one direction only: setting null or another view does not clear
        // baseLookupField on the view set before.
        this.lookupView = lookupView
        lookupView?.baseLookupField = this
    }

    public fun isCoordinateDisplayFormat(): Boolean {
        return ZCFieldType.ADDRESS == type && ("SHOW_AS_DECIMAL_COORDINATES" == displayFormat
                || "SHOW_AS_DMS_COORDINATES" == displayFormat)
    }

    public fun isCompositeField(): Boolean {
        return ZCFieldType.NAME == type || ZCFieldType.ADDRESS == type
    }

    /**
     * Related fields and columns without sub columns never allow sub field search; an ADDRESS
     * column allows it only when shown as text.
     */
    public fun isSubfieldSearchEnabled(): Boolean {
        if (!isRelatedField) {
            val subColumns = this.subColumns
            if (subColumns != null && subColumns.size > 0) {
                return ZCFieldType.NAME == type
                        || ZCFieldType.ADDRESS == type && "SHOW_AS_TEXT" == displayFormat
            }
        }
        return false
    }

    // Unknown values leave the previously resolved display type unchanged
    public fun getDisplayType(displayTypeValue: String): Int {
        when (displayTypeValue) {
            "INTEGER" -> displayType = INTEGER
            "TEXT" -> displayType = TEXT
            "IMAGE" -> displayType = IMAGE
            "TEXT_AREA" -> displayType = TEXTAREA
        }
        return displayType
    }

    /**
     * Call this before hiding columns for a while, so that resetHiddenState can bring back the
     * visibility they had.
     */
    public fun storeHiddenState() {
        oldHiddenState = isHidden
    }

    public fun resetHiddenState() {
        isHidden = oldHiddenState
    }

    /**
     * A null or empty name returns null at once. When several sub columns share a field name, the
     * first one in list order wins.
     */
    public fun getSubColumn(subColumnLinkName: String?): ZCColumn? {
        if (subColumnLinkName != null && subColumnLinkName.length > 0) {
            val subColumns = this.subColumns
            if (subColumns != null) {
                for (column in subColumns) {
                    if (subColumnLinkName == column.fieldName) {
                        return column
                    }
                }
            }
        }
        return null
    }

    public fun setLinkToMap(linkToMap: Boolean) {
        isLinkToMapEnabled = linkToMap
    }

    public fun setFilterApplied(hasFilterApplied: Boolean) {
        this.hasFilterApplied = hasFilterApplied
    }

    public companion object {
        /**
         * Values returned by getDisplayType. That method never yields AUDIO or VIDEO.
         */
        public const val INTEGER: Int = 1
        public const val TEXT: Int = 2
        public const val TEXTAREA: Int = 3
        public const val IMAGE: Int = 4
        public const val AUDIO: Int = 5
        public const val VIDEO: Int = 6

        /**
         * Sort order codes; zero means the column is not sorted.
         */
        public const val SORT_ORDER_NONE: Int = 0
        public const val SORT_ORDER_ASCENDING: Int = 1
        public const val SORT_ORDER_DESCENDING: Int = 2

        public const val FORMULA_EXPRESSION_TYPE_TEXT: String = "TEXT"

        /**
         * Codes that can be stored in barCodeType.
         */
        public const val BARCODE_TYPE_EAN_8 : Int = 1
        public const val BARCODE_TYPE_EAN_13 : Int = 2
        public const val BARCODE_TYPE_UPC_A : Int = 3
        public const val BARCODE_TYPE_UPC_E : Int = 4
        public const val BARCODE_TYPE_QR : Int = 5
        public const val BARCODE_TYPE_CODE_128 : Int = 6

    }
}
