/*
 * Talks to the remote AI app-creation API: it asks for use cases from an app description,
 * regenerates or extends them, and finally creates the app. Each public method builds a request,
 * posts it, parses the reply into a model and wraps the result in a NetworkResponse. Use-case
 * requests go out as multipart form text parts built by two chained getMultiPartList overloads.
 * App creation instead posts a single JSON body. Both request paths embed the input files as
 * base64 data URIs. The class keeps no state between calls.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import android.webkit.MimeTypeMap

import com.zoho.creator.framework.api.AIAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.AIAppCreationRemoteDataSource
import com.zoho.creator.framework.utils.CommonHelperUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkUtilMultiPartFormData
import com.zoho.creator.framework.utils.NetworkUtilMultiPartFormData.MultiPart
import com.zoho.creator.framework.utils.NetworkUtilMultiPartFormData.TextMultiPart
import com.zoho.creator.framework.utils.parser.ai.appcreation.CreateAppResponseParser
import com.zoho.creator.framework.utils.parser.ai.appcreation.GenerateUseCasesParser

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

class AIAppCreationRemoteDataSourceImpl @Inject constructor() : AIAppCreationRemoteDataSource {

    override suspend fun generateUseCases(
        workspaceName: String, inputModel: AIAppCreationInputModel
    ): NetworkResponse<AIAppCreationModel> {

        // The time is read before the try block so that the success and the failure result both
        // measure from the same start.
        val startTime = System.currentTimeMillis()

        try {
            val apiURL = AIAPI.V2.getGenerateUseCaseURL(workspaceName)
            val multipartList = getMultiPartList(inputModel)
            val postURLResponse = NetworkUtilMultiPartFormData.postUrlUsingMultiPartFormData(apiURL, multipartList)
            // No previous model is passed here, so the parser builds its result from the input
            // alone. The later flows pass the current model.
            val parser = GenerateUseCasesParser(inputModel, null)
            val model = parser.parse(postURLResponse.response)
            return NetworkResponse.success(model, postURLResponse.response, startTime)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, startTime)
        }
    }

    override suspend fun generateNewUseCases(
        workspaceName: String, model: AIAppCreationModel, customUseCase: String?
    ): NetworkResponse<AIAppCreationModel> {

        val startTime = System.currentTimeMillis()

        try {
            val apiURL = AIAPI.V2.getGenerateUseCaseURL(workspaceName)
            val multipartList = getMultiPartList(model, false)
            // A null custom use case adds no part. An empty string is still sent as an empty part.
            if (customUseCase != null) {
                multipartList.add(TextMultiPart("custom_use_case", customUseCase))
            }
            val postURLResponse = NetworkUtilMultiPartFormData.postUrlUsingMultiPartFormData(apiURL, multipartList)
            // The existing model is handed to the parser together with its input. This call reuses
            // the same endpoint as generateUseCases but sends the model's current use cases.
            val parser = GenerateUseCasesParser(model.inputModel, model)
            val modelFromResponse = parser.parse(postURLResponse.response)
            return NetworkResponse.success(modelFromResponse, postURLResponse.response, startTime)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, startTime)
        }
    }

    override suspend fun reGenerateUseCases(
        workspaceName: String, model: AIAppCreationModel
    ): NetworkResponse<AIAppCreationModel> {
        val startTime = System.currentTimeMillis()

        try {
            // This flow goes to a separate regenerate endpoint and builds its parts with
            // reGenerateFlow set to true.
            val apiURL = AIAPI.V2.reGenerateUseCasesURL(workspaceName)
            val multipartList = getMultiPartList(model, true)
            val postURLResponse = NetworkUtilMultiPartFormData.postUrlUsingMultiPartFormData(apiURL, multipartList)
            // The extra true argument marks this parse as the regenerate case. It is the only call
            // that passes it.
            val parser = GenerateUseCasesParser(model.inputModel, model, true)
            val modelFromResponse = parser.parse(postURLResponse.response)
            return NetworkResponse.success(modelFromResponse, postURLResponse.response, startTime)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, startTime)
        }
    }

    override suspend fun createApp(
        workspaceName: String, model: AIAppCreationModel, includeSampleData: Boolean
    ): NetworkResponse<AIAppCreationZCAppModel> {
        val startTime = System.currentTimeMillis()

        try {
            val apiURL = AIAPI.V2.getCreateAppURL(workspaceName)
            val requestData = getJSONForAppCreate(model, includeSampleData)
            // This call is a plain POST with a JSON string body, not multipart. The files are
            // therefore carried inside the JSON itself.
            val response = NetworkUtil.postURLUsingPostMethod(
                apiURL, "AI App Create API", requestData.toString()
            )
            val parser = CreateAppResponseParser(workspaceName, model)
            val createAppModel = parser.parse(response)
            return NetworkResponse.success(createAppModel, response, startTime)
        } catch (exception: ZCException) {
            return NetworkResponse.failure(exception, startTime)
        }
    }

    /**
     * Builds the base parts every use-case request starts with. The description is always sent;
     * files are added only when the list is non-null and non-empty. The list is mutable so that
     * the callers can append language, use-case and custom parts after these.
     */
    private fun getMultiPartList(inputModel: AIAppCreationInputModel): MutableList<MultiPart> {

        val multiPartList = mutableListOf<MultiPart>()

        val description = inputModel.description
        multiPartList.add(TextMultiPart("app_description", description))

        val inputImages = inputModel.files
        if (inputImages != null && inputImages.isNotEmpty()) {
            val imageJsonArray = getFilesJson(inputImages).toString()
            multiPartList.add(TextMultiPart("files", imageJsonArray))
        }

        return multiPartList

    }

    /**
     * Adds language and use cases on top of the base parts. Language is skipped when it is null or
     * empty.
     */
    private fun getMultiPartList(model: AIAppCreationModel, reGenerateFlow: Boolean): MutableList<MultiPart> {

        val multiPartList = getMultiPartList(model.inputModel)
        val language = model.language
        if (!language.isNullOrEmpty()) {
            multiPartList.add(
                TextMultiPart(
                    "language", language
                )
            )
        }

        if (reGenerateFlow) {
            // Both the required and the deleted use cases are sent as deleted_use_cases
            val usecaseList = model.requiredUseCases.toMutableList()
            // Required use cases come first, followed by deleted ones. For example, 2 required and
            // 1 deleted give a three-element array in that order.
            usecaseList.addAll(model.deletedUseCases)

            val usecaseListJSONArray = getUseCaseListJson(usecaseList)
            val usecaseListString = usecaseListJSONArray.toString()
            multiPartList.add(
                TextMultiPart(
                    "deleted_use_cases", usecaseListString
                )
            )
        } else {
            // Outside the regenerate flow, both lists are always sent as separate fields, even
            // when empty. An empty list is serialized as "[]".
            val usecaseListJSONArray = getUseCaseListJson(model.requiredUseCases)
            val usecaseListString = usecaseListJSONArray.toString()
            multiPartList.add(
                TextMultiPart(
                    "required_use_cases", usecaseListString
                )
            )

            val deletedUsecaseListJSONArray = getUseCaseListJson(model.deletedUseCases)
            val deletedUsecaseListString = deletedUsecaseListJSONArray.toString()
            multiPartList.add(
                TextMultiPart(
                    "deleted_use_cases", deletedUsecaseListString
                )
            )
        }
        return multiPartList
    }

    /**
     * Only title and description are copied per use case. For example, a single use case with
     * title "Orders" gives [{"title":"Orders","description":...}].
     */
    private fun getUseCaseListJson(useCaseList: List<AIAppCreationUseCase>): JSONArray {
        val jsonArray = JSONArray()

        val size = useCaseList.size

        for (i in 0 until size) {
            val useCase = useCaseList[i]
            val useCaseJson = JSONObject()
            useCaseJson.put("title", useCase.title)
            useCaseJson.put("description", useCase.description)
            jsonArray.put(useCaseJson)
        }
        return jsonArray
    }

    /**
     * Each entry is a file path that is read and base64-encoded. Paths whose encoding comes back
     * null or empty are dropped without error, so three paths with one unreadable file yield a
     * two-element array.
     */
    private fun getFilesJson(files: List<String>): JSONArray {
        val filesJson = JSONArray()

        for (imagePath in files) {
            val imageJson = JSONObject()

            val encoding = CommonHelperUtil.encodeFileToBase64String(imagePath)
            if (!encoding.isNullOrEmpty()) {
                // The MIME type is looked up from the path's extension, not from the file
                // contents.
                val fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(imagePath)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtenstion)
                imageJson.put("file_type", FILE_TYPE_IMAGE)
                imageJson.put("encoding", ENCODING_BASE64)
                // The value has the form "data:<mime>;base64,<encoded bytes>". The file itself is
                // therefore sent inline rather than as a separate binary part.
                imageJson.put("file", "data:$mimeType;base64,$encoding")
                filesJson.put(imageJson)
            }
        }

        return filesJson
    }

    /**
     * Produces {"data":{...}}, with everything nested under the single "data" key. Only the
     * required use cases go into "use_cases"; deleted ones are not sent on this path. Files and
     * language are included only when present and non-empty.
     */
    private fun getJSONForAppCreate(
        model: AIAppCreationModel, includeSampleData: Boolean
    ): JSONObject {
        val requestData = JSONObject()
        val subData = JSONObject()
        subData.put("app_description", model.inputModel.description)
        subData.put("display_name", model.displayName)
        val language = model.language
        if (!language.isNullOrEmpty()) {
            subData.put("language", model.language)
        }
        subData.put("include_sample_data", includeSampleData)
        subData.put("use_cases", getUseCaseListJson(model.requiredUseCases))
        val files = model.inputModel.files

        if (files != null && files.isNotEmpty()) {
            subData.put("files", getFilesJson(files))
        }

        requestData.put("data", subData)
        return requestData

    }

    /**
     * Fixed values written into each file entry built by getFilesJson.
     */
    companion object {
        private const val FILE_TYPE_IMAGE = "0"
        private const val ENCODING_BASE64 = "base64"
    }
}
