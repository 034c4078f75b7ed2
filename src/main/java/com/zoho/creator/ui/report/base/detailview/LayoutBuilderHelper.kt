/*
 * Wraps an activity and an optional fragment so detail-view code can request permissions, save
 * files, resolve app session data and launch activities without knowing its host. Session lookups
 * always try the fragment first, then the activity, and fall back only when neither implements the
 * container helper interfaces. Activity launches go through the fragment when one is present, so
 * results return to it; otherwise they go through the activity.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.report.base.filepreview.file.FileActionHandler
import java.io.File

@Deprecated(message = "Check and implement properly")
class LayoutBuilderHelper(private val activity : ZCBaseActivity, private val fragment: ZCFragment?) {

    /**
     * Created once per helper with the same activity and fragment, so file saves share this host
     * pairing.
     */
    private val fileActionHandler = FileActionHandler(activity, fragment)

    /**
     * Passes every argument straight through and returns AppPermissionsUtil's result unchanged.
     */
    fun checkAppPermission(permissionCode: Int, requestCode: Int, haveToRequestPermissionIfRequired: Boolean, hideCustomDialogAtFirst: Boolean, customStringToAppendAtFirstWithComma: String?, callback: AppPermissionRequestCallback?): Boolean {
        return AppPermissionsUtil.checkAppPermission(
            this.activity,
            fragment,
            permissionCode,
            requestCode,
            haveToRequestPermissionIfRequired,
            hideCustomDialogAtFirst,
            customStringToAppendAtFirstWithComma,
            callback
        )
    }

    fun addToDownloadsMediaStore(fileDisplayName: String, localFile: File) {
       fileActionHandler.saveFileToDownloadsDirectory(fileDisplayName, localFile)
    }

    /**
     * For example, if the fragment is not an app-based container but the activity is, the
     * activity's session management is returned, and referCurrentContext is passed on unchanged.
     */
    fun getAppSessionManagement(referCurrentContext: Boolean):ZCAppSessionManagement {
        val zcCompSessionMgmtSupport = this.fragment
        if (zcCompSessionMgmtSupport is ZCAppBasedContainerHelper) {
            return zcCompSessionMgmtSupport.requireZCAppSessionMgmt(referCurrentContext)
        } else {
            val activity = this.activity
            if (activity is ZCAppBasedContainerHelper) {
                return activity.requireZCAppSessionMgmt(referCurrentContext)
            }else{
                // Neither host supplies session management here: true builds an instance referred
                // by the fragment if present, else the activity; false returns the shared
                // NO_REFERRER value.
                if(referCurrentContext){
                    if(this.fragment != null){
                        return ZCAppSessionManagement.getInstance(ObjectReferrerInfo.create(this.fragment))
                    }else{
                        return ZCAppSessionManagement.getInstance(ObjectReferrerInfo.create(this.activity))
                    }
                }else{
                    return ZCAppSessionManagement.NO_REFERRER
                }
            }
        }
    }


    /**
     * Follows the same fragment-then-activity order as getAppSessionManagement but returns null
     * instead of building a fallback.
     */
    fun getAppSessionId() : String?{
        val zcCompSessionMgmtSupport = this.fragment
        if (zcCompSessionMgmtSupport is ZCAppBasedContainerHelper) {
            return zcCompSessionMgmtSupport.appSessionId
        } else {
            val activity = this.activity
            if (activity is ZCAppBasedContainerHelper) {
                return activity.appSessionId
            }
        }

        return null
    }

    /**
     * The component session ID is added by the fragment if it is a component-based container, else
     * by the activity; if neither is, the intent is launched unchanged.
     */
    fun startActivityForResultForSameComponent(intent: Intent, requestCode : Int) {
        val componentBasedFragment = this.fragment
        if(componentBasedFragment is ZCCompBasedContainerHelper){
            componentBasedFragment.addZCCompSessionId(intent)
        }else{
            val componentBasedActivity = this.activity
            if(componentBasedActivity is ZCCompBasedContainerHelper){
                componentBasedActivity.addZCCompSessionId(intent)
            }
        }

        startActivityForResult(intent, requestCode)
    }

    /**
     * Launching through the fragment when present delivers the result to the fragment rather than
     * the activity.
     */
    fun startActivityForResult(intent: Intent, requestCode : Int) {
        val fragment = this.fragment
        if(fragment == null){
            this.activity.startActivityForResult(intent, requestCode)
        }else{
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    fun runUsingActivityInstance(lambda: (ZCBaseActivity)->Unit){
        lambda.invoke(this.activity)
    }

    /**
     * The fragment argument is null when the helper was built without one.
     */
    fun runWithActivityOrFragment(lambda: (AppCompatActivity, ZCFragment?)->Unit){
        lambda.invoke(this.activity, this.fragment)
    }
}
