/*
 * Internal shortcuts that turn a Retrofit instance into FormAPINew or APIMethod service proxies
 * through Retrofit.create.
 */
package com.zoho.creator.framework.network.retrofit.extensions

import com.zoho.creator.framework.network.retrofit.APIMethod
import com.zoho.creator.framework.network.retrofit.FormAPINew
import retrofit2.Retrofit

internal fun Retrofit.formApi(): FormAPINew{
     return create(FormAPINew::class.java)
}
internal fun Retrofit.apiMethod(): APIMethod{
    return create(APIMethod::class.java)
}
