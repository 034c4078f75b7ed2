/*
 * Holds an image's name, id and description as one value with generated equality.
 */
package com.zoho.iot.dashboard_mvi

data class ImageObject(
    val name:String,
    val imageId: String,
    val description: String){
}
