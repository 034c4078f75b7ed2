/*
 * Holds a single-select field's current choice, with support for an "other" choice that carries
 * free text. The value setter records a clone as previousValue during initialization; otherwise it
 * compares the old and new value and sets the changed flag before storing the new one. The choice
 * property and the constructors build or mutate that value. The lookup helpers resolve choices by
 * key against choicesInternal and fall back to the "other" choice when allowed. The mapping key
 * swaps the "other" choice's key for its typed text.
 */
package com.zoho.creator.framework.model.components.form.recordValue.choice

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import com.zoho.creator.framework.utils.ZOHOCreator

class SingleChoiceRecordValue(field: ZCField,value: SingleChoiceFieldValue?): ChoiceRecordValue<SingleChoiceFieldValue>(field) {

    override var value: SingleChoiceFieldValue? = value
        set(value) {
            if(isInitializing) {
                field = value
                previousValue = value?.clone()
            }else {
                // Runs before the field is written, so the comparison sees the old value.
                checkForValueChange(value)
                field = value
            }
        }

    var choice: ZCChoice?
        get() = value?.choice
        set(valueCh) {
            // Only a null choice clears the value. A new choice is either wrapped in a new value
            // or written into the existing one.
            if(valueCh == null) {
               value = null
            }else if(value == null) {
                setValueChanged(true)
                value = SingleChoiceFieldValue(valueCh)
            }else {
                if(value!!.choice != valueCh) {
                    setValueChanged(true)
                }
                // Mutates the current value object and skips the setter, which is why the change
                // is flagged explicitly above.
                value!!.choice = valueCh
            }
        }

    /**
     * Returns the chosen choice's display value, or "" when there is no choice or the choice has
     * no value. The backing field is never read.
     */
    override var fieldValue: String = ""
        get() {
            if(value?.choice != null && value?.choice?.value != null) {
                return value?.choice!!.value!!
            }
            return ""
        }
        protected set

    constructor(field: ZCField):this(field, null as SingleChoiceFieldValue?)

    /**
     * Delegates with a null value first, then assigns through the setter only when a choice is
     * given.
     */
    constructor(field: ZCField,choice: ZCChoice?): this(field) {
        if(choice != null) {
            value = SingleChoiceFieldValue(choice)
        }
    }

    constructor(field: ZCField,choiceKey: String,choiceValue: String): this(field,SingleChoiceFieldValue(ZCChoice(choiceKey, choiceValue)))

    var previousValue: SingleChoiceFieldValue? = null

    /**
     * The property initializer bypasses the setter, so the initial clone is taken here.
     */
    init {
        previousValue = value?.clone()
    }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*> get() {
        // Copies the "other choice" permission too, along with the lists, flags and the field's
        // disabled and hidden state.
        val newRecordValue = SingleChoiceRecordValue(this.field,value?.clone())
        newRecordValue.isLastReachedForChoices = isLastReachedForChoices
        newRecordValue.addChoices(choices)
        newRecordValue.choiceObtainedInMeta = choiceObtainedInMeta
        newRecordValue.isAllowotherchoice = isAllowotherchoice
        newRecordValue.optionsDigest = optionsDigest
        newRecordValue.isSaturatedInMeta = isSaturatedInMeta
        newRecordValue.isSaturated = isSaturated
        newRecordValue.isSubformFieldDisabledForRow = this.field.isDisabled
        newRecordValue.isSubformFieldHiddenForRow = this.field.isHidden
        return newRecordValue
    }

    fun appendOtherChoiceIfCleared(otherChoiceObj: ZCChoice) {
        // Adds the "other" choice only when the option list is completely empty; otherwise the
        // list is left as it is.
        if(choicesInternal.size == 0){
            choicesInternal.add(otherChoiceObj)
        }
    }

    /**
     * Adds the choice to the meta and option lists, then selects it through the choice setter so
     * the change is tracked.
     */
    fun addToLookupChoice(choice: ZCChoice) {
        choiceObtainedInMeta.add(choice)
        choicesInternal.add(choice)
        this.choice = choice
    }

    private fun checkForValueChange(inComingValue: SingleChoiceFieldValue?) {
        if(value == null && inComingValue != null) {
            setValueChanged(true)
        }else if(value != null && inComingValue == null){
            setValueChanged(true)
        }else if(value != null && inComingValue != null){
            setValueChanged(!value!!.eqauls(inComingValue))
        }
    }

    /**
     * First looks for a match by key in choicesInternal. If there is none and other choices are
     * allowed, it returns the "other" choice and stores the given value as otherChoiceValue.
     * Otherwise it returns null.
     */
    fun getAvailableChoice(zcChoice: ZCChoice): ZCChoice? {
        for(choiceObj in choicesInternal){
            if(choiceObj.key == zcChoice.key){
                return choiceObj
            }
        }

        // Unknown keys fall back to the "other" choice, keeping the given value as its text
        if(isAllowotherchoice){
            val otherChoiceObj = ZCChoice(allowOtherChoiceKey, ZOHOCreator.getResourceString().getString("other_choice"))
            appendOtherChoiceIfCleared(otherChoiceObj)
            otherChoiceValue = zcChoice.value
            return otherChoiceObj
        }
        return null
    }

    /**
     * Empties the option list but keeps the first entry whose key is allowOtherChoiceKey.
     */
    fun clearChoiceExceptOtherChoice() {
        var otherChoice:ZCChoice? = null
        for (choiceObj in choicesInternal) {
            if(choiceObj.key == allowOtherChoiceKey) {
                otherChoice = choiceObj
                break
            }        }
        choicesInternal.clear()
        if(otherChoice != null){
            choicesInternal.add(otherChoice)
        }
    }

    /**
     * For the "other" choice the typed text is used as the key. For example, "Blue" typed as other
     * maps to "Blue", and empty text maps to null.
     */
    fun getChoiceKeyForMapping(): String? {
        var key = value?.choice?.key
        if(key == allowOtherChoiceKey){
            key = otherChoiceValue
        }
        if(key != null && key.length == 0){
            return null
        }
        return key
    }

    override fun resetValues() {
        super.resetValues()
        // Dropped after the base reset so no stale baseline remains.
        previousValue = null
    }
}
