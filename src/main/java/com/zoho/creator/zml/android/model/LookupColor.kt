/*
 * A ZMLColor given by a string key instead of colour values.
 */
package com.zoho.creator.zml.android.model

class LookupColor(val key: String) : ZMLColor()
