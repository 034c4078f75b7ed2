/*
 * Holds the state of an async result, its data or exception, and its AsyncProperties.
 */
package com.zoho.creator.ui.base.common

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties

/**
 * The constructor is private, so only the factories build instances, which keeps status consistent
 * with which fields are set.
 */
class Resource<T> private constructor(
    val status: ResourceStatus,
    val data: T?,
    val zcException: ZCException?,
    val asyncProperties: AsyncProperties
){

    companion object {
        fun<T> success(data: T?, asyncProperties: AsyncProperties): Resource<T>{
            return Resource(ResourceStatus.SUCCESS, data, null, asyncProperties)
        }

        fun<T> failure(zcException: ZCException, asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.ERROR, null, zcException, asyncProperties)
        }

        /**
         * A loading result carries neither data nor exception, while a success may still carry
         * null data.
         */
        fun<T> loading(asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.LOADING, null, null, asyncProperties)
        }
    }

}
