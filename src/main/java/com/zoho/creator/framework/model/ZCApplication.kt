/*
 * Holds one application's metadata (owner, link name, environment, icon, theme and sharing flags)
 * and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and with the same types, so
 * a new field has to go into both at the same position. Some getters gate or override their
 * backing fields: offline support is reported only in production, and the theme and icon-colour
 * helpers fall back to PresetThemeColors when no explicit value is set. Companion constants feed
 * the IntDef annotations that restrict the category, icon-type and theme-colour integers.
 */
package com.zoho.creator.framework.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import com.zoho.creator.framework.model.components.ZCComponent
import java.util.Date
import java.util.EnumMap

open class ZCApplication : Parcelable {
    var isAppInfoFetched: Boolean = false
    private var isAppInstalledSuccessfully: Boolean = false
    var errorMessage: String? = null
    /**
     * The generated getter is renamed for the JVM so that the explicit getAppOwner function below
     * can exist without a signature clash, and the internal setter keeps writes inside this
     * module.
     */
    @get:JvmName("getAppOwnerValue")
    var appOwner: String? = null
        internal set

    fun getAppOwner(): String? = appOwner
    var appName: String? = null
    /**
     * The private setter means the count only changes through increaseEntriesCount.
     */
    var entriesCount: Int = 0
        private set
    /**
     * Renamed for the same reason as appOwner, so that getAppLinkName can be declared alongside
     * it.
     */
    @get:JvmName("getAppLinkNameValue")
    var appLinkName: String? = null
        internal set

    fun getAppLinkName(): String? = appLinkName
    var dateFormat: String? = ""
    var timeZone: String? = ""
    var isPrivate: Boolean = true
        private set
    var createdTime: Date? = null
        private set
    var logoPreference: Int = LOGO_NONE
    var appIconValue: String? = ""
    /**
     * "-1" is the default here and is also what the Parcel constructor substitutes when it reads a
     * null ID.
     */
    var applicationID: String = "-1"
    var sectionListLayoutType: Int = 1
    private var isCachingAllowed: Boolean = true
    var workspaceId: String? = null
    var productionAppLinkName: String? = null
    var productionApplicationId: String = "-1"
    var currentDemoUser: ZCDemoUserIdNamePair? = null
    /**
     * defaultEnvironment decides which environments isEnvironmentAvailable admits.
     * currentEnvironment gates isOfflineSupported and is part of the identity check in
     * isSameApplication.
     */
    var defaultEnvironment: ZCEnvironment = ZCEnvironment.PRODUCTION
    var listOfEnvironments: MutableList<ZCEnvironment>? = null
    var currentEnvironment: ZCEnvironment = ZCEnvironment.PRODUCTION
    var appIconBgColor: String? = null
    var appIconForegroundColor: String? = null
    var isConnectionReferenced: Boolean = false
    var appLinkNameWithEnvironment: String? = null
        internal set
    var envdemoUsersListMap: EnumMap<ZCEnvironment, List<ZCDemoUser>> = EnumMap(ZCEnvironment::class.java)
    var isAppMenuFeatureEnabled: Boolean = true
    var themeConfig: ZCAppThemeConfig? = null

    @Category
    var appCategory: Int = 1

    @IconType
    var appIconType: Int = 3

    @ThemeColor
    var themeColor: Int = 1

    var appSharedGroupName: String? = null
    var installationTaskId: String? = null
    var offlineComponentList: MutableList<ZCComponent>? = null
    private var isOfflineSupported: Boolean = false
    var aiAppLocalCachedId: String? = null
    var translation: ZCTranslation? = null
    private var applicationDomain: Int = 1
    var portalInfo: PortalInfo? = null

    var isAdmin: Boolean = false

    var createdBy:String?=null

    var createdWorkspaceName:String?=null

    var isSandboxApp: Boolean = false

    var isAppOwner: Boolean = false

    var isConnectionDeprecated: Boolean = false

    constructor(
        appOwner: String?,
        appName: String?,
        appLinkName: String?,
        isPrivate: Boolean,
        createdTime: Date?
    ) {
        this.appOwner = appOwner
        this.appName = appName
        this.appLinkName = appLinkName
        this.isPrivate = isPrivate
        this.createdTime = createdTime
    }

    /**
     * Delegates with isPrivate false and createdTime null.
     */
    constructor(appOwner: String?, appName: String?, appLinkName: String?) : this(appOwner, appName, appLinkName, false, null)


    fun setOfflineSupported(offlineSupported: Boolean) {
        isOfflineSupported = offlineSupported
    }

    /**
     * The stored flag counts only in production, so a flag set to true with currentEnvironment
     * STAGE still yields false.
     */
    fun isOfflineSupported(): Boolean {
        if (currentEnvironment != ZCEnvironment.PRODUCTION)
            return false
        return isOfflineSupported
    }

    fun setCachingAllowed(isCachingAllowed: Boolean) {
        this.isCachingAllowed = isCachingAllowed
    }

    // Caching is always disabled.
    fun isCachingAllowed(): Boolean {
        return false
    }

    // Always disabled.
    val isFavouritesEnabledInAppMenuFeature: Boolean
        get() = false

    /**
     * For example, appCategory 2 gives true, while 1 or 3 gives false.
     */
    internal fun isSharedApp(): Boolean {
        return appCategory != PERSONAL_APP && appCategory != WORKSPACE_APP
    }

    @Deprecated("")
    fun setApplicationDomain(applicationDomain: Int) {
        this.applicationDomain = applicationDomain
    }

    override fun toString(): String {
        return "$appName : $appLinkName : $appOwner : $createdTime : $isPrivate"
    }

    fun increaseEntriesCount() {
        entriesCount++
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A shift in either side
     * misaligns every later field.
     */
    constructor(source: Parcel) {
        appOwner = source.readString()
        appName = source.readString()
        appLinkName = source.readString()
        dateFormat = source.readString()
        timeZone = source.readString()
        isPrivate = source.readByte().toInt() != 0
        // writeToParcel stores a null createdTime as 0, so a null time comes back as Date(0)
        // rather than null.
        createdTime = Date(source.readLong())
        themeColor = source.readInt()
        workspaceId = source.readString()
        applicationID = source.readString() ?: "-1"
        appCategory = source.readInt()
        appIconType = source.readInt()
        appIconValue = source.readString()
        appIconBgColor = source.readString()
        appIconForegroundColor = source.readString()
        logoPreference = source.readInt()
        appSharedGroupName = source.readString()
        installationTaskId = source.readString()
        sectionListLayoutType = source.readInt()
        isOfflineSupported = source.readByte().toInt() != 0
        translation = source.readParcelable(ZCTranslation::class.java.classLoader)
        // Environments travel as enum ordinals. A null array written for a null list skips the
        // loop and leaves an empty list, not null. Reordering ZCEnvironment would change what
        // stored ordinals decode to.
        val listinInt = source.createIntArray()
        listOfEnvironments = ArrayList()
        listinInt?.forEach {
            listOfEnvironments?.add(ZCEnvironment.values()[it])
        }
        // Uses the same ordinal encoding as the list, so an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        defaultEnvironment = ZCEnvironment.values()[source.readInt()]
        currentEnvironment = ZCEnvironment.values()[source.readInt()]
        isConnectionReferenced = source.readByte().toInt() != 0
        appLinkNameWithEnvironment = source.readString()
        isAdmin = source.readByte().toInt() != 0
        createdBy = source.readString()
        isAppOwner = source.readByte().toInt() != 0
        createdWorkspaceName = source.readString()
        isCachingAllowed = source.readByte().toInt() != 0
        isConnectionDeprecated = source.readByte().toInt() != 0
        aiAppLocalCachedId = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appOwner)
        dest.writeString(appName)
        dest.writeString(appLinkName)
        dest.writeString(dateFormat)
        dest.writeString(timeZone)
        dest.writeByte((if (isPrivate) 1 else 0).toByte())
        if (createdTime != null) {
            dest.writeLong(createdTime!!.time)
        } else {
            dest.writeLong(0)
        }
        dest.writeInt(themeColor)
        dest.writeString(workspaceId)
        dest.writeString(applicationID)
        dest.writeInt(appCategory)
        dest.writeInt(appIconType)
        dest.writeString(appIconValue)
        dest.writeString(appIconBgColor)
        dest.writeString(appIconForegroundColor)
        dest.writeInt(logoPreference)
        dest.writeString(appSharedGroupName)
        dest.writeString(installationTaskId)
        dest.writeInt(sectionListLayoutType)
        // Writes the gated getter rather than the raw flag. A non-production app therefore reads
        // back false even if the flag was set.
        dest.writeByte((if (isOfflineSupported()) 1 else 0).toByte())
        dest.writeParcelable(translation, 0)
        // A null list writes a null array, which the reader turns into an empty list.
        dest.writeIntArray(listOfEnvironments?.map { it.ordinal }?.toIntArray())
        dest.writeInt(defaultEnvironment.ordinal)
        dest.writeInt(currentEnvironment.ordinal)
        dest.writeByte((if (isConnectionReferenced) 1 else 0).toByte())
        dest.writeString(appLinkNameWithEnvironment)
        dest.writeByte((if (isAdmin) 1 else 0).toByte())
        dest.writeString(createdBy)
        dest.writeByte((if (isAppOwner) 1 else 0).toByte())
        dest.writeString(createdWorkspaceName)
        // Writes the getter's result, which is false, so the restored object always has
        // isCachingAllowed false.
        dest.writeByte((if (isCachingAllowed()) 1 else 0).toByte())
        dest.writeByte((if (isConnectionDeprecated) 1 else 0).toByte())
        dest.writeString(aiAppLocalCachedId)
    }

    /**
     * Creates the list on the first add, so the list stays null until a component is added.
     */
    fun addOfflineComponent(zcComponent: ZCComponent) {
        if (offlineComponentList == null)
            offlineComponentList = ArrayList()
        offlineComponentList?.add(zcComponent)
    }

    /**
     * Lists environments from most to least restricted by default: DEVELOPMENT admits only itself,
     * STAGE admits DEVELOPMENT and STAGE, and PRODUCTION admits every value. For example, with a
     * STAGE default, asking for PRODUCTION returns false. The when must cover every enum constant
     * because it is used as an expression.
     */
    fun isEnvironmentAvailable(environment: ZCEnvironment): Boolean {
        return when (defaultEnvironment) {
            ZCEnvironment.DEVELOPMENT -> {
                environment == ZCEnvironment.DEVELOPMENT
            }
            ZCEnvironment.STAGE -> {
                environment == ZCEnvironment.DEVELOPMENT || environment == ZCEnvironment.STAGE
            }
            ZCEnvironment.PRODUCTION -> {
                true
            }
        }
    }

    companion object {

        /**
         * Two objects match on owner, link name and current environment. The same app viewed in
         * different environments counts as different, and applicationID is not compared.
         */
        fun isSameApplication(applicationToBeCompared: ZCApplication, originalApplication: ZCApplication): Boolean {
            return (applicationToBeCompared.appOwner == originalApplication.appOwner
                    // Comparing the appLinkName of both applications
                    && (applicationToBeCompared.appLinkName == originalApplication.appLinkName)
                    && applicationToBeCompared.currentEnvironment == originalApplication.currentEnvironment)
        }

        /**
         * Accepts only 1 to 10 inclusive, so THEME_COLOR_WEB_CONFIG (11) and THEME_COLOR_CUSTOM
         * (1000) return false.
         */
        fun isValidPredefinedThemeColor(themeId: Int): Boolean {
            return themeId in 1..10
        }


        @JvmField
        val CREATOR: Parcelable.Creator<ZCApplication> = object : Parcelable.Creator<ZCApplication> {
            override fun createFromParcel(source: Parcel): ZCApplication = ZCApplication(source)

            override fun newArray(size: Int): Array<ZCApplication?> = arrayOfNulls(size)
        }

        /**
         * Some of these integers feed the IntDef annotations below and some are compared directly
         * in isSharedApp and the icon-colour helpers.
         */
        const val PERSONAL_APP = 1
        const val SHARED_APP = 2
        const val WORKSPACE_APP = 3
        const val GROUP_SHARED_APP_V2 = 3
        const val LOGO_NONE = 1
        const val LOGO_APP_ICON = 2
        const val LOGO_COMPANY_LOGO = 3
        const val ICON_TYPE_FONT = 1
        const val ICON_TYPE_TEXT = 3
        const val ICON_TYPE_CUSTOM_LOGO = 4
        const val ICON_TYPE_EXTERNAL_URL = 5
        const val DOMAIN_CREATOR = 1
        const val DOMAIN_CREATOR_LAB = 2
        const val TYPE_NORMAL = 1
        const val TYPE_INSTALLED = 2
        const val TYPE_WORK_APP = 3
        const val THEME_COLOR_ONE = 1
        const val THEME_COLOR_TWO = 2
        const val THEME_COLOR_THREE = 3
        const val THEME_COLOR_FOUR = 4
        const val THEME_COLOR_FIVE = 5
        const val THEME_COLOR_SIX = 6
        const val THEME_COLOR_SEVEN = 7
        const val THEME_COLOR_EIGHT = 8
        const val THEME_COLOR_NINE = 9
        const val THEME_COLOR_TEN = 10
        const val THEME_COLOR_WEB_CONFIG = 11
        const val THEME_COLOR_CUSTOM = 1000
    }

    /**
     * These annotations have SOURCE retention, so they only drive lint checks. At runtime any Int
     * can still be assigned to the annotated fields.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [PERSONAL_APP, SHARED_APP, WORKSPACE_APP])
    annotation class Category
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [ TYPE_NORMAL, TYPE_INSTALLED, TYPE_WORK_APP])
    annotation class Type
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [ ICON_TYPE_FONT, ICON_TYPE_TEXT, ICON_TYPE_CUSTOM_LOGO, ICON_TYPE_EXTERNAL_URL])
    annotation class IconType
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [ THEME_COLOR_ONE, THEME_COLOR_TWO, THEME_COLOR_THREE, THEME_COLOR_FOUR,
        THEME_COLOR_FIVE, THEME_COLOR_SIX, THEME_COLOR_SEVEN, THEME_COLOR_EIGHT,
        THEME_COLOR_NINE, THEME_COLOR_TEN, THEME_COLOR_WEB_CONFIG, THEME_COLOR_CUSTOM])
    annotation class ThemeColor

    /**
     * An explicit themeConfig overrides the preset; otherwise the preset UI mode for themeColor is
     * used. The dark or light variant is then chosen by the flag.
     */
    fun getThemeInfo(
        isDarkThemeEnabled: Boolean
    ): ZCAppTheme {
        val uiMode = themeConfig?.uiModeConfig ?: (PresetThemeColors.getUIModeConfig(themeColor))
        return if (isDarkThemeEnabled) uiMode.darkTheme else uiMode.lightTheme
    }

    /**
     * Custom-logo and external-URL icons always use the preset custom background and ignore
     * appIconBgColor. Other icon types use appIconBgColor when it is set, or else the preset
     * colour for themeColor. For example, a text icon (type 3) with no background colour and
     * themeColor 4 resolves through getColorCodeForTheme(context, 4).
     */
    fun requireAppIconBackgroundColor(context: Context): String {
        return if (
            appIconType == ICON_TYPE_CUSTOM_LOGO
            || appIconType == ICON_TYPE_EXTERNAL_URL
        ) {
            PresetThemeColors.getCustomIconBgColor(context)
        } else {
            appIconBgColor ?: if(
                appIconType == ICON_TYPE_CUSTOM_LOGO
                || appIconType == ICON_TYPE_EXTERNAL_URL
            ) {
                PresetThemeColors.getCustomIconBgColor(context)
            } else {
                PresetThemeColors.getColorCodeForTheme(context, themeColor)
            }
        }
    }

    /**
     * Mirrors the background rule. Custom-logo and external-URL icons use the preset custom
     * foreground, and other icon types use appIconForegroundColor or default to white ("#FFFFFF").
     */
    fun requireAppIconForegroundColor(context: Context): String {
        return if (
            appIconType == ICON_TYPE_CUSTOM_LOGO
            || appIconType == ICON_TYPE_EXTERNAL_URL
        ) {
            PresetThemeColors.getCustomIconForegroundColor(context)
        } else {
            appIconForegroundColor ?: if (
                appIconType == ICON_TYPE_CUSTOM_LOGO
                || appIconType == ICON_TYPE_EXTERNAL_URL
            ) {
                PresetThemeColors.getCustomIconForegroundColor(context)
            } else {
                "#FFFFFF"
            }
        }
    }

}
