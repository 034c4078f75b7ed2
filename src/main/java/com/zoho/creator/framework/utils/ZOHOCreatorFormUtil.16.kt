package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.ARParser
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking

object ZOHOCreatorFormUtil {

    private var isSubmitWaiting: Boolean = false
    private lateinit var fileuploadCondition:Condition
    private lateinit var lockForFileUploadThread: ReentrantLock

    @JvmStatic fun getRegionCodeFromNumber(number:String?):String{
        return ZOHOCreator.getMobileInterface()?.getRegionCodeFromNumber(number)?:""
    }

    @JvmStatic fun getDialCodeFormRegion(regionCode:String?):String{
        return ZOHOCreator.getMobileInterface()?.getDialCodeFormRegion(regionCode)?:""
    }

    @JvmStatic
    fun isInternalStorage(filePath: String):Boolean{
        return ZOHOCreator.getMobileInterface()?.isInternalStorage(filePath)?:false
    }

    @JvmStatic
    fun downloadAnnotatedJsonForImageSync(isNetworkAvailable: Boolean, recordId:String,
                                          formComponent: ZCComponent,
                                          viewLinkName:String, zcField: ZCField, filepath:String){
        // Blocks the calling thread until the download finishes; meant for Java or other
        // non-coroutine callers.
        runBlocking {
            downloadAnnotatedJsonForImage(isNetworkAvailable,recordId,formComponent,viewLinkName,zcField,filepath)
        }
    }

    @JvmStatic
   suspend fun downloadAnnotatedJsonForImage(isNetworkAvailable: Boolean, recordId:String,
                                      formComponent: ZCComponent,
                                      viewLinkName:String, zcField: ZCField, filepath:String){

        // The cast throws ClassCastException before the try block if the field does not hold a
        // FileRecordValue.
        val fileRecordValue = zcField.recordValueNew as FileRecordValue
        val image = fileRecordValue.fieldValue
        // The download runs only for a non-empty annotatable image, with a network and a view link
        // name; otherwise the record value is left unchanged.
        if (zcField.type == ZCFieldType.IMAGE && image != null && image.isNotEmpty() && zcField.isAnnotate
            && isNetworkAvailable && viewLinkName.isNotEmpty()) {
            var httpURLConnection: HttpURLConnection? = null
            try {
                var actualFieldName = zcField.fieldName
                // A field inside a subform is addressed as "subformField.field", for example
                // "items.photo"; baseForm must not be null here, or the !! throws and the catch
                // below swallows it.
                if (zcField.baseForm!!.baseSubFormField!=null) {
                    actualFieldName = zcField.baseForm!!.baseSubFormField!!.fieldName+"."+actualFieldName
                }
                val urlString = ZOHOCreator.getFileDownloadApiHelper().getAnnotateJsonDownloadUrl(formComponent.appOwner,formComponent.appLinkName,viewLinkName,recordId,actualFieldName,filepath,formComponent.zcApp)
                val urlObject = URL(ZCURL.getURLString(urlString))
                httpURLConnection = urlObject.openConnection() as HttpURLConnection
                httpURLConnection.useCaches=false
                NetworkUtil.addDefaultHeaders(httpURLConnection)
                // The OAuth token is attached only when the URL host is the Creator server or its
                // export server, so the access token is never sent to any other host.
                if(urlObject.host == ZOHOCreator.getCreatorServerDomain() || urlObject.host == ZOHOCreator.getCreatorExportServerDomain()){
                    httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.accessTokenSync)
                }
                // Headers carried by the URL pair are applied after the defaults and the
                // Authorization header, so a key they share with those overrides it.
                var headers = urlString.getHeaders()
                if(headers != null) {
                    for ((key, value) in headers) {
                        httpURLConnection.setRequestProperty(key, value)
                    }
                }
                val inputStream = httpURLConnection.inputStream
                val bufferedInputStream = BufferedInputStream(inputStream)
                val bufferedReader = BufferedReader(InputStreamReader(bufferedInputStream))
                val stringBuilder = StringBuilder()
                var line: String? = bufferedReader.readLine()
                // reading inputStream from connection
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
                var jsonString = stringBuilder.toString()
                // An empty JSON object is stored as an empty string, so "no annotation" is held in
                // one form rather than two.
                if (jsonString == "{}") {
                    jsonString = ""
                }
                fileRecordValue.annotateJson= jsonString
                fileRecordValue.tempAnnotateJson = jsonString
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun checkFileUploadComplete(form: ZCForm){
        // The waiting submit is signalled only once every upload has left the pool and a submit is
        // actually waiting; the flag is cleared under the same lock, so a later call with an empty
        // pool does not signal again.
        if (form.fileUploaderThreadPool.size==0 && isSubmitWaiting) {
            // lockForFileUploadThread and fileuploadCondition are lateinit and only read here when
            // isSubmitWaiting is true, so they must be assigned before that flag is set, or this
            // throws.
            lockForFileUploadThread.withLock {
                fileuploadCondition.signal()
                isSubmitWaiting =false
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String): ZCActionResult {
        val urlPair: URLPair = FormAPI.V2.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)
        val result: String? = NetworkUtilRetroFit.postUrlUsingGETMethod(urlPair,"Payment Callback URL")
        // A null or empty body and an unparsable body both raise a ZCException with the same user
        // message and code 2; only the detail text tells them apart.
        if (result.isNullOrEmpty()) { throw ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
            "Payment Callback response is empty").setApiDetails("C5 Payments",urlPair.zcApi) }
        val paymentCallbackResponse = JSONParserKt.parsePaymentCallbackResponse(result) ?: run { throw ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
            "Payment Callback ZCActionResult object is null").setApiDetails("C5 Payments",urlPair.zcApi) }
        return paymentCallbackResponse
    }

    fun arAssetFileDownloadURL(field: ZCField,filepath: String): URLPair {
        val baseForm:ZCForm
        val componentLinkName:String
        val fieldLinkName:String
        // A subform field is addressed through its parent form, using that form's link name and
        // "subformField.field" as the field link name.
        if(field.isSubformField){
            baseForm = field.baseForm!!.baseSubFormField!!.baseForm!!
            componentLinkName = field.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName
            fieldLinkName = field.baseForm!!.baseSubFormField!!.fieldName + "." + field.fieldName
        }else{
            baseForm = field.baseForm!!
            componentLinkName = field.baseForm!!.componentLinkName
            fieldLinkName = field.fieldName
        }
        // Related parameters come from the resolved base form, so a subform field uses the parent
        // form's lookup context.
        val params = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
        return FormAPI.V2.arAssetFileDownloadApi(baseForm.appLinkName, baseForm.appOwner, componentLinkName, fieldLinkName,baseForm.formType,filepath, params, baseForm.zcApp)
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun loadARSet(field: ZCField): ArrayList<ARSet>? {
        val idArray = field.arSetIDs
        // Returns null without any network call when the field has no AR set IDs.
        if (idArray==null || idArray.size==0) { return null }
        val baseForm:ZCForm
        val componentLinkName:String
        val fieldLinkName:String
        if(field.isSubformField){
            baseForm = field.baseForm!!.baseSubFormField!!.baseForm!!
            componentLinkName = field.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName
            fieldLinkName = field.baseForm!!.baseSubFormField!!.fieldName + "." + field.fieldName
        }else{
            baseForm = field.baseForm!!
            componentLinkName = field.baseForm!!.componentLinkName
            fieldLinkName = field.fieldName
        }
        val params = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
        val urlPair = FormAPI.V2.arSetApi(baseForm.appLinkName, baseForm.appOwner, componentLinkName, fieldLinkName,baseForm.formType, idArray, params, baseForm.zcApp)
        // The raw response goes to ARParser unchecked; how an empty or bad body is handled is left
        // to that parser.
        val jsonString = NetworkUtil.postURLUsingGETMethod(urlPair,"ARset api")
        return ARParser.parseARSets(jsonString)
    }

}
