package records

/**
 * Where a records-screen toast stands; a toast starts at INITIAL, with no content yet.
 */
enum class ToastStatus {
    INITIAL
}

/**
 * Where a records-screen timer stands; a timer starts at INITIAL.
 */
enum class TimerStatus {
    INITIAL
}

/**
 * The timer kinds (a time of hours and minutes) and the logic applied to its value (add).
 */
object DateAndTimeTypes {
    const val TIME = "time"
    const val ADD = "add"
}

/**
 * One row of a record action's module association list; nothing reads its members yet.
 */
class AssociationRow

/**
 * What a record action hands to a sigma extension; nothing reads its members yet.
 */
class SigmaDataClass
