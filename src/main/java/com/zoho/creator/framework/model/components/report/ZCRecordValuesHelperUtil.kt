/*
 * Decides whether an old and a new ZCRecordValue hold the same data, choosing how to compare by
 * the field type. checkZCRecordValuesAreSame is the entry point. It first rejects values whose
 * field types differ, then hands off to one of the type-specific comparers that follow: multi-file
 * media, multi-choice, URL, AR models, barcodes, name, address, or subform and lookup key/value
 * maps. Single-choice, video/audio and all other types are compared inline. The list comparers
 * need equal sizes and match items at the same index, so the same items in another order count as
 * a change. The object keeps no state of its own.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.model.general.Barcode

object ZCRecordValuesHelperUtil {

    /**
     * Returns true when the two values count as unchanged for their field type. The branches are
     * tested top to bottom and the first match wins. A lookup field whose type matches an earlier
     * branch, such as a choice type, is compared by that branch, not by the subform map
     * comparison.
     */
    fun checkZCRecordValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        var checkStatus = false

        // Values from fields of different types are never the same, even if their raw values
        // match.
        if (oldZCRecordValue.field.type != newZCRecordValue.field.type) {
            checkStatus = false
        } else if (ZCFieldType.isMediaFieldMultiFile(newZCRecordValue.field.type)) {
            checkStatus = checkMultiFileValuesAreSame(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.isMultiChoiceField(newZCRecordValue.field.type)) {
            checkStatus = checkMultiChoiceValuesAreSame(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.isSingleChoiceField(newZCRecordValue.field.type)) {
            // Compares only the value of the selected choice, through safe calls, so two values
            // that both have no choice selected compare equal.
            checkStatus = oldZCRecordValue.choiceValue?.value == newZCRecordValue.choiceValue?.value
        } else if (newZCRecordValue.field.type == ZCFieldType.URL) {
            checkStatus = checkURLValuesAreSame(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.VIDEO == newZCRecordValue.field.type || ZCFieldType.AUDIO == newZCRecordValue.field.type) {
            // Media also compares size, so an identical value whose size differs is treated as
            // changed.
            checkStatus = oldZCRecordValue.value == newZCRecordValue.value &&
                    oldZCRecordValue.size == newZCRecordValue.size
        } else if (ZCFieldType.AR_FIELD == newZCRecordValue.field.type) {
            checkStatus = checkARModelValues(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.BARCODE == newZCRecordValue.field.type) {
            checkStatus = checkBarcodeValues(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.NAME == newZCRecordValue.field.type) {
            checkStatus = checkNameValuesAreSame(oldZCRecordValue, newZCRecordValue)
        } else if (ZCFieldType.ADDRESS == newZCRecordValue.field.type) {
            checkStatus = checkAddressValuesAreSame(oldZCRecordValue, newZCRecordValue)
        } else if(newZCRecordValue.field.type == ZCFieldType.SUB_FORM || newZCRecordValue.field.isLookup) {
            checkStatus = checkSubFormValuesSame(
                oldZCRecordValue.subformEntriesKeyValueList,
                newZCRecordValue.subformEntriesKeyValueList
            )
        } else {
            // Fallback for the remaining types, using the equals of whatever value holds.
            checkStatus = oldZCRecordValue.value == newZCRecordValue.value
        }

        return checkStatus
    }

    /**
     * True only when both multi-file lists are non-null, have the same length, and each pair at
     * the same index has file lists of equal length whose entries match on filePath and
     * relatedRecordID. If either list is null the result is false, even when both are null. Two
     * empty lists give true.
     */
    fun checkMultiFileValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        // Starts true so that equal-length empty lists, which never enter the loops, end as a
        // match.
        var checkStatus = true
        val oldZCRecordValueMultiFileValueList: List<MultiFileValueModel>? =
            oldZCRecordValue.multiFileValueList
        val newZCRecordValueMultiFileValueList: List<MultiFileValueModel>? =
            newZCRecordValue.multiFileValueList
        if (oldZCRecordValueMultiFileValueList != null && newZCRecordValueMultiFileValueList != null) {
            if (oldZCRecordValueMultiFileValueList.size == newZCRecordValueMultiFileValueList.size) {
                for (index in newZCRecordValueMultiFileValueList.indices) {
                    val oldMultiFileValueModuleFileValueList: List<FileValue> =
                        oldZCRecordValueMultiFileValueList.get(index).fileValueList
                    val newMultiFileValueModuleFileValueList: List<FileValue> =
                        newZCRecordValueMultiFileValueList.get(index).fileValueList
                    if (oldMultiFileValueModuleFileValueList.size == newMultiFileValueModuleFileValueList.size) {
                        // This loop's index shadows the outer one and walks the files inside the
                        // current MultiFileValueModel.
                        for (index in newMultiFileValueModuleFileValueList.indices) {
                            val oldFileValue: FileValue =
                                oldMultiFileValueModuleFileValueList.get(index)
                            val newFileValue: FileValue =
                                newMultiFileValueModuleFileValueList.get(index)
                            if (oldFileValue.filePath == newFileValue.filePath && oldFileValue.relatedRecordID == newFileValue.relatedRecordID) {
                                checkStatus = true
                            } else {
                                checkStatus = false
                                break
                            }
                        }
                        // Carries an inner mismatch out of the outer loop, so later models are not
                        // checked.
                        if (!checkStatus) {
                            break
                        }

                    } else {
                        checkStatus = false
                        break
                    }
                }
            } else {
                checkStatus = false
            }
        } else {
            checkStatus = false
        }

        return checkStatus
    }

    /**
     * Ordered comparison by choice value: [A, B] against [B, A] fails at index 0 and returns
     * false. Two empty lists return true because checkStatus starts true.
     */
    fun checkMultiChoiceValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        var checkStatus = true
        val oldZCRecordValueChoiceValues: List<ZCChoice> = oldZCRecordValue.choiceValues
        val newZCRecordValueChoiceValues: List<ZCChoice> = newZCRecordValue.choiceValues
        if (oldZCRecordValueChoiceValues.size == newZCRecordValueChoiceValues.size) {
                for (index in newZCRecordValueChoiceValues.indices) {
                    val oldChoice: ZCChoice = oldZCRecordValueChoiceValues.get(index)

                    val newChoice: ZCChoice = newZCRecordValueChoiceValues.get(index)
                    if (oldChoice.value == newChoice.value) {
                        checkStatus = true
                    } else {
                        checkStatus = false
                        break
                    }
                }
        } else {
            checkStatus = false
        }


        return checkStatus
    }

    /**
     * All three parts of a URL must match. A change to the title or link name alone counts as a
     * change.
     */
    fun checkURLValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        return oldZCRecordValue.urlValue == newZCRecordValue.urlValue
                &&
                oldZCRecordValue.urlTitleValue == newZCRecordValue.urlTitleValue
                &&
                oldZCRecordValue.urlLinkNameValue == newZCRecordValue.urlLinkNameValue
    }

    /**
     * Index-by-index comparison of AR models across eight properties. A null list on either side
     * gives false, while two empty lists give true.
     */
    fun checkARModelValues(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        var checkStatus = true
        val oldZCRecordValueModules: List<ARModel>? = oldZCRecordValue.arModels
        val newZCRecordValueModules: List<ARModel>? = newZCRecordValue.arModels
        if (oldZCRecordValueModules != null && newZCRecordValueModules != null) {
            if (oldZCRecordValueModules.size == newZCRecordValueModules.size) {
                for (index in newZCRecordValueModules.indices) {
                    val oldARModel: ARModel = oldZCRecordValueModules.get(index)
                    val newARModel: ARModel = newZCRecordValueModules.get(index)
                    if (oldARModel.name == newARModel.name
                        && oldARModel.id == newARModel.id
                        && oldARModel.modelFileKey == newARModel.modelFileKey
                        && oldARModel.modelFileUrl == newARModel.modelFileUrl
                        && oldARModel.thumbnailFileKey == newARModel.thumbnailFileKey
                        && oldARModel.hasAnnotations == newARModel.hasAnnotations
                        && oldARModel.isRenderDetailsFetchRequired == newARModel.isRenderDetailsFetchRequired
                        && oldARModel.relatedRecordId == newARModel.relatedRecordId
                    ) {
                        checkStatus = true
                    } else {
                        checkStatus = false
                        break
                    }
                }


            } else {
                checkStatus = false
            }
        } else {
            checkStatus = false
        }
        return checkStatus
    }

    /**
     * Same ordered, size-first pattern as the other list comparers, checking four barcode
     * properties per entry. A barcode whose isYetToGenerate flag flips counts as changed even if
     * its data is equal.
     */
    fun checkBarcodeValues(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        var checkStatus = true
        val oldZCRecordValueBarcodeList: List<Barcode> = oldZCRecordValue.barCodesList
        val newZCRecordValueBarcodeList: List<Barcode> = newZCRecordValue.barCodesList
        if (oldZCRecordValueBarcodeList.size == newZCRecordValueBarcodeList.size) {
            for (index in newZCRecordValueBarcodeList.indices) {
                val oldBarcode: Barcode = oldZCRecordValueBarcodeList.get(index)
                val newBarcode: Barcode = newZCRecordValueBarcodeList.get(index)
                if (oldBarcode.isYetToGenerate == newBarcode.isYetToGenerate
                    && oldBarcode.filepath == newBarcode.filepath
                    && oldBarcode.relatedRecordID == newBarcode.relatedRecordID
                    && oldBarcode.barcodeData == newBarcode.barcodeData
                ) {
                    checkStatus = true

                } else {
                    checkStatus = false
                    break
                }
            }
        } else {
            checkStatus = false
        }
        return checkStatus
    }

    /**
     * Only prefix, first name, last name and suffix are compared, so any other name part is
     * ignored.
     */
    fun checkNameValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        return oldZCRecordValue.prefixValue == newZCRecordValue.prefixValue &&
                oldZCRecordValue.firstNameValue == newZCRecordValue.firstNameValue &&
                oldZCRecordValue.lastNameValue == newZCRecordValue.lastNameValue &&
                oldZCRecordValue.suffixValue == newZCRecordValue.suffixValue
    }

    /**
     * Address lines, city, state, postal code, country and the latitude/longitude pair must all
     * match. A moved pin with the same text counts as changed.
     */
    fun checkAddressValuesAreSame(
        oldZCRecordValue: ZCRecordValue,
        newZCRecordValue: ZCRecordValue
    ): Boolean {
        return oldZCRecordValue.addressLine1Value == newZCRecordValue.addressLine1Value &&
                oldZCRecordValue.addressLine2Value == newZCRecordValue.addressLine2Value &&
                oldZCRecordValue.districtCityValue == newZCRecordValue.districtCityValue &&
                oldZCRecordValue.stateProvinceValue == newZCRecordValue.stateProvinceValue &&
                oldZCRecordValue.postalCodeValue == newZCRecordValue.postalCodeValue &&
                oldZCRecordValue.countryValue == newZCRecordValue.countryValue &&
                oldZCRecordValue.latitude == newZCRecordValue.latitude &&
                oldZCRecordValue.longitude == newZCRecordValue.longitude
    }

    /**
     * Order-insensitive map comparison. Once the sizes match, every key of map1 must appear in
     * map2 with an equal value, which also forces the key sets to be equal. For example, {a=1,
     * b=2} against {b=2, a=1} returns true, and {a=1} against {a=2} returns false.
     */
    fun checkSubFormValuesSame(map1: LinkedHashMap<String, String>, map2: LinkedHashMap<String, String>): Boolean {
        return if (map1.size != map2.size) {
            false
        }else{
            var isSame = true
            for (mapElementMap in map1){
                val key = mapElementMap.key
                val prevValue = mapElementMap.value
                var currentValue:String? =  map2[key]
                // The maps hold non-null String values, so a null lookup here can only mean the
                // key is missing from map2.
                if (currentValue == null){
                    isSame = false
                    break
                }else{
                    if (prevValue != currentValue){
                        isSame = false
                        break
                    }
                }
            }
            isSame
        }

    }


}
