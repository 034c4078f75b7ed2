/*
 * Holder for an optional vector value, null until assigned.
 */
package com.zoho.iot

class resources {
    var vector: vector? = null
}
