/*
 * Carries a response body, status code and nullable header map.
 */
package com.zoho.creator.framework.network

public class PostURLResponse(var response: String, public val statusCode: Int, public var responseHeaders: Map<String, List<String>>?)
