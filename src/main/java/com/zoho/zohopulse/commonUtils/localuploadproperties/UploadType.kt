/*
 * Tags for embedded upload kinds; voice notes use "VOICE_NOTE", without EMBED_.
 */
package com.zoho.zohopulse.commonUtils.localuploadproperties

object UploadType {
    const val EMBED_IMAGE = "EMBED_IMAGE"
    const val EMBED_VIDEO = "EMBED_VIDEO"
    const val EMBED_FILE = "EMBED_FILE"
    const val EMBED_VOICE_NOTE = "VOICE_NOTE"
}
