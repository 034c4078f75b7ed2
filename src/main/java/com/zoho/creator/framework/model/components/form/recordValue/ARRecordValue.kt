/*
 * Holds the AR model chosen in the field and the AR sets it is picked from. The value setter flags
 * a change only when the model id differs after initialization. fieldValue is the chosen model's
 * name. loadARSet replaces the sets with a fresh load, and newRecordValue builds a copy carrying
 * the same sets.
 */
package com.zoho.creator.framework.model.components.form.recordValue

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

/**
 * Holds the AR model chosen in an AR field, and the AR sets its models are chosen from.
 */
class ARRecordValue(field: ZCField, value: ARModel?) : ChoiceRecordValue<ARModel>(field) {

    override var value: ARModel? = value
        set(value) {
            // Inside this setter `field` is the backing property, not the ZCField. Choosing a
            // model with the same modelId does not flag a change, and neither does any assignment
            // during initialization.
            if (!isInitializing && field?.modelId != value?.modelId) {
                isValueChanged = true
            }
            field = value
        }

    override var fieldValue: String = ""
        get() = value?.name ?: ""
        protected set

    val arSets: MutableList<ARSet> = ArrayList()

    /** Sets a form event sent to replace the field's sets; null when none was sent. */
    var modifieldARSets: List<ARSet>? = null

    /**
     * Empty when no model is chosen; otherwise a one-element list.
     */
    val arModels: List<ARModel>
        get() = listOfNotNull(value)

    fun appendARSets(sets: List<ARSet>) {
        arSets.addAll(sets)
    }

    @Throws(ZCException::class)
    suspend fun loadARSet(): ArrayList<ARSet>? {
        // When the loader returns null, the sets already held are kept and null is returned.
        val sets = ZOHOCreatorFormUtil.loadARSet(field) ?: return null
        arSets.clear()
        arSets.addAll(sets)
        return sets
    }

    override fun resetValues() {
        super.resetValues()
        arSets.clear()
        modifieldARSets = null
    }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*>
        get() {
            // The copy gets a cloned model and a new list holding the same ARSet objects;
            // modifieldARSets is not carried over.
            val recordValue = ARRecordValue(this.field, value?.clone())
            recordValue.appendARSets(arSets)
            return recordValue
        }
}
