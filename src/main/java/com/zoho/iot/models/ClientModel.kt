/*
 * Plain model for a client's image, name and id.
 */
package com.zoho.iot.models

data class ClientModel(val image:String,val name:String,val id:String)
