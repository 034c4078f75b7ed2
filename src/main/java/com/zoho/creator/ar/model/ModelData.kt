/*
 * Model load input: a URI plus optional camera start position, anchor and augmented-image target.
 */
package com.zoho.creator.ar.model

import android.net.Uri
import com.google.ar.core.Anchor
import com.google.ar.core.AugmentedImage

class ModelData(
    val uri:Uri,
    val cameraInitialPosition: Point3?=null,
    val anchor: Anchor?=null,
    val target: AugmentedImage?=null) {

}
