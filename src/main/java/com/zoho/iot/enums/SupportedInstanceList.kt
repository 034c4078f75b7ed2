/*
 * Lists the two supported instance kinds, global and model.
 */
package com.zoho.iot.enums

enum class SupportedInstanceList { global, model}
