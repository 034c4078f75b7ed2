/*
 * Declares an empty class with no members or behaviour.
 */
package com.zoho.iot.models.records

class sample {
}
