/*
 * Holds one action that a report can offer: its type, labels and ids, the app and report it
 * targets, the records and filter it applies to, and the confirmation texts for single and bulk
 * records. The constructors fix the type, display name and id. Every other field starts at an
 * empty or -1 default and is filled in afterwards, either through its property or through the
 * lowercase setter methods. Outside this module the type is read-only; inside it, setActionType
 * can change it.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Bitmap

import java.util.ArrayList
import java.util.HashMap

class ZCAction(actionType: ZCActionType, actionDisplayName: String, id: String) : Cloneable {

    //If button action is an image, this holds the image icon
    internal var openImageBitmap: Bitmap? = null

    var isCriteriaSet: Boolean = false

    /**
     * Set from the constructor argument in init; only setActionType inside this module can change
     * it afterwards.
     */
    var type: ZCActionType = ZCActionType.UNKNOWN
        private set

    var actionDisplayName: String = ""

    var workflowLinkName: String = ""

    var id: String = ""

     var fieldHashMap: HashMap<String, String> = HashMap()
        private set

    /**
     * Stays -1 when the primary constructor is used; only the internal four-argument constructor
     * sets a real value.
     */
    var customActionId: Long = -1L

    private var customActionConfirmationMsg: String = ""

    //link names of the fields used by this action
    var actionFieldLinkNames: List<String> = ArrayList()

    var customActionType: String = ""
        internal set

    var tab: Int = -1

    var appLinkName: String = ""

    var reportLinkName: String = ""

    var appOwner: String = ""

    var recordIdsList: List<String> = ArrayList()

    var filterId: String = ""

    var contentString: String = ""

    var pageActionDisplayName: String = ""

     var customFunctionName: String = ""

    var confirmationMessage: String = ""

    var backNavigationAction: String = ""

    var closePage = -1

    var buttonPosition = -1

    var actionName: String = ""

    var singleRecordConfirmMessage: String = ""

    var singleRecordPositiveButtonLabel: String = ""

    var singleRecordNegativeButtonLabel: String = ""

    var bulkRecordConfirmMessage: String = ""

    var bulkRecordPositiveButtonLabel: String = ""

    var bulkRecordNegativeButtonLabel: String = ""

    /**
     * Object.clone makes a shallow copy, so the clone shares fieldHashMap, actionFieldLinkNames,
     * recordIdsList and the bitmap with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Initializers and init blocks run in source order, so this block must stay below the property
     * declarations; placed above them, the defaults "" and UNKNOWN would overwrite the constructor
     * arguments.
     */
    init {
        this.type = actionType
        this.actionDisplayName = actionDisplayName
        this.id = id
    }

    internal constructor(actionType: ZCActionType, actionDisplayName: String, id: String, customActionId: Long) : this(actionType, actionDisplayName, id) {
        this.customActionId = customActionId
    }

    fun setcustomActionType(customActionType: String) {
        this.customActionType = customActionType
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up in this
     * action.
     */
    fun setfieldHashMap(fieldHashMap: HashMap<String, String>) {
        this.fieldHashMap = fieldHashMap
    }

    override fun toString(): String {
        return "Action Type: $id - type: $type"
    }

    fun getcustomActionConfirmationMsg(): String {
        return this.customActionConfirmationMsg
    }

    fun setcustomActionConfirmationMsg(customActionConfirmationMsg: String) {
        this.customActionConfirmationMsg = customActionConfirmationMsg
    }

    internal fun setActionType(actionType: ZCActionType) {
        this.type = actionType
    }
}
