/*
 * Holds one selectable choice as a key and a shown value, optionally with record values passed to
 * the record-form base, plus a replaceable map of display field values. Display text and display
 * id are the value and key with edges trimmed and inner whitespace collapsed. Equality and hashing
 * use the key alone, and clone builds a new choice from the key and value.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm

class ZCChoice : ZCRecordForm {
  val key: String
  val value: String
  private var displayFieldsValues = HashMap<String, String>()

  constructor(key: String, value: String) {
    this.key = key
    this.value = value
  }

  constructor(recValues: List<TextRecordValue>, recordid: String, key: String, value: String) : super(recordid, recValues) {
    this.key = key
    this.value = value
  }

  fun getDisplayFieldsValues(): HashMap<String, String> {
    return displayFieldsValues
  }

  fun setDisplayFieldsValues(displayFieldValues: HashMap<String, String>) {
    displayFieldsValues = displayFieldValues
  }

  /**
   * Copies only key and value, so the copy starts with an empty display-field map and no record
   * values.
   */
  constructor(zcChoice: ZCChoice) : this(zcChoice.key, zcChoice.value)

  // Trims control/space characters and collapses runs of whitespace into a single space
  fun getDisplayValue(): String {
    if (value.isNotEmpty()) {
      return value.trim { it <= ' ' }.replace("\\s{2,}".toRegex(), " ")
    }
    return value
  }

  /**
   * Normalizes the key the same way getDisplayValue treats the value; an empty key is returned
   * unchanged.
   */
  fun getDisplayId(): String {
    if (key.isNotEmpty()) {
      return key.trim { it <= ' ' }.replace("\\s{2,}".toRegex(), " ")
    }
    return key
  }

  override fun toString(): String {
    var fieldValues = ""
    if (displayFieldsValues != null) {
      for (entry in displayFieldsValues!!.entries) {
        val key = entry.key
        val value = entry.value
        fieldValues += "  $key : $value  , "
      }
    }

    // For key "a", value "b" and map {x=1}, this yields "a:b -   x : 1  , ".
    return "$key:$value - $fieldValues"
  }

  /**
   * Two choices with the same key but different values count as equal, so sets and maps keep only
   * one of them.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (key == null || other == null || javaClass != other.javaClass) {
      return false
    }
    val choice = other as ZCChoice
    return key == choice.key

  }

  override fun hashCode(): Int {
    return key.hashCode()
  }

  fun clone(): ZCChoice {
    return ZCChoice(this)
  }
}
