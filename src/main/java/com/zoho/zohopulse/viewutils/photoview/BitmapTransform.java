/*
 * Declares an empty class with no fields or methods.
 */
package com.zoho.zohopulse.viewutils.photoview;

public class BitmapTransform {
}
