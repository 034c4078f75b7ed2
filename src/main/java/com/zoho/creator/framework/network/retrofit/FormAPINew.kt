/*
 * Declares Retrofit calls for form work that each return the raw response as a String. Onload and
 * meta build their paths from the owner, application and form link names and add query parameters,
 * while submit and update take a full URL.
 */
package com.zoho.creator.framework.network.retrofit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface FormAPINew {
    /**
     * Posts a JSON string to the form's onload endpoint, with params sent as query parameters.
     */
    @POST("/api/v2/{appOwner}/{appLinkName}/form/{formLinkName}/onload")
    @Headers("Content-Type: application/json")
    suspend fun formOnLoad(
        @Path("appOwner") appOwner: String,
        @Path("appLinkName") appLinkName: String,
        @Path("formLinkName") formLinkName: String,
        @QueryMap params: Map<String, String>,
        @Body requestBody: String
    ): Response<String>

    @GET("/api/v2/{appOwner}/{appLinkName}/form/{compLinkName}/meta")
    suspend fun loadForm(
        @Path("appOwner") appOwner: String,
        @Path("appLinkName") appLinkName: String,
        @Path("compLinkName") compLinkName: String,
        @QueryMap params: Map<String, String>
    ): Response<String>

    /**
     * Submit and update have no path template, so the caller supplies the whole endpoint through
     * apiURL.
     */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun submitForm(
        @Url apiURL: String,
        @Body requestBody: String
    ): Response<String>

    @PATCH
    @Headers("Content-Type: application/json")
    suspend fun updateForm(
        @Url apiURL: String,
        @Body requestBody: String
    ): Response<String>
}
