/*
 * Describes one field offered in a lookup search: its label and display names, operator,
 * condition, search value, type, separator and ordering. New instances start searchable, with
 * column -1 and display order 0. The companion builds a separate object from an existing one, so a
 * search value can be edited on the copy without changing the source.
 */
package com.zoho.creator.framework.model.components.form

class DisplayFieldForSearch(labelName: String?, displayName: String?) {
    var labelName: String? = null
    var isSearchable: Boolean = true
    var columnNoInLookupTable: Int = -1
    var displayName: String? = null
    var zcCondition: AdvancedLookUpSearchCondition? = null
    var formCompID: String? = null
    var criteriaOperator: String? = null
    var displayOrder: Int = 0
    var searchValue: String? = null
    var fieldType: ZCFieldType = ZCFieldType.UNKNOWN
    var separator: String = ""

    /**
     * The primary constructor's arguments are written into the nullable properties here, so both
     * constructors go through this step.
     */
    init {
        this.labelName = labelName
        this.displayName = displayName
    }

    /**
     * Sets the criteria operator only after the primary constructor and init block have set the
     * two names.
     */
    constructor(
        labelName: String?,
        displayName: String?,
        criteriaOperator: String?
    ) : this(labelName, displayName) {
        this.criteriaOperator = criteriaOperator
    }

    companion object {
        /**
         * Builds a new instance through the three-argument constructor, then copies the remaining
         * settable fields one by one. columnNoInLookupTable is not copied and stays -1 in the
         * result.
         */
        fun getCopyOfDisplayField(displayField: DisplayFieldForSearch): DisplayFieldForSearch {
            val displayFieldClone =
                DisplayFieldForSearch(
                    displayField.labelName,
                    displayField.displayName,
                    displayField.criteriaOperator
                )
            displayFieldClone.searchValue = displayField.searchValue
            displayFieldClone.fieldType = displayField.fieldType
            displayFieldClone.separator = displayField.separator
            displayFieldClone.displayOrder = displayField.displayOrder
            displayFieldClone.formCompID = displayField.formCompID
            displayFieldClone.zcCondition = displayField.zcCondition
            displayFieldClone.isSearchable = displayField.isSearchable
            return displayFieldClone
        }
    }
}
