package com.zoho.creator.framework.utils

/**
 * The Creator REST API generation that a request goes to.
 */
enum class APIVersion {
    V1,
    V2
}
