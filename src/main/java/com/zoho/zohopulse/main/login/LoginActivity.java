/*
 * Picks which screen to show in the login container when login starts, based on the client string
 * resources, whether the user is signed in, app lock, and a managed passcode restriction.
 * Signed-in users pass through app lock (request code 114) or a forced passcode setup before
 * reaching the login fragment. Signed-out users get the client portal when either client string
 * resource is "SDK", and otherwise the tour. Every fragment switch follows one pattern: add into
 * an empty container, replace a fragment of another type, or leave a fragment of the same type
 * alone. Back presses step toward the portal or tour and then close the activity.
 */
package com.zoho.zohopulse.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.zohopulse.FirebaseMsgService;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.applock.AppLockUtils;
import com.zoho.zohopulse.applock.ConnectAppLockActivity;
import com.zoho.zohopulse.applock.UserAppLockActivity;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

public class LoginActivity extends ParentActivity {
    /**
     * Fragments are built up front and reused, so arguments set on them by
     * proceedFromClientUrlFragment or moveToTourFragment must be set before the fragment is
     * attached; the move methods rebuild them only if a field has been nulled.
     */
    LoginFragment loginFragment = new LoginFragment();
    ClientPortalFragment clientPortalFragment = new ClientPortalFragment();

    TourFragment tourFragment = new TourFragment();

    FragmentManager fragmentManager;
    CustomTextView errorMsg;

    ConstraintLayout frameLayoutParent;
    Group retryLayoutGroup;
    CustomTextView retryIcon;
    FrameLayout loginContainer;


    /**
     * Handles the result of the restriction-driven passcode setup: RESULT_OK goes on to login,
     * while any other result relaunches the same setup with isFromRestriction. A cancelled setup
     * therefore appears again instead of leading to login.
     */
    ActivityResultLauncher<Intent> passCodeResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        moveToLoginFragment();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, ConnectAppLockActivity.class);
                        intent.putExtra("isFromRestriction", true);
                        passCodeResultLauncher.launch(intent);
                    }
                }
            });
    /**
     * Does nothing, so tapping the no-network snackbar's action has no effect here.
     */
    SnackBarCallBack snackBarCallBack = view -> {

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched from recents, the old intent could still carry scopeId or forLogout, so it is
        // cleared before checkForScopeId and the signed-out branch read those extras.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            clearIntent();
        }
        // The layout must be inflated into the parent container before any findViewById call
        // below, or every view lookup returns null.
        getLayoutInflater().inflate(R.layout.login_framelayout, parentContainer);

        // Runs before this activity is registered as current, so the work-manager cancel inside
        // uses whichever activity was current before.
        checkForScopeId();
        AppController.getInstance().setCurrentActivity(this);
        setLoadedFromLoginActivity();
        fragmentManager = getSupportFragmentManager();

        frameLayoutParent = findViewById(R.id.login_framelayout_parent);
        retryLayoutGroup = findViewById(R.id.reload_group);
        retryIcon = findViewById(R.id.refresh_icon);
        errorMsg = findViewById(R.id.error_msg);

        if (errorMsg != null)
            errorMsg.setText(getString(R.string.no_internet_warning_privacypolicy).replace("*^$@_APPNAME_*^$@", getString(R.string.connect_app_name)));

        loginContainer = findViewById(R.id.login_container);

        if (retryIcon != null)
            retryIcon.setOnClickListener(view -> {
                retry();
            });

        // Starts with the login container visible and the retry group hidden; onResume repeats
        // this whenever the network is available.
        if (loginContainer != null)
            loginContainer.setVisibility(View.VISIBLE);
        if (retryLayoutGroup != null)
            retryLayoutGroup.setVisibility(View.GONE);

        // Either resource equal to "SDK" selects the portal-based flow, in both release and debug
        // builds.
        if ("SDK".equals(getString(R.string.zoho_connect_client)) || "SDK".equals(getString(R.string.zoho_connect_client_debug))) {
            if (!IAMSDKUtils.getInstance().isUserSignedIn()) {
                // A signed-out user has no chat registration, so the stored status is reset before
                // the portal is shown.
                PostLoginFunctions.storeChatRegStatus(false);
                moveToClientPortalFragment(null);
            } else {
                // Only the SDK branch connects to WMS with the current user id before the lock
                // checks.
                FirebaseMsgService firebaseMsgService = new FirebaseMsgService();
                firebaseMsgService.connectToWMS(CommonUtils.getUserId());
                if (AppLockUtils.INSTANCE.showAppLockForLogin()) {
                    showAppLock();
                } else {
                    // A managed "enforce.passcode" restriction with no app lock configured forces
                    // passcode setup through passCodeResultLauncher before login; if a lock
                    // already exists, login proceeds directly.
                    if (RestrictionsManagerUtils.INSTANCE.isActionRestricted(this, "enforce.passcode") && !AppLockUtils.INSTANCE.isAppLockEnabled()) {
                        Intent intent = new Intent(LoginActivity.this, ConnectAppLockActivity.class);
                        intent.putExtra("isFromRestriction", true);
                        passCodeResultLauncher.launch(intent);
                    } else {
                        moveToLoginFragment();
                    }
                }
            }
        } else {
            if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                if (AppLockUtils.INSTANCE.showAppLockForLogin()) {
                    showAppLock();
                } else {
                    if (RestrictionsManagerUtils.INSTANCE.isActionRestricted(this, "enforce.passcode") && !AppLockUtils.INSTANCE.isAppLockEnabled()) {
                        Intent intent = new Intent(LoginActivity.this, ConnectAppLockActivity.class);
                        intent.putExtra("isFromRestriction", true);
                        passCodeResultLauncher.launch(intent);
                    } else {
                        moveToLoginFragment();
                    }
                }
            } else {
                Bundle b = null;
                // A true forLogout extra is passed to the tour as an argument; a false or missing
                // extra leaves the bundle null, so the tour keeps its current arguments.
                if (getIntent().hasExtra("forLogout") && getIntent().getBooleanExtra("forLogout", false)) {
                    b = new Bundle();
                    b.putBoolean("forLogout", true);
                }
                PostLoginFunctions.storeChatRegStatus(false);
                moveToTourFragment(b);
            }
        }
    }

    private void showAppLock() {
        Intent intent = new Intent(LoginActivity.this, UserAppLockActivity.class);
        // Request code 114 is matched in onActivityResult, where success leads to login and
        // anything else closes the activity.
        startActivityForResult(intent, 114);
    }

    private void checkForScopeId() {
        // Switches scope only when the intent carries a non-empty scopeId that differs from
        // currentScopeId and is in the scope list. For example, with current "A", an intent
        // scopeId "B" in the list switches; "A", an empty value, or a scopeId not in the list
        // changes nothing.
        if (getIntent() != null && getIntent().hasExtra("scopeId") && !StringUtils.isEmpty(getIntent().getStringExtra("scopeId"))
                && !AppController.getInstance().currentScopeId.equals(getIntent().getStringExtra("scopeId")) && CommonUtils.isScopeIdPresentInScopeList(getIntent().getStringExtra("scopeId"))
        ) {
            // Notifications and network-change preferences of the old scope are cleared before
            // both scope fields are set to the new id.
            CommonUtils.clearPortalNotifications(AppController.getInstance().applicationContext);
            CommonUtils.clearPrefForNetworkChange(AppController.getInstance().applicationContext);
            AppController.getInstance().currentScopeId = getIntent().getStringExtra("scopeId");
            AppController.getInstance().scopeID = getIntent().getStringExtra("scopeId");
            if (AppController.getInstance().getCurrentActivity() != null)
                CommonUtils.cancelWorkManagerRequest(AppController.getInstance().getCurrentActivity());
        }
    }

    public void proceedFromClientUrlFragment(String clientUrl) {
        if (loginFragment == null)
            loginFragment = new LoginFragment();
        // A fresh bundle replaces any earlier arguments, so clientUrl is the only argument the
        // login fragment receives from here.
        Bundle b = new Bundle();
        b.putString("clientUrl", clientUrl);
        loginFragment.setArguments(b);
        moveToLoginFragment();
    }

    public void cancelFromClientUrlFragment() {
        finish();
    }

    public void clearIntent() {
        if (getIntent() != null) {
            // Resets extras, action, data and flags so later reads of getIntent() see none of the
            // original launch values.
            getIntent().replaceExtras(new Bundle());
            getIntent().setAction("");
            getIntent().setData(null);
            getIntent().setFlags(0);
        }
    }

    public void moveToLoginFragment() {
        if (loginContainer != null) {
            loginContainer.setVisibility(View.VISIBLE);
        }
        if (loginFragment == null)
            loginFragment = new LoginFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If the container already holds a LoginFragment, the transaction is begun but never
        // committed, so nothing changes.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (f != null) {
            if (!(f instanceof LoginFragment))
                transaction.replace(R.id.login_container, loginFragment).commit();
        } else {
            transaction.add(R.id.login_container, loginFragment).commit();
        }
    }

    public void moveToClientPortalFragment(Bundle bundle) {
        loginContainer.setVisibility(View.VISIBLE);
        if (clientPortalFragment == null)
            clientPortalFragment = new ClientPortalFragment();
        if (bundle != null) {
            clientPortalFragment.setArguments(bundle);
        }
        // Same add, replace or skip pattern as moveToLoginFragment, keyed on ClientPortalFragment.
        if (getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_container);
            if (f != null) {
                if (!(f instanceof ClientPortalFragment)) {
                    fragmentTransaction.replace(R.id.login_container, clientPortalFragment).commit();
                }
            } else {
                fragmentTransaction.add(R.id.login_container, clientPortalFragment).commit();
            }
        }
    }

    public void moveToTourFragment(Bundle bundle) {
        // In "SDK" builds the tour is never shown; the same bundle goes to the client portal
        // instead.
        if ("SDK".equals(getString(R.string.zoho_connect_client)) || "SDK".equals(getString(R.string.zoho_connect_client_debug))) {
            moveToClientPortalFragment(bundle);
        } else {
            if (tourFragment == null)
                tourFragment = new TourFragment();
            if (bundle != null) {
                tourFragment.setArguments(bundle);
            }
            if (loginContainer != null)
                loginContainer.setVisibility(View.VISIBLE);
            if (getSupportFragmentManager() != null) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_container);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (f != null) {
                    if (!(f instanceof TourFragment)) {
                        fragmentTransaction.replace(R.id.login_container, tourFragment).commit();
                    }
                } else {
                    fragmentTransaction.add(R.id.login_container, tourFragment).commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
        // Hides the retry group only when the network is available; nothing here shows it.
        if (NetworkUtil.isInternetavailable(this)) {
            retryLayoutGroup.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        }
    }

    public void retry() {
        // Rebuilding the activity reruns onCreate, so the whole start-up routing is evaluated
        // again.
        recreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // An empty container closes the activity. In "SDK" builds back returns to the portal, or
        // closes from the portal.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (f != null) {
            if ("SDK".equals(getString(R.string.zoho_connect_client)) || "SDK".equals(getString(R.string.zoho_connect_client_debug))) {
                if (!(f instanceof ClientPortalFragment)) {
                    moveToClientPortalFragment(null);
                } else {
                    finish();
                }
            } else {
                // For example, a signed-out user on LoginFragment goes to the tour. A signed-in
                // user on a non-tour fragment matches no branch, so back is ignored.
                if (!IAMSDKUtils.getInstance().isUserSignedIn() && !(f instanceof TourFragment)) {
                    moveToTourFragment(null);
                } else {
                    if (f instanceof TourFragment) {
                        // Pages stacked inside the tour's child manager are popped one per press;
                        // the activity closes only once none remain.
                        if (f.getChildFragmentManager().getBackStackEntryCount() > 0) {
                            f.getChildFragmentManager().popBackStack();
                        } else {
                            finish();
                        }
                    }
                }
            }
        } else {
            finish();
        }

    }

    public void snackBar() {
        try {
            // The no-network snackbar is anchored to the parent layout; any exception while
            // showing it is only logged.
            Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, frameLayoutParent);
        } catch (Exception exe) {
            PrintStackTrack.printStackTrack(exe);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 114) {
            if (resultCode == RESULT_OK) {
                // A successful unlock marks the session as unlocked and not resuming from
                // background before login is shown.
                AppLockUtils.isLoggedInWithAppLock = true;
                AppLockUtils.isFromBackground = false;
                moveToLoginFragment();
            } else {
                // A failed or cancelled unlock closes the login screen.
                finish();
            }
        }
    }
}
