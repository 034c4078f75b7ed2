/*
 * Converts between models, JSON objects, JSON arrays and lists by passing them through Gson, and
 * adds small helpers for strings, lists and coroutines. Each conversion helper returns null on
 * null input. When parsing or serializing throws, it logs through printStackTrack and returns
 * null, so callers must check for null rather than catch. The inline reified helpers capture the
 * concrete target type at each call site for TypeToken or T::class.java.
 * convertListModelOtherListModel feeds convertListToJsonArray into convertJsonArrayToList.
 */
package com.zoho.zohopulse.commonUtils

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Matcher

object UtilityFunctions {


     /**
      * Makes a deep copy by serializing to JSON and parsing it back, so the copied elements are
      * new instances. Because the function is inline and reified, the TypeToken sees the caller's
      * real element type instead of an erased T.
      */
     inline fun <reified T> getListCopy(list: ArrayList<T>?): ArrayList<T>? {
        try {
            list?.let {
                return Gson().fromJson(
                    JSONArray(Gson().toJson(it)).toString(), object : TypeToken<ArrayList<T>>() {}.type
                )
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

     inline fun <reified T> convertJsonArrayToList(jsonArray: JSONArray?): ArrayList<T>? {
        try {
            jsonArray?.let {
                return Gson().fromJson(
                    it.toString(), object : TypeToken<ArrayList<T>>() {}.type
                )
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }


     /**
      * Maps JSON keys onto T's fields by name: Gson ignores keys with no matching field, and
      * fields with no key are left unset.
      */
     inline fun <reified T> convertJsonObjectToModel(jsonObject: JSONObject?): T? {
        try {
            jsonObject?.let { json ->
                return Gson().fromJson(json.toString(), T::class.java)
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

    /**
     * The response parsed into a parser model of the given class; null when it does not parse.
     */
    fun getParsedModel(jsonObject: JSONObject?, modelClass: Class<*>): Any? {
        try {
            jsonObject?.let { return Gson().fromJson(it.toString(), modelClass) }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

    /**
     * Parses like getParsedModel, but from a raw string and typed by the caller's class token;
     * malformed JSON gives null.
     */
    fun <T> convertJsonStringObject(jsonString: String?, modelClass: Class<T>): T? {
        try {
            jsonString?.let { return Gson().fromJson(it, modelClass) }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

    /**
     * If Gson's output is not a JSON object, such as for a list or a plain number, the JSONObject
     * constructor throws and the result is null.
     */
    fun <T> convertModelJsonObject(model: T?): JSONObject? {
        try {
            model?.let {
                val jsonString = Gson().toJson(model)
                jsonString?.let { return JSONObject(it) }
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

     /**
      * Converts by matching field names: the model is written out by Gson, must form a JSON
      * object, and is then read as K, so fields that K lacks are dropped.
      */
     inline fun <T, reified K> convertModelOtherModel(model: T?): K? {
        try {
            model?.let {
                Gson().toJson(model)?.let { jsonString ->
                    return Gson().fromJson(JSONObject(jsonString).toString(), K::class.java)
                }
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }


     /**
      * Applies the element-wise form of convertModelOtherModel through convertListToJsonArray and
      * convertJsonArrayToList; a failure in either step is logged inside that step and ends here
      * as null.
      */
     inline fun <T, reified K> convertListModelOtherListModel(model: ArrayList<T>?): ArrayList<K>? {
        try {
            model?.let {
                val jsonString = convertListToJsonArray(model)
                jsonString?.let { json ->
                    return convertJsonArrayToList<K>(json)
                }
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

    /**
     * Serialization needs no target type, so T is not reified here; a null list gives null.
     */
    fun <T> convertListToJsonArray(arrayList: ArrayList<T>?): JSONArray? {
        try {
            arrayList?.let {
                Gson().toJson(arrayList)?.let { json ->
                    return JSONArray(json)
                }
            }
        } catch (e: Exception) {

            printStackTrack(e)
        }
        return null
    }


     /**
      * Gives the same result as convertModelOtherModel but goes through convertModelJsonObject,
      * which logs its own failures and returns null, so this function then returns null too.
      */
     inline fun <T, reified K> convertModelToAnotherModel(model: T?): K? {
        try {
            model?.let {
                convertModelJsonObject(model)?.let { json ->
                    return Gson().fromJson(json.toString(), K::class.java)
                }
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }


     /**
      * Single-object form of getListCopy; the item must serialize to a JSON object, otherwise the
      * JSONObject step throws and null is returned.
      */
     inline fun <reified T> getItemCopy(item: T?): T? {
        try {
            item?.let {
                return Gson().fromJson(JSONObject(Gson().toJson(it)).toString(), T::class.java)
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }

    // Splits the text into alternating "text" and "linkUrl" segments
    fun convertTextToArrayList(text: String): JSONArray {
        val jsonObjectArray = JSONArray()
        // i is the end of the last emitted match, -1 until the first match, and marks where the
        // next plain-text segment starts.
        var i = -1
        val matcher: Matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            var linkurl: String = matcher.group()
            val matchStart: Int = matcher.start()
            val matchEnd: Int = matcher.end()

            // Emits a text segment only when there is a gap before this match; a link at index 0
            // with i = -1 does not start past maxOf(i, 0) = 0, so no empty leading segment is added.
            if (matchStart > maxOf(i, 0)) {
                if (i < 0) {
                    i = 0
                }
                val jsonObject = JSONObject()
                jsonObject.put("text", text.substring(i, matchStart))
                jsonObjectArray.put(jsonObject)
            }
            val linkJsonObject = JSONObject()
            linkJsonObject.put("linkUrl", linkurl)
            jsonObjectArray.put(linkJsonObject)
            i = matchEnd
        }
        if (i < 0) {
            i = 0
        }
        // Example: a 17-character text with one match spanning 3 to 14 gives text[0,3), the link,
        // then tail text[14,17). Had the match ended at 17, i would equal the length, no tail
        // would be added, and the trailing-link rule below would apply.
        if (i <= text.length - 1) {
            val textJsonObject = JSONObject()
            val tailText: String = text.substring(i)
            textJsonObject.put("text", tailText)
            jsonObjectArray.put(textJsonObject)
        }

        // A trailing link is followed by a blank text segment
        if (jsonObjectArray.length() > 0 && jsonObjectArray.getJSONObject(jsonObjectArray.length() - 1).has("linkUrl")) {
            val spaceObject = JSONObject()
            spaceObject.put("text", "  ")
            jsonObjectArray.put(spaceObject)

        }

        return jsonObjectArray
    }

    /**
     * Only JSONException is caught, so any other exception from the constructor propagates to the
     * caller.
     */
    fun String.isJSONObject(): Boolean {
        return try {
            JSONObject(this)
            true
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * Without this JvmName, this function and the extension above would both compile to
     * isJSONObject(String) and clash on the JVM.
     */
    @JvmName("isJSONObjectString")
    fun isJSONObject(value: String): Boolean = value.isJSONObject()

    fun String.isJSONArray(): Boolean {
        return try {
            JSONArray(this)
            true
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * Counts top-level items plus one level of children, not recursively: three items with child
     * lists of 2, null and 1 give 3 + 3 = 6.
     */
    fun<T> sizeWithSublist(list: ArrayList<T>, sublist: (T) -> ArrayList<T>?): Int {
        return list.size +  list.sumOf { sublist(it)?.size ?: 0 }
    }

    /**
     * Builds a new list and leaves the receiver unchanged; every element equal to oldItem by
     * equals is swapped, not only the first.
     */
    fun<T> ArrayList<T>.replace(oldItem: T, newItem: T): ArrayList<T> {
        LoggerUtil.largeLogger("replace_action","oldItem: $oldItem, newItem: $newItem")
        return ArrayList<T>(size).apply {
            this@replace.forEach { element ->
                add(if (element == oldItem) newItem else element)
            }
        }
    }

    /**
     * Works in place, so every existing reference to this list sees the new contents.
     */
    fun<T> ArrayList<T>.override(newList: List<T>) {
        this.clear()
        this.addAll(newList )
    }

    fun CoroutineScope.handleInIOAfterDelay(
        ioBlock: (() -> Unit)? = null,
        mainBlock: (suspend () -> Unit)? = null,
        delayInMillis: Long = 0L
    ) {
        // The delay and ioBlock run on an IO thread, and mainBlock runs on Main only after ioBlock
        // returns. A zero or negative delay is skipped, and cancelling the scope stops any step
        // that has not yet begun.
        launch(Dispatchers.IO) {
            if(delayInMillis > 0){
                delay(delayInMillis)
            }
            ioBlock?.invoke()
            withContext(Dispatchers.Main) {
                mainBlock?.invoke()
            }
        }
    }

    /**
     * Scope-first form, as the screens call it: after the delay, block runs on IO, then
     * doInMainAfterDelay runs on Main.
     */
    fun handleInIOAfterDelay(
        lifecycleScope: CoroutineScope,
        block: (suspend () -> Unit)? = null,
        doInMainAfterDelay: (suspend () -> Unit)? = null,
        delay: Long = 0L,
        delayMillis: Long = delay
    ) {
        // delayMillis defaults to delay, so either named argument sets the wait; when both are
        // passed, delayMillis is used. Unlike in the extension form, block may suspend.
        lifecycleScope.launch(Dispatchers.IO) {
            if (delayMillis > 0) {
                kotlinx.coroutines.delay(delayMillis)
            }
            block?.invoke()
            withContext(Dispatchers.Main) {
                doInMainAfterDelay?.invoke()
            }
        }
    }

    /**
     * A null value, or one that Gson writes as anything but a JSON object, makes the constructor
     * throw, so the result is null.
     */
    fun <T> toJSONObject(value: T) : JSONObject?{
        try {
            return value.let {
                JSONObject(Gson().toJson(it))
            }
        } catch (e: Exception) {
            printStackTrack(e)
        }
        return null
    }



}
