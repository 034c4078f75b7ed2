/*
 * Keeps Creator applications and components in persisted object sessions, one referred session
 * manager for each kind. Each object is stored as a prefixed string holding either its id or, when
 * the id is "-1", a link-name form. That string goes to its manager along with the object's
 * initial state. When a stored model is restored, the inner creation helpers parse the string back
 * and look the object up in the repositories. If the lookup finds nothing, they build a
 * placeholder from the link name and then reapply the initial and saved state. Component sessions
 * depend on app sessions, so an app session must exist before any component session is created
 * under it.
 */
package com.zoho.creator.ui.base.zcmodelsession.persistance.impl

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.session.IReferredObjectSessionManagement
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectCreationHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.persistance.ZCModelObjectSessionHelper
import com.zoho.creator.ui.base.zcmodelsession.zcmodelutil.ZCApplicationStateUtil
import com.zoho.creator.ui.base.zcmodelsession.zcmodelutil.ZCComponentStateUtil

/**
 * referrerInfo is handed unchanged to both session managers, so app and component sessions made by
 * one instance share the same referrer.
 */
class ZCModelObjectSessionImpl(referrerInfo: ObjectReferrerInfo?) : ZCModelObjectSessionHelper {

    private val zcAppObjectSessionMgmt = ObjectSessionManagement.getReferredObjectSessionMgmtHelper<ZCApplication, ZCAppSessionInfo>(
        referrerInfo, ZCAppObjectCreationImpl())

    /**
     * Declared after the app manager because its creation helper receives that manager, which lets
     * component sessions look up and attach to their parent app session.
     */
    private val zcCompObjectSessionMgmt = ObjectSessionManagement.getReferredObjectSessionMgmtHelper<ZCComponent, ZCComponentSessionInfo>(
        referrerInfo, ZCCompObjectCreationImpl(zcAppObjectSessionMgmt))

    override fun validateObjectSessionId(objectSessionId: String) : Boolean {
        return ObjectSessionManagement.validateObjectId(objectSessionId)
    }

    override fun createZCAppSession(zcApp: ZCApplication): ZCAppSessionInfo {
        // Without a real id the app is identified by owner and link name
        if(zcApp.applicationID == "-1") {
            return createZCAppSessionUsingLinkName(zcApp)
        }
        else {
            // Example: applicationID "123" gives objData "ZC_APP_ID_123", which
            // getZCAppFromDataInfo later parses back to "123".
            val objData = getDataForType(TYPE_ZC_APP_ID, zcApp.applicationID)
            // Apps pass null where components pass their app session id, so an app session is
            // created without a parent.
            val newObjectSessionInfo =
                NewObjectSessionInfo(null, objData, ZCApplicationStateUtil.getInitialStateOfZCApp(zcApp), null)
            return zcAppObjectSessionMgmt.createObjectSession(newObjectSessionInfo, zcApp)
        }
    }

    private fun createZCAppSessionUsingLinkName(zcApp: ZCApplication) : ZCAppSessionInfo {
        // Example: owner "owner1" and link name "app1" give "ZC_APP_owner1@app1"; on restore it is
        // split at "@" into owner and link name.
        val objData = getDataForType(TYPE_ZC_APP_LINK_NAME, "${zcApp.appOwner}@${zcApp.appLinkName}")
        val newObjectSessionInfo =
            NewObjectSessionInfo(null, objData, ZCApplicationStateUtil.getInitialStateOfZCApp(zcApp), null)
        return zcAppObjectSessionMgmt.createObjectSession(newObjectSessionInfo, zcApp)
    }

    override fun createZCComponentSession(appSessionId: String, zcComponent: ZCComponent): ZCComponentSessionInfo {
        // Without a real id the component is identified by link name and type
        if(zcComponent.componentID == "-1") {
            return createZCComponentSessionUsingLinkName(appSessionId, zcComponent)
        }
        else {
            // Example: componentID "42" gives "ZC_COMP_ID_42".
            val objData = getDataForType(TYPE_ZC_COMPONENT_ID, zcComponent.componentID)
            val newObjectSessionInfo =
                NewObjectSessionInfo(appSessionId, objData, ZCComponentStateUtil.getInitialStateOfComponent(zcComponent), null)
            return zcCompObjectSessionMgmt.createObjectSession(newObjectSessionInfo, zcComponent)
        }
    }

    private fun createZCComponentSessionUsingLinkName(appSessionId: String, zcComponent: ZCComponent) : ZCComponentSessionInfo {
        // A null type is stored as the UNKNOWN type constant, so the link-name form always has a
        // part after "@" from which the type can be rebuilt.
        val componentType = zcComponent.type?.typeConstant ?: ZCComponentType.UNKNOWN.typeConstant
        val objData = getDataForType(TYPE_ZC_COMPONENT_LINK_NAME, "${zcComponent.componentLinkName}@${componentType}")
        val newObjectSessionInfo =
            NewObjectSessionInfo(appSessionId, objData, ZCComponentStateUtil.getInitialStateOfComponent(zcComponent), null)
        return zcCompObjectSessionMgmt.createObjectSession(newObjectSessionInfo, zcComponent)
    }

    override fun getZCAppSession(appSessionId: String): ZCAppSessionInfo? {
        return zcAppObjectSessionMgmt.getObjectSession(appSessionId)
    }

    private fun getZCAppFromDataInfo(dataInfo : String) : ZCApplication? {
        // The id form is tried first because its prefix "ZC_APP_ID_" begins with the link-name
        // prefix "ZC_APP_". If the link-name form were tested first, "ZC_APP_ID_123" would yield
        // "ID_123" as a link name.
        var zcAppId = parseIdFromDataInfo(TYPE_ZC_APP_ID, dataInfo)
        if(zcAppId != null) {
            return ZOHOCreator.getZCAppRepository().getApplication(zcAppId)
        }
        var zcAppLinkName = parseIdFromDataInfo(TYPE_ZC_APP_LINK_NAME, dataInfo)
        if(zcAppLinkName != null) {
            val appInfoArr = zcAppLinkName.split("@")
            // Index 0 is the owner and index 1 the link name. When the repository has no such app,
            // a new ZCApplication is built from them, with a display name derived from the link
            // name.
            return ZOHOCreator.getZCAppRepository().getApplication(appInfoArr[0], appInfoArr[1]) ?: ZCApplication(appInfoArr[0], ZCBaseUtil.getDisplayNameFromLinkName(appInfoArr[1]), appInfoArr[1], false, null)
        }
        return null
    }

    /**
     * The component manager keeps the parent session id of each component session, which is the
     * appSessionId passed to createZCComponentSession.
     */
    override fun getZCAppSessionIdForComponentSession(compSessionId: String): String? {
        return zcCompObjectSessionMgmt.getParentObjectIdForObjectSession(compSessionId)
    }

    override fun getZCComponentSession(compSessionId: String): ZCComponentSessionInfo? {
        return zcCompObjectSessionMgmt.getObjectSession(compSessionId)
    }

    private fun getZCComponentFromDataInfo(zcApp : ZCApplication, dataInfo: String) : ZCComponent? {
        var zcCompId = parseIdFromDataInfo(TYPE_ZC_COMPONENT_ID, dataInfo)
        if(zcCompId != null) {
            return ZOHOCreator.getComponentRepository().getComponentInfoFromCache(zcApp, zcCompId) as ZCComponent
        }
        var zcCompLinkName = parseIdFromDataInfo(TYPE_ZC_COMPONENT_LINK_NAME, dataInfo)
        if(zcCompLinkName != null) {
            // Only the link name at index 0 is used for the cache lookup; the type constant at
            // index 1 matters only when a component must be built because the cache has none.
            val compInfoArr = zcCompLinkName.split("@")
            val compLinkName = compInfoArr[0]
            return ZOHOCreator.getComponentRepository().getComponentUsingLinkFromCache(zcApp, compLinkName) as ZCComponent? ?: ZCComponent(zcApp, ZCComponentType.getComponentType(compInfoArr[1]), ZCBaseUtil.getDisplayNameFromLinkName(compInfoArr[0]), compInfoArr[0])
        }
        return null
    }

    override fun updateZCAppSavedState(appSessionId: String, zcApp: ZCApplication) {
        // When no saved state can be taken from the app, the method returns without calling the
        // manager.
        var savedState = ZCComponentStateUtil.getSavedStateModel(zcApp) ?: return
        zcAppObjectSessionMgmt.updateSavedState(appSessionId, savedState)
    }

    override fun updateZCCompSavedState(compSessionId: String, zcComp: ZCComponent) {
        // Both branches make the same call, but in the first one zcComp is smart-cast to ZCReport,
        // so an overload taking ZCReport is chosen if ZCComponentStateUtil declares one.
        var savedState = if(zcComp is ZCReport) {
            ZCComponentStateUtil.getSavedStateModel(zcComp)
        }
        else {
            ZCComponentStateUtil.getSavedStateModel(zcComp)
        }
        savedState ?: return
        zcCompObjectSessionMgmt.updateSavedState(compSessionId, savedState)
    }

    override fun removeZCComponentSession(compSessionId: String) {
        zcCompObjectSessionMgmt.removeSession(compSessionId)
    }

    override fun removeZCComponentSessionFromCache(compSessionId: String) {
        zcCompObjectSessionMgmt.removeSessionFromCache(compSessionId)
    }

    /**
     * Builds the stored objData string by prefixing the value for its type; an unknown type
     * returns the value unchanged, and parseIdFromDataInfo cannot read that back.
     */
    private fun getDataForType(type : Int, value : String) : String {
        return when (type) {
            TYPE_ZC_APP_ID -> "$ZC_APP_DATA_ID_PREFIX$value"
            TYPE_ZC_APP_LINK_NAME -> "$ZC_APP_DATA_LINK_NAME_PREFIX$value"
            TYPE_ZC_COMPONENT_ID -> "$ZC_COMP_DATA_ID_PREFIX$value"
            TYPE_ZC_COMPONENT_LINK_NAME -> "$ZC_COMP_DATA_LINK_NAME_PREFIX$value"
            else -> value
        }
    }

    // Returns the part after the type's prefix, or null when the prefix is absent
    private fun parseIdFromDataInfo(type : Int, value : String) : String? {
        var calculatedValue = when (type) {
            TYPE_ZC_APP_ID -> value.substringAfter(ZC_APP_DATA_ID_PREFIX, "")
            TYPE_ZC_APP_LINK_NAME -> value.substringAfter(ZC_APP_DATA_LINK_NAME_PREFIX, "")
            TYPE_ZC_COMPONENT_ID -> value.substringAfter(ZC_COMP_DATA_ID_PREFIX, "")
            TYPE_ZC_COMPONENT_LINK_NAME -> value.substringAfter(ZC_COMP_DATA_LINK_NAME_PREFIX, "")
            else -> null
        }
        // An empty result, whether from a missing prefix or from nothing after it, also becomes
        // null, so callers move on to the next form.
        if(calculatedValue.isNullOrEmpty()) {
            return null
        }
        return calculatedValue
    }

    /**
     * Inner so that it can call the enclosing private getZCAppFromDataInfo when a stored model is
     * restored.
     */
    inner class ZCAppObjectCreationImpl : ObjectCreationHelper<ZCApplication, ZCAppSessionInfo> {
        override fun createSessionInfo(
            parentObjSessionId: String?,
            objectSessionId: String,
            obj: ZCApplication,
        ): ZCAppSessionInfo {
            // parentObjSessionId is ignored here because app sessions have no parent.
            return ZCAppSessionInfo(objectSessionId, obj)
        }

        override fun createObjectFromModel(objectSessionModel: ObjectSessionModel): ZCAppSessionInfo? {
            var zcApp = getZCAppFromDataInfo(objectSessionModel.objData)
            if(zcApp == null) {
                return null
            }
            // Initial state is set before saved state is restored, the same order the component
            // helper uses; a model lacking either part skips that step.
            if (objectSessionModel.initialData != null) {
                ZCApplicationStateUtil.setInitialStateToZCApp(zcApp, objectSessionModel.initialData!!)
            }
            if (objectSessionModel.savedData != null) {
                ZCComponentStateUtil.restoreInModel(zcApp, objectSessionModel.savedData!!)
            }
            // The rebuilt session reuses the objectSessionId from the stored model rather than
            // getting a new one.
            return ZCAppSessionInfo(objectSessionModel.objectSessionId, zcApp)
        }
    }

    /**
     * Holds the app session manager so that a component can be tied to its parent application
     * session both when it is created and when it is restored.
     */
    inner class ZCCompObjectCreationImpl(
        private val parentObjectSessionMgmt: IReferredObjectSessionManagement<ZCApplication, ZCAppSessionInfo>) :
        ObjectCreationHelper<ZCComponent, ZCComponentSessionInfo> {
        override fun createSessionInfo(
            parentObjSessionId: String?,
            objectSessionId: String,
            obj: ZCComponent,
        ): ZCComponentSessionInfo {
            // Both the parent id and the app session it names must exist; a null at either point
            // throws NullPointerException, so the app session has to be created first.
            val parentZCAppSessionInfo = parentObjectSessionMgmt
                .getObjectSession(parentObjSessionId!!)!!
            return ZCComponentSessionInfo(parentZCAppSessionInfo, objectSessionId, obj)
        }

        override fun createObjectFromModel(objectSessionModel: ObjectSessionModel): ZCComponentSessionInfo? {
            // Unlike createSessionInfo, a missing parent app session returns null here, though a
            // null parent id in the model still throws.
            var parentComponentSession = parentObjectSessionMgmt.getObjectSession(
                objectSessionModel.parentObjSessionId!!
            ) ?: return null
            // The component is resolved inside the parent session's application, so ids and link
            // names are looked up per app.
            var component = getZCComponentFromDataInfo(
                parentComponentSession.storedObj,
                objectSessionModel.objData
            ) ?: return null
            if (objectSessionModel.initialData != null) {
                ZCComponentStateUtil.setInitialStateToComponent(component, objectSessionModel.initialData!!)
            }
            if (objectSessionModel.savedData != null) {
                ZCComponentStateUtil.restoreInModel(component, objectSessionModel.savedData!!)
            }
            val restoredObject = ZCComponentSessionInfo(
                parentComponentSession,
                objectSessionModel.objectSessionId,
                component
            )
            return restoredObject
        }
    }

    companion object {
        private const val ZC_APP_DATA_LINK_NAME_PREFIX = "ZC_APP_"
        /**
         * This prefix extends the link-name prefix, so parsing must test the id form before the
         * link-name form.
         */
        private const val ZC_APP_DATA_ID_PREFIX = "${ZC_APP_DATA_LINK_NAME_PREFIX}ID_"
        private const val ZC_COMP_DATA_LINK_NAME_PREFIX = "ZC_COMP_LINK_NAME_"
        private const val ZC_COMP_DATA_ID_PREFIX = "ZC_COMP_ID_"

        /**
         * These codes only select a prefix in getDataForType and parseIdFromDataInfo; the stored
         * string holds the prefix, never the code.
         */
        private const val TYPE_ZC_APP_ID = 1
        private const val TYPE_ZC_APP_LINK_NAME = 2
        private const val TYPE_ZC_COMPONENT_ID = 3
        private const val TYPE_ZC_COMPONENT_LINK_NAME = 4

        private const val LOG_TAG = "ZC Object Session Impl"
    }
}
