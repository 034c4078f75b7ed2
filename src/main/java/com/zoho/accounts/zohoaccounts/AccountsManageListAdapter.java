/*
 * Binds a list of UserData to account_chooser_row rows for account management, marking with
 * ic_selected the row whose ZUID matches currentUserZUID. A tap on a row passes its UserData to
 * OnUserInteractedListener.onAccountClicked. A long press passes the UserData and the pressed view
 * to onAccountLongPressed. Both are skipped when the listener is null. The list reference given to
 * the constructor is the one that is read.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class AccountsManageListAdapter extends RecyclerView.Adapter<AccountsManageListAdapter.AccountsViewHolder> {

    interface OnUserInteractedListener {
        void onAccountClicked(UserData userData);

        void onAccountLongPressed(UserData userData, View button);
    }

    private ArrayList<UserData> accounts;
    private OnUserInteractedListener listener;
    private String currentUserZUID;
    private Context context;

    /**
     * currentUserZUID may be null, and then no row is marked as current.
     */
    AccountsManageListAdapter(ArrayList<UserData> userDatas, String currentUserZUID, OnUserInteractedListener listener, Context context) {
        this.accounts = userDatas;
        this.currentUserZUID = currentUserZUID;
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
    public void onBindViewHolder(@NonNull AccountsViewHolder holder, int position) {
        final UserData userData = accounts.get(position);
        holder.email.setText(userData.getEmail());
        holder.name.setText(userData.getDisplayName());
        holder.fetchPhoto(userData);
        if (userData.isSSOAccount()) {
            holder.ssoIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so names line up whether or not the
            // account is SSO.
            holder.ssoIcon.setVisibility(View.INVISIBLE);
        }
        // Every path that does not mark the row clears the image explicitly. Without that, a
        // recycled holder would keep a stale check mark.
        if (currentUserZUID != null) {
            if (userData.getZuid().equals(currentUserZUID)) {
                holder.checkedImage.setImageResource(R.drawable.ic_selected);
            } else {
                holder.checkedImage.setImageBitmap(null);
            }
        } else {
            holder.checkedImage.setImageBitmap(null);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountClicked(userData);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAccountLongPressed(userData, v);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same gesture.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class AccountsViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView email;
        private ImageView userDP;
        private ImageView checkedImage;
        private ImageView ssoIcon;
        private UserData userData;
        private RelativeLayout container;

        AccountsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            email = itemView.findViewById(R.id.tvEmail);
            userDP = itemView.findViewById(R.id.ivUserImage);
            checkedImage = itemView.findViewById(R.id.ivIsCurrentImage);
            ssoIcon = itemView.findViewById(R.id.iv_sso_icon);
            container = itemView.findViewById(R.id.rlContainer);
        }

        /**
         * Delegates to UserData, which loads the account photo into this row's userDP view.
         */
        void fetchPhoto(UserData userData) {
            userData.fetchPhotoForLoginScreen(userDP,true);
        }
    }
}
