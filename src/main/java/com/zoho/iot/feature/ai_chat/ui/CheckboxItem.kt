/*
 * Pairs a checked flag with the MdSpan list holding one checkbox entry's text.
 */
package com.zoho.iot.feature.ai_chat.ui

internal data class CheckboxItem(val checked: Boolean, val spans: List<MdSpan>)
