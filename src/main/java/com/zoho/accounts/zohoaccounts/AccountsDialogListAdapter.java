/*
 * Binds a list of UserData to account_chooser_row rows for an account picker, tinting the row of
 * the signed-in user and showing SSO markers on SSO accounts. A tap reports the account through
 * OnAccountClickedListener. When the account carries an errorToken, the tap instead hands the
 * account to the SDK's invalid-token handling, and only a failure comes back, through
 * onTokenError. The adapter keeps the list reference it was given rather than a copy of its own.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class AccountsDialogListAdapter extends RecyclerView.Adapter<AccountsDialogListAdapter.AccountsViewHolder> {

    interface OnAccountClickedListener {
        void onAccountClicked(UserData userData);
        void onTokenError(IAMErrorCodes errorCode);
    }

    private ArrayList<UserData> accounts;
    private OnAccountClickedListener listener;
    private Context context;

    AccountsDialogListAdapter(Context context, ArrayList<UserData> userDatas, OnAccountClickedListener listener) {
        this.accounts = userDatas;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public AccountsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.account_chooser_row, parent, false);
        return new AccountsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountsViewHolder holder, int position) {
        final UserData data = accounts.get(position);
        holder.email.setText(data.getEmail());
        holder.name.setText(data.getDisplayName());
        holder.dcLocation.setText(data.getLocation());
        // isUserSignedIn is checked first, so getCurrentUser is only consulted when a user exists.
        // A row whose ZUID equals the current user's gets selected_color; every other row gets the
        // neutral tint.
        if(IAMOAuth2SDK.getInstance(context).isUserSignedIn()&&IAMOAuth2SDKImpl.getInstance(context).getCurrentUser().getZuid().equals(data.getZuid())){
                holder.rlSelected.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.selected_color));
        }else{
            holder.rlSelected.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.bottom_sheet_scroll_icon));
        }
        // Both branches set visibility explicitly because a recycled holder still carries the
        // previous row's state.
        if (data.isSSOAccount()) {
            holder.ivSsoIcon.setVisibility(View.VISIBLE);
            holder.ssoView.setVisibility(View.VISIBLE);
        } else {
            holder.ivSsoIcon.setVisibility(View.GONE);
            holder.ssoView.setVisibility(View.GONE);
        }
        // In this dialog the selection view is always shown and the close icon is always hidden,
        // whatever the account.
        holder.rlSelected.setVisibility(View.VISIBLE);
        holder.ivClose.setVisibility(View.GONE);
        holder.container.setOnClickListener(view -> {
            // Accounts with a pending token error never reach onAccountClicked. The complete and
            // initiated callbacks are empty, so a successful recovery produces no callback from
            // this adapter.
            if(data.errorToken !=null){
                IAMOAuth2SDK.getInstance(context).handleInvalidToken(data, data.errorToken, new IAMTokenCallback() {
                    @Override
                    protected void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
                        listener.onTokenError(iamErrorCode);
                    }

                    @Override
                    protected void onTokenFetchComplete(IAMToken iamToken) {

                    }

                    @Override
                    protected void onTokenFetchInitiated() {

                    }
                });
            }else{
                // Plain accounts go straight to the listener. A null listener makes the tap do
                // nothing.
                if (listener != null) {
                    listener.onAccountClicked(data);
                }
            }
        });

        // The photo is loaded into the row's image view on every bind, so recycled rows get the
        // new account's picture.
        data.fetchPhotoForLoginScreen(holder.userDP,true);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not repeat
     * findViewById.
     */
    class AccountsViewHolder extends RecyclerView.ViewHolder {
        private final View ssoView;
         private final TextView name;
         private final TextView email;
         private final ImageView userDP;
         private final RelativeLayout rlSelected;
         private final ImageView ivClose;
         private final RelativeLayout container;
         private final ImageView ivSsoIcon;
         private final TextView dcLocation;
        AccountsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            ssoView = itemView.findViewById(R.id.profile_circle_line);
            email = itemView.findViewById(R.id.tvEmail);
            ivClose = itemView.findViewById(R.id.iv_close);
            userDP = itemView.findViewById(R.id.ivUserImage);
            rlSelected = itemView.findViewById(R.id.current_sign_in_view);
            container = itemView.findViewById(R.id.rlContainer);
            ivSsoIcon = itemView.findViewById(R.id.iv_sso_icon);
            dcLocation = itemView.findViewById(R.id.dc_location);
        }
    }
}
