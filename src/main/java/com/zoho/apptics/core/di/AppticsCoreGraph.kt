/*
 * Holds the SDK's objects in one Graph bound to an application context. Its getters throw
 * IllegalStateException until appContext is set. Setting a different context closes the old
 * database and builds a new Graph, which wires the preferences, database and network into the
 * tracking state, the device and user managers, the auth protocol and the engagement, exception
 * and feedback managers. syncAll and resetData act on the current Graph.
 */
package com.zoho.apptics.core.di

import android.content.Context
import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.AppticsDataProcessor
import com.zoho.apptics.core.AppticsResourceProcessor
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.exceptions.ExceptionManagerImpl
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.feedback.FeedbackManagerImpl
import com.zoho.apptics.core.jwt.FreshTokenGenerator
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.user.AppticsUserManager

/**
 * The SDK's shared objects, made for the application context that Apptics.init sets; setting
 * another context makes them anew.
 */
object AppticsCoreGraph {

    /** The app's Apptics settings (keys, ids, the server's base URL). */
    var dataProcessor: AppticsDataProcessor = AppticsResourceProcessor()

    private var graph: Graph? = null

    var appContext: Context
        get() = graph?.context ?: throw IllegalStateException("Apptics.init has not been called.")
        set(value) {
            // Keys the graph on the application context when there is one, so passing activities
            // keeps the same graph and does not hold them.
            val context = value.applicationContext ?: value
            // This is an identity check: passing the same context again keeps the existing objects
            // and the open database.
            if (graph?.context !== context) {
                // The old database is closed before its replacement is made on the new context.
                graph?.db?.close()
                graph = Graph(context)
            }
        }

    private val current: Graph
        get() = graph ?: throw IllegalStateException("Apptics.init has not been called.")

    /**
     * Fields are built in declaration order, so each object takes only the ones declared above it.
     */
    private class Graph(val context: Context) {
        val corePreference: SharedPreferences = context.getSharedPreferences("apptics_core", Context.MODE_PRIVATE)
        val db = AppticsDB(context, "apptics.db")
        val network = AppticsNetwork()
        // dataProcessor is read once, here, so a later change to it does not reach the default
        // state. A value that is not an integer falls back to 1.
        val trackingState = AppticsDeviceTrackingState(
            corePreference, dataProcessor.appticsDefaultState.toIntOrNull() ?: 1
        )
        val deviceManager = AppticsDeviceManager(context, db, corePreference)
        val userManager = AppticsUserManager(db, trackingState)
        val authProtocol = AppticsAuthProtocol(
            db, network, corePreference, deviceManager,
            FreshTokenGenerator(context, FeatureFlags(corePreference), network, corePreference)
        )
        val engagementManager = EngagementManager(db, deviceManager, userManager, trackingState, authProtocol)
        val exceptionManager = ExceptionManagerImpl(
            context, db, corePreference, deviceManager, userManager, trackingState, authProtocol
        )
        val feedbackManager = FeedbackManagerImpl(context, db, deviceManager, authProtocol)
    }

    val corePreference: SharedPreferences
        get() = current.corePreference

    internal val appticsDB: AppticsDB
        get() = current.db

    val appticsDeviceTrackingState: AppticsDeviceTrackingState
        get() = current.trackingState

    val appticsDeviceManager: AppticsDeviceManager
        get() = current.deviceManager

    val appticsUserManager: AppticsUserManager
        get() = current.userManager

    internal val appticsAuthProtocol: AppticsAuthProtocol
        get() = current.authProtocol

    val engagementManager: EngagementManager
        get() = current.engagementManager

    val exceptionManager: ExceptionManager
        get() = current.exceptionManager

    internal val feedbackManager: FeedbackManagerImpl
        get() = current.feedbackManager

    /** Sends all pending data: engagements, then exceptions. */
    suspend fun syncAll() {
        // Engagements go first, and each call suspends until its own work is done.
        current.engagementManager.flush()
        current.exceptionManager.sync()
    }

    /** Drops the stored users, device, pending data and token. */
    fun resetData() {
        // The device manager's cache must be cleared too, or it would keep handing out the deleted
        // row.
        current.db.clearAllTables()
        current.deviceManager.reset()
        current.corePreference.edit().remove("apptics_bearer_token").apply()
    }
}
