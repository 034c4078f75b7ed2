/*
 * Converts Bundles to JSON text and back, so extras and state can be stored as strings. It also
 * splits ids at their first slash and keeps a map of fragment ids in a "FRAGMENTS" sub-bundle of
 * saved instance state. Both conversion directions keep only String, Boolean, Int, Long, Double
 * and nested Bundle or JSONObject values. Values of any other type are skipped without error.
 */
package com.zoho.creator.ui.base.staterestoration.utils

import android.os.Bundle

import kotlin.Pair

import org.json.JSONObject

object StateRestorationUtil
{

    // Splits at the first slash only. For example, "a/b/c" gives ("a", "b/c"), while an id with no
    // slash gives (null, id).
    internal fun getModuleCodePair(id: String): Pair<String?, String>
    {
        val slashIndex = id.indexOf("/")

        if (slashIndex == -1)
        {
            return Pair(null, id)
        }

        val moduleCode = id.substring(0, slashIndex)
        val classId = id.substring(slashIndex + 1)

        return Pair(moduleCode, classId)
    }

    fun convertBundleToString(bundle: Bundle?): String?
    {

        // A null or empty bundle yields null rather than "{}".
        if (bundle == null || bundle.isEmpty) return null

        val jsonObjForBundle = getJsonObjForBundle(bundle)

        // A bundle holding only unsupported value types also yields null, so nothing is stored for
        // it.
        return if (jsonObjForBundle.length() != 0) jsonObjForBundle.toString() else null
    }

    fun convertStringToBundle(initialData: String?): Bundle?
    {
        // Null or empty text yields null. Malformed JSON makes the JSONObject constructor throw
        // JSONException.
        if (initialData.isNullOrEmpty()) return null
        return getBundleFomJsonObject(JSONObject(initialData))
    }

    private fun getBundleFomJsonObject(jsonObject: JSONObject): Bundle
    {
        val bundle = Bundle()

        val keys = jsonObject.keys()

        while (keys.hasNext())
        {
            val key = keys.next()

            val value = jsonObject[key]

            if (value is String)
            {
                bundle.putString(key, value)
            }
            else if (value is Boolean)
            {
                bundle.putBoolean(key, value)
            }
            else if (value is Int)
            {
                bundle.putInt(key, value)
            }
            else if (value is Long)
            {
                bundle.putLong(key, value)
            }
            else if (value is Double)
            {
                bundle.putDouble(key, value)
            }
            else if (value is JSONObject)
            {
                // Nested objects become nested bundles recursively. JSON arrays and nulls match no
                // branch and are dropped.
                bundle.putBundle(key, getBundleFomJsonObject(value))
            }
        }
        return bundle
    }


    private fun getJsonObjForBundle(bundle: Bundle): JSONObject
    {

        val jsonObject = JSONObject()

        val keys = bundle.keySet()

        for (key in keys)
        {
            // Nested bundles are written as nested JSON objects, mirroring getBundleFomJsonObject.
            when (val value = bundle[key])
            {
                is String ->
                {
                    jsonObject.put(key, value)
                }
                is Boolean ->
                {
                    jsonObject.put(key, value)
                }
                is Int ->
                {
                    jsonObject.put(key, value)
                }
                is Long ->
                {
                    jsonObject.put(key, value)
                }
                is Double ->
                {
                    jsonObject.put(key, value)
                }
                is Bundle ->
                {
                    jsonObject.put(key, getJsonObjForBundle(value))
                }
            }
        }
        return jsonObject
    }

    // Merges into an existing "FRAGMENTS" bundle instead of replacing it, so entries saved earlier
    // stay and any matching keys are overwritten. An empty map leaves outState untouched.
    fun saveFragmentStateToBundle(
        outState: Bundle,
        fragmentIdMap: HashMap<String, String>
    )
    {
        if (fragmentIdMap.isNotEmpty())
        {
            var bundle: Bundle? = outState.getBundle("FRAGMENTS")
            if (bundle == null)
            {
                bundle = Bundle()
                outState.putBundle("FRAGMENTS", bundle)
            }
            for ((key, value) in fragmentIdMap.entries)
            {
                bundle.putString(key, value)
            }
        }
    }

    // The reverse of saveFragmentStateToBundle. It adds or overwrites map entries and leaves the
    // map unchanged when there is no "FRAGMENTS" bundle.
    fun fillFragmentsFromBundle(bundle: Bundle, fragmentIdMap: HashMap<String, String>)
    {

        val intentBundle = bundle.getBundle("FRAGMENTS")

        if(intentBundle != null)
        {
            val keySet =  intentBundle.keySet()
            for (key in keySet)
            {
                fragmentIdMap[key] = intentBundle.getString(key,null)
            }
        }

    }
}
