package com.zoho.creator.framework.api

/**
 * Status codes come from the response body. SUCCESS is 3000, not HTTP 200, and -1 is used before
 * any response has set a code.
 */
object ApiStatusCodes {

    /**
     * Status code denoting success.
     */
    const val SUCCESS = 3000

    /**
     * Constant to denote status code is not set for Network response model and etc.
     */
    const val STATUS_CODE_NOT_SET = -1

    /**
     * Constant to denote publish in progress for application.
     */
    const val APPLICATION_NOT_ACCESSIBLE_BECAUSE_PUBLISHING_IN_PROCESS = 4590

}
