/*
 * Checks that RecordsViewModel.defaultValueComparatorMap gives a fixed placeholder value for
 * comparators that need no user input, and has no key for those that do.
 */
package records

import com.zoho.iot.utils.OperattorKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecordsViewModelTest {

    @Test
    fun comparatorsThatCarryTheirOwnValueMapToThatValue() {
        val map = RecordsViewModel.defaultValueComparatorMap
        // The backslash stops Kotlin string templating, so each expected value is the literal
        // dollar-brace placeholder text.
        assertEquals("\${TODAY}", map[OperattorKey.today])
        assertEquals("\${EMPTY}", map[OperattorKey.isEmptyText()])
        assertEquals("\${NOTEMPTY}", map[OperattorKey.notEmptyText])
        // Comparators that need a typed or picked value are not in the map.
        assertFalse(map.containsKey(OperattorKey.isText()))
        assertFalse(map.containsKey(OperattorKey.betweenText))
    }
}
