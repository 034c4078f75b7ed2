package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import kotlin.Pair

/**
 *
 *
 * This model is used to export the records of report
 *
 *
 */
class ExportConfig(
    /**
     *
     *
     * Get the type of file to which export is needed
     *
     *
     *
     *
     * Set the type of file to which export is needed
     *
     *
     * @param exportType
     */
    var exportType: String
) {
    /**
     *
     *
     * Get the file name of the exported file
     *
     *
     *
     *
     * Set the file name to be given on the exported file
     *
     *
     * @param fileName
     */
    var fileName = ""

    /**
     * Holds one of the FILTERTYPE_ constants; the annotation is for reading only and checks
     * nothing.
     */
    @FilterType
    var filterType = FILTERTYPE_ALLFIELDS

    /**
     *
     *
     * Get the list of link names of fields to be exported
     *
     *
     *
     *
     *
     * Set the list of link names of fields to be exported
     *
     *
     */
    var selectedColumns: MutableList<String>? = null

    /**
     *
     *
     * Gets map of all composite field link name as key and the sub field type
     * of composite field as the value and it's as string value that's supported
     * by the API
     *
     *
     */
    /**
     *
     *
     * Sets map of all composite field link name as key and the sub field type
     * of composite field as the value and it's as string value that's supported
     * by the API
     *
     *
     * @param compositeFieldSubFieldExportAsType
     */
    var compositeFieldSubFieldExportAsType: MutableMap<String, String>? =
        null

    /**
     *
     *
     * Gets map of all composite field link name as key and the list of sub
     * field link names of composite fields to be exported as the value
     *
     *
     */
    /**
     *
     *
     * Sets map of all composite field link name as key and the list of sub
     * field link names of composite fields to be exported as the value
     *
     *
     * @param compositeFieldSelectedSubfields
     */
    var compositeFieldSelectedSubfields: MutableMap<String, List<String>>? =
        null

    /**
     * Decides whether password is used; password is not cleared when this is false.
     */
    var isPasswordProtected = false

    /**
     *
     *
     * Get the password to be set
     *
     *
     *
     *
     *
     *
     * Set the password to be set
     *
     *
     * @param password
     */
    var password = ""

    /**
     * Holds one of the PDFTYPE_ constants.
     */
    @PdfDisplayType
    var pdfDisplayType = PDFTYPE_LISTVIEW

    /**
     *
     *
     * Get the size of the paper to be set
     *
     *
     *
     *
     *
     * Set the paper size of the PDF file
     *
     *
     * A0, A1, A2, A3, A4, A5, B4, B5, letter, legal, tabloid
     *
     *
     * @param paperSize
     */
    var paperSize = PAPER_SIZES[4]

    /**
     *
     *
     * Get the orientation of the PDF file
     *
     *
     * Portrait
     * landscape
     *
     *
     *
     *
     * Set the orientation of the PDF file
     *
     *
     * portrait
     * landscape
     *
     *
     * @param orientation
     */
    var orientation = PORTRAIT

    /**
     * Holds one of the SCALINGTYPE_ constants; scalingValue is the percentage for that choice.
     */
    @ScalingType
    var scalingType = SCALINGTYPE_ACTUAL

    /**
     *
     *
     * Get the scaling value of the PDF file
     *
     *
     *
     *
     * Set the scaling value
     *
     *
     * Values outside 0 to 100 are clamped into that range.
     *
     *
     * @param scalingValue
     */
    var scalingValue = 100
        set(scalingValue) {
            // Clamps the value, e.g. 150 becomes 100 and -5 becomes 0.
            field = Math.max(0, Math.min(scalingValue, 100))
        }

    /**
     *
     *
     * Get the left margin value of the PDF file
     *
     *
     *
     *
     * Set the left margin
     *
     *
     * Default value is 0.1
     *
     *
     * @param marginLeft
     */
    var marginLeft = 0.1
        set(marginLeft) {
            // Each margin is clamped to 0.0 to 1.0, e.g. 1.5 becomes 1.0.
            field = Math.max(0.0, Math.min(marginLeft, 1.0))
        }

    /**
     *
     *
     * Get the right margin value of the PDF file
     *
     *
     *
     *
     * Set the right margin
     *
     *
     * Default value is 0.1
     *
     *
     * @param marginRight
     */
    var marginRight = 0.1
        set(marginRight) {
            field = Math.max(0.0, Math.min(marginRight, 1.0))
        }

    /**
     *
     *
     * Get the Top margin value of the PDF file
     *
     *
     *
     *
     * Set the top margin
     *
     *
     * Default value is 0.1
     *
     *
     * @param marginTop
     */
    var marginTop = 0.1
        set(marginTop) {
            field = Math.max(0.0, Math.min(marginTop, 1.0))
        }

    /**
     *
     *
     * Get the Bottom margin value of the PDF file
     *
     *
     *
     *
     * Set the bottom margin
     *
     *
     * Default value is 0.1
     *
     *
     * @param marginBottom
     */
    var marginBottom = 0.1
        set(marginBottom) {
            field = Math.max(0.0, Math.min(marginBottom, 1.0))
        }

    /**
     *
     *
     * Get the headers of the PDF File
     *
     *
     *
     *
     * Set the header values
     *
     *
     * value is map
     * value is pair of type and text
     *
     *
     */
    var headers: Map<String, Pair<String, String>> =
        LinkedHashMap<String, Pair<String, String>>()

    /**
     *
     *
     * Get the footers of the PDF File
     *
     *
     *
     *
     * Set the footers of the PDF
     *
     *
     * value is map
     * value is pair of type and text
     *
     *
     */
    var footers: Map<String, Pair<String, String>> =
        LinkedHashMap<String, Pair<String, String>>()
    /**
     * The position keys LEFT, CENTER and RIGHT and the content types DATE, TITLE and PAGE_NUMBER
     * below are used in the headers and footers maps.
     */
    companion object {
        /**
         *
         *
         * Constants for filter types of report to be used
         * while exporting the records
         *
         *
         */
        const val FILTERTYPE_QUICKVIEW = 1
        const val FILTERTYPE_DETAILVIEW = 2
        const val FILTERTYPE_ALLFIELDS = 3
        const val FILTERTYPE_CUSTOM = 4

        /**
         *
         *
         * Constants for pdf display types view
         * to be used while exporting the records
         *
         *
         */
        const val PDFTYPE_LISTVIEW = 1
        const val PDFTYPE_DETAILVIEW = 2

        /**
         *
         *
         * Constants for scalling types of PDF
         * to be used while exporting the records
         *
         *
         */
        const val SCALINGTYPE_ACTUAL = 1
        const val SCALINGTYPE_CONTENT_BASED = 2
        const val SCALINGTYPE_SCALING = 3
        // The order is relied on: index 5 must remain "xlsx" for the fallback swap below.
        private val LATEST_EXPORT_FILE_TYPE_LIST: List<String> =
            listOf("pdf", "csv", "tsv", "xml", "json", "xlsx")
        const val INITIAL_EXPORT_FILE_TYPE = "pdf"

        /**
         *
         *
         * Helper method to get the right export file type list according
         * to the packages version
         *
         *
         * @return The export file types list for the current api versions
         */
        //need to support xls for zohocreator below 2.2
        val supportedFileTypesForCurrentServer:
                List<String>
            get() {
                // Servers at 2.2.0 and above get xlsx; older ones get xls in the same position.
                if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)) {
                    return LATEST_EXPORT_FILE_TYPE_LIST
                } else {
                    val fileTypeList: MutableList<String> =
                        LATEST_EXPORT_FILE_TYPE_LIST.toMutableList()
                    // Works on a copy, so the shared list is never changed.
                    val fileTypeRemoved = fileTypeList.removeAt(5)
                    if (fileTypeRemoved == "xlsx") {
                        fileTypeList.add(5, "xls")
                    } else {
                        // Trips if the list order changes so that xlsx is no longer last.
                        throw IllegalStateException("Not an expected type $fileTypeRemoved")
                    }
                    return fileTypeList
                }
            }
        /**
         *
         *
         * Header, footer and orientation value constants
         * to be used while exporting the records
         *
         *
         */
        const val SYSTEM_DATE = "System Date"
        const val DATE = "date"
        const val TITLE = "title"
        const val PAGE_NUMBER = "page"
        const val LEFT = "left"
        const val CENTER = "center"
        const val RIGHT = "right"
        const val PORTRAIT = "portrait"
        const val LANDSCAPE = "landscape"

        /**
         *
         *
         * Allowed page size of the PDF
         *
         *
         */
        val PAPER_SIZES: List<String> =
            listOf("A0", "A1", "A2", "A3", "A4", "A5", "B4", "B5", "letter", "legal", "tabloid")
        // pdf is left out here, so a password-protected export applies only to these types.
        val PASSWORD_PROTECTED_ZIP_EXPORT_FILE_TYPE_LIST: List<String> =
            listOf("csv", "tsv", "xml", "json", "xlsx")

        /**
         *
         *
         * Export techniques for composite subfields
         * to be used while exporting the records
         *
         *
         */
        const val EXPORT_AS_SINGLE_COLUMN = "default"
        const val EXPORT_AS_SEPARATE_COLUMNS = "column"
        const val EXPORT_AS_SEPARATE_NEW_SHEET = "sheet"
        val isLatestApi: Boolean
            /**
             *
             *
             * Returns true if the current API Layer is the latest version
             *
             *
             */
            get() = ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)

        // SOURCE retention keeps these markers out of bytecode; nothing enforces them at runtime.
        @Retention(AnnotationRetention.SOURCE)
        annotation class FilterType

        @Retention(AnnotationRetention.SOURCE)
        annotation class PdfDisplayType

        @Retention(AnnotationRetention.SOURCE)
        annotation class ScalingType
    }
}
