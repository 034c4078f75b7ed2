/*
 * Classifies files by extension and opens a preview for a record's file value. getTypeOfFile first
 * checks fixed extension lists for text, PDF and spreadsheet types, and otherwise asks MimeTypeMap
 * for the MIME major type. openFilePreviewActivity uses that result to pick a route. Spreadsheets
 * are handed to SheetLoaderActivity with a cache-directory target when the external preview
 * support class can be loaded. Every other case opens FilePreviewActivity, with the report objects
 * passed through ZCBaseUtil's object store. isImagePreviewSupported decides per field type whether
 * a value can be shown as an image.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import java.io.File

object FilePreviewUtil {

    const val TAG = "File Preview Util"
    private val IMAGE_FORMATS = arrayOf(
        "bmp",
        "gif",
        "jpg",
        "jpeg",
        "png",
        "webp",
        "heic",
        "heif"
    )
    private val AUDIO_FORMATS = arrayOf(
        "m4a",
        "aac",
        "flac",
        "gsm",
        "mid",
        "xmf",
        "mxmf",
        "rtttl",
        "rtx",
        "ota",
        "imy",
        "mp3",
        "wav",
        "ogg"
    )
    private val VIDEO_FORMATS = arrayOf(
        "3gp",
        "mp4",
        "ts", //TS Files
        "webm", //WebM Files
        "mkv" //MKV Files
    )

    private val PDF_TYPE_FORMATS = arrayOf(
        "tiff",
        "tif",
        "pdf"
    )

    private val DOC_TYPE_FORMATS = arrayOf(
        "docx",
        "doc",
        "rtf",
        "odt",
        "docm",
        "dot",
        "dotm",
        "dotx"
    )

    private val PPT_TYPE_FORMATS = arrayOf(
        "pptx",
        "ppt",
        "pps",
        "ppsx"
    )

    private val XLS_TYPE_FORMATS = arrayOf(
        "xls",
        "xlsx",
        "ods",
        "csv",
        "tsv"
    )

    /**
     * Checked first in getTypeOfFile, so an extension listed here wins over every other list and
     * any MIME type. For example, "ts" is classified as TEXT even though VIDEO_FORMATS also lists
     * it. Matching is exact and case-sensitive.
     */
    private val TEXT_FORMATS = arrayOf(
        "1c",
        "adoc",
        "ahk",
        "aj",
        "al",
        "ald",
        "alf",
        "applescript",
        "armasm",
        "as",
        "asciidoc",
        "atom",
        "au3",
        "bash",
        "bat",
        "bf",
        "c", //C File Extension
        "c++", //C++ File Extension
        "capnp",
        "cc",
        "ceylon",
        "clj",
        "cmd",
        "coffee",
        "coffeescript",
        "conf", //Config Files
        "cpp", //C++
        "cr", //Crystal Files
        "cs", //C# files
        "cson",
        "css",
        "d",
        "dart", //Dart Files
        "delphi",
        "diff",
        "dos",
        "dst",
        "dust",
        "elm", //Elm Files
        "erl", //Erlang Files
        "f90",
        "f95",
        "fs",
        "glsl",
        "gms",
        "go", //Golang Files
        "golo",
        "gradle",
        "groovy",
        "gsh",
        "gvy",
        "gy",
        "h", //C/C++ Header
        "h++",
        "haml",
        "handlebars",
        "haxe", //Haxe Files
        "hbs",
        "hpp", //C++ Header
        "hs",
        "hx",
        "iced",
        "ini", //Ini Files
        "irb",
        "irpf90",
        "java", //Java Files
        "js", //JavaScript Files
        "json", //JSON Files
        "jsp", //JSP Files
        "lasso",
        "less",
        "lisp",
        "livescript", //LiveScript File
        "log", //Log Files
        "ls",
        "lua",
        "mak",
        "md", //Markdown Files
        "mel",
        "mk", //Makefile
        "mkd", //Markdown Files
        "mkdown", //Markdown Files
        "ml",
        "mli",
        "mm",
        "mma",
        "nb",
        "nc",
        "nsi",
        "nsis",
        "objc",
        "oxygene",
        "pde",
        "perl",
        "php", //PHP File
        "php3", //PHP File
        "php4", //PHP File
        "php5", //PHP File
        "php6", //PHP File
        "pl",
        "plist",
        "profile",
        "prop",
        "properties",
        "proto", //Protobuf Files
        "py", //Python File
        "rb", //Ruby Files
        "rbw", //Ruby Files
        "rib",
        "rs", //Rust Files
        "rsl",
        "rss", //XML Files
        "ruby",
        "scad",
        "scala", //Scala Files
        "scm",
        "scpt",
        "scss",
        "sh", //Shell Files
        "sql", //SQL Files
        "ss",
        "st",
        "styl",
        "swift", // Swift files
        "tex", //LaTeX Files
        "thrift", //Apache Thrift Files
        "ts", //TypeScript Files
        "twig", //TWIG template Files
        "typescript", //TypeScript Files
        "v", //Verilog Files
        "vala",
        "vb",
        "vbs",
        "vim",
        "xhtml", //XHTML Files
        "xml", //XML Files
        "xpath",
        "xq",
        "xsl", //XSLT Files
        "zsh",
        "html", //HTML Files
        "htm", //HTML Files
        "txt", //Plain Text Files
        "ds"
    )

    /**
     * The order of checks settles overlaps: the text list, then PDF, then spreadsheet, then the
     * MIME type. With no list match, the part of the MIME type before "/" picks image, audio or
     * video; for example "png" gives "image/png", then "image", then IMAGE. When MimeTypeMap knows
     * no type, the extension itself is split, so "xyz" yields "xyz" and UNKNOWN, and an empty
     * extension ends in UNKNOWN too.
     */
    fun getTypeOfFile(extension: String): FileType {
        return when {
            TEXT_FORMATS.contains(extension) -> {
                FileType.TEXT
            }
            PDF_TYPE_FORMATS.contains(extension) -> {
                FileType.PDF
            }
            XLS_TYPE_FORMATS.contains(extension) -> {
                FileType.XLS
            }
            else -> {
                var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

                when ((mimeType ?: extension).split("/")[0]) {
                    "image" -> FileType.IMAGE
                    "audio" -> FileType.AUDIO
                    "video" -> FileType.VIDEO
                    else -> FileType.UNKNOWN
                }
            }
        }
    }

    fun openFilePreviewActivity(
        activity: AppCompatActivity,
        baseReport: ZCReport,
        recordId: String,
        dataBlock: ZCDatablock?,
        subFormReportProperties: SubFormReportProperties?,
        recordValue: ZCRecordValue,
        uiCallback: UICallback?
    ) {
        // The file name is the last "/"-separated segment of the stored value; a value with no "/"
        // is used whole.
        val urlSplit = recordValue.value.split("/")
        val fileName = urlSplit[urlSplit.size - 1]
        val urlPair = ZOHOCreatorReportUtil.getFileDownloadURLPair(
            baseReport, dataBlock, recordId,
            subFormReportProperties, recordValue
        )
        // When MimeTypeMap returns an empty extension, the text after the last dot is used
        // instead, and a name with no dot gives an empty extension. The result is lowercased, so
        // "Q1.XLSX" matches "xlsx" and takes the XLS branch.
        when (getTypeOfFile(MimeTypeMap.getFileExtensionFromUrl(fileName)
            .ifEmpty { fileName.substringAfterLast('.', "") }.lowercase())) {
            FileType.XLS -> {
                // Spreadsheets take the download route only if the external preview support class
                // loads. That failure, or any exception thrown while starting the download route,
                // falls back to the internal preview.
                try {
                    Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
                    downloadFileAndShowPreview(activity, urlPair, fileName, uiCallback)
                } catch (e: Exception) {
                    Log.e(TAG, e.message ?: "")
                    openInternalFilePreviewActivity(
                        activity, baseReport, recordId, dataBlock, recordValue,
                        subFormReportProperties
                    )
                }
            }
            else -> {
                openInternalFilePreviewActivity(
                    activity, baseReport, recordId, dataBlock, recordValue,
                    subFormReportProperties
                )
            }
        }
    }

    /**
     * The report, data block, record value and subform properties are handed over through
     * ZCBaseUtil.setUserObject under fixed key strings, and only the record id travels as an
     * intent extra. These keys are therefore the contract with whatever reads the values back.
     */
    private fun openInternalFilePreviewActivity(
        activity: AppCompatActivity,
        baseReport: ZCReport,
        recordId: String,
        dataBlock: ZCDatablock?,
        recordValue: ZCRecordValue,
        subFormReportProperties: SubFormReportProperties?
    ) {
        val intent = Intent(activity, FilePreviewActivity::class.java)
        ZCBaseUtil.setUserObject("BASE_REPORT", baseReport)
        ZCBaseUtil.setUserObject("DATA_BLOCK", dataBlock)
        ZCBaseUtil.setUserObject("RECORD_VALUE", recordValue)
        ZCBaseUtil.setUserObject("SUB_FORM_PROPERTIES", subFormReportProperties)
        intent.putExtra("RECORD_ID", recordId)
        activity.startActivity(intent)
    }

    /**
     * Targets a file named fileName in the activity's cache directory and starts
     * SheetLoaderActivity with the URL pair, the name and the cache path as extras. No download
     * happens in this method itself.
     */
    internal fun downloadFileAndShowPreview(
        activity: Activity,
        urlPair: URLPair,
        fileName: String,
        uiCallback: UICallback?
    ) {
        val cacheDir = activity.cacheDir
        val absolutePath = cacheDir.absolutePath
        val file = File(absolutePath, fileName)
        // A cached file with the same name is removed and fetched again, so the loader always
        // shows the current copy.
        if (file.exists() && file.length() > 0) {
            file.delete()
        }
        val intent = Intent(activity, SheetLoaderActivity::class.java)
        // The cast selects the Parcelable overload of putExtra for the URL pair.
        intent.putExtra("FD_URL", urlPair as Parcelable)
        intent.putExtra("FD_FILENAME", fileName)
        intent.putExtra("FD_CACHE_DIR_PATH", absolutePath)
        activity.startActivity(intent)
    }

    /**
     * Signature, image, multi-image and barcode fields are always previewable. File upload fields
     * are previewable when the check is bypassed or when the value's extension is in
     * ZCBaseUtil.supportedImageFormats. Any other field type is not previewable.
     */
    fun isImagePreviewSupported(
        fieldType: ZCFieldType,
        imageValue: String?,
        bypassImageValueCheck: Boolean
    ): Boolean {
        return when (fieldType) {
            ZCFieldType.SIGNATURE,
            ZCFieldType.IMAGE_MULTI_FILE,
            ZCFieldType.IMAGE,
            ZCFieldType.BARCODE -> {
                true
            }
            ZCFieldType.FILE_UPLOAD,
            ZCFieldType.FILE_UPLOAD_MULTI_FILE -> {
                var enableImagePreview = false
                if (bypassImageValueCheck) {
                    enableImagePreview = true
                } else {
                    if (!imageValue.isNullOrEmpty()) {
                        // Takes the text after the last dot, so "scan.final.png" gives "png". With
                        // no dot, lastIndexOf gives -1 and the whole value is compared. The
                        // comparison is case-sensitive, so "PNG" matches only if the set lists it
                        // that way.
                        val imageFormat = imageValue.substring(
                            imageValue.lastIndexOf(".") + 1
                        )
                        enableImagePreview = ZCBaseUtil.supportedImageFormats
                            .contains(imageFormat)
                    }
                }
                enableImagePreview
            }
            else -> {
                false
            }
        }
    }

    /**
     * Result of getTypeOfFile; UNKNOWN covers extensions matched by no list and by no image, audio
     * or video MIME type.
     */
    enum class FileType {
        UNKNOWN,
        IMAGE,
        AUDIO,
        VIDEO,
        PDF,
        XLS,
        TEXT
    }

    /**
     * Lets the caller show or hide a loader and receive a ZCException; openFilePreviewActivity
     * forwards it to the download route.
     */
    interface UICallback {

        fun showHideLoader(isShow: Boolean)

        fun onError(exception: ZCException)

    }

}
