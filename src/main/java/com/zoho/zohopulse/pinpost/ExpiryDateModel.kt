/*
 * Plain holder for an expiry date string with its year and month.
 */
package com.zoho.zohopulse.pinpost

class ExpiryDateModel (var expiryDate:String,
var expiryYear:String,
var expiryMonth:String) {
}
