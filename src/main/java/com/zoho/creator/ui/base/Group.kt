/*
 * Holds a title string together with an items value of any type.
 */
package com.zoho.creator.ui.base

class Group<T>(val title:String, val items:T){

}
