package records.filter

/**
 * The keyboard that a filter's text field asks for: plain text, whole numbers, decimals or an
 * e-mail address.
 */
enum class ZIotTextFieldKeyboardOptionType {
    TEXT,
    NUMBER,
    DECIMAL,
    EMAIL
}
