/*
 * Gives callers one static entry point for page operations, each of which checks access and then
 * hands off to the matching ZOHOCreatorPageUtil call. Every method first calls
 * restrictAccessForConfiguredApplication with the component. Five methods catch a ZCException and
 * return it inside a ZCResult with a null value, or return the value with a null error. The two
 * image URL methods have no try, so their exceptions reach the caller.
 */
package com.zoho.creator.framework.apiutil

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil

object ZCPageAPIUtil {

    @JvmStatic
    suspend fun getZMLString(zcComponent: ZCComponent): ZCResult<String> {
        // The access check runs outside the try, so anything it throws reaches the caller instead
        // of becoming an error result.
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            ZCResult(ZOHOCreatorPageUtil.getZMLStringForPage(zcComponent, false), null)
        } catch (e: ZCException) {
            // Only ZCException is turned into a result; any other exception propagates unchanged.
            ZCResult(null, e)
        }
    }

    @JvmStatic
    suspend fun getHtmlView(zcComponent: ZCComponent): ZCResult<ZCHtmlView> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            ZCResult(ZOHOCreatorPageUtil.getHtmlView(zcComponent), null)
        } catch (e: ZCException) {
            ZCResult(null, e)
        }
    }

    @JvmStatic
    suspend fun executeFunction(zcComponent: ZCComponent,
                                elementId: String, functionArguments: String, actionConfig: String): ZCResult<ZCCustomFunctionResponse> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            ZCResult(
                ZOHOCreatorPageUtil.executePageFunction(zcComponent, elementId, functionArguments, actionConfig), null)
        } catch (e: ZCException) {
            ZCResult(null, e)
        }
    }

    @JvmStatic
    suspend fun getDisplayData(zcComponent: ZCComponent, ids: List<String>): ZCResult<String> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            ZCResult(ZOHOCreatorPageUtil.getDisplayDataForPage(zcComponent, ids), null)
        } catch (e: ZCException) {
            ZCResult(null, e)
        }
    }

    @JvmStatic
    suspend fun getMyLibraryImageSourceDownloadUrlPair(zcComponent: ZCComponent, fileName: String): URLPair {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return ZOHOCreatorPageUtil.getMyLibraryImageSourceDownloadUrlPairForPage(zcComponent, fileName)
    }

    @JvmStatic
    suspend fun getMyLibraryImageSourceDownloadUrl(zcComponent: ZCComponent, fileName: String): String {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return ZOHOCreatorPageUtil.getMyLibraryImageSourceDownloadUrlForPage(zcComponent, fileName)

    }

    @JvmStatic
    suspend fun getUpdatedZMLForElements(zcComponent: ZCComponent, elementIds: Array<String>): ZCResult<String> {
        // Like the other methods, this one makes a restrictAccessForConfiguredApplication call
        // before fetching.
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcComponent)
        return try {
            ZCResult(ZOHOCreatorPageUtil.getUpdatedZMLForElements(zcComponent, elementIds), null)
        } catch (e: ZCException) {
            ZCResult(null, e)
        }
    }
}
