package com.drararex.core.js

interface JSLoader {
    fun init(filesToLoad: ArrayList<String>, onInitCompleted: (() -> Unit)?)
    fun executeJSFunction(jsMethodName: String, parameters: Array<Any>, callback: ValueCallBack<Any>?)
    fun isReady(): Boolean
    fun close()
}
