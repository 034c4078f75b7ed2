/*
 * Builds an AIAppCreationModel from a use-case generation response, falling back to the previous
 * model's display name and language when the response omits them. Each entry of "use_cases"
 * becomes an AIAppCreationUseCase. The regenerate flag decides whether the new use cases replace
 * the previous required ones or are appended to them. Deleted use cases are carried over from the
 * previous model, and a response that yields no display name or no use cases ends in a
 * ZCException.
 */
package com.zoho.creator.framework.utils.parser.ai.appcreation

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.AbstractV2JsonObjectParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * regenerateUseCases set to true keeps only the newly parsed use cases. The two-argument
 * constructor passes false, which appends the new ones.
 */
class GenerateUseCasesParser(
    private val inputModel: AIAppCreationInputModel,
    private val model: AIAppCreationModel?,
    private val regenerateUseCases: Boolean
) : AbstractV2JsonObjectParser<AIAppCreationModel?>() {

    @Throws(ZCException::class, JSONException::class)
    override fun parseObject(responseCode: Int, responseObject: JSONObject): AIAppCreationModel {
        val displayName = if (responseObject.has("display_name")) {
            responseObject.getString("display_name")
        } else {
            model?.displayName
        }
        val useCases = if (responseObject.has("use_cases")) {
            val useCasesArray = responseObject.getJSONArray("use_cases")
            parseUseCases(useCasesArray)
        } else {
            null
        }
        val language = if (responseObject.has("language")) {
            responseObject.getString("language")
        } else {
            model?.language
        }

        // An empty "use_cases" array also fails this check, because isNullOrEmpty rejects an empty
        // list as well as null.
        return if (!displayName.isNullOrEmpty() && !useCases.isNullOrEmpty()) {
            val useCaseList = if (regenerateUseCases) {
                useCases
            } else {
                // The new use cases are added after the list returned by requiredUseCases. For
                // example, 3 existing and 2 new give 5 entries, and a null model starts from an
                // empty list.
                val existingUseCases = model?.requiredUseCases ?: ArrayList()
                existingUseCases.addAll(useCases)
                existingUseCases
            }
            // Deleted use cases are never read from the response, so a null model gives an empty
            // list.
            val deletedUseCaseList = model?.deletedUseCases ?: ArrayList()
            AIAppCreationModel(inputModel, displayName, language, useCaseList, deletedUseCaseList)
        } else {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "LinkName, DisplayName or UseCases is not found in response"
            )
        }
    }

    @Throws(ZCException::class, JSONException::class)
    private fun parseUseCases(useCasesArray: JSONArray): MutableList<AIAppCreationUseCase> {
        val useCases = mutableListOf<AIAppCreationUseCase>()
        val useCasesLength = useCasesArray.length()
        for (i in 0 until useCasesLength) {
            val useCaseJsonModel = useCasesArray.getJSONObject(i)
            val useCaseModel = parseUseCase(useCaseJsonModel)
            useCases.add(useCaseModel)
        }
        return useCases
    }

    @Throws(ZCException::class, JSONException::class)
    private fun parseUseCase(useCaseJsonModel: JSONObject): AIAppCreationUseCase {
        // "title" must be present and non-empty, while a missing "description" is simply kept as
        // null.
        val title = if (useCaseJsonModel.has("title")) {
            useCaseJsonModel.getString("title")
        } else {
            null
        }
        val description = if (useCaseJsonModel.has("description")) {
            useCaseJsonModel.getString("description")
        } else {
            null
        }
        if (title.isNullOrEmpty()) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "Title is not found in use case"
            )
        }
        return AIAppCreationUseCase(title, description)
    }

    constructor(inputModel: AIAppCreationInputModel, model: AIAppCreationModel?) : this(
        inputModel,
        model,
        false
    )
}
