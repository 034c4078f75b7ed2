/*
 * Holds a shared string constant, exposed to Java under the JSDataManagerKt class name.
 */
@file:JvmName("JSDataManagerKt")

package com.drararex.core.js

const val ZCPrefixForJS = ""
