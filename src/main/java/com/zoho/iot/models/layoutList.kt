/*
 * Holds a mutable list of layout view models that stays null until assigned.
 */
package com.zoho.iot.models

class layoutList {

    var viewListed: ArrayList<LayoutViewModel>? = null

}
