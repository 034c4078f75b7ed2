/*
 * Holds a user's profile and auth token, and keeps one process-wide current user in the companion
 * object. Sign-in by token goes through getUserObject with five arguments. It logs out the
 * previous user, saves the token and data-center values to UserStorage, then builds an instance
 * with the private constructor, which makes itself current and blocks while
 * XMLParserKt.setZohoUserDetails fills it. OAuth flows instead call setZohoUserDetailsForOAuth on
 * an existing instance. The data-center getters prefer the current user's values and fall back to
 * UserStorage, and parceling carries only part of the profile.
 */
package com.zoho.creator.framework.user

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.UserStorage
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.runBlocking

class ZOHOUser : Parcelable {

    /**
     * Starts as an empty list, so userKnownUniqueId falls back to mobileNumber until addresses are
     * set.
     */
    public var emailAddresses: List<String> = arrayListOf()
    public var displayName: String? = ""
    public var mobileNumber: String? = null
    public var zuId: String? = null
    public var fullName: String? = null
    public var loginName: String? = null
    public var language: String? = null
    public var country: String? = null
    public var timeZone: String? = null
    public var isC6Account = false
    public var clientPortalID: Long = 0
    public var isUserHaveInstallGalleryAppPermission = false
    @Gender
    public var gender = 0
    public var defaultWorkSpaceId: String? = null
    public var myWorkSpaceId: String? = null
    /**
     * Only this class can assign the token, through the private constructor or the stored token in
     * the no-argument constructor.
     */
    public var authToken: String? = null
        get() = field
        private set
    /**
     * These three are assigned only by the five-argument getUserObject and are read through the
     * companion getters of the same names.
     */
    private var dataCenter: String?  = null
    private var dclBd: String? = null
    private var isPfx: String? = null

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [GENDER_UNASSIGNED, GENDER_MALE, GENDER_FEMALE])
    annotation class Gender;

    /**
     * When UserStorage holds a non-empty token, this instance becomes the current user and adopts
     * that token; otherwise the token stays null and the current user is left unchanged.
     */
    constructor() {
        if (authToken != null) {
            userCredential = this
        } else if (userStorage != null && !userStorage!!.loadAuthToken().isNullOrEmpty()) {
            userCredential = this
            authToken = userStorage!!.loadAuthToken()
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, including zuId twice, so
     * changing one method without the other shifts every later value. Fields that are not parceled
     * come back at their defaults.
     */
    constructor(parcel: Parcel) {
        displayName = parcel.readString()
        zuId = parcel.readString()
        parcel.readList(emailAddresses, String::class.java.classLoader)
        mobileNumber = parcel.readString()
        zuId = parcel.readString()
        fullName = parcel.readString()
        loginName = parcel.readString()
        isUserHaveInstallGalleryAppPermission = parcel.readByte() != 0.toByte()
    }

    /**
     * Builds a user from known profile values without touching the current user, storage or the
     * token.
     */
    @Throws(ZCException::class)
    constructor(displayName : String,fullName: String, eMailAddresses: List<String>, loginName: String, zuId: String) {
        this.displayName = displayName
        this.fullName = fullName
        this.emailAddresses = eMailAddresses
        this.loginName = loginName
        this.zuId = zuId
    }

    @Throws(ZCException::class, InterruptedException::class)
    private constructor(authToken: String, isNetworkAvailable: Boolean) {
        this.authToken = authToken
        userCredential = this
        runBlocking {
            XMLParserKt.setZohoUserDetails(this@ZOHOUser, isNetworkAvailable, false, false)
        }
    }

    @Throws(ZCException::class)
    suspend fun setZohoUserDetailsForOAuth(isNetworkAvailable: Boolean) {
        XMLParserKt.setZohoUserDetails(this, isNetworkAvailable, true, false)
    }

    suspend fun setZohoUserDetailsForOAuth(isNetworkAvailable: Boolean, throwException: Boolean) {
        XMLParserKt.setZohoUserDetails(this, isNetworkAvailable, true, throwException)
    }

    @Deprecated("Use OAuth log out function", level = DeprecationLevel.WARNING)
    public fun logout() {
        if (authToken != null) {
            userStorage?.removeAuthToken()
            userCredential = null
            profilePicImage = null
        }
    }

    /**
     * Copies profile fields only, not the token, clientPortalID or data-center values. The email
     * list is assigned by reference, so both users share one list.
     */
    public fun copyValues(toCopyZohoUser: ZOHOUser) {
        displayName = toCopyZohoUser.displayName
        zuId = toCopyZohoUser.zuId
        fullName = toCopyZohoUser.fullName
        emailAddresses = toCopyZohoUser.emailAddresses
        mobileNumber = toCopyZohoUser.mobileNumber
        language = toCopyZohoUser.language
        country = toCopyZohoUser.country
        timeZone = toCopyZohoUser.timeZone
        loginName = toCopyZohoUser.loginName
        isUserHaveInstallGalleryAppPermission = toCopyZohoUser.isUserHaveInstallGalleryAppPermission
        gender = toCopyZohoUser.gender
        isC6Account = toCopyZohoUser.isC6Account
        defaultWorkSpaceId = toCopyZohoUser.defaultWorkSpaceId
        myWorkSpaceId = toCopyZohoUser.myWorkSpaceId
    }

    public val userKnownUniqueId: String?
        get() = emailAddresses.getOrNull(0) ?: mobileNumber

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(zuId)
        parcel.writeList(emailAddresses)
        parcel.writeString(mobileNumber)
        parcel.writeString(zuId)
        parcel.writeString(fullName)
        parcel.writeString(loginName)
        parcel.writeByte(if (isUserHaveInstallGalleryAppPermission) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val AVAILABLE_PII_ALL: Int = 0   // EMail and MobileNumber both are provided
        const val AVAILABLE_PII_EMAIL: Int = 1 // Only EMail is available
        const val AVAILABLE_PII_MOBILE_NUMBER: Int = 2 // Only MobileNumber is available

        const val GENDER_UNASSIGNED = 0

        const val GENDER_MALE = 1

        const val GENDER_FEMALE = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<ZOHOUser> {
            override fun createFromParcel(parcel: Parcel): ZOHOUser {
                return ZOHOUser(parcel)
            }

            override fun newArray(size: Int): Array<ZOHOUser?> {
                return arrayOfNulls(size)
            }
        }

        internal val currentUser: ZOHOUser?
            get() = userCredential

        @JvmStatic var profilePicImage: Bitmap? = null

        /**
         * The single current user. It is replaced by the constructors and setZOHOUser and cleared
         * by logout and setUserCredentialNull.
         */
        private var userCredential: ZOHOUser? = null

        @JvmStatic var userStorage : UserStorage? = null

        @JvmStatic
        @Throws(ZCException::class)
        fun getUserObject(isNetworkAvailable: Boolean): ZOHOUser? {
            return userCredential
        }

        @JvmStatic
        @Throws(ZCException::class, InterruptedException::class)
        fun getUserObject(authtoken: String): ZOHOUser? {
            // This local shadows the companion field, and both end up holding the new instance.
            var userCredential: ZOHOUser? = null
            ZOHOUser.userCredential =  ZOHOUser(authtoken, true).also { userCredential = it }
            return userCredential
        }

        /**
         * @param authToken Current Creator User authToken(Logged In User)
         * @param isNetworkAvailable condition to check if network Available
         */
        @JvmStatic
        @Throws(ZCException::class, InterruptedException::class)
        fun getUserObject(authToken: String, isNetworkAvailable: Boolean, dclpfx: String?,dclbd:String? ,isPfx:String?): ZOHOUser? {
            // The order matters: the old user's logout removes the stored token before the new one
            // is saved. The data-center fields are set only after the constructor's fetch, so
            // during that fetch dclPfx and the others read the values just saved to storage.
            var userObject = getUserObject(isNetworkAvailable)
            userObject?.logout()
            userStorage?.run {
                saveAuthToken(authToken)
                saveDataCenter(dclpfx,dclbd,isPfx)
            }
            return ZOHOUser(authToken, isNetworkAvailable).also {
                it.dataCenter = dclpfx
                it.dclBd = dclbd
                it.isPfx = isPfx
            }
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun setZOHOUser(zohoUser: ZOHOUser) {
            userCredential = zohoUser
        }

        @JvmStatic
        fun setUserCredentialNull() {
            userCredential = null
            profilePicImage = null
        }

        @JvmStatic
        fun isUserLoggedIn(): Boolean {
            // A stored empty token counts as logged in here, while the no-argument constructor
            // needs a non-empty one.
            return ZOHOCreator.getZCOAuthHelper()?.isUserSignedIn() == true || userStorage?.loadAuthToken() != null
        }

        val authTokenForOAuth: String?
            @JvmStatic
            get() = userStorage?.loadAuthToken()

        @JvmStatic
        fun getZohoUserObjectForMigration(): ZOHOUser? {
            // Returns null when no token is stored.
            authTokenForOAuth ?: return null
            val zohoUser = ZOHOUser()
            try {
                // A failed fetch is only printed, and the partly filled user is still returned.
                runBlocking {
                    XMLParserKt.setZohoUserDetails(zohoUser, false, false, false)
                }
            } catch (e: ZCException) {
                e.printStackTrace()
            }
            // The no-argument constructor made this user current, so it is cleared again and the
            // migration object is only returned.
            setUserCredentialNull()
            return zohoUser
        }

        val dclPfx: String?
            get() {
                // For example, a current user whose dataCenter is null yields
                // userStorage.loadDclPfx(), and with no storage the result is null.
                val user = userCredential
                return if (user?.dataCenter != null) user.dataCenter
                else userStorage?.loadDclPfx()
            }

        val dclBd: String?
            get() {
                val user = userCredential
                return if (user?.dclBd != null) user.dclBd
                else userStorage?.loadDclBd()
            }

        val isPfx: String?
            get() {

                // Same fallback as dclPfx, using the stored isPfx value when the current user has
                // none.
                val user = userCredential
                return if (user?.isPfx != null) user.isPfx
                else userStorage?.isPfx
            }
    }
}
