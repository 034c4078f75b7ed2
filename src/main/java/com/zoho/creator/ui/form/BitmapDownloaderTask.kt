/*
 * Loads a preview bitmap for a form's image, signature or file-upload field on a background thread
 * and shows it in the field's view. The work follows AsyncTask's order. onPreExecute shows a
 * progress bar and a disabled overlay and flags the field layout as loading. doInBackground
 * chooses the bitmap's source (a local file path, a bitmap already held on the FileRecordValue, or
 * a download URL built from the record value) and fetches it. onPostExecute stores the result on
 * the record value and updates the views, reading the state that the background step left in
 * isImageLink, isAnnotated, value and nonAnnotatedOriginalImagePath.
 */
package com.zoho.creator.ui.form

import android.graphics.Bitmap
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import java.net.MalformedURLException
import java.util.ArrayList

/**
 * The result handed from doInBackground to onPostExecute is a Bitmap or null, typed as Any.
 */
class BitmapDownloaderTask : AsyncTask<Any, Any, Any> {

    /**
     * Only the second and third constructors set these two, so with the first constructor a caller
     * must assign them before execute, because onPreExecute reads progressBar at once.
     */
    lateinit var progressBar: ProgressBar
    lateinit var imageView: ImageView
    /**
     * Set only by the second constructor; when null, the safe calls skip the loading flags.
     */
    var zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid? = null

    var formComponent: ZCComponent
    /**
     * Becomes true in doInBackground when a /sharedBy/ image has annotation JSON; onPostExecute
     * then stores the bitmap as the annotated value.
     */
    var isAnnotated: Boolean = false
    /**
     * URL of the image without annotations, downloaded and saved locally before the annotated
     * image.
     */
    var nonAnnotatedImageUrlPair: URLPair? = null
    var view: View
    var zcField: ZCField
    var recValue: FileRecordValue
    /**
     * A file path, a URL or an HTML img tag; doInBackground may replace it with the tag's src.
     */
    var value: String?
    var viewLinkName: String
    /**
     * Looked up in onPreExecute; the later !! uses depend on that lookup having found the view.
     */
    var imageDisabledView: View? = null
    var mActivity: AppCompatActivity? = null
    /**
     * Stays "-1" under the first constructor and is passed into every download URL and the
     * annotation request.
     */
    private var recordId: String = "-1"
    private var isNewTheme: Boolean = false

    /**
     * Empty until the original image is saved to a file; onPostExecute takes the annotated path
     * only when this is non-empty.
     */
    var nonAnnotatedOriginalImagePath: String = ""
    /**
     * True when value is a link rather than a stored record file; the bitmap is then only
     * displayed, and a failed image load shows the link text instead.
     */
    var isImageLink = false

    constructor(
        formComponent: ZCComponent,
        recValue: FileRecordValue,
        zcField: ZCField,
        viewLinkName: String,
        view: View,
        value: String?
    ){
        this.formComponent = formComponent
        this.recValue = recValue
        this.zcField = zcField
        this.viewLinkName = viewLinkName
        this.view = view
        this.value = value
    }

    constructor(
        formComponent: ZCComponent,
        recValue: FileRecordValue,
        zcField: ZCField,
        viewLinkName: String,
        view: View,
        progressBar: ProgressBar,
        imageView: ImageView,
        value: String?,
        zcFieldlLayoutAndroid: ZCFieldlLayoutAndroid
    ){
        this.formComponent = formComponent
        this.viewLinkName = viewLinkName
        this.recValue = recValue
        this.view = view
        this.zcField = zcField
        this.zcFieldlLayoutAndroid = zcFieldlLayoutAndroid
        this.value = value
        // The activity is later needed to save the non-annotated original image and to check the
        // network.
        this.mActivity = zcFieldlLayoutAndroid.fragment.activity as AppCompatActivity?
        this.recordId = zcFieldlLayoutAndroid.fragment.recordID
        this.progressBar = progressBar
        this.imageView = imageView
    }

    constructor(formComponent: ZCComponent,
                recValue: FileRecordValue,
                zcField: ZCField,
                viewLinkName: String,
                view: View,
                value: String?,
                recordId: String,
                mActivity: AppCompatActivity
    ){
        this.formComponent = formComponent
        this.viewLinkName = viewLinkName
        this.recValue = recValue
        this.view = view
        this.zcField = zcField
        this.value = value
        this.mActivity = mActivity
        this.recordId = recordId
        // The given view must contain these two ids, or later uses of progressBar and imageView
        // fail.
        this.progressBar = view.findViewById(R.id.progressBarImageViewAfterImageUpload)
        this.imageView = view.findViewById(R.id.previewImageView)
        isNewTheme = true
    }

    /**
     * Runs on the UI thread before doInBackground; the two flags mark the layout as loading until
     * onPostExecute resets them.
     */
    override fun onPreExecute() {
        progressBar.visibility = View.VISIBLE
        // The cast requires the view to contain imageDisabledView; both later methods rely on it
        // being non-null.
        imageDisabledView = view.findViewById<View>(R.id.imageDisabledView) as View
        imageDisabledView!!.visibility = View.VISIBLE
        zcFieldlLayoutAndroid?.isImageObtained = false;
        zcFieldlLayoutAndroid?.isBitmapLoaderRunning = true;
        super.onPreExecute()
    }

    override fun onPostExecute(result: Any?) {
        var bitmap = result as Bitmap?
        var imageLinkLayout = view.findViewById<View>(R.id.imageLinkLayout)
        var linkValueEditText : ZCCustomEditText? = view.findViewById(R.id.linkValueEditText)

        val previewLayoutAfterSelect: View? = view.findViewById(R.id.previewLayoutAfterSelect)
        val imagePlaceHolder: ZCCustomTextView? = view.findViewById(R.id.image_place_holder)

        if (bitmap != null){
            // Link images are not written into the record value, which keeps its link.
            if(!isImageLink) {
                // The record's file path is pointed at the saved original copy, and the downloaded
                // bitmap, which carries the annotations, is kept apart from it.
                if (isAnnotated && nonAnnotatedOriginalImagePath.isNotEmpty()) {
                    recValue.filePath = nonAnnotatedOriginalImagePath
                    recValue.annotatedFileValue = bitmap
                } else {
                    recValue.fileValue = bitmap
                }
            }
            if (zcField.type == ZCFieldType.IMAGE) {
                previewLayoutAfterSelect!!.tag = bitmap
                imageView.setImageBitmap(bitmap)
                progressBar.visibility = View.GONE

                imagePlaceHolder?.visibility = View.GONE

                imageDisabledView!!.visibility = View.GONE
            }else if(zcField.type == ZCFieldType.SIGNATURE){
                progressBar.visibility = View.GONE
                imageDisabledView!!.visibility = View.GONE
                imageView.setImageBitmap(bitmap)
            }else if(zcField.type == ZCFieldType.FILE_UPLOAD){
                // File uploads reuse fileValue and are marked as image-type uploads, so the record
                // knows a preview exists.
                recValue.isFileUploadImageType = true
                recValue.fileValue = bitmap
                progressBar.visibility = View.GONE
                imagePlaceHolder?.visibility = View.GONE
                imageDisabledView!!.visibility = View.GONE
                imageView.setImageBitmap(bitmap)
                previewLayoutAfterSelect!!.tag = bitmap
            }
            // New-style layouts also show the file name, taken from value (empty when value is
            // null), and the size; fileInfoTextView must exist there because of the !!.
            if (view is ZCFieldLayoutNew && zcField.type != ZCFieldType.SIGNATURE) {
                var fileNameTextView : ZCCustomTextView? = view.findViewById(R.id.fileNameTextView)
                var fileInfoTextView : ZCCustomTextView? = view.findViewById(R.id.fileInfoTextView)
                val path = value ?: ""
                val fileName = ZCFormUtil.getFileNameFromFilePath(path) ?: ""
                fileNameTextView?.setText(fileName)
                fileInfoTextView!!.setText(recValue.filesize.toString())
            }
        }else{
            if (zcField.type == ZCFieldType.IMAGE){
                if(isImageLink) {
                    // The link that could not be turned into a preview becomes the string value
                    // and is shown in the link editor instead.
                    recValue.fileValueString = value!!
                    progressBar.visibility = View.GONE
                    imagePlaceHolder?.visibility = View.GONE

                    imageDisabledView!!.visibility = View.GONE
                    previewLayoutAfterSelect!!.visibility = View.GONE
                    imageLinkLayout!!.visibility = View.VISIBLE
                    linkValueEditText!!.setText(value)
                }
                else{
                    progressBar.visibility = View.GONE
                    // Without a bitmap, the placeholder is shown again.
                    imagePlaceHolder?.visibility = View.VISIBLE
                    imageDisabledView!!.visibility = View.GONE
                }
            }else if(zcField.type == ZCFieldType.FILE_UPLOAD){
                var fileName: String? = null
                // The name comes from fieldValue, not value: "/a/b/report.pdf" gives "report.pdf";
                // any other non-empty value is used whole, and an empty or null value leaves the
                // name unchanged.
                if(value?.startsWith("/") == true){
                    val pathVal = recValue.fieldValue!!
                    val pathSegments = pathVal.split("/".toRegex()).toTypedArray()
                    fileName = pathSegments[pathSegments.size-1]
                } else if(value?.isNotEmpty() == true) {
                    fileName = value
                }
                if (fileName != null) {
                    recValue.fileName = fileName
                }
            }
        }

        // Reset on both outcomes, so the layout learns that loading has ended even when it failed.
        zcFieldlLayoutAndroid?.isImageObtained = true
        zcFieldlLayoutAndroid?.isBitmapLoaderRunning = false
    }

    /**
     * Runs on a worker thread and touches no views; it returns a Bitmap or null.
     */
    override fun doInBackground(vararg arg0: Any): Any? {

        var newBitmap : Bitmap? = null
        var fileValue: Bitmap? = null

        var urlPair : URLPair? = null

        // File-upload fields take their own path here and never reach the image and signature
        // logic below.
        if (zcField.type == ZCFieldType.FILE_UPLOAD){
            if (viewLinkName.isNotEmpty()) {
                try {
                    val pathVal = recValue.fieldValue!!
                    // Subform fields are qualified with the subform field's name, e.g. "items" and
                    // "photo" give "items.photo".
                    var fieldName: String = zcField.getFieldName()
                    if(zcField.isSubformField){
                        val baseForm = zcField.baseForm!!
                        if(baseForm.baseSubFormField != null){
                            var baseSubFormField = baseForm.baseSubFormField!!
                            fieldName = baseSubFormField.getFieldName() + "." + fieldName
                        }
                    }

                    // A fieldValue starting with "/" sends only its last segment as the file name,
                    // any other non-empty value is sent whole, and an empty value gives no URL.
                    urlPair = if(pathVal.startsWith("/")){
                        val pathVal = recValue.fieldValue!!
                        val pathSegments = pathVal.split("/".toRegex()).toTypedArray()
                        val fileName = pathSegments[pathSegments.size-1]
                        ZOHOCreator.getFileDownloadURLPair(
                            fileName,
                            formComponent.getAppOwner(),
                            formComponent.getAppLinkName(),
                            viewLinkName,
                            true,
                            fieldName,
                            null,
                            null,
                            recordId, formComponent.getZCApp())
                    } else if(pathVal.isNotEmpty()){
                        val pathVal = recValue.fieldValue!!
                        ZOHOCreator.getFileDownloadURLPair(pathVal, formComponent.getAppOwner(), formComponent.getAppLinkName(), viewLinkName, true, fieldName, null, null, recordId, formComponent.getZCApp())
                    } else {
                        null
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                    urlPair = null
                }

                // The bitmap comes only from the server when a link name is present, even if value
                // is a local path.
                return ZCBaseUtil.downloadBitmapFromUrl(urlPair, false,false, true, false)
            }
            // Without a report link name only locally stored files can be loaded
            if (value != null && value!!.isNotBlank() && (value!!.contains("/data/") || value!!.contains("/storage/"))) {
                return ZCFormUtil.getImageFromPath(value!!)
            }
            return null
        }

        try{
            // A bitmap already held on the record is reused; a value of any other type counts as
            // absent because the ClassCastException is caught.
            fileValue = if(recValue.fileValue!=null) recValue.fileValue as Bitmap else null
        }
        catch (ce: ClassCastException){
            ce.printStackTrace()
        }

        // Local paths are decoded directly and never downloaded, even when the record already
        // holds a bitmap.
        if(value!=null && value!!.isNotEmpty() && (value!!.contains("/data/") || value!!.contains("/sdcard/") || value!!.contains("/storage/"))){
            if(zcField.type == ZCFieldType.IMAGE){
                // Decoding is requested with 600 by 600 dimensions; an undecodable file returns
                // null.
                val bitmap = ImageUtil.decodeBitmapFromFile(value!!, 600, 600) ?: return null
                var rotationAngle = 0
                try {
                    val exif = ExifInterface(value!!)
                    // The raw EXIF orientation constant, not a degree value, is what rotateBitmap
                    // receives; a failed read leaves 0.
                    rotationAngle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                } catch (e: Exception) {

                }
                return ImageUtil.rotateBitmap(bitmap, rotationAngle) ?: return null
            } else{
                return ZCFormUtil.getImageFromPath(value!!) ?: return null
            }
        }
        // A URL is built and downloaded only when no bitmap is held; otherwise the held bitmap is
        // returned as is.
        if (fileValue == null) {
            try {
                val params = ArrayList<BasicNameValuePair>()

                val pathVal = recValue.fieldValue!!
                // The last segment of fieldValue serves as the server-side file name in the
                // branches below.
                val pathSegments = pathVal.split("/".toRegex()).toTypedArray()

                var subFormName = ""


                if (zcField.type == ZCFieldType.IMAGE) {
                    // For annotatable images, the annotation JSON is fetched synchronously before
                    // the URL is chosen; the /sharedBy/ branch later reads recValue.annotateJson.
                    if (zcField.isAnnotate) {
                        val annotatedFileName = try {
                            pathSegments[pathSegments.size - 1]
                        } catch (e: Exception) {
                            ""
                        }
                        ZOHOCreatorFormUtil.downloadAnnotatedJsonForImageSync(ZCBaseUtil.isNetworkAvailable(mActivity), recordId, formComponent, viewLinkName, zcField, annotatedFileName)
                    }
                }

                var versionToDownload: String? = null
                if (zcField.type == ZCFieldType.IMAGE) {
                    // Only image fields ask for this size version; signatures inherit null from
                    // it.
                    versionToDownload = "1310"
                }
                var containsHost = false
                try{
                    val fieldLinkName: String?
                    if(value!!.contains("<img src")){
                        value = FormFragment.getSrcFromImageTag(value!!)
                        isImageLink = true
                    }
                    val fileUrl = value!!
                    val domainFromUrl = ZOHOCreator.getDomainFromUrl(fileUrl)
                    // Marks values that point at a known export host, so they are parsed as file
                    // URLs rather than used raw.
                    if (ZOHOCreator.isCreatorLiveUrl(value!!) || domainFromUrl == ZOHOCreator.getCreatorExportServerDomain() || domainFromUrl == "export.local.example") {
                        containsHost = true
                    }
                    // /sharedBy/ paths are record files: they are downloaded by the last segment
                    // of fieldValue under the field's qualified name.
                    if (value!!.startsWith("/sharedBy/")) {
                        var actualFileUrl: String? = null
                        var fieldName = zcField.getFieldName()
                        actualFileUrl = pathSegments[pathSegments.size - 1]
                        // Must be non-null here; the NullPointerException it would throw is
                        // swallowed by the catch below, leaving urlPair null.
                        val baseForm = zcField.baseForm!!
                        if (baseForm.baseSubFormField != null) {
                            var baseSubFormField = baseForm.baseSubFormField!!
                            subFormName = baseSubFormField.getFieldName()
                            fieldName = subFormName + "." + fieldName
                        }
                        // Annotated images are requested without a size version
                        val imageSizeNeeded: String? = if (zcField.isAnnotate) null else versionToDownload
                        fieldLinkName = null
                        urlPair = ZOHOCreator.getFileDownloadURLPair(
                            actualFileUrl,
                            formComponent.getAppOwner(),
                            formComponent.getAppLinkName(),
                            viewLinkName,
                            true,
                            fieldName,
                            imageSizeNeeded,
                            fieldLinkName,
                            recordId, formComponent.getZCApp())

                        // When annotations exist, the original image's URL is also built so both
                        // images can be fetched.
                        if (recValue.annotateJson != null && recValue.annotateJson!!.isNotEmpty()) {
                            isAnnotated = true

                            nonAnnotatedImageUrlPair = ZOHOCreatorFormUtil.getFileDownloadURLForNonAnnotatedOrigImage(
                                recordId,
                                pathSegments[pathSegments.size - 1],
                                formComponent.getAppOwner(), formComponent.getAppLinkName(),
                                viewLinkName,
                                subFormName,
                                fieldName, formComponent.getZCApp()
                            )
                        }
                    } else if (!value!!.contains("/")) {
                        if (ZCFieldType.SIGNATURE == zcField.type) {
                            if (viewLinkName.isNotEmpty()) {
                                val actualFileUrl = pathSegments[pathSegments.size - 1]
                                // The name starts as the record field's name but becomes the
                                // subform-qualified zcField name when a subform exists.
                                var fieldName = recValue.getField().getFieldName()
                                val baseForm = zcField.baseForm!!
                                if (baseForm.baseSubFormField != null) {
                                    var baseSubFormField = baseForm.baseSubFormField!!
                                    fieldName = baseSubFormField.getFieldName() + "." + zcField.getFieldName()
                                }
                                val imageSizeNeeded: String? = versionToDownload
                                fieldLinkName = null
                                urlPair = ZOHOCreator.getFileDownloadURLPair(
                                    actualFileUrl,
                                    formComponent.getAppOwner(),
                                    formComponent.getAppLinkName(),
                                    viewLinkName,
                                    true,
                                    fieldName,
                                    imageSizeNeeded,
                                    fieldLinkName,
                                    recordId, formComponent.getZCApp())
                            }
                        }
                    } else if (containsHost || value!!.startsWith("/")) {
                        isImageLink = true
                        urlPair = JSONParserKt.getCreatorFileDownloadUrlPair(value, null)
                    } else {
                        urlPair = URLPair(value!!, null, null)
                        isImageLink = true
                    }
                }
                catch (e: Exception){
                    if (e is IndexOutOfBoundsException){
                        ZOHOCreator.addJAnalyticsNonFatelException("BitmapDownloaderTask, pathVal : $pathVal", e)
                    }
                }

                if (urlPair != null) {
                    urlPair.addParamsToParamList(params)
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

            if (urlPair != null) {
                if (zcField.type == ZCFieldType.SIGNATURE) {
                    // Downloaded signatures are scaled to exactly 600 by 200, whatever their
                    // aspect ratio.
                    newBitmap = ZCBaseUtil.downloadBitmapFromUrl(urlPair, true, false, true, false)
                    fileValue = if (newBitmap != null) {
                        Bitmap.createScaledBitmap(newBitmap, 600, 200, true)
                    } else {
                        newBitmap
                    }
                } else {
                    if (isAnnotated) {
                        // The original is downloaded first and saved to a file, and only the path
                        // is kept; the bitmap is recycled after saving, and only when an activity
                        // exists.
                        val origImageBitmap = ZCBaseUtil.downloadBitmapFromUrl(nonAnnotatedImageUrlPair, true, false, true, false)
                        if (origImageBitmap != null) {
                            if (mActivity != null) {
                                val imagePath = ZCFormUtil.storeBitmapToPath(origImageBitmap, mActivity!!)
                                if (imagePath != null) {
                                    nonAnnotatedOriginalImagePath = imagePath
                                }
                                origImageBitmap.recycle()
                            }
                        }
                    }
                    // For annotated images this fetches the annotated version, which onPostExecute
                    // stores next to the saved original.
                    fileValue = ZCBaseUtil.downloadBitmapFromUrl(urlPair, false, false, true, false)
                }
            }
        }
        // Null when no URL could be built, the download failed, or no held bitmap existed.
        return fileValue

    }

}
