/*
 * Empty class with no fields, used as the type of AppInfo's addn_props.
 */
package com.zoho.iot.notification

class AddnPropsX
