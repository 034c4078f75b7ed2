/*
 * Enum constant names paired with their readable labels, e.g. asc to "Ascending".
 */
package records.filter

enum class ApiSortType(val sortType: String) {
    asc("Ascending"),
    desc("Descending")
}
