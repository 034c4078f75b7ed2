/*
 * Shadow kind given only by a fixed elevation value.
 */
package com.zoho.creator.zml.android.model

class PresetShadow(val elevation: Float) : Shadow() {
}
