/*
 * Looks up per-record images inside a sprite and builds the JSON request that lists the images
 * still missing. SpriteImage pairs the sprite string with a fixed list of SpriteImageInfo entries.
 * Each entry locates one record, field and resolution image, either by pixel rectangle or by byte
 * range, and the two getters scan that list linearly. getSpriteJSON works the other way: it drops
 * ImageHolderForSpriteJSON entries already found, groups the rest by field link name and emits one
 * mapping object per field. Both sides cut dotted field names to their second segment.
 */
package com.zoho.creator.framework.model.components.report

import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The info list is only read, and each lookup scans all of it, so cost grows with the number of
 * entries.
 */
class SpriteImage(val spriteImageString: String, private val spriteImagesInfo: List<SpriteImageInfo>) {

    /**
     * Returns a new list, in stored order, of every entry for the record, or an empty list when
     * none match.
     */
    fun getImageDataList(recordID: String): List<SpriteImageInfo> {

        val recordImages = ArrayList<SpriteImageInfo>()
        for (spriteImageInfo in spriteImagesInfo) {
            if (spriteImageInfo.recordID == recordID) {
                recordImages.add(spriteImageInfo)
            }
        }
        return recordImages
    }

    /**
     * Returns the first entry that matches record, field and resolution exactly, or null. For
     * example, "emp.photo" is looked up as "photo", so entries must be stored under the plain
     * name.
     */
    fun getImageData(recordID: String, fieldName: String, resolution: Int): SpriteImageInfo? {
        var fieldName = fieldName

        if (fieldName.contains(".")) {
            // Takes the part after the first dot of a "parent.field" link name
            val strings = fieldName.split(Regex(Pattern.quote("."))).dropLastWhile { it.isEmpty() }.toTypedArray()
            fieldName = strings[1]
        }

        for (next in spriteImagesInfo) {
            if (next.recordID == recordID && next.fieldName == fieldName && next.resolution == resolution) {
                return next
            }
        }
        return null
    }

    /**
     * The subform and lookup field names start as null until they are set.
     */
    class SpriteURLHolder(var baseViewAppOwner: String, var baseViewAppLinkName: String, var baseViewLinkName: String) {
        var baseSubFormFieldName: String? = null
        var lookupFieldName: String? = null
    }

    /**
     * Setters are private, so an entry's position data is fixed once it is built.
     */
    class SpriteImageInfo {
        val recordID: String
        val fieldName: String
        val resolution: Int
        var imageStartBytePosition = -1
            private set
        var byteArrayLength = 0
            private set
        var x1 = 0
            private set
        var y1 = 0
            private set
        var width = 0
            private set
        var height = 0
            private set

        /**
         * Rectangle form: the byte position stays -1 and the length 0, marking that there is no
         * byte range.
         */
        constructor(recordID: String, fieldName: String, resolution: Int, x1: Int, y1: Int, width: Int, height: Int) {
            this.imageStartBytePosition = -1

            this.recordID = recordID
            this.fieldName = fieldName
            this.resolution = resolution
            this.x1 = x1
            this.y1 = y1
            this.width = width
            this.height = height
        }

        /**
         * Byte-range form: the rectangle fields keep their 0 defaults.
         */
        constructor(recordID: String, fieldName: String, resolution: Int, imageStartBytePosition: Int, bytesLength: Int) {

            this.recordID = recordID
            this.fieldName = fieldName
            this.resolution = resolution
            this.imageStartBytePosition = imageStartBytePosition
            this.byteArrayLength = bytesLength
        }
    }

    companion object {

        /**
         * Returns "" for a null list, "[]" for an empty one, and "" when every holder is already
         * found or a JSONException occurs. Otherwise it returns a JSON array of per-field
         * mappings.
         */
        fun getSpriteJSON(imageHolderForSpriteJSONList: List<ImageHolderForSpriteJSON>?): String {
            if (imageHolderForSpriteJSONList != null) {
                try {
                    val spritesMappingArray = JSONArray()
                    if (imageHolderForSpriteJSONList.isNotEmpty()) {
                        // Groups the holders of images not yet found by their field link name
                        val holdersByFieldName = HashMap<String, MutableList<ImageHolderForSpriteJSON>>()
                        for (i in imageHolderForSpriteJSONList.indices) {
                            val holder = imageHolderForSpriteJSONList[i]
                            // Found images are skipped, so only missing ones are requested.
                            if (!holder.isImageFound) {
                                var fieldName = holder.fieldName
                                if (fieldName.contains(".")) {
                                    val strings = fieldName.split(Regex(Pattern.quote("."))).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    fieldName = strings[1]
                                }
                                val holders = holdersByFieldName[fieldName]
                                if (holders == null) {
                                    val newHolders = ArrayList<ImageHolderForSpriteJSON>()
                                    newHolders.add(holder)
                                    holdersByFieldName[fieldName] = newHolders
                                } else {
                                    holders.add(holder)
                                }
                            }
                        }
                        val fieldNames = holdersByFieldName.keys
                        if (fieldNames.size <= 0) {
                            return ""
                        }
                        // Field order follows HashMap iteration, not input order; within a field,
                        // holders keep their input order.
                        for (fieldName in fieldNames) {
                            val spriteObject = JSONObject()
                            val recordMappingArray = JSONArray()
                            val holders = holdersByFieldName[fieldName]!!
                            for (i in holders.indices) {
                                val holder = holders[i]
                                // For example, record "5" at resolution "2" under field
                                // "emp.photo" yields
                                // {"linkname":"photo","recidresmapping":["5_2"]}.
                                recordMappingArray.put(holder.recordID + "_" + holder.resolution)
                            }
                            spriteObject.put("linkname", fieldName)
                            spriteObject.put("recidresmapping", recordMappingArray)
                            spritesMappingArray.put(spriteObject)
                        }
                    }
                    return spritesMappingArray.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return ""
        }
    }

    /**
     * Open, so it can be subclassed; recordID defaults to "-1" and fieldName to empty until set.
     */
    open class ImageHolderForSpriteJSON {
        var isImageFound = false
        var resolution: String? = null
        var recordID = "-1"
        var fieldName = ""
    }
}
