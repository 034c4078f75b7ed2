/*
 * Declares an empty class with no fields; not being a data class, instances compare by identity.
 */
package com.zoho.iot.models.commonModel

class Unique()
