/*
 * Contract for a JavaScript host: initialise it with files, call functions by name, check
 * readiness, then close it.
 */
package com.drararex.core.js

interface JSLoader {
    fun init(filesToLoad: ArrayList<String>, onInitCompleted: (() -> Unit)?)
    fun executeJSFunction(jsMethodName: String, data: Array<out Any?>, callBack: ValueCallBack<Any>?)
    val isReady: Boolean
    fun close()
}
