/*
 * Declares a Retrofit interface for GET, POST and PATCH calls to any full URL, each taking
 * caller-supplied headers and returning the raw body as a String inside a Response.
 */
package com.zoho.creator.framework.network.retrofit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Url

interface APIMethod {

    @GET
    suspend fun get(
        @Url apiURL: String,
        @HeaderMap headers: Map<String, String>
    ): Response<String>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun post(
        @Url apiURL: String,
        @Body requestBody: String,
        @HeaderMap headers: Map<String, String>
    ): Response<String>

    @PATCH
    @Headers("Content-Type: application/json")
    suspend fun patch(
        @Url apiURL: String,
        @Body requestBody: String,
        @HeaderMap headers: Map<String, String>
    ): Response<String>
}
