/*
 * Lists the stored accounts, lets the user pick one (switching the current user if needed), add a
 * new one through the add button, or remove one from a long-press popup. It reports the outcome to
 * its caller through a result Intent keyed by the constants below. onCreate wires the button and
 * builds the adapter around the shared accounts list, then calls populateAccounts. That method
 * reloads the list from DBHelper, runs again after each removal, and closes the activity once no
 * account is left.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ManageActivity extends AppCompatActivity {

    /**
     * Result extras: KEY_USER carries the chosen UserData, KEY_SWITCHED tells whether the current
     * user changed, and KEY_ALL_REMOVED is set when the list became empty. KEY_TITLE is read from
     * the launching Intent instead.
     */
    public static final String KEY_USER = "USER";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_SWITCHED = "SWITCHED";
    public static final String KEY_ALL_REMOVED = "ALL_REMOVED";
    public static final int REQ_CODE = 7258;

    private AccountsManageListAdapter adapter = null;
    /**
     * The same list instance is handed to the adapter, so populateAccounts must refill it in place
     * and notify; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<UserData> accounts;
    private ProgressBar progressBar;

    @Override
    public boolean onSupportNavigateUp() {
        // Closes without setting a result of its own, so the caller gets whatever result was set
        // earlier, for example by removing the current user.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        String title = getIntent().getStringExtra(KEY_TITLE);
        // Falls back to the account chooser title when the caller passes no KEY_TITLE.
        if (title == null) {
            title = getString(R.string.android_account_chooser_title);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.pbProgress);

        FloatingActionButton fabAddAccount = findViewById(R.id.fabAddAccount);
        fabAddAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the result reports whatever the SDK now returns as current user,
                // always with switched=true. On failure only a toast is shown and the activity
                // stays open.
                AccountsHandler.getInstance(ManageActivity.this).addNewAccount(ManageActivity.this, new IAMTokenCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchComplete(IAMToken iamToken) {
                        Intent returningData = new Intent();
                        returningData.putExtra(KEY_USER, IAMOAuth2SDKImpl.getInstance(getApplicationContext()).getCurrentUser());
                        returningData.putExtra(KEY_SWITCHED, true);
                        setResult(RESULT_OK, returningData);
                        finish();

                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                        Toast.makeText(ManageActivity.this, "Could not add new Account " + iamErrorCodes.getName(), Toast.LENGTH_SHORT).show();

                    }
                }, null, null);
            }
        });

        final IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDKImpl.getInstance(this);
        UserData currentUser = IAMOAuth2SDKImpl.getInstance(this).getCurrentUser();

        // Stays null when no user is signed in. Then equals at the click handler is false for
        // every account, so any click counts as a switch.
        String currentUserZUID = null;

        if (currentUser != null) {
            currentUserZUID = currentUser.getZuid();
        }

        // Copied into a final local so the anonymous listeners below can read it.
        final String finalCurrentUserZUID = currentUserZUID;

        accounts = new ArrayList<UserData>();

        adapter = new AccountsManageListAdapter(accounts, currentUserZUID, new AccountsManageListAdapter.OnUserInteractedListener() {
            @Override
            public void onAccountClicked(UserData userData) {

                // Accounts holding an error token are passed to handleInvalidToken instead of
                // being selected; no result is set and the activity stays open.
                if(userData.errorToken != null) {
                    IAMOAuth2SDK.getInstance(ManageActivity.this).handleInvalidToken(userData, userData.errorToken, null);
                    return;
                }

                boolean switched = false;
                if (!userData.getZuid().equals(finalCurrentUserZUID)) {
                    iamoAuth2SDK.setCurrentUser(userData);
                    switched = true;
                }
                Intent returningData = new Intent();
                returningData.putExtra(KEY_USER, userData);
                returningData.putExtra(KEY_SWITCHED, switched);
                setResult(RESULT_OK, returningData);
                finish();
            }

            @Override
            public void onAccountLongPressed(final  UserData userData, View view) {
                final ProgressBar progress = findViewById(R.id.pbProgress);

                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(ManageActivity.this, view);

                popup.getMenu().add("Remove Account").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        progress.setVisibility(View.VISIBLE);
                        // Removing the current user presets a result with the SDK's current user
                        // as read before the revoke, and switched=true. The activity does not
                        // finish here; it still goes on to revoke.
                        if(userData.getZuid().equals(finalCurrentUserZUID)) {
                            Intent returningData = new Intent();
                            returningData.putExtra(KEY_USER, IAMOAuth2SDKImpl.getInstance(getApplicationContext()).getCurrentUser());
                            returningData.putExtra(KEY_SWITCHED, true);
                            setResult(RESULT_OK, returningData);

                        }
                        // Both outcomes reload the list, so a failed revoke also refreshes the
                        // view. runOnUiThread keeps the adapter and view updates on the main
                        // thread whichever thread calls back.
                        AccountsHandler.getInstance(ManageActivity.this).revoke(false, userData, new IAMOAuth2SDK.OnLogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        populateAccounts();
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onLogoutFailed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        populateAccounts();
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        return true;
                    }
                });

                popup.show();//showing popup menu

            }
        }, getApplicationContext());

        RecyclerView rvListedAccounts = findViewById(R.id.rvAccountsList);
        rvListedAccounts.setLayoutManager(new LinearLayoutManager(this));
        rvListedAccounts.setAdapter(adapter);

        populateAccounts();
    }

    /**
     * Clears and refills the shared list from all users in DBHelper, then notifies the adapter.
     * The progress bar is shown and hidden within this one synchronous call.
     */
    private void populateAccounts () {
        IAMOAuth2SDK.getInstance(this).refreshSSOUserDB();
        progressBar.setVisibility(View.VISIBLE);
        accounts.clear();
        DBHelper db = DBHelper.getInstance(ManageActivity.this);
        accounts.addAll(db.getAllUsers());
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        // An empty list replaces any earlier result with one holding only KEY_ALL_REMOVED. For
        // example, removing the last account drops the result preset for the current user.
        if(accounts.isEmpty()) {
            Intent returningData = new Intent();
            returningData.putExtra(KEY_ALL_REMOVED, true);
            setResult(RESULT_OK, returningData);
            finish();
        }
    }
}
