/*
 * Holds an AR model's id, name, file keys and optional URL, plus a mutable camera position that
 * starts as null.
 */
package com.zoho.creator.zml.android.model

class ARDirectInput(val modelId: String, val modelName: String, val thumbnailFileKey: String,
                    val modelFileKey: String, val modelFileUrl: String?) {

    var cameraPosition: Float3? = null
}
