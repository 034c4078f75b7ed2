/*
 * Shows up to three cards in a RecyclerView from a JSONArray, drawing every card as either a
 * birthday card or an announcement card depending on one flag set for the whole adapter. The
 * constructor stores the activity, flag and array, then loads two color palettes from resources.
 * onCreateViewHolder inflates one shared layout and wraps it in the holder matching the view type,
 * and each holder's constructor hides or shows views and sets fonts for its kind. Binding fills
 * text, colors and image, then stores the position and JSON entry as view tags. The click
 * listeners read those tags back to open a wish popup on the host activity or an announcement
 * conversation screen. Each step catches its own exceptions and logs them.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.WidgetsActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class BdayBuddiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values; since getItemViewType ignores position, one adapter instance only ever
     * produces one of the two.
     */
    final int m_BDAY_ITEM = 0;
    final int m_ANN_ITEM = 1;

    /**
     * Card background palette, indexed by position modulo its length; both arrays stay null if
     * loading fails.
     */
    int[] cardColors;
    int[] annBorderColors;
    /**
     * Held as an Activity because announcement clicks call startActivityForResult and birthday
     * clicks cast it to WidgetsActivity.
     */
    Activity context;
    /**
     * Replaced by whatever the constructor receives, which may be null; getItemCount treats null
     * as an empty list.
     */
    JSONArray userArray = new JSONArray();
    boolean isAnnouncement;

    public BdayBuddiesAdapter(Activity context, boolean isAnnouncement, JSONArray userArray) {
        try {
            this.context = context;
            setAnnouncement(isAnnouncement);
            setUserArray(userArray);
            setCardColors();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCardColors() {
        try {
            // Read through the application context held by AppController rather than the passed
            // activity; on failure the color getters fall back to fixed default colors.
            cardColors = AppController.getInstance().applicationContext.getResources().getIntArray(R.array.article_icon_colors);
            annBorderColors = AppController.getInstance().applicationContext.getResources().getIntArray(R.array.article_icon_border_colors);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setUserArray(JSONArray userArray) {
        this.userArray = userArray;
    }

    public JSONArray getUserArray() {
        return userArray;
    }

    public void setAnnouncement(boolean isAnnouncement) {
        this.isAnnouncement = isAnnouncement;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so all items share one type, chosen by isAnnouncement.
        return isAnnouncement ? m_ANN_ITEM : m_BDAY_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The single-card check runs when the holder is created, so it uses the item count at
            // that moment.
            View bodyUserView = checkAndSetSingleCardView(LayoutInflater.from(parent.getContext()).inflate(R.layout.bday_item_layout, parent, false));
            if (viewType == m_BDAY_ITEM) {
                return new BdayItemHolder(bodyUserView);
            } else {
                return new AnnItemHolder(bodyUserView);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only when inflation or holder construction throws.
        return null;
    }

    /**
     * If only a single item is present in birthday buddies/announcement, give the view an end margin
     * so that it does not run to the end of the screen and acts as a normal item in the list.
     * @param bodyUserView current view used for this card
     */
    View checkAndSetSingleCardView(View bodyUserView) {
        try {
            // With one item the card gets a 16dp end margin instead of filling the row; with two
            // or three items the layout's own parameters are kept.
            if (getItemCount() == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                int marginEnd = Utils.dp2px(context.getResources(), 16.0F);
                params.setMargins(0, 0, marginEnd, 0);
                // Start and end margins are set as well as the left and right ones, so the gap
                // stays on the end side under right-to-left layout direction.
                params.setMarginStart(0);
                params.setMarginEnd(marginEnd);
                bodyUserView.setLayoutParams(params);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return bodyUserView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Dispatches on the holder's class rather than the view type, so an unexpected holder
            // is simply left unbound.
            if (holder instanceof BdayItemHolder) {
                setBdayUserDetails(position, (BdayItemHolder) holder);
            } else if (holder instanceof AnnItemHolder) {
                setAnnouncementDetails(position, (AnnItemHolder) holder);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        // Capped at three: an array of five entries shows cards for positions 0, 1 and 2 only.
        if(getUserArray()==null)
            return 0;
        else
            return Math.min(getUserArray().length(), 3);
    }


    void setBdayUserDetails(int position, BdayItemHolder userHolder) {
        try {
            // Throws if the entry is not a JSON object; the catch then leaves the recycled card
            // showing its previous content.
            JSONObject jsonObject = getUserArray().getJSONObject(position);
            userHolder.bdayItemLayout.setBackgroundColor(getCardColorAtIndex(context, position));
            // hasCustomImg picks which URL builder is used for the zuid; both use the no_img
            // drawable as placeholder and error image.
            if(jsonObject.optBoolean("hasCustomImg", false)){
                String url = CommonUtils.getCustomUserImage(jsonObject.optString("zuid", ""));
                ApiUtils.setBitmapImage(url, userHolder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);
            }else {
                String url = CommonUtils.getZohoUserImage(jsonObject.optString("zuid", ""));
                ApiUtils.setBitmapImage(url, userHolder.memberImage, R.drawable.no_img, R.drawable.no_img, false, null);
            }
            userHolder.userName.setText(jsonObject.optString("name", ""));
            // Assumes the wish button's background is a GradientDrawable and recolors it white on
            // every bind.
            GradientDrawable drawable = (GradientDrawable) userHolder.sendYourWish.getBackground();
            drawable.setColor(context.getResources().getColor(R.color.white));

            // The position and JSON entry ride on the view as tags so the single shared listener
            // knows which card was tapped.
            userHolder.bdayItemLayout.setTag(R.id.tag1, position);
            userHolder.bdayItemLayout.setTag(R.id.tag2, jsonObject);
            userHolder.bdayItemLayout.setOnClickListener(viewBDayLis);

            userHolder.sendYourWish.setTag(R.id.tag1, position);
            userHolder.sendYourWish.setTag(R.id.tag2, jsonObject);
            // The card and its wish button share one listener, so tapping either opens the same
            // popup.
            userHolder.sendYourWish.setOnClickListener(viewBDayLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener viewAnnLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int position = Integer.parseInt(view.getTag(R.id.tag1).toString());
                // The tagged object is turned into JSON text and parsed again, so the handler
                // works on a copy rather than the array entry.
                JSONObject jsonObject = new JSONObject(view.getTag(R.id.tag2).toString());
                viewAnnouncementDetail(jsonObject, position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };


    void setAnnouncementDetails(int position, AnnItemHolder annHolder) {
        try {
            JSONObject jsonObject = getUserArray().getJSONObject(position);
            int cardColor = getCardColorAtIndex(context, position);
            int annBorderColor = getAnnBorderColorAtIndex(context, position);
            annHolder.cardItemLayout.setBackgroundColor(cardColor);
            // The outer circle takes the border color and the inner circle is filled white with
            // its image cleared, giving a plain ringed circle.
            GradientDrawable imgBackground = (GradientDrawable) annHolder.memberBorder.getBackground();
            imgBackground.setColor(annBorderColor);
            imgBackground = (GradientDrawable) annHolder.memberImage.getBackground();
            imgBackground.setColor(context.getResources().getColor(android.R.color.white));
            annHolder.memberImage.setImageResource(android.R.color.transparent);
            // The group name reuses the card color, made partly transparent.
            setAnnGroupColor(annHolder.groupNameAnn, cardColor);
            annHolder.userName.setText(jsonObject.optString("author", ""));
            annHolder.groupNameAnn.setText(jsonObject.optString("partition", ""));
            annHolder.annTitle.setText(jsonObject.optString("title", ""));

            annHolder.cardItemLayout.setTag(R.id.tag1, position);
            annHolder.cardItemLayout.setTag(R.id.tag2, jsonObject);
            annHolder.cardItemLayout.setOnClickListener(viewAnnLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setAnnGroupColor(CustomTextView groupTextView, int color) {
        try {
            // 255 × 0.72 = 183.6, cast to an alpha of 183, while the red, green and blue of the
            // card color are kept.
            int grpColor = Color.argb((int) (255 * 0.72), Color.red(color), Color.green(color), Color.blue(color));
            groupTextView.setTextColor(grpColor);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public int getCardColorAtIndex(Context context, int index) {
        try {
            // Colors cycle through the palette; if it held four colors, position 5 would use index
            // 1. A negative index, or a null palette that throws, falls through to the fixed
            // default color.
            if (index > -1) {
                return getCardColors()[index % getCardColors().length];
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return context.getResources().getColor(R.color.article_1);
    }

    public int getAnnBorderColorAtIndex(Context context, int index) {
        try {
            if (index > -1) {
                // Uses the card palette's length as modulus, so the border and card lookups pick
                // the same index for a position.
                return getAnnBorderColors()[index % getCardColors().length];
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return context.getResources().getColor(R.color.article_border_1);
    }

    public int[] getCardColors() {
        return cardColors;
    }

    public int[] getAnnBorderColors() {
        return annBorderColors;
    }

    public void viewAnnouncementDetail(JSONObject jsonObject, int position) {
        try {
            // Without a connection only a toast is shown and no screen is opened.
            if (NetworkUtil.isInternetavailable(context)) {
                Intent intent = new Intent(context.getApplicationContext(), ConversationActivity.class);
                intent.putExtra("singleStreamType", "ANNOUNCEMENT");
                // A non-empty url is passed in preference to the id; otherwise streamId carries
                // the id, or an empty string if absent.
                if (!StringUtils.isEmpty(jsonObject.optString("url", "")))
                    intent.putExtra("url", jsonObject.optString("url", ""));
                else
                    intent.putExtra("streamId", jsonObject.optString("id", ""));
                // Request code 1 delivers any result to the hosting activity's onActivityResult.
                context.startActivityForResult(intent, 1);
                context.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } else {
                CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener viewBDayLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // If the host is not a WidgetsActivity the cast throws and the tap is only logged.
                int position = Integer.parseInt(view.getTag(R.id.tag1).toString());
                JSONObject jsonObject = new JSONObject(view.getTag(R.id.tag2).toString());
                ((WidgetsActivity) context).showBdayWishPopUp(jsonObject, position);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Holder for birthday cards: shows the wish button and hides the announcement icon and group
     * name that the shared layout also contains.
     */
    public class BdayItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout bdayItemLayout;
        CircularImageView memberImage, memberBorder;
        CustomTextView userName, title, groupNameAnn, sendYourWish;
        ImageView annIcon;

        public BdayItemHolder(View itemView) {
            super(itemView);
            try {
                bdayItemLayout = (RelativeLayout) itemView.findViewById(R.id.bday_card);
                memberImage = (CircularImageView) itemView.findViewById(R.id.member_image);
                annIcon = (ImageView) itemView.findViewById(R.id.ann_icon);
                memberBorder = (CircularImageView) itemView.findViewById(R.id.member_border);
                userName = (CustomTextView) itemView.findViewById(R.id.bday_user_name);
                title = (CustomTextView) itemView.findViewById(R.id.bday_title);
                groupNameAnn = (CustomTextView) itemView.findViewById(R.id.group_name_announcement);
                sendYourWish = (CustomTextView) itemView.findViewById(R.id.send_your_wish);

                sendYourWish.setVisibility(View.VISIBLE);
                annIcon.setVisibility(View.GONE);
                groupNameAnn.setVisibility(View.GONE);

                // Sizes are read as pixel dimensions and applied in pixel units, so no further
                // scaling happens on the text size.
                userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.w_bday_user));
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.w_bday_msg));

                userName.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.bold_font)));
                title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.regular_font)));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Holder for announcement cards, with the opposite visibility to the birthday holder: wish
     * button hidden, icon and group name shown.
     */
    public class AnnItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout cardItemLayout;
        CircularImageView memberImage, memberBorder;
        CustomTextView userName, annTitle, groupNameAnn, sendYourWish;
        ImageView annIcon;

        public AnnItemHolder(View itemView) {
            super(itemView);
            try {
                cardItemLayout = (RelativeLayout) itemView.findViewById(R.id.bday_card);
                memberImage = (CircularImageView) itemView.findViewById(R.id.member_image);
                annIcon = (ImageView) itemView.findViewById(R.id.ann_icon);
                memberBorder = (CircularImageView) itemView.findViewById(R.id.member_border);
                userName = (CustomTextView) itemView.findViewById(R.id.bday_user_name);
                annTitle = (CustomTextView) itemView.findViewById(R.id.bday_title);
                groupNameAnn = (CustomTextView) itemView.findViewById(R.id.group_name_announcement);
                sendYourWish = (CustomTextView) itemView.findViewById(R.id.send_your_wish);

                sendYourWish.setVisibility(View.GONE);
                annIcon.setVisibility(View.VISIBLE);
                groupNameAnn.setVisibility(View.VISIBLE);

                // As an inner class this holder reads the adapter's context, so it can only be
                // built through an adapter instance.
                userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.w_ann_author));
                annTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.w_ann_title));
                groupNameAnn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.w_ann_group));

                userName.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.semibold_font)));
                annTitle.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.bold_font)));
                groupNameAnn.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.regular_font)));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
