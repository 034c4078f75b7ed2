/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.zoho.iot.models.commonModel

class Formula
