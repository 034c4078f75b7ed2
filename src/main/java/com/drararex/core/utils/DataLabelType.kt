package com.drararex.core.utils

/**
 * Chooses which value a data label shows.
 */
enum class DataLabelType{
    Y, // get actual y value
    Y0,
    POSITIVE_SUM, // SUM of Positive Values
    NEGATIVE_SUM, // SUM of negative values
    MEDIAN,
    MIN_WHISKERS,
    MAX_WHISKERS
}
