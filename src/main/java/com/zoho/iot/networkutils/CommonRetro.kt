/*
 * Declares the CommonRetro singleton object, which holds no members or state.
 */
package com.zoho.iot.networkutils

object CommonRetro
