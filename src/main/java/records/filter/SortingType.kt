/*
 * Display-named constants, each paired with its short code, e.g. Ascending to "asc".
 */
package records.filter

enum class SortingType(val sortType: String) {
    Ascending("asc"),
    Descending("desc")
}
