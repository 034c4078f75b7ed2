/*
 * Loads the connection references of one application through a view model shared with the
 * activity. When a non-empty list comes back, it opens ConnectionsBottomSheetFragment with that
 * list. showConnectionsInApplication binds the view model to the window once, sets the
 * application, observes the list, and only then starts the fetch.
 */
package com.zoho.creator.ui.base.connection

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties

@Deprecated(message = "To be remove")
@Suppress("unused")
class ConnectionsHandler(private val activity: AppCompatActivity,private val fragment : Fragment?, private val zcApplication : ZCApplication) {

    fun showConnectionsInApplication() {
        val viewModel = ViewModelProvider(activity).get(ConnectionsListViewViewModel::class.java)

        // Observers on screenResource mark a view model that was already bound, so binding happens
        // once per activity-scoped instance.
        if(viewModel.screenResource.hasObservers().not()) {
            ZCBaseUtilKt.initViewModel(activity, fragment, viewModel,activity.window.decorView)
        }

        // Set before the fetch below, so the fetch runs for this application.
        viewModel.setApplication(zcApplication)

        val asyncProperties = asyncProperties(viewModel) {
            loaderType = 999
            showAlertDialogForErrorOccurredCase = true
        }

        viewModel.listOfConnections.observe(activity, {
            // A null or empty result opens nothing.
            if(null != it && it.isNotEmpty()) {
                showConnectionsList(it)
            }
        })

        // Runs with the properties built above, which ask for an alert dialog when an error
        // occurs.
        viewModel.fetchConnectionReferencesForApp(asyncProperties)
    }

    private fun showConnectionsList(connections: ArrayList<ZCConnection>?) {
        // The TAG identifies the sheet in the activity's fragment manager.
        ConnectionsBottomSheetFragment.getInstance(zcApplication,connections).show(activity.supportFragmentManager, ConnectionsBottomSheetFragment.TAG)
    }
}
