/*
 * Task that carries one or more alert messages as a list of strings. The single-message
 * constructor wraps its text in a new one-element list.
 */
package com.zoho.creator.framework.model.workflow

class AlertTask : Task {
    private var messageList: List<String>

    constructor(message: String) {
        val list = ArrayList<String>()
        list.add(message)
        messageList = list
    }

    constructor(messageList: List<String>) {
        this.messageList = messageList
    }

    fun getMessageList(): List<String> {
        return messageList
    }

    fun setMessageList(messageList: List<String>) {
        this.messageList = messageList
    }
}
