/*
 * Gson type token for reading JSON into ArrayList<AttachmentsModel>.
 */
package com.zoho.zohopulse.main.tasks

import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.main.model.AttachmentsModel

class EnsureAttachmentsTypeToken4 : TypeToken<ArrayList<AttachmentsModel>?>() {
}
