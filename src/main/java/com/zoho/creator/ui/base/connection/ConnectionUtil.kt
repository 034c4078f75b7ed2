package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ConnectionsErrorInfo
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper

object ConnectionUtil {

    const val KEY_ZC_CONNECTION = "ZC_CONNECTIONS" // Key for serialized ZCConnection object
    const val KEY_ZC_CONNECTIONS = "ZC_CONNECTIONS" // Key for serialized ZCConnection List object
    const val KEY_CONNECTION_LINK_NAME = "CONNECTION_LINK_NAME" // Key for connection link name
    const val KEY_CONNECTION_UPGRADED = "CONNECTION_UPGRADED" // Key for connection upgrade status
    const val KEY_RELOAD_SECTION_LIST = "RELOAD_SECTION_LIST" // Key for section list reload signal
    const val KEY_RELOAD_COMPONENT = "RELOAD_COMPONENT" // Key for component reload signal
    const val KEY_CONNECTION_ERROR_INFO =
        "CONNECTION_ERROR_INFO" // Key for connection error information
    const val KEY_CONNECTION_OAUTH_INFO =
        "OAUTH_URL_INFO_FOR_CONNECTION" // Key for OAuth URL info
    const val KEY_CONNECTION_OAUTH_RESULT_PARAMS =
        "OAUTH_CONNECTION_RESULT_PARAMS" // Key for OAuth result params
    /**
     * Callers match onActivityResult against these codes, so they must stay distinct from one
     * another.
     */
    const val REQUEST_CODE_CONNECTION_LIST_VIEW = 41   // Request code for connection list view
    const val REQUEST_CODE_CONNECTION_DETAIL_VIEW = 42  // Request code for connection details view
    const val REQUEST_CODE_CONNECTION_OAUTH_TASK = 50

    const val KEY_SHOW_INFO_CARD = "SHOW_INFO_CARD" // Key for Show card in connection list

    const val KEY_IS_DASHBOARD_THEME = "IS_DASHBOARD_THEME"


    /**
     * Creates a new instance of ConnectionListFragment for the specified application.
     * This factory method provides a clean way to instantiate the fragment with the required
     * application context.
     *
     * @param zcApplication The [ZCApplication] for which connections are to be managed
     * @return A new [ConnectionListFragment] instance configured for the specified application
     */
    fun getConnectionListFragment(zcApplication: ZCApplication): ConnectionListFragment {
        return ConnectionListFragment.getInstance(zcApplication, null)
    }

    /**
     * Launches the connection list screen.
     * Results are delivered via [Activity.onActivityResult] with [REQUEST_CODE_CONNECTION_LIST_VIEW].
     *
     * @param activity Calling activity for starting the new activity.
     * @param zcApplication Application meta-data object containing connection context.
     */
    fun startConnectionListActivity(activity: Activity, zcApplication: ZCApplication){
        // This overload always launches for a result, and the activity supplies the session ID.
        val zcConnectionListIntent = Intent(activity, ConnectionListActivity::class.java)
        zcConnectionListIntent.putExtra("ZC_APPLICATION", zcApplication)
        addOrCreateAppSessionID(activity,zcConnectionListIntent,zcApplication)
        activity.let {
            it.startActivityForResult(zcConnectionListIntent, REQUEST_CODE_CONNECTION_LIST_VIEW)
        }
    }
    /**
     * Launches the connection list screen with optional callback support.
     * Results are delivered via [Activity.onActivityResult] with [REQUEST_CODE_CONNECTION_LIST_VIEW]
     *
     * @param context Context for starting the activity.
     * @param zcApplication Application meta-data object containing connection context.
     * @param connectionLinkName Optional link name of the connection, used when no error info is given.
     * @param fragment Optional fragment for starting the activity with callback support.
     * @param connectionsErrorInfo Connection error details passed to the list screen.
     * @param isCallBackNeed Whether to use fragment startActivityForResult (for callback support).
     * @param isDashBoardTheme Whether to apply the dashboard theme.
     */
    fun startConnectionListActivity(
        context: Context,
        zcApplication: ZCApplication,
        connectionLinkName: String? = null,
        fragment: Fragment? = null,
        connectionsErrorInfo: ConnectionsErrorInfo? = null,
        isCallBackNeed: Boolean = false,
        isDashBoardTheme: Boolean = false
    ) {
        // Create intent to launch ConnectionListActivity
        val zcConnectionListIntent = Intent(context, ConnectionListActivity::class.java)
        // Pass the ZCApplication through intent extras
        zcConnectionListIntent.putExtra("ZC_APPLICATION", zcApplication)
        // Pass the dashboard theme flag
        zcConnectionListIntent.putExtra(KEY_IS_DASHBOARD_THEME, isDashBoardTheme)
        // When the error info names a component, its connection list is cleared before the info
        // goes into the intent. This also changes the caller's object. The link name is added only
        // when no error info is given.
        connectionsErrorInfo?.let {
            connectionsErrorInfo.zcComponent?.let {
                connectionsErrorInfo.connectionList = null
            }
            zcConnectionListIntent.putExtra(KEY_CONNECTION_ERROR_INFO, connectionsErrorInfo)
        } ?: run {
            if (connectionLinkName != null) {
                zcConnectionListIntent.putExtra(KEY_CONNECTION_LINK_NAME, connectionLinkName)
            }
        }
        // Launching goes through the fragment when one is given, otherwise through context.
        // With a fragment, isCallBackNeed decides whether a result comes back.
        fragment?.let {
            // A fragment not attached to an activity gives null here, and that path creates a new
            // session.
            addOrCreateAppSessionID(it.activity,zcConnectionListIntent,zcApplication)
            if (isCallBackNeed) {
                // Launch activity with result callback support
                it.startActivityForResult(
                    zcConnectionListIntent,
                    REQUEST_CODE_CONNECTION_LIST_VIEW
                )
            } else {
                // Launch activity without result callback
                it.startActivity(zcConnectionListIntent)
            }
        } ?: run {
            addOrCreateAppSessionID(context as? Activity, zcConnectionListIntent, zcApplication)
            if (context !is Activity) {
                zcConnectionListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(zcConnectionListIntent)
        }
    }
    /**
     * Adds an existing app session ID to the intent or creates a new one if none exists.
     *
     * @param activity The Activity instance to check for app session ID
     * @param intent The Intent to add the app session ID to
     * @param zcApplication The ZCApplication instance for creating new session if needed
     */
    fun addOrCreateAppSessionID(activity: Activity?, intent:Intent, zcApplication: ZCApplication){
        // A container that tracks a session passes its own ID along. Anything else, including
        // null, gets a fresh session with no referrer.
        if(activity is ZCAppBasedContainerHelper) {
            activity.addZCAppSessionId(intent)
        }else{
            intent.putExtra("ZC_APP_SESSION_ID",
                ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApplication).objSessionId)
        }
    }

    /**
     * Displays a Snackbar with consistent styling across the app.
     * Provides responsive display for tablets and proper positioning in the app layout.
     *
     * @param activity The Activity instance needed for resource access and UI components.
     * @param view The view to anchor the Snackbar when the dashboard location is not used.
     * @param message The message to display in the Snackbar.
     */
    fun showSnackBar(activity: Activity, view: View?, message: String) {
        val density = activity.resources.displayMetrics.density
        val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
        // The dashboard path is taken only when the layout type equals 3. Otherwise the snackbar
        // anchors to view, which must then be non-null or view!! throws NullPointerException.
        if (uiProjectHelper.isApplicationDashBoardActivity(activity) && uiProjectHelper.getLayoutTypeFromApplicationdashBoard(activity) == 3) {
            // The params cast below assumes this location sits in a CoordinatorLayout. Any other
            // parent throws ClassCastException.
            val snackbar = Snackbar.make(uiProjectHelper.getsnackbarlocationFromApplicationDashBoard(activity), message, Snackbar.LENGTH_SHORT)
            // Create and position the Snackbar using the dashboard-specific coordinator layout
            snackbar.view.setPadding((density*5).toInt(),0,0,0)
            // Ensure Snackbar takes full width
            val params = snackbar.view.layoutParams as CoordinatorLayout.LayoutParams
            params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
            snackbar.view.layoutParams = params
            // On tablets the message is centred across the full-width bar.
            if(ZOHOCreator.isTablet(activity)) {
                val snackBar_text = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                snackBar_text.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            snackbar.show()
        } else {
            // Use standard anchoring for non-dashboard activities
            val snackbar = Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT)

            // Left padding of 5 dp converted by density, so a density of 2 gives 10 px.
            snackbar.view.setPadding((density*5).toInt(),0,0,0)
            // The params are assigned back below so the width change takes effect on the view.
            val params = snackbar.view.layoutParams
            params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
            snackbar.view.layoutParams = params
            if(ZOHOCreator.isTablet(activity)){
                val snackBar_text = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                snackBar_text.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            snackbar.show()
        }
    }
}
