/*
 * Task that carries alert messages keyed by string, with at most one message per key. The
 * two-argument constructor builds a one-entry map, while the map constructor and the setter store
 * the caller's map itself.
 */
package com.zoho.creator.framework.model.workflow

class FieldAlertTask : Task {
    private var fieldAlertList: HashMap<String, String>


    constructor(key: String, message: String) {
        fieldAlertList = HashMap()
        fieldAlertList.put(key, message)
    }

    /**
     * The map built on the next line is replaced straight away, so the field ends up referring to
     * the caller's map and sees any later changes the caller makes.
     */
    constructor(messageList: HashMap<String, String>) {
        fieldAlertList = HashMap()
        this.fieldAlertList = messageList
    }

    fun getFieldAlertList(): HashMap<String, String> {
        return fieldAlertList
    }

    fun setFieldAlertList(fieldAlertList: HashMap<String, String>) {
        this.fieldAlertList = fieldAlertList
    }
}
