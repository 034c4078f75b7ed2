/*
 * Maps each form button kind to an integer code, whose decimal text is its toString, and looks a
 * kind up by that code.
 */
package com.zoho.creator.framework.model.components.form

import kotlin.jvm.JvmStatic

enum class ZCButtonType private constructor(private val buttonType: Int) {
  BUTTON(61), SUBMIT(62), RESET(63), CANCEL(64), DRAFT(65);

  override fun toString(): String {
    return "" + buttonType
  }

  companion object {
    private val typeMap: MutableMap<Int, ZCButtonType> = HashMap()

    init {
      for (type in values()) {
        typeMap.put(type.buttonType, type)
      }
    }

    @JvmStatic
    fun getButtonType(type: Int): ZCButtonType? {
      // Returns null for any code outside 61 to 65.
      return typeMap[type]
    }
  }

}
