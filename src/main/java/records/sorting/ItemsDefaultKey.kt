/*
 * Singleton function that ignores its argument and returns null for any item.
 */
package records.sorting

object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
       return null
    }
}
