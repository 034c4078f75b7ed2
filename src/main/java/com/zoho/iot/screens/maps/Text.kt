/*
 * Declares Text as a subclass of CheckClasses, adding no members.
 */
package com.zoho.iot.screens.maps

class Text : CheckClasses()
