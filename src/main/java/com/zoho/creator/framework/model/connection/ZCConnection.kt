/*
 * Models a connection, with its service, authorization, switch and revoke, environment and
 * deprecation state, and passes it between Android components as a Parcelable. The three
 * constructor values are fixed, and the rest are mutable fields with defaults. writeToParcel and
 * the parcel constructor handle the same fields in one fixed order, storing booleans as bytes and
 * enums as ordinals, so the two must change together. Companion helpers turn raw integers and
 * environments into the enum or integer codes used here.
 */
package com.zoho.creator.framework.model.connection

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.utils.ZCDataFetchState

class ZCConnection(val connectionLinkName:String, val type:ConnectionType, val isWorkspaceHasEnvironment:Boolean) : Parcelable {

    var isConnected = false

    // Service Details
    var serviceLinkName = ""
    var serviceDisplayName = ""
    var serviceLogoUrl = ""

    // Authorization Values
    var isAuthorizationAllowed = true
    var authorizationNotAllowedReason: String? = null

    //References
    var components: ArrayList<String>? = null

    // References DataFetch
    var componentsDataFetchState: ZCDataFetchState = ZCDataFetchState.NOT_FETCHED

    // Environment
    var isEnvironmentBased = false

    // AuthName and AuthId
    var authName = ""
    var authId = ""
    var authorizedBy = ""
    var authorizedOn = ""

    // switch and revoke
    var isSwitchAllowed = false
    var isRevokeAllowed = false
    var listOfPermissions = ArrayList<String>()

    // Deprecation
    var isDeprecated = false
    var isEnabled = true
    var isSuperAdmin = true
    var isPrimaryAccount = false
    var deprecationType = DeprecationType.SOFT_DEPRECATION
    var hasReplacementConnector = false
    var deprecatedMessage = ""

    /**
     * Reads fields in exactly the order writeToParcel writes them: the three constructor values
     * first, then each mutable field. Enums come back by ordinal index, so reordering or removing
     * constants in ConnectionType, ZCDataFetchState or DeprecationType makes existing parcels
     * decode to the wrong value or throw an index error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        ConnectionType.values()[parcel.readInt()],
        parcel.readByte() != 0.toByte()) {
        isConnected = parcel.readByte() != 0.toByte()
        serviceLinkName = parcel.readString() ?: ""
        serviceDisplayName = parcel.readString() ?: ""
        serviceLogoUrl = parcel.readString() ?: ""
        isAuthorizationAllowed = parcel.readByte() != 0.toByte()
        // May be null, because writeString stores a null and readString returns it.
        authorizationNotAllowedReason = parcel.readString()
        // A null components list is written as a null list and comes back as null here, whereas
        // listOfPermissions is read with !!.
        components = parcel.createStringArrayList()
        componentsDataFetchState = ZCDataFetchState.values()[parcel.readInt()]
        isEnvironmentBased = parcel.readByte() != 0.toByte()
        // These !! reads depend on writeToParcel writing the values from non-null String fields; a
        // parcel that is out of step with the writer would throw here.
        authName = parcel.readString()!!
        authId = parcel.readString()!!
        authorizedBy = parcel.readString()!!
        authorizedOn = parcel.readString()!!
        isSwitchAllowed = parcel.readByte() != 0.toByte()
        isRevokeAllowed = parcel.readByte() != 0.toByte()
        listOfPermissions = parcel.createStringArrayList()!!
        isDeprecated = parcel.readByte() != 0.toByte()
        isEnabled = parcel.readByte() != 0.toByte()
        isSuperAdmin = parcel.readByte() != 0.toByte()
        isPrimaryAccount = parcel.readByte() != 0.toByte()
        deprecationType = DeprecationType.values()[parcel.readInt()]
        hasReplacementConnector = parcel.readByte() != 0.toByte()
        deprecatedMessage = parcel.readString()!!
    }

    /**
     * Parcel stores no field names, so any field added here must also be read at the same position
     * in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(connectionLinkName)
        parcel.writeInt(type.ordinal)
        parcel.writeByte(if (isWorkspaceHasEnvironment) 1 else 0)
        parcel.writeByte(if (isConnected) 1 else 0)
        parcel.writeString(serviceLinkName)
        parcel.writeString(serviceDisplayName)
        parcel.writeString(serviceLogoUrl)
        parcel.writeByte(if (isAuthorizationAllowed) 1 else 0)
        parcel.writeString(authorizationNotAllowedReason)
        parcel.writeStringList(components)
        parcel.writeInt(componentsDataFetchState.ordinal)
        parcel.writeByte(if (isEnvironmentBased) 1 else 0)
        parcel.writeString(authName)
        parcel.writeString(authId)
        parcel.writeString(authorizedBy)
        parcel.writeString(authorizedOn)
        parcel.writeByte(if (isSwitchAllowed) 1 else 0)
        parcel.writeByte(if (isRevokeAllowed) 1 else 0)
        parcel.writeStringList(listOfPermissions)
        parcel.writeByte(if (isDeprecated) 1 else 0)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeByte(if (isSuperAdmin) 1 else 0)
        parcel.writeByte(if (isPrimaryAccount) 1 else 0)
        parcel.writeInt(deprecationType.ordinal)
        parcel.writeByte(if (hasReplacementConnector) 1 else 0)
        parcel.writeString(deprecatedMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Integer codes that match what getConnectionType returns.
         */
        const val TYPE_SYSTEM = 1
        const val TYPE_USER = 2
        const val TYPE_DEFAULT = 3

        @JvmField
        val CREATOR: Parcelable.Creator<ZCConnection> = object : Parcelable.Creator<ZCConnection> {
            override fun createFromParcel(parcel: Parcel): ZCConnection {
                return ZCConnection(parcel)
            }

            override fun newArray(size: Int): Array<ZCConnection?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Maps a raw type code to ConnectionType: 1 gives TYPE_SYSTEM, 2 gives TYPE_USER when
         * isUserBased is true and TYPE_ADMIN otherwise, and any other value falls back to
         * TYPE_SYSTEM. Example: (2, false) gives TYPE_ADMIN.
         */
        fun getConnectionTypeNew(value: Int, isUserBased: Boolean): ConnectionType {
            val returnType: ConnectionType = when (value) {
                1 -> {
                    ConnectionType.TYPE_SYSTEM
                }
                2 -> {
                    if (isUserBased) {
                        ConnectionType.TYPE_USER
                    } else {
                        ConnectionType.TYPE_ADMIN
                    }
                }
                else -> ConnectionType.TYPE_SYSTEM
            }
            return returnType
        }

        /**
         * Returns 0 for DEVELOPMENT, 1 for STAGE and 2 for every other environment.
         */
        fun getEnvironmentValue(zcEnvironment: ZCEnvironment): Int {
            var returnValue = 2
            when (zcEnvironment) {
                ZCEnvironment.DEVELOPMENT -> {
                    returnValue = 0
                }
                ZCEnvironment.STAGE -> {
                    returnValue = 1
                }
                else -> {}
            }
            return returnValue
        }

        /**
         * 1 gives HARD_DEPRECATION, while 0 and every other value give SOFT_DEPRECATION, which is
         * also the field's default.
         */
        fun getDeprecationType(value: Int): DeprecationType {
            val returnType: DeprecationType = when (value) {
                0 -> {
                    DeprecationType.SOFT_DEPRECATION
                }
                1 -> {
                    DeprecationType.HARD_DEPRECATION
                }
                else -> {
                    DeprecationType.SOFT_DEPRECATION
                }
            }
            return returnType
        }

        /**
         * Keeps 1 and 2 as they are and turns any other code into 3, so the result is always one
         * of TYPE_SYSTEM, TYPE_USER or TYPE_DEFAULT. Example: 0 gives 3.
         */
        fun getConnectionType(value: Int): Int {
            var returnValue = 3
            if (value == 1 || value == 2) {
                returnValue = value
            }
            return returnValue
        }
    }

    /**
     * Parcelled by ordinal, so the order of these constants is part of the parcel format.
     */
    enum class ConnectionType {
        TYPE_SYSTEM, TYPE_ADMIN, TYPE_USER
    }

    /**
     * Also parcelled by ordinal, so reordering these constants changes how existing parcels
     * decode.
     */
    enum class DeprecationType {
        SOFT_DEPRECATION, HARD_DEPRECATION
    }
}
