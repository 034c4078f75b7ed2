/*
 * Holds an id and name, both defaulting to empty, plus a selectId flag that every caller must
 * pass.
 */
package com.zoho.iot.models

data class LookupModel(var id: String = "", var name: String = "", var selectId: Boolean)
