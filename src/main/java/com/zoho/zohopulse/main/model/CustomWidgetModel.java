/*
 * Holds one widget's settings: id, name, type string, content text, three flags, and optional
 * attached data as a JSON object, a StreamModel and a list of QuickLinksModel. Setters only store
 * values; nothing links the flags to which attached data is set.
 */
package com.zoho.zohopulse.main.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class CustomWidgetModel {

	/**
	 * All three flags default to false until set.
	 */
	boolean isEnable, isCustomWidget, isEditable;
	String widgetId, widgetName, wType, content;

	/**
	 * These three fields are public and also have getters and setters; both routes read and write
	 * the same field, and each stays null until assigned.
	 */
	public JSONObject customWidgetObj;
	public StreamModel streamModel;
	public ArrayList<QuickLinksModel> quickLinksModelList;

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getwType() {
		return wType;
	}

	public void setwType(String wType) {
		this.wType = wType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<QuickLinksModel> getQuickLinksModelList() {
		return quickLinksModelList;
	}

	public void setQuickLinksModelList(ArrayList<QuickLinksModel> quickLinksModelList) {
		this.quickLinksModelList = quickLinksModelList;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	public boolean isCustomWidget() {
		return isCustomWidget;
	}

	public void setCustomWidget(boolean customWidget) {
		isCustomWidget = customWidget;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
	}

	public StreamModel getStreamModel() {
		return streamModel;
	}

	public void setStreamModel(StreamModel streamModel) {
		this.streamModel = streamModel;
	}

	public JSONObject getCustomWidgetObj() {
		return customWidgetObj;
	}

	public void setCustomWidgetObj(JSONObject customWidgetObj) {
		this.customWidgetObj = customWidgetObj;
	}
}
