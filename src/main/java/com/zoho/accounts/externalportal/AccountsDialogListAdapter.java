/*
 * Shows stored User accounts in a RecyclerView, one account_chooser_row per entry. The row whose
 * user is signed in and matches IAMClientSDK's current user gets a highlighted marker. In managing
 * mode, each row shows a remove button in place of that marker. Row taps and remove taps go to the
 * OnAccountClickedListener given at construction, and setManaging switches the mode and redraws
 * every row.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.accounts.externalportal.database.User;

import java.util.ArrayList;

class AccountsDialogListAdapter extends RecyclerView.Adapter<AccountsDialogListAdapter.AccountsViewHolder> {

    /**
     * The list is held as passed in and read on every bind and count, so the owner's changes show
     * only after a notify call.
     */
    private ArrayList<User> accounts;
    private OnAccountClickedListener listener;
    private Context context;
    /**
     * When true, rows show the remove button instead of the current-account marker; it changes
     * only through setManaging.
     */
    private boolean isManaging;

    AccountsDialogListAdapter(Context context, ArrayList<User> accounts, String currentEmail, OnAccountClickedListener listener) {
        this.accounts = accounts;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AccountsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.account_chooser_row, viewGroup, false);
        return new AccountsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AccountsViewHolder holder, int position) {
        final User user = accounts.get(position);
        holder.email.setText(user.email);
        holder.name.setText(user.displayName);
        // A row gets selected_color only when its user is signed in and matches the SDK's current
        // user on both ZUID and portalId. Every other case, including no current user, gets
        // bottom_sheet_scroll_icon. Each branch sets a tint so a recycled holder never keeps the
        // previous row's tint.
        if (IAMClientSDK.getInstance(context).isUserSignedIn(user.portalId, user.ZUID)){
            if (IAMClientSDK.getInstance(context).getCurrentUser() != null && IAMClientSDK.getInstance(context).getCurrentUser().ZUID.equals(user.ZUID) && IAMClientSDK.getInstance(context).getCurrentUser().portalId.equals(user.portalId)){
                holder.rlSelected.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.selected_color));
            }else {
                holder.rlSelected.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.bottom_sheet_scroll_icon));
            }
        }else {
            holder.rlSelected.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.bottom_sheet_scroll_icon));
        }
        // The SSO badge and its ring are hidden on every bind, whatever the mode.
        holder.ivSsoIcon.setVisibility(View.GONE);
        holder.ssoView.setVisibility(View.GONE);

        // Visibility is set in both branches so a recycled row never keeps the other mode's
        // controls.
        if (isManaging) {
            holder.rlSelected.setVisibility(View.GONE);
            holder.ivClose.setVisibility(View.VISIBLE);
            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAccountRemoved(user);
                }
            });

        } else {
            holder.rlSelected.setVisibility(View.VISIBLE);
            holder.ivClose.setVisibility(View.GONE);
        }

        // A row tap reports the account in either mode, and the null check lets the adapter work
        // without a listener.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAccountClicked(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    boolean isManaging() {
        return isManaging;
    }

    /**
     * notifyDataSetChanged rebinds every visible row so the mode switch shows at once.
     */
    void setManaging(boolean managing) {
        this.isManaging = managing;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding does not repeat
     * findViewById calls.
     */
    class AccountsViewHolder extends RecyclerView.ViewHolder {

        private TextView name, email;
        private ImageView userDP, ivClose, ivSsoIcon;
        private RelativeLayout container,rlSelected;
        private FrameLayout flUserImage;
        private View ssoView;

        AccountsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            ssoView = itemView.findViewById(R.id.profile_circle_line);
            email = itemView.findViewById(R.id.tvEmail);
            ivClose = itemView.findViewById(R.id.iv_close);
            userDP = itemView.findViewById(R.id.ivUserImage);
            rlSelected = itemView.findViewById(R.id.current_sign_in_view);
            container = itemView.findViewById(R.id.rlContainer);
            flUserImage = itemView.findViewById(R.id.fl_user_image_layout);
            ivSsoIcon = itemView.findViewById(R.id.iv_sso_icon);
        }
    }

    /**
     * Receives row taps, and remove-button taps made in managing mode.
     */
    interface OnAccountClickedListener {
        void onAccountClicked(User user);
        void onAccountRemoved(User user);
    }
}
