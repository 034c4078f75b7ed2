package com.drararex.core.jsonparser.helper

/**
 * Reads [key] from this object when it is a map, typed as the caller expects; any other receiver,
 * a missing key or a value of another type gives null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.dive(key: String): T? = (this as? Map<*, *>)?.get(key) as? T
