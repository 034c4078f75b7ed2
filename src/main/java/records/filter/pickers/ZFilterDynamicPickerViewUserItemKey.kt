/*
 * Maps a list index to the key the given function computes for that user.
 */
package records.filter.pickers

import com.zoho.iot.models.commonModel.User

class ZFilterDynamicPickerViewUserItemKey(private val key:(User) -> Any, private val items:List<User>) : ((Int) -> Any){
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
