package com.zoho.creator.a.feedback

import android.net.Uri

/**
 * Copies shared attachments into app-private cache and clears them afterwards.
 */
interface AttachmentHelper {

    /**
     * Save the given files to cache directory and return uris.
     * @param attachments - list of attachments can be images uri or file's uri.
     * */
    suspend fun saveFilesToCacheDirectory(attachments: List<Uri>): ArrayList<Uri>

    /**
     * Deletes cached attachments if any.
     * */
    suspend fun deleteCachedAttachments()
}
