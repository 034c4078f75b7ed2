/*
 * Converts augmented-reality JSON into ARSet, ARModel and ARModelAnnotation objects. parseARSets
 * reads a full response string and checks its code, while parseARFieldValue reads a record's field
 * value array; both build sets the same way and pass each model object to parseARModel.
 * doARFieldSetValueTask feeds a field value into an ARRecordValue, and parse3dPosition fills an
 * existing Vector3D in place. Malformed JSON is handled differently by each function: a failed
 * model is dropped, a failed annotation array becomes null, field values keep whatever was parsed
 * before the error, and parseARSets raises ZCException.
 */
package com.zoho.creator.framework.utils.parser.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARMarker
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ARParser {
    /**
     * model_file_key, model_file_url and thumbnail_file_key are required. If any is missing, the
     * JSONException is caught and printed and null is returned; name and id fall back to an empty
     * string and "-1".
     */
    internal fun parseARModel(modelJson: JSONObject): ARModel? {
        try {
            val modelName = modelJson.optString("model_name", "")
            val modelId = modelJson.optString("model_id", "-1")
            val modelFileKey = modelJson.getString("model_file_key")
            val modelFileUrl = modelJson.getString("model_file_url")
            val thumbnailFileKey = modelJson.getString("thumbnail_file_key")
            val hasAnnotation = modelJson.optBoolean("has_annotation", false)

            val model = ARModel(modelName, modelId, modelFileKey, modelFileUrl, thumbnailFileKey, hasAnnotation)
            val markers = modelJson.optJSONArray("markers")
            if (markers != null) {
                val arMarkers = ArrayList<ARMarker>(markers.length())
                // Only string entries become markers and all other entries are skipped, so the
                // list can be shorter than the array.
                for (i in 0 until markers.length()) {
                    val markerJson = markers.get(i)
                    if (markerJson is String) {
                        val arMarker = ARMarker(markerJson)
                        arMarkers.add(arMarker)
                    }
                }
                model.markers = arMarkers
            }

            val renderDetails = modelJson.optJSONObject("render_details")
            // cameraPosition is set only when both render_details and its camera_position are
            // present; otherwise it keeps the value ARModel gives it.
            if (renderDetails != null) {
                val cameraPositionJson = renderDetails.optJSONObject("camera_position")
                if (cameraPositionJson != null) {
                    val cameraPosition = Vector3D()
                    parse3dPosition(cameraPositionJson, cameraPosition)
                    model.cameraPosition = cameraPosition
                }
            }
            return model
        } catch (exp: JSONException) {
            exp.printStackTrace()
        }
        return null
    }

    fun parseARSets(response: String): ArrayList<ARSet> {
        val arSets: ArrayList<ARSet>
        try {
            val responseJson = JSONObject(response)
            // 3000 is treated as success; any other code throws with the server's message or a
            // localized fallback.
            val code = JSONParserNew.parseCodeInResponse(responseJson)
            if (code != 3000) {
                throw ZCException(responseJson.optString("message",
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5,
                        "Error code: "+code)
            }

            val arSetsJson = responseJson.getJSONArray("ar_sets")
            arSets = ArrayList<ARSet>(arSetsJson.length())
            for (i in 0 until arSetsJson.length()) {
                val arSetJson = arSetsJson.get(i) as JSONObject
                val setName = arSetJson.optString("ar_set_name", "")
                var arSetType = ARSet.Type.MARKERLESS_SET
                // optInt returns 0 for a missing or non-numeric value, so only an explicit 1
                // produces a marker set.
                if (arSetJson.optInt("ar_set_type") == 1) {
                    arSetType = ARSet.Type.MARKER_SET
                }

                val setId = arSetJson.optString("ar_set_id")

                val arSet = ARSet(setName, arSetType, setId)
                val modelsJson = arSetJson.optJSONArray("ar_models")
                if (modelsJson != null) {
                    for (j in 0 until modelsJson.length()) {
                        // A model that parseARModel rejects is left out, but its set is still
                        // added.
                        val model = parseARModel(modelsJson.get(j) as JSONObject)
                        if (model != null) {
                            arSet.models.add(model)
                        }
                    }
                }
                arSets.add(arSet)
            }
        } catch (exp: JSONException) {
            // Any JSONException, such as bad JSON text or a missing ar_sets array, is rethrown as
            // ZCException carrying the parser's message.
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5,exp.message)
        }
        return arSets
    }

    /**
     * Returns null rather than a partial list if any entry raises JSONException. Title and
     * description come from "title" and "text" and default to an empty string.
     */
    fun parseARModelAnnotations(annotationsArray: JSONArray): ArrayList<ARModelAnnotation>? {
        try {
            val arModelAnnotations = ArrayList<ARModelAnnotation>()
            var i = 0
            val limit = annotationsArray.length()
            while (i < limit) {
                val annotationObject = annotationsArray.get(i) as JSONObject
                val annotation = ARModelAnnotation()
                annotation.title = annotationObject.optString("title", "")
                annotation.description = annotationObject.optString("text", "")

                // Positions are written into the annotation's own Vector3D objects. When geometry,
                // camera or their position is missing, that vector keeps its initial values.
                annotationObject.optJSONObject("geometry")?.run {
                    optJSONObject("position")?.run{
                        parse3dPosition(this, annotation.geometryPosition)
                    }
                }

                annotationObject.optJSONObject("camera")?.run {
                    optJSONObject("position")?.run{
                        parse3dPosition(this, annotation.cameraPosition)
                    }
                }
                arModelAnnotations.add(annotation)
                i++
            }
            return arModelAnnotations
        } catch (exp: JSONException) {
            return null
        }
    }

    /**
     * Sets are built the same way as in parseARSets, but there is no response code to check.
     */
    fun parseARFieldValue(arFieldValueJsonArray: JSONArray): ArrayList<ARSet> {
        val arSets = ArrayList<ARSet>()
        try {
            for (i in 0 until arFieldValueJsonArray.length()) {
                val fieldValueJson = arFieldValueJsonArray.get(i) as JSONObject
                val setName = fieldValueJson.optString("ar_set_name", "")
                var setType = ARSet.Type.MARKERLESS_SET
                if (fieldValueJson.optInt("ar_set_type") == 1) {
                    setType = ARSet.Type.MARKER_SET
                }
                val setId = fieldValueJson.optString("ar_set_id")
                val arSet = ARSet(setName, setType, setId)
                val modelsArray = fieldValueJson.optJSONArray("ar_models")
                if (modelsArray != null) {
                    for (j in 0 until modelsArray.length()) {
                        val model = parseARModel(modelsArray.get(j) as JSONObject)
                        if (model != null) {
                            arSet.models.add(model)
                        }
                    }
                }
                arSets.add(arSet)
            }
        } catch (exp: JSONException) {
            // Sets parsed before the error are still returned
        }
        return arSets
    }

    /**
     * Does nothing when field_value is absent or yields no sets; otherwise recordValue must be
     * non-null, because it is dereferenced with !!.
     */
    fun doARFieldSetValueTask(jsonObj: JSONObject, recordValue: ARRecordValue?) {
        val fieldValueArray = jsonObj.optJSONArray("field_value")
        if (fieldValueArray != null) {
            val arSets = ARParser.parseARFieldValue(fieldValueArray)
            if(arSets.size > 0) {
                recordValue!!.appendARSets(arSets)
                // The record value becomes the first model of the first set, when that set has
                // any models.
                if (arSets[0].models.isNotEmpty()) {
                    recordValue.value = arSets[0].models[0]
                }
            }
        }
    }

    /**
     * optDouble yields NaN for a missing or non-numeric coordinate. For example, {"x": 1.5} gives
     * x = 1.5f, with y and z NaN.
     */
    private fun parse3dPosition(positionJson: JSONObject, position: Vector3D) {
        position.x = positionJson.optDouble("x").toFloat()
        position.y = positionJson.optDouble("y").toFloat()
        position.z = positionJson.optDouble("z").toFloat()
    }
}
