/*
 * Filters a JSON array of people by a search string for the editor's suggestions. An entry is kept
 * when its lowercased name or emailId contains the trimmed, lowercased query. Each id is handled
 * only once, and at most 10 entries are returned, in input order.
 */
package com.zoho.zohopulse.connecteditor;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorCommonUtils {
    public JSONArray getFilteredResults(JSONArray results, String s) {
        JSONArray filteredResults = new JSONArray();
        HashMap<String, String> totalList = new HashMap<>();
        if(results!= null && results.length()>0) {
            s = s.trim().toLowerCase();
            for (int i = 0; i < results.length(); i++) {
                try {
                    JSONObject entry = results.getJSONObject(i);
                    String id = entry.optString("id", "");
                    String name = entry.optString("name", "").toLowerCase();
                    String emailId = entry.optString("emailId", "").toLowerCase();
                    // Only the first entry for each id is examined, even when it does not match;
                    // entries without an id share the key "", so only the first of those is
                    // considered.
                    if (!totalList.containsKey(id)) {
                        // Both checks add the entry at the end, so prefix matches are not placed
                        // ahead of substring matches.
                        if (name.startsWith(s) || emailId.startsWith(s)) {
                            filteredResults.put(entry);
                        } else if (name.contains(s) || emailId.contains(s)) {
                            filteredResults.put(entry);
                        }
                        totalList.put(id, name);
                        // Stops once 10 matches are collected. An empty query matches every entry,
                        // because startsWith("") is true, so the result is then the first 10
                        // distinct ids.
                        if (filteredResults.length() >= 10) {
                            return filteredResults;
                        }
                    }
                } catch (JSONException e) {
                    // An element that is not an object is printed and skipped, and filtering
                    // continues with the next one.
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        return filteredResults;
    }
}
