package com.zoho.creator.ui.form.video.base

/**
 * What a video field asks the recorder or the gallery for: the field it is for and the longest
 * recording allowed (the field's duration).
 */
class VideoRequest {
    var fieldLinkName: String = ""
    var fieldDisplayName: String = ""
    var duration: Int = -1
}
