/*
 * Gathers permission groups through chained request and rationale calls, then checkPermission
 * tells its callback whether every permission of those groups is granted. If all are already
 * granted it answers true at once. If a rationale is set and the system advises one for any
 * permission, a dialog comes first and its OK launches the request; otherwise the request launches
 * directly. The immediate answer and the launcher's result both pass through sendResultAndCleanUp,
 * which empties the groups, rationale and callback, so each check needs its request calls again.
 */
package com.zoho.zohopulse.commonUtils.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for the permissions of the requested groups and answers whether all of them were granted.
 * It is made together with the activity or fragment that asks (a property of it), because its
 * result launcher has to be registered before that screen starts.
 */
class PermissionManager private constructor(
    caller: ActivityResultCaller,
    private val activityProvider: () -> Activity?
) {
    private val requiredPermissions = mutableListOf<Permission>()
    private var rationale: String? = null
    private var callback: (Boolean) -> Unit = {}

    /**
     * An empty result map, as from a cancelled request, counts as refused, since all on an empty
     * map would be true; a map of {A=true, B=false} also gives false.
     */
    private val permissionCheck =
        caller.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
            sendResultAndCleanUp(grantResults.isNotEmpty() && grantResults.values.all { it })
        }

    companion object {
        fun from(activity: ComponentActivity) = PermissionManager(activity) { activity }

        /**
         * The activity is looked up at each check; for a detached fragment it is null, and
         * checkPermission then returns without calling back.
         */
        fun from(fragment: Fragment) = PermissionManager(fragment) { fragment.activity }
    }

    /** Text shown before asking again for a permission that the user has refused once. */
    fun rationale(description: String): PermissionManager {
        rationale = description
        return this
    }

    fun request(vararg permission: Permission): PermissionManager {
        requiredPermissions.addAll(permission)
        return this
    }

    fun checkPermission(callback: (Boolean) -> Unit) {
        this.callback = callback
        val activity = activityProvider() ?: return
        when {
            // With no permission requested the list is empty, so all is true and the callback gets
            // true at once.
            areAllPermissionsGranted(activity) -> sendResultAndCleanUp(true)
            rationale != null && shouldShowPermissionRationale(activity) -> displayRationale(activity)
            else -> requestPermissions()
        }
    }

    private fun displayRationale(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(rationale)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                requestPermissions()
            }
            .show()
    }

    private fun sendResultAndCleanUp(granted: Boolean) {
        callback(granted)
        requiredPermissions.clear()
        rationale = null
        callback = {}
    }

    private fun requestPermissions() {
        permissionCheck.launch(getPermissionList())
    }

    private fun areAllPermissionsGranted(context: Context) =
        getPermissionList().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    private fun shouldShowPermissionRationale(activity: Activity) =
        getPermissionList().any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    private fun getPermissionList() = requiredPermissions.flatMap { it.permissions.toList() }.toTypedArray()
}
