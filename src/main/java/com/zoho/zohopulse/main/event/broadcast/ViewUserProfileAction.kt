/*
 * Declares an empty class with no members or behavior.
 */
package com.zoho.zohopulse.main.event.broadcast

class ViewUserProfileAction
