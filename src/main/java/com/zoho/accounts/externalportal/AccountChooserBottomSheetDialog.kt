/*
 * Shows the stored accounts in a bottom sheet so the user can pick one, remove one, or sign in
 * with another account. Picking an account makes it the SDK's current user and requests its token
 * through the caller's IAMTokenCallback. An empty store or the "sign in other account" row opens
 * the SDK login screen instead. The userCancelled flag ties these paths together: each path that
 * hands control on clears it before dismissing, so onDismiss reports user_cancelled only when the
 * sheet closes without a choice. Create instances through newInstance, because the callback and
 * context are set only there.
 */
package com.zoho.accounts.externalportal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.accounts.externalportal.database.User
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback
import com.zoho.accounts.externalportal.prefutil.NewSharedPref

import java.util.ArrayList
import java.util.HashMap

class AccountChooserBottomSheetDialog : BottomSheetDialogFragment() {
    private var adapter: AccountsDialogListAdapter? = null
    private var rvAccountList: RelativeLayout? = null
    private var rvRemoveAccount: RelativeLayout? = null
    private var tokenCallback: IAMTokenCallback? = null
    private var myContext: Context? = null
    private var accounts: ArrayList<User>? = null
    private var progressBar: ProgressBar? = null
    /**
     * Starts true so any dismissal counts as a cancel unless onAccountClicked or
     * presentLoginScreen clears it first.
     */
    private var userCancelled = true
    /**
     * Holds the account whose removal panel is shown; cancelling the panel does not reset it.
     */
    private var removingAccount: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_chooser_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.pbProgress)
        val sdkInstance = IAMClientSDK.getInstance(requireActivity())
        val currentUser = sdkInstance.currentUser
        val sdk = IAMClientSDK.getInstance(activity)
        val currZuid = currentUser?.ZUID
        rvAccountList = view.findViewById(R.id.account_list_layout)
        rvRemoveAccount = view.findViewById(R.id.remove_account_layout)
        accounts = ArrayList()
        // The adapter shares the same accounts list object, so populateAccounts refills it in
        // place and then calls notifyDataSetChanged.
        adapter = AccountsDialogListAdapter(context, accounts, currZuid, object :
            AccountsDialogListAdapter.OnAccountClickedListener {
            override fun onAccountClicked(userData: User) {
                // The order matters: the callback learns a fetch has begun, the user becomes
                // current, and the flag is cleared before dismissal so onDismiss does not also
                // report a cancel.
                tokenCallback!!.onTokenFetchInitiated()
                sdk.setCurrentUser(userData.portalId, userData.ZUID)
                userCancelled = false
                sdk.getToken(userData.portalId, userData.ZUID, tokenCallback!!)
                dismissAllowingStateLoss()
            }

            override fun onAccountRemoved(userData: User) {
                // Removal swaps the list panel for the confirmation panel and remembers which
                // account was tapped.
                rvAccountList!!.visibility = View.GONE
                rvRemoveAccount!!.visibility = View.VISIBLE
                removingAccount = userData
            }
        })
        val rvAccountsList = view.findViewById<View>(R.id.rvAccountsList) as RecyclerView
        rvAccountsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvAccountsList.adapter = adapter
        // Runs after the adapter is attached so the refresh reaches the RecyclerView.
        populateAccounts()
        val llSignInOtherAccount =
            view.findViewById<LinearLayout>(R.id.ll_sign_in_other_account)!!
        val rlBackIcon = view.findViewById<RelativeLayout>(R.id.rl_back_icon)!!
        val rlCancelAction = view.findViewById<TextView>(R.id.cancel_action)!!
        rlCancelAction.setOnClickListener {
            rvAccountList!!.visibility = View.VISIBLE
            rvRemoveAccount!!.visibility = View.GONE
        }
        llSignInOtherAccount.setOnClickListener { presentLoginScreen() }
        // Leaves managing mode on the adapter and hides the back icon.
        rlBackIcon.setOnClickListener {
            rlBackIcon.visibility = View.INVISIBLE
            adapter!!.isManaging = false
        }
    }

    /**
     * Clears the list, reloads every user from DBHelper and refreshes the adapter. If no users are
     * stored, it goes straight to login. Any exception is swallowed.
     */
    private fun populateAccounts() {
        try {
            progressBar!!.visibility = View.VISIBLE
            accounts?.clear()
            val dbHelper = DBHelper.getInstance(activity)
            accounts?.let {
                it.addAll(dbHelper.allUsersList)
            }
            if (accounts!!.isEmpty()) {
                presentLoginScreen()
            }
            adapter!!.notifyDataSetChanged()
            progressBar!!.visibility = View.GONE
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears userCancelled so the dismissal below is not reported as a cancel. It rebuilds the
     * login parameters from the "login_params" preference through Util.getParamMap, then lets the
     * SDK show the login screen with the same token callback.
     */
    private fun presentLoginScreen() {
        userCancelled = false

        val sdkInstance = IAMClientSDK.getInstance(activity)
        val storedData = NewSharedPref(myContext).getFromStoredPref("login_params")
        val params = Util.getParamMap(storedData)

        sdkInstance.presentLoginScreen(
            activity,
            tokenCallback,
            ContextCompat.getColor(requireContext(), R.color.cp_login_default_tab_color),
            params
        )
        try {
            dismissAllowingStateLoss()
        } catch (ignored: Exception) {
        }

    }

    /**
     * Leaving the screen closes the sheet. If no account was chosen, onDismiss then reports
     * user_cancelled.
     */
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Reports only when no path cleared the flag and a callback was supplied.
        if (userCancelled && tokenCallback != null)
            tokenCallback!!.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
    }

    companion object {
        /**
         * params goes into the fragment arguments under "params". The callback and activity are
         * kept in plain fields that the sheet later reads.
         */
        fun newInstance(
            activity: Activity?,
            callback: IAMTokenCallback?,
            params: HashMap<String, String>?
        ): AccountChooserBottomSheetDialog {
            val args = Bundle()
            args.putSerializable("params", params)
            val fragment = AccountChooserBottomSheetDialog()
            fragment.tokenCallback = callback
            fragment.arguments = args
            fragment.myContext = activity
            return fragment
        }
    }
}
