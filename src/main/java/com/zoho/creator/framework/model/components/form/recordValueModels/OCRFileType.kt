/*
 * Sorts uploaded files for OCR into PDF, image or unknown, either from a stored integer code or
 * from a MIME type string.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

enum class OCRFileType(val fileType: Int) {
    UNKNOWN(-1),
    PDF(1),
    IMAGE(2);

    companion object {
        private val IMAGE_FORMATS = arrayOf("jpg", "jpeg", "png", "bmp", "tif", "tiff", "webp")
        private val PDF_FORMATS = arrayOf("pdf")

        private val typeMap: MutableMap<Int, OCRFileType> = HashMap()

        /**
         * Fills the lookup once from every entry, keyed by its integer code.
         */
        init {
            enumValues<OCRFileType>().forEach {
                typeMap[it.fileType] = it
            }
        }

        /**
         * Any code without an entry falls back to UNKNOWN, so 3 gives UNKNOWN.
         */
        @JvmStatic
        fun getFileType(type: Int): OCRFileType = typeMap[type] ?: UNKNOWN

        // Expects a MIME type such as "image/png"; the subtype decides the result
        fun getFileType(fileType: String): OCRFileType {
            val splitFormat = fileType.split("/")
            // "image/png" splits into two parts and yields IMAGE. Bare "png" gives one part, so it
            // yields UNKNOWN.
            if (splitFormat.size == 2) {
                val format = splitFormat[1]
                return when {
                    // Matching is case-sensitive and ignores the main type, so "image/PNG" yields
                    // UNKNOWN while "application/png" yields IMAGE.
                    IMAGE_FORMATS.contains(format) -> IMAGE
                    PDF_FORMATS.contains(format) -> PDF
                    else -> UNKNOWN
                }
            }
            return UNKNOWN
        }
    }
}
