/*
 * Declares a class with no properties, so instances carry no data and compare by identity.
 */
package com.zoho.iot.models.commonModel

class Multiselectlookup
