package com.zoho.creator.framework.utils.model.repository

/**
 * Wrapper class for the results providing the requested ZCModel instance along with the source of
 * the results(viz. Network or Local)
 *
 * @param T - The generic type of the ZCModel
 * @property value - Returns the requested Model
 * @property fetchType - Returns an Integer which identifies source of the requested result(e.g.
 *  Local, Network..)
 */
open class ZCRepositoryResult<T>(val value: T, internal val fetchType: Int) {

    companion object {
        const val FETCH_TYPE__NETWORK = 1
        const val FETCH_TYPE__LOCAL = 2
        const val FETCH_TYPE__NETWORK_REFRESHED_LOCAL = 3

        /**
         * Returns null instead of a wrapper when the model is null, so value is never a missing
         * model. The two factories below follow the same rule.
         */
        fun <T> networkResponse(model: T?): ZCRepositoryResult<T>? {
            model?.let {
                return ZCRepositoryResult(it, FETCH_TYPE__NETWORK)
            }
            return null
        }

        fun <T> localResponse(model: T?): ZCRepositoryResult<T>? {
            model?.let {
                return ZCRepositoryResult(it, FETCH_TYPE__LOCAL)
            }
            return null
        }

        fun <T> networkRefreshedLocalResponse(model: T?): ZCRepositoryResult<T>? {
            model?.let {
                return ZCRepositoryResult(it, FETCH_TYPE__NETWORK_REFRESHED_LOCAL)
            }
            return null
        }
    }

    /**
     * @return Boolean - returns if the result is fetched from the network
     */
    fun isFetchedFromNetwork(): Boolean {
        // A network-refreshed local result counts as network-fetched here, yet isFromCache() is
        // false for it.
        return fetchType == FETCH_TYPE__NETWORK || fetchType == FETCH_TYPE__NETWORK_REFRESHED_LOCAL
    }

    /**
     * @return Boolean - returns if the result is fetched from local sources
     */
    fun isFromCache(): Boolean {
        return fetchType == FETCH_TYPE__LOCAL
    }

    /**
     * Invokes [lambda] with the value and returns this result.
     */
    suspend fun processModel(lambda: suspend (value: T) -> Unit): ZCRepositoryResult<T> {
        // The lambda runs before returning, so any exception it throws propagates and no result is
        // returned.
        lambda.invoke(value)
        return this
    }

    /**
     * When a second result is given, the merged type is LOCAL if either side came from cache and
     * NETWORK otherwise, so NETWORK_REFRESHED_LOCAL never survives a merge. With no second result,
     * this result's own type is returned unchanged.
     */
    fun mergeFetchType(anotherResult: ZCRepositoryResult<*>?): Int {
        anotherResult?.let {
            return if (isFromCache() || it.isFromCache()) {
                FETCH_TYPE__LOCAL
            } else {
                FETCH_TYPE__NETWORK
            }
        }
        return fetchType
    }
}
