/*
 * Holds an automation server URL together with a user name.
 */
package com.zoho.creator.a.deeplinking

class AutomationConfig(val serverUrl: String, val userName: String)
