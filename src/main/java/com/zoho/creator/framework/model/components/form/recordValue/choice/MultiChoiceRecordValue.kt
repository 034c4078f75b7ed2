/*
 * Holds a multi-select field's chosen choices and tracks whether they differ from the last
 * recorded state. Every write through the value setter first strips duplicate choices. During
 * initialization the setter stores a clone in previousValue; otherwise it compares the old and new
 * value and sets the changed flag. Helpers add, remove and look up choices. Some of them edit the
 * choice list in place instead of going through the setter, so they call setValueChanged
 * themselves.
 */
package com.zoho.creator.framework.model.components.form.recordValue.choice

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue

class MultiChoiceRecordValue(field: ZCField,value: MultiChoiceFieldValue?) : ChoiceRecordValue<MultiChoiceFieldValue>(field) {
    override var value: MultiChoiceFieldValue? = value
        set(value) {
            // Runs before the comparison, so [A, A] is compared and stored as [A].
            value?.let { it.choices = removeDuplicateChoices(it.choices) }
            if(isInitializing){
                previousValue = value?.clone()
            }else {
                // Must run before the backing field is written, because checkForValueChange reads
                // the old value through value.
                checkForValueChange(value)
            }
            field = value
        }

    var choiceValues: MutableList<ZCChoice>?
        get() = value?.choices
        set(valueCh) {
            // Null clears the whole value through the setter. Otherwise the list is either wrapped
            // in a new value or copied into the existing one.
            if(valueCh == null){
                value = null
                return
            }else if(value == null){
                setValueChanged(true)
                value = MultiChoiceFieldValue(valueCh)
            }else{
                // The list is compared before de-duplication. So an incoming [A, A] against a
                // stored [A] still counts as a change.
                if(value!!.choices != valueCh){
                    setValueChanged(true)
                }
                // This writes into the existing value object and bypasses the value setter, so
                // duplicates are removed here and the change flag is set above.
                value!!.choices = removeDuplicateChoices(valueCh)
            }
        }

    override var fieldValue: String = ""
        get() {
            // The chosen choices' values, joined as the form shows them; none gives "".
            return value?.choices?.joinToString(", ") { it.value } ?: ""
        }
        /**
         * The getter above ignores the backing field, so anything written here is never read back.
         */
        protected set

    var previousValue: MultiChoiceFieldValue? = null

    /**
     * A property initializer writes the backing field without calling the setter, so previousValue
     * has to be captured here.
     */
    init {
        previousValue = value?.clone()
    }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*> get() {
        // Only the value is cloned. Choice lists, metadata and saturation flags are passed on, and
        // the row's disabled and hidden flags come from the field.
        val newRecordValue = MultiChoiceRecordValue(this.field,value?.clone())
        newRecordValue.isLastReachedForChoices = isLastReachedForChoices
        newRecordValue.addChoices(choices)
        newRecordValue.choiceObtainedInMeta = choiceObtainedInMeta
        newRecordValue.optionsDigest = optionsDigest
        newRecordValue.isSaturatedInMeta = isSaturatedInMeta
        newRecordValue.isSaturated = isSaturated
        newRecordValue.isSubformFieldDisabledForRow = this.field.isDisabled
        newRecordValue.isSubformFieldHiddenForRow = this.field.isHidden
        return newRecordValue
    }

    fun addToValues(valuesToAdd: List<ZCChoice>) {
        // Goes through the setter, so a null value becomes an empty, changed value even when
        // valuesToAdd is empty.
        if(value == null){
            value = MultiChoiceFieldValue(ArrayList())
        }
        for(choiceObj in valuesToAdd){
            // The contains check keeps the list free of duplicates, since adding in place skips
            // the setter's clean-up.
            if(!value!!.choices.contains(choiceObj)){
                setValueChanged(true)
                value!!.choices.add(choiceObj)
            }
        }
    }

    fun getChoiceValuesAsNewList(): ArrayList<ZCChoice> {
        if(value == null ){
            return ArrayList()
        }
        return ArrayList(value!!.choices)
    }

    private fun checkForValueChange(inComingValue: MultiChoiceFieldValue?) {
        if(value == null && inComingValue != null){
            setValueChanged(true)
        }else if(value != null && inComingValue == null){
            setValueChanged(true)
        }else if(value != null && inComingValue != null){
            setValueChanged(!value!!.eqauls(inComingValue))
        }
    }

    /**
     * Edits the list in place and never calls setValueChanged. For example, [A, B, A] minus [A]
     * becomes [B].
     */
    fun removeFromValues(valuesToRemove: List<ZCChoice>) {
        if(value != null){
            val selectedChoices = value!!.choices
            var choiceIndex = 0
            while (choiceIndex < selectedChoices.size){
                // At most one removal per position; the index steps back so the shifted element is checked next
                for (valueToRemove in valuesToRemove) {
                    if(selectedChoices[choiceIndex] == valueToRemove){
                        selectedChoices.removeAt(choiceIndex)
                        choiceIndex--
                        break
                    }
                }
                choiceIndex++
            }
        }
    }

    /**
     * Registers the choice as both a meta choice and an available option, then selects it.
     */
    fun addToLookupChoice(choice: ZCChoice) {
        choiceObtainedInMeta.add(choice)
        choicesInternal.add(choice)
        addToValues(arrayListOf(choice))
    }

    private fun removeDuplicateChoices(choices: List<ZCChoice>): ArrayList<ZCChoice> {
        val finalChoices = ArrayList<ZCChoice>()
        for (choiceObj in choices){
            if(!finalChoices.contains(choiceObj)){
                finalChoices.add(choiceObj)
            }
        }
        return finalChoices
    }

    /**
     * Matches by key only. The result follows the order of choicesInternal but holds zcChoices'
     * objects, and keys missing from either list are dropped.
     */
    fun getAvailableChoices(zcChoices: List<ZCChoice>): List<ZCChoice> {
        val chosenItemsList = ArrayList<ZCChoice>()

        for (choiceObj in choicesInternal){
            for (zcChoice in zcChoices) {
                if(choiceObj.key == zcChoice.key){
                    chosenItemsList.add(zcChoice)
                    break
                }
            }
        }
        return chosenItemsList
    }

    /**
     * Keys, not display values, joined with a bare comma, for example "a,b". If nothing is
     * selected, the result is null rather than "".
     */
    fun getChoicesStringForMapping(): String? {
        val valuesList = getChoiceValuesAsNewList()
        val keyValuesList = ArrayList<String>()
        for (choiceObj in valuesList){
            keyValuesList.add(choiceObj.key)
        }

        if(keyValuesList.isEmpty()){
            return null
        }
        return keyValuesList.joinToString(",")
    }

    override fun resetValues() {
        super.resetValues()
        // Cleared after the base reset, so later comparisons start from no recorded value.
        previousValue = null
    }
}
