/*
 * Gson type token for a nullable ArrayList of nullable AttachmentsModel entries.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.AttachmentsModel

class OnFileUploadCompletedTypeToken1 :
    TypeToken<ArrayList<AttachmentsModel?>?>() {
}
