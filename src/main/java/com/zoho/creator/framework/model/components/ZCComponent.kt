/*
 * Models one app component, such as a form, report or page, on top of UserComponent, and adds its
 * offline and sync state, map and calendar settings, OpenUrl links and Parcelable support. The
 * constructors convert between ZCComponentType and the integer type through ComponentConstants,
 * and they attach a restricted ZCHtmlTag when the component is a report type in a Zoho One-on-One
 * app. The companion's type predicates group component types into list reports, non-list reports
 * and pages. componentSpecificPropertiesJSON writes a cache string that
 * setComponentSpecificPropertiesFromJSON reads back, so the JSON keys on both sides must stay the
 * same. writeToParcel and the Parcel constructor must read and write fields in the same order.
 */
package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.businessusecase.ZohoOneOnOneAppUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.utils.ZCOfflineUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
open class ZCComponent: UserComponent,Parcelable,Cloneable {
    /**
     * A new random value is made for each instance. The Parcel constructor overwrites it, so the
     * same identity carries across parceling.
     */
    var uuid= UUID.randomUUID().toString()
    /**
     * Built on first access and then fixed. For example, owner "a", app "b" and link "c" give
     * "a_b_c". Later changes to the app or the link name do not change it.
     */
    val uniqueID: String by lazy {
        zcApp.appOwner+"_"+zcApp.appLinkName+"_"+componentLinkName
    }
    /**
     * The JVM getter is renamed so it does not clash with the explicit getComponentLinkName()
     * below.
     */
    @get:JvmName("getComponentLinkNameValue")
    val componentLinkName = linkName

    fun getComponentLinkName(): String = componentLinkName
    // 0 represents RequestType as Download and 1 represents RequestType as sync
    var offlineStoredTableName: String? = ""
    /**
     * Holds OFFLINE_SETUP_REQUEST_TYPE_DOWNLOAD or OFFLINE_SETUP_REQUEST_TYPE_SYNC from the
     * companion.
     */
    var offlineSetupType: Int = 0
    @Deprecated("")
    var componentLastModifiedTime = -1L
    @Deprecated("")
    var calendarType = 2
    /**
     * Kept as a string, and stored in the cache JSON under "Radius" as that same string.
     */
    open var mapRadius = "100"
    /**
     * Either MILES (1) or KMS (2). It is stored in the cache JSON under "Unit".
     */
    var distanceUnit = MILES;
    // holds ZCOpenUrl links
    var openUrlList: MutableList<ZCOpenUrl> = mutableListOf<ZCOpenUrl>()
        /**
         * Outside the class, the list can only be replaced through addOpenUrlList or added to
         * through addOpenUrl.
         */
        private set
    private var formZCNextUrl = ""
    // constructor for parcelable
    constructor(parcel: Parcel) : super(parcel) {
        // These reads follow the fields that the UserComponent constructor has already read, in
        // the same order writeToParcel writes them. A null type string throws here.
        type =ZCComponentType.getComponentType(parcel.readString()!!)
        isNotificationEnabled = parcel.readByte() != 0.toByte()
        componentLastModifiedTime = parcel.readLong()
        shouldStoredInOffline = parcel.readByte() != 0.toByte()
        offlineFormLinkName = parcel.readString()
        // A null uuid becomes an empty string, not a new random value.
        uuid = parcel.readString() ?: ""
    }

    /**
     * Uses id "-1" and no section or subType.
     */
    constructor(zcApp: ZCApplication, type: ZCComponentType, componentName: String, componentLinkName: String) : super(zcApp, "-1", ComponentConstants.getTypeForComponentType(type), componentLinkName, componentName, null) {
        this.type = type;
        // Stays null unless the component is a report type in a Zoho One-on-One app.
        zcHtmlTag = getHtmlTagForNewTheme(zcApp, this.type)
    }

    constructor(zcApp: ZCApplication, id: String, type: Int, sectionId: String?, linkName: String, displayName: String, subType: Int?) : super(zcApp, id, type, sectionId, linkName, displayName, subType) {
        // An integer type that ComponentConstants does not recognise becomes
        // ZCComponentType.UNKNOWN.
        this.type = ComponentConstants.getUserComponentType(type) ?: ZCComponentType.UNKNOWN
        zcHtmlTag = getHtmlTagForNewTheme(zcApp, this.type)
    }

    constructor(zcApp: ZCApplication, id: String, type: ZCComponentType, sectionId: String?, linkName: String, displayName: String, subType: Int?) : super(zcApp, id, ComponentConstants.getTypeForComponentType(type), sectionId, linkName, displayName, subType) {
        this.type = type
        zcHtmlTag = getHtmlTagForNewTheme(zcApp, this.type)
    }

    constructor(zcApp: ZCApplication, id: String, type: ZCComponentType, linkName: String, displayName: String) : this(zcApp, id, type, null, linkName, displayName, null)

    constructor(zcApp: ZCApplication, type: ZCComponentType, componentName: String, componentLinkName: String, queryString: String?) : this(zcApp, type, componentName, componentLinkName) {
        this.queryString = queryString
    }

    @Deprecated("Pass ZCApplication")
    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String) : this(ZCApplication(appOwner, appLinkName, appLinkName, false, null), type, componentName, componentLinkName) {
        this.type = type
    }

    val addRecordTitle: String
        get() {
            // A safe cast, so a missing componentInfo or one of another kind gives "".
            val info = componentInfo as? FormComponentInfo
            return info?.addRecordTitle ?: ""
        }

    val editRecordTitle: String
        get() {
            val info = componentInfo as? FormComponentInfo
            return info?.editRecordTitle ?: ""
        }

    val isStateLessForm: Boolean
        get() {
            val info = componentInfo as? FormComponentInfo
            return info?.isStatelessForm ?: false
        }

    // entry types 3 and 4 use the edit record title, all others the add record title
    fun getCustomTitle(formEntryType: Int = 1): String {
        // For example, getCustomTitle(3) with an empty editRecordTitle returns componentName.
        // Entry type 1 with a non-empty add title returns that add title.
        return when (formEntryType) {
            3, 4 -> {
                if (editRecordTitle.isEmpty()) componentName else editRecordTitle
            }

            else -> {
                if (addRecordTitle.isEmpty()) componentName else addRecordTitle
            }
        }
    }

    private var defaultDate: Date? = null
    var queryString: String? = null

    /**
     * Holds the raw string given to setDefaultDate, and that string is what the cache JSON writes
     * back, even if parsing it failed.
     */
    private var defaultDateAsString: String? = null
    var isComponentHidden = false

    var isCustomLocation = false

    open var isNotificationEnabled: Boolean = false

    var loadViewFromCache = false

    open var latitude = 0.0

    open var longitude = 0.0

    /**
     * Changes only through increaseOfflineEntriesCount, which adds one for each call.
     */
    var offlineEntriesCount:Int = 0
        private set

    /**
     * Another name for displayName, so reads and writes go through to UserComponent.
     */
    var componentName: String
        get() = displayName
        set(componentName) {
            this.displayName = componentName
        }
    /**
     * The JVM accessors are renamed so they do not clash with the explicit getComponentID and
     * setComponentID below, which go through this property to id.
     */
    @get:JvmName("getComponentIDValue")
    @set:JvmName("setComponentIDValue")
    var componentID: String
        get() = id
        set(componentID) {
            id=componentID
        }

    fun getComponentID(): String = componentID

    fun setComponentID(componentID: String) {
        this.componentID = componentID
    }

    /*
 * This is only for the internal use
 */
    var isInternalComponent = false

    /**
     * Holds one of the companion's SYNC_* values, from SYNC_NOT_YET_STARTED (0) to SYNC_FAILED
     * (3).
     */
    var syncStatus = 0
    var lastSyncedTime: Date? = null
    var isStoredInOffline = false
    var shouldStoredInOffline:Boolean = false;
    var offlineFormLinkName: String? = null
    var isFetchForLoadMore = false

    /**
     * if this boolean is true then zcApp queryString is added with this component queryString
     */
    var isNeedToIncludeQueryAlways:Boolean = false

    var isInlineComponent = false

    var zcHtmlTag: ZCHtmlTag? = null

    companion object {
        const val MILES = 1
        const val KMS = 2
        const val SYNC_NOT_YET_STARTED = 0
        const val SYNC_IN_PROGRESS = 1
        const val SYNC_COMPLETED = 2
        const val SYNC_FAILED = 3

        const val OFFLINE_SETUP_REQUEST_TYPE_DOWNLOAD = 0
        const val OFFLINE_SETUP_REQUEST_TYPE_SYNC = 1
        const val SETTINGS_LINK_NAME = "Settings"

        const val PUSHNOTIFICATION_ENABLE="enable"
        const val PUSHNOTIFICATION_DISABLE="disable"

        /**
         * Returns true for pivot chart, pivot table, calendar, timeline, map and kanban. A null
         * component gives false.
         */
        fun isNonListReportComponent(zcComponent: ZCComponent?):Boolean{
            val type = zcComponent?.type
            return type!= null && (type == ZCComponentType.PIVOT_CHART || type == ZCComponentType.PIVOT_TABLE || type == ZCComponentType.CALENDAR || type == ZCComponentType.TIMELINE || type == ZCComponentType.MAP|| type == ZCComponentType.KANBAN)
        }

        fun isListReportComponent(zcComponent: ZCComponent?):Boolean{
            val type = zcComponent?.type
            return type!= null && type == ZCComponentType.REPORT || type == ZCComponentType.SPREADSHEET || type == ZCComponentType.GRID || type == ZCComponentType.SUMMARY || type == ZCComponentType.RECORD_SUMMARY
        }

        fun isPageComponent(zcComponent: ZCComponent?): Boolean {
            return isPageComponent(zcComponent?.type)
        }

        fun isPageComponent(type: ZCComponentType?): Boolean {
            return type != null && (type == ZCComponentType.PAGE || type == ZCComponentType.ZML_PAGE)
        }

        /**
         * The set of report types is the union of the list-report types and the non-list-report
         * types. A null type gives false.
         */
        fun isReportComponent(type: ZCComponentType?):Boolean{
            if(type != null){
                when (type) {
                    ZCComponentType.REPORT,
                    ZCComponentType.CALENDAR,
                    ZCComponentType.SUMMARY,
                    ZCComponentType.GRID,
                    ZCComponentType.SPREADSHEET,
                    ZCComponentType.PIVOT_TABLE,
                    ZCComponentType.PIVOT_CHART,
                    ZCComponentType.RECORD_SUMMARY,
                    ZCComponentType.MAP,
                    ZCComponentType.KANBAN,
                    ZCComponentType.TIMELINE  -> {
                        return true
                    }
                    else -> {}
                }
            }
            return false
        }

        /**
         * For a report type in a Zoho One-on-One app, returns a tag that turns off the header and
         * footer menus, the record count, the detail-view header menu, and the edit, delete,
         * duplicate and print actions. In every other case it returns null.
         */
        fun getHtmlTagForNewTheme(zcApp: ZCApplication, type: ZCComponentType?): ZCHtmlTag? {
            return if (ZohoOneOnOneAppUtil.isZohoOneOnOneApp(zcApp) && isReportComponent(type)) {
                ZCHtmlTag().apply {
                    isHeaderMenuAllowed = false
                    isFooterMenuAllowed = false
                    isShowRecordsCount = false
                    isDetailViewHeaderMenuAllowed = false
                    isEditRecordAllowed = false
                    isDeleteRecordAllowed = false
                    isDuplicateRecordAllowed = false
                    isPrintAllowed = false
                    isPrintAllowedInSummary = false
                }
            } else null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(parcel: Parcel): ZCComponent {
                return ZCComponent(parcel)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The supported types are all the report types plus form, page, ZML page and the two
         * approvals types.
         */
        fun isCompTypeSupported(type: ZCComponentType): Boolean {
            when (type) {
                ZCComponentType.FORM,
                ZCComponentType.REPORT,
                ZCComponentType.CALENDAR,
                ZCComponentType.PAGE,
                ZCComponentType.SUMMARY,
                ZCComponentType.GRID,
                ZCComponentType.SPREADSHEET,
                ZCComponentType.PIVOT_TABLE,
                ZCComponentType.PIVOT_CHART,
                ZCComponentType.RECORD_SUMMARY,
                ZCComponentType.MAP,
                ZCComponentType.KANBAN,
                ZCComponentType.TIMELINE,
                ZCComponentType.ZML_PAGE,
                ZCComponentType.APPROVALS_COMPLETED,
                ZCComponentType.APPROVALS_PENDING -> return true
                else -> {}
            }
            return false
        }

        /**
         * Copies only the ID and the display name. Type, app and every other field on dest stay as
         * they were.
         */
        fun copyComponent(src: ZCComponent, dest: ZCComponent) {
            dest.componentID = src.componentID
            dest.componentName = src.componentName
        }

        /**
         * Reads the string produced by componentSpecificPropertiesJSON. A JSONException is
         * printed, and any fields already set before the error keep their new values.
         */
        fun setComponentSpecificPropertiesFromJSON(zcComponent: ZCComponent, cacheString: String) {
            try {
                val cacheJsonObj = JSONObject(cacheString)
                if (cacheJsonObj.has("IconClassName")) {
                    zcComponent.iconClassName = cacheJsonObj.getString("IconClassName")
                }
                // Only the keys that belong to the component's type are applied. The icon class
                // name is applied for any type.
                if (zcComponent.type == ZCComponentType.MAP) {
                    if (cacheJsonObj.has("isCustLoc")) {
                        zcComponent.isCustomLocation = cacheJsonObj.getBoolean("isCustLoc")
                    }
                    if (cacheJsonObj.has("Radius")) {
                        val radiusStr = cacheJsonObj.getString("Radius")
                        zcComponent.mapRadius = radiusStr
                    }
                    if (cacheJsonObj.has("Unit")) {
                        zcComponent.distanceUnit = cacheJsonObj.getInt("Unit")
                    }
                    if (cacheJsonObj.has("LatLong")) {
                        // Splits on commas and drops trailing empty parts. For example,
                        // "12.5,77.1" gives latitude 12.5 and longitude 77.1. Any other number of
                        // parts leaves both unchanged.
                        val String = cacheJsonObj.getString("LatLong").split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (String.size == 2) {
                            val lati = String[0].toDouble()
                            val longi = String[1].toDouble()
                            zcComponent.latitude = lati
                            zcComponent.longitude = longi
                        }
                    }
                } else if (zcComponent.type == ZCComponentType.CALENDAR || zcComponent.type == ZCComponentType.TIMELINE) {
                    if (cacheJsonObj.has("DefaultDate")) {
                        zcComponent.setDefaultDate(cacheJsonObj.getString("DefaultDate"))
                    }
                } else if (zcComponent.type == ZCComponentType.FORM) {
                    // For a form, componentInfo is always replaced with new FormComponentInfo
                    // built from the add-record title, which is "" when the key is absent.
                    val addRecTitle = cacheJsonObj.optString("formAddRecTitle", "")
                    zcComponent.componentInfo = FormComponentInfo(addRecTitle, null, false)
                }
            } catch (jsonException: JSONException) {
                jsonException.printStackTrace()
            }
        }
    }

    fun getDefaultDate(): Date? {
        return defaultDate
    }

    @JvmName("setDefaultDateString")
    fun setDefaultDate(defaultDate:String?) {
        // The raw string is stored before parsing, so it is updated even when parsing fails.
        defaultDateAsString = defaultDate;
        // Expects the pattern yyyy-MM-dd. A null string, or one that fails to parse, leaves the
        // parsed date as it was.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            if (defaultDate != null) {
                this.defaultDate = dateFormat.parse(defaultDate)
            }
        } catch (exception: ParseException) {
            exception.printStackTrace()
        }
    }

    fun setDefaultDate(defaultDate: Date?) {
        // Only the parsed date changes here. defaultDateAsString, which the cache JSON uses, keeps
        // its previous value.
        this.defaultDate = defaultDate
    }

    fun getFormZCNextUrl(): String{
        return formZCNextUrl
    }

    // a null url is stored as empty
    fun setFormZCNextUrl(formZCNextUrl: String?) {
        this.formZCNextUrl = formZCNextUrl ?: ""
    }

    // replaces the OpenUrl links
    fun addOpenUrlList(openUrlList: List<ZCOpenUrl>?) {
        // A null argument leaves an empty list. Otherwise the links are copied into a new list, so
        // later changes to the caller's list do not reach this component.
        this.openUrlList = mutableListOf<ZCOpenUrl>()
        openUrlList?.let { this.openUrlList = ArrayList(it) }
    }

    // adds an OpenUrl link
    fun addOpenUrl(openUrl: ZCOpenUrl) {
        this.openUrlList.add(openUrl)
    }

    fun increaseOfflineEntriesCount(){
        ++offlineEntriesCount
    }

    fun getCachedTableName(): String {
        // The table name is worked out by ZCOfflineUtil from this component.
        return ZCOfflineUtil.getSavedViewTableNameForCache(this)
    }

    fun isReportComponent():Boolean{
        return isReportComponent(type)
    }

    fun isListReportComponent(): Boolean {
        return type != null && (type == ZCComponentType.REPORT || type == ZCComponentType.SPREADSHEET || type == ZCComponentType.GRID || type == ZCComponentType.SUMMARY || type == ZCComponentType.RECORD_SUMMARY)
    }

    fun isPivotComponent():Boolean{
        return type == ZCComponentType.PIVOT_CHART || type == ZCComponentType.PIVOT_TABLE
    }

    /**
     * Returns null when there is nothing to store, for example for a report with no icon class
     * name. For a map at latitude 12.5 and longitude 77.1, "LatLong" is written as "12.5,77.1".
     */
    val componentSpecificPropertiesJSON : String?
        get() {
            var returnJsonObject: JSONObject? = null
            try {
                if (type == ZCComponentType.CALENDAR || type == ZCComponentType.TIMELINE) {
                    returnJsonObject = JSONObject()
                    returnJsonObject.put("DefaultDate", defaultDateAsString)
                } else if (type == ZCComponentType.MAP) {
                    returnJsonObject = JSONObject()
                    returnJsonObject.put("isCustLoc", isCustomLocation)
                    returnJsonObject.put("LatLong", latitude.toString() + "," + longitude.toString())
                    returnJsonObject.put("Radius", mapRadius)
                    returnJsonObject.put("Unit", distanceUnit)
                } else if (type == ZCComponentType.FORM) {
                    val addRecordTitle = addRecordTitle
                    // A form is written only when its add-record title is non-empty.
                    if (addRecordTitle.isNotEmpty()) {
                        returnJsonObject = JSONObject()
                        returnJsonObject.put("formAddRecTitle", addRecordTitle)
                    }
                }
                // The icon class name is added for any type, and it creates the object if no
                // type-specific keys were written.
                if (iconClassName != null && iconClassName!!.isNotEmpty()) {
                    if (returnJsonObject == null) {
                        returnJsonObject = JSONObject()
                    }
                    returnJsonObject.put("IconClassName", iconClassName)
                }
                return returnJsonObject?.toString()
            } catch (jsonException: JSONException) {
            }
            // Reached only after a JSONException, so a failure gives null, the same result as
            // having nothing to store.
            return null
        }

    fun isPageComponent():Boolean{
        return isPageComponent(this)
    }
    fun getAppLinkName(): String {
        // Throws if the application's link name is null.
        return zcApp.appLinkName!!
    }
    fun getAppOwner(): String {
        return zcApp.appOwner!!
    }

    /**
     * The JVM getter is renamed so that this property and the explicit getAppLinkName() can both
     * exist.
     */
    @get:JvmName("getAppLinkNameProperty")
    val appLinkName: String
        get() = getAppLinkName()

    @get:JvmName("getAppOwnerProperty")
    val appOwner: String
        get() = getAppOwner()

    public override fun clone(): Any {
        // Delegates to UserComponent's clone.
        return super<UserComponent>.clone()
    }

    override fun toString(): String{
       return componentLinkName+" --- "+zcApp.appLinkName+" --- "+isNotificationEnabled
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The super fields are written first, then the fields below, in the exact order the Parcel
     * constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The type is written as its typeConstant string, which the Parcel constructor turns back
        // into a ZCComponentType through getComponentType.
        parcel.writeString(type.typeConstant)
        parcel.writeByte((if (isNotificationEnabled) 1 else 0).toByte())
        parcel.writeLong(componentLastModifiedTime)
        parcel.writeByte((if (shouldStoredInOffline) 1 else 0).toByte())
        parcel.writeString(offlineFormLinkName)
        parcel.writeString(uuid)
    }
}
