/*
 * Callback contract for a custom-field file upload: showing the upload option, returning file info
 * or the uploaded id, and reporting deletion.
 */
package com.zoho.zohopulse.customFieldsTask;

import android.view.View;

public interface CustomFileUploadCallBack {
    void visibleUploadFile();
    void uploadedFileDetails(String fileInfo, CustomFieldsModel model);
    void uploadedFileId(String fileId, CustomFieldsModel model, View layout);
    void onDeleted(String fileId, CustomFieldsModel model, View layout);
}
