package com.zoho.creator.ui.form.choice

import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import java.text.Normalizer

/**
 * Utility object for processing and filtering ZCChoice data
 * Provides advanced search functionality with multiple condition operators
 */
object ZCChoiceUtil {

    /**
     * Strips diacritics (combining accent marks) for normalized strings
     *
     * @param stringWithDiacriticas String containing diacritics
     * @return String with diacritics removed
     */
    fun stripDiacriticsForNormalizedString(stringWithDiacriticas: String): String {
        // Text already in NFD form skips normalizing, but its combining marks are still removed.
        return if (Normalizer.isNormalized(stringWithDiacriticas, Normalizer.Form.NFD)) {
            stringWithDiacriticas.replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
        } else {
            val nFDNormalizedString = Normalizer.normalize(stringWithDiacriticas, Normalizer.Form.NFD)
            // NFD splits an accented letter into its base letter plus combining marks, so removing
            // the marks leaves the base letter, e.g. "é" becomes "e".
            nFDNormalizedString.replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
        }
    }

    /**
     * Performs advanced search on a list of choices based on field search criteria
     *
     * @param zcField ZCField containing search configuration
     * @param choices List of ZCChoice to search through
     * @return Filtered list of ZCChoice that match search criteria
     */
    fun advancedSearchLocal(zcField: ZCField, choices: List<ZCChoice>): List<ZCChoice> {
        val filteredChoices = ArrayList<ZCChoice>()
        val availableDisplayFields =
            zcField.displayFieldsForSearch
        // The order of the input choices is kept in the result.
        for (choice in choices) {
            val isSearchCriteriaMatching =
                isSearchCriteriaMatched(availableDisplayFields, choice)
            if (isSearchCriteriaMatching) {
                filteredChoices.add(choice)
            }
        }
        return filteredChoices
    }

    /**
     * Checks if a choice matches all search criteria in the display fields
     *
     * @param availableDisplayFields List of searchable display fields
     * @param choice ZCChoice to check against criteria
     * @return True if choice matches all criteria, false otherwise
     */
    private fun isSearchCriteriaMatched(
        availableDisplayFields: List<DisplayFieldForSearch>,
        choice: ZCChoice
    ): Boolean {
        // Starts false, so a choice matches nothing when no display field carries a condition or
        // the field list is empty.
        var isSearchSuccess = false
        val displayFieldsValues = choice.getDisplayFieldsValues()
        for (displayFieldForSearch in availableDisplayFields) {
            // Fields without a condition are skipped and neither pass nor fail the choice.
            if (displayFieldForSearch.zcCondition != null) {
                // A missing label value is compared as an empty string, which satisfies EMPTY and
                // fails the numeric operators.
                val currentVal =
                    if (displayFieldsValues[displayFieldForSearch.labelName] != null) displayFieldsValues[displayFieldForSearch.labelName]!! else ""
                val searchValue =
                    if (displayFieldForSearch.searchValue != null) displayFieldForSearch.searchValue!! else ""
                val zcCondition: AdvancedLookUpSearchCondition =
                    displayFieldForSearch.zcCondition!!
                isSearchSuccess = searchWithCondition(currentVal, searchValue, zcCondition)
                // All conditions must hold; the first failing one ends the check.
                if (!isSearchSuccess) {
                    break
                }
            }
        }
        return isSearchSuccess
    }

    /**
     * Performs search with specific condition operator
     *
     * @param value Current field value to test
     * @param searchString Search string to compare against
     * @param operator Condition operator to apply
     * @return True if condition matches, false otherwise
     */
    private fun searchWithCondition(
        value: String,
        searchString: String,
        operator: AdvancedLookUpSearchCondition
    ): Boolean {
        return when (operator) {
            AdvancedLookUpSearchCondition.EQUAL -> value.equals(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.NOT_EQUAL -> !value.equals(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.CONTAINS -> value.contains(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.NOT_CONTAINS -> !value.contains(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.STARTS_WITH -> value.startsWith(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.ENDS_WITH -> value.endsWith(searchString, ignoreCase = true)
            AdvancedLookUpSearchCondition.GREATER_THAN -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) > (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.LESS_THAN -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) < (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.GREATER_EQUAL -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) >= (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.LESS_EQUAL -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) <= (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.EMPTY -> value.isEmpty()
            AdvancedLookUpSearchCondition.NOT_EMPTY -> value.isNotEmpty()
            else -> false
        }
    }
}
