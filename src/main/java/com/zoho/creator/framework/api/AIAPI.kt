package com.zoho.creator.framework.api

import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL

/**
 * The [AIAPI] object provides a centralized place to access all the Zoho Creator AI APIs.
 *
 * This API helps in interacting with AI-powered features of Zoho Creator—
 * such as generating use cases, regenerating them,
 * and creating apps.
 */
object AIAPI {

    /**
     * Pattern for accessing Zoho Creator AI APIs (Version 2).
     *
     * This object defines all the dynamic URLs used for AI-based features like
     * use case generation and app creation.
     */
    object V2 {

        /**
         * Returns the [URLPair] for generating AI use cases.
         *
         * - **Path:** `aiapi/v2/{scopeName}/app/generateusecases`
         *
         * @param scopeName The user’s scope name.
         * @return [URLPair] containing the API endpoint for generating use cases.
         */
        fun getGenerateUseCaseURL(scopeName: String): URLPair {
            // Default params are fetched on every call rather than cached, so each URL carries the
            // headers current at call time. No content-type flag is passed here, unlike the
            // notification endpoints.
            val localHeader = ZCURL.getDefaultParams()
            return URLPair(
                url = ZCURL.creatorServerURL + "/aiapi/v2/" + scopeName + "/app/generateusecases",
                localHeader,
                null,
                null
            )
        }

        /**
         * Returns the [URLPair] for regenerating AI use cases.
         *
         * It uses the same endpoint as [getGenerateUseCaseURL].
         *
         * - **Path:** `aiapi/v2/{scopeName}/app/generateusecases`
         *
         * @param scopeName The user’s scope name.
         * @return [URLPair] containing the API endpoint for regenerating use cases.
         */
        fun reGenerateUseCasesURL(scopeName: String): URLPair {
            // Regeneration is told apart from first generation only by the request the caller
            // sends, since this path and these headers match getGenerateUseCaseURL exactly.
            val localHeader = ZCURL.getDefaultParams()
            return URLPair(
                url = ZCURL.creatorServerURL + "/aiapi/v2/" + scopeName + "/app/generateusecases",
                localHeader,
                null,
                null
            )
        }

        /**
         * Returns the [URLPair] for creating an AI-powered app.
         *
         * - **Path:** `aiapi/v2/{scopeName}/app/create`
         *
         * @param scopeName The user’s scope name.
         * @return [URLPair] containing the API endpoint for app creation.
         */
        fun getCreateAppURL(scopeName: String): URLPair {
            // The scope name is concatenated as given, with no encoding, so a value holding "/" or
            // spaces changes the path.
            val localHeader = ZCURL.getDefaultParams()
            return URLPair(
                url = ZCURL.creatorServerURL + "/aiapi/v2/" + scopeName + "/app/create",
                localHeader,
                null,
                null
            )
        }
    }
}
