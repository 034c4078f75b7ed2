/*
 * Receives the tapped plane's anchor and the scene helper; registered via
 * ARSceneHelper.setARPlaneTapListener.
 */
package com.zoho.creator.ar.interfaces

import com.google.ar.core.Anchor

interface OnARPlaneTapListener {
    fun onARPlaneTap(anchor:Anchor,arSceneHelper: ARSceneHelper)
}
