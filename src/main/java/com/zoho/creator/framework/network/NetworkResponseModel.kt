/*
 * Holds a response's status code and the optional time it was obtained, stored as text.
 */
package com.zoho.creator.framework.network

class NetworkResponseModel(
    val statusCode: Int,
    val responseObtainedTime: String?
)
