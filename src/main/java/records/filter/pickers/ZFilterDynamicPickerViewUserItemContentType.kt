/*
 * Maps a list index to the content type the given function computes for that user.
 */
package records.filter.pickers

import com.zoho.iot.models.commonModel.User

class ZFilterDynamicPickerViewUserItemContentType(private val contentType:(User) -> Any?, private val items:List<User>) : ((Int) -> Any?){
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
