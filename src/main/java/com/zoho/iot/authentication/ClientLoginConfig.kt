/*
 * Holds login and portal settings as mutable values in a process-wide singleton, so any code can
 * read or reassign them at runtime.
 */
package com.zoho.iot.authentication

object ClientLoginConfig  {

    var PORTAL_URL = "https://portal.example"
    var CUSTOM_DOMAIN_URL = ""
    var DEFAULT_DOMAIN_URL = ""
    var REDIRECT_URL = "zohoiotclient://"
    var CLIENT_ID = "YOUR_CLIENT_ID"
    var PORTAL_ID = "YOUR_PORTAL_ID"
    var SERVICE_NAME = "ZohoIoT"
    var APP_NAME = "Sample Tracker App"// App name you can move to strings
    var APP_ID = "YOUR_APP_ID"
    var PORTAL_EMAIL = "jane.doe@mail.example"
    var PORTAL_USERNAME = "jdoe"
}
