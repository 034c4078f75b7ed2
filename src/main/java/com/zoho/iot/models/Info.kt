package com.zoho.iot.models

import java.io.Serializable

/**
 * The snake_case property names must stay as they are while they mirror paging keys.
 */
data class Info(
    var count: Int = 0,
    var more_records: Boolean = false,
    var page: Int = 0,
    var per_page: Int = 0
) : Serializable
