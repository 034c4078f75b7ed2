/*
 * getString turns a value into JSON text through toJson, which walks Maps into JSONObjects and
 * Lists into JSONArrays. getObject parses text back through fromJson into Hashtables, ArrayLists
 * and String leaves. A round trip keeps the nesting but not scalar types: a number or boolean
 * comes back as its text.
 */
package com.zoho.wms.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between wire text (JSON) and the Hashtable / ArrayList / String values the messaging
 * code reads. Every scalar comes back as a String, and nulls are left out, as a Hashtable cannot
 * hold them.
 */
public class HttpDataWraper {

	public static String getString(Object obj) {
		if (obj == null) {
			return null;
		}
		// A String is only quoted, not walked, so hi becomes "hi" with its quotes, while null
		// input gives null and not the text null.
		if (obj instanceof String) {
			return JSONObject.quote((String) obj);
		}
		return String.valueOf(toJson(obj));
	}

	public static Object getObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return fromJson(new JSONTokener(text).nextValue());
		} catch (JSONException e) {
			// Text that is not valid JSON comes back unchanged, as a String.
			return text;
		}
	}

	private static Object toJson(Object obj) {
		try {
			if (obj instanceof Map) {
				JSONObject json = new JSONObject();
				for (Object entry : ((Map) obj).entrySet()) {
					Map.Entry e = (Map.Entry) entry;
					json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				}
				return json;
			}
			if (obj instanceof List) {
				JSONArray json = new JSONArray();
				for (Object item : (List) obj) {
					json.put(toJson(item));
				}
				return json;
			}
		} catch (JSONException e) {
			// A failed put, such as one with a non-finite double, replaces the whole Map or List
			// with JSONObject.NULL.
			return JSONObject.NULL;
		}
		return obj == null ? JSONObject.NULL : obj;
	}

	private static Object fromJson(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Hashtable table = new Hashtable();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = fromJson(object.get(key));
				if (value != null) {
					table.put(key, value);
				}
			}
			return table;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				Object value = fromJson(array.get(i));
				// Null elements are dropped as well, so [1,null,2] gives a two-item list and the
				// indices of later items shift.
				if (value != null) {
					list.add(value);
				}
			}
			return list;
		}
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		return String.valueOf(json);
	}
}
