/*
 * Declares one method for starting an activity from a given Intent.
 */
package com.zoho.creator.a.sectionlist

import android.content.Intent

public interface LayoutConstructorContainerHelper {

    public fun startActivityForApp(intent: Intent)
}
