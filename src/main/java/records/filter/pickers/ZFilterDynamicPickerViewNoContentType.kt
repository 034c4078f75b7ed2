/*
 * Content-type function that returns null for every item it is given.
 */
package records.filter.pickers

object ZFilterDynamicPickerViewNoContentType : (Any?) -> Nothing?{
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
