/*
 * Holds the preview state for one picked file, which the pager and thumbnail adapters share. It
 * keeps the file's identity and URLs, a thumbnail bitmap cached after loading, an error mark, and
 * display fields such as the type icon and name. The thumbnail adapter reads these fields and also
 * writes the bitmap and error mark while it binds.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.graphics.Bitmap
import com.zoho.creator.framework.utils.URLPair
import org.apache.commons.imaging.common.ImageMetadata

class MultiFilePreviewModel(val fileId : String, val resultFilePath : String)
{
    var urlPair : URLPair? = null
    var thumbnailUrlPair : URLPair? = null
    /**
     * The thumbnail adapter fills this after a load succeeds, so later binds reuse it and do not
     * load again.
     */
    var thumbnailBitmap : Bitmap? = null
    var isImage : Boolean = false
    var isError : Boolean = false
    var fileType : String = ""
    var fileName : String = ""
    var fileTypeIcon : String = ""
    var flag : Int = 10
    var imageMetaData: ImageMetadata? = null
    var size : Long = 1
    var orientation : Int = -1

    /**
     * Leaves resultFilePath empty and keeps only the URL pair.
     */
    constructor(fileId : String, urlPair : URLPair) : this(fileId,"")
    {
        this.urlPair = urlPair
    }

    override fun toString(): String
    {
        return "isImage: $isImage, fileType: $fileType, fileName: $fileName, fileTypeIcon: $fileTypeIcon fileId: $fileId, resultFilePath: $resultFilePath"
    }

}
