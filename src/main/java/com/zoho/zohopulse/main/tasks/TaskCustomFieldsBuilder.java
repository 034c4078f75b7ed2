package com.zoho.zohopulse.main.tasks;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsProfileBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The custom field builder of a task: besides the profile builder's lists it keeps the changed
 * fields as one object (field id to value), which the task screen sends when it saves the task.
 */
public class TaskCustomFieldsBuilder extends CustomFieldsProfileBuilder {

    public JSONObject customFieldsAddOrUpdateObject;

    @Override
    public void checkAndAddInUpdateList(CustomFieldsModel customFieldsModel) {
        super.checkAndAddInUpdateList(customFieldsModel);
        try {
            if (customFieldsAddOrUpdateArrayList == null) {
                customFieldsAddOrUpdateArrayList = new ArrayList<>();
            }
            customFieldsAddOrUpdateArrayList.removeIf(model -> model.getId() != null && model.getId().equalsIgnoreCase(customFieldsModel.getId()));
            customFieldsAddOrUpdateArrayList.add(customFieldsModel);
            if (customFieldsAddOrUpdateObject == null) {
                customFieldsAddOrUpdateObject = new JSONObject();
            }
            customFieldsAddOrUpdateObject.put(customFieldsModel.getId(), customFieldsModel.getValue() == null ? "" : customFieldsModel.getValue());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
