@file:JvmName("BaseViewModelKt")

package com.zoho.iot.mvi.base

/**
 * Key for side effects.
 */
const val SIDE_EFFECTS_KEY = "side-effects_key"
