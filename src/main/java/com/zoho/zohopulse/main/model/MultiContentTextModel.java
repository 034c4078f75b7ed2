package com.zoho.zohopulse.main.model;

/**
 * One option of a drop-down custom field: its id, the text shown, and the name of the field it
 * belongs to (modelType).
 */
public class MultiContentTextModel {

    String id;
    String value;
    String modelType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
