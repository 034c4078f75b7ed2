/*
 * Binds a list of TownhallViewModel items to RecyclerView rows that either take a banner-card
 * layout or a blog-style list layout, chosen once by listType, with an optional progress-bar
 * footer after the items. getItemViewType picks the row type from the footer flag and listType,
 * onCreateViewHolder inflates the matching layout, TownhallListItemHolder looks up the views that
 * layout contains, and onBindViewHolder fills them from the model at that position. listType, the
 * item list and the footer flag are shared by all of these, so listType must be set before any
 * holder is built and must not be null. Tapping a row opens TownhallDetailActivity with the item's
 * fields as extras, and banner rows also draw a strip of panel-member avatars once the row has
 * been laid out.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TownhallListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating resources, converting dp values and starting the detail screen; it is
     * cast to Activity when the author-name width is posted back, so an Activity context is
     * expected there.
     */
    private Context mContext;
    /**
     * Compared against "dashboard_liveTownhalls" in view-type selection, holder construction and
     * binding; all three must agree, so the value should not change once holders exist.
     */
    private String listType;
    /**
     * May stay null when the two-argument constructor is used; getItemCount and getItemViewType
     * treat null as an empty list.
     */
    public ArrayList<TownhallViewModel> townhallViewModels;
    /**
     * View-type ids for banner and list rows; any other type, in practice the 2 returned for the
     * footer, is inflated as a progress row.
     */
    private int bannerType=0,defaultType=1;
    /**
     * When true, one extra slot after the last item shows the progress footer.
     */
    private boolean isFooterEnabled=false;
    /**
     * Leaves the item list null until setTownhallViewModels is called, which is handled as zero
     * items.
     */
    public TownhallListRecyclerViewAdapter(Context mContext, String listType) {
        this.mContext = mContext;
        this.listType = listType;
    }

    public TownhallListRecyclerViewAdapter(Context mContext, ArrayList<TownhallViewModel> townhallViewModels, String listType) {
        this.mContext = mContext;
        this.listType = listType;
        this.townhallViewModels = townhallViewModels;
    }

    /**
     * Replaces the list reference without notifying observers, so the caller has to refresh the
     * RecyclerView itself; a null argument becomes a fresh empty list, so later size() calls stay
     * safe.
     */
    public void setTownhallViewModels(ArrayList<TownhallViewModel> townhallViewModels) {
        if (townhallViewModels != null) {
            this.townhallViewModels = townhallViewModels;
        }else {
            this.townhallViewModels = new ArrayList<>();
        }
    }

    /**
     * Banner and list rows share TownhallListItemHolder, whose constructor looks up different view
     * ids per listType. The footer type gets ProgressHolder with the footer progress layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==bannerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.townhall_banner_view_list_item, parent, false);
            return new TownhallListItemHolder(view);
        }else if(viewType==defaultType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_layout, parent, false);
            return new TownhallListItemHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(view);
        }
    }

    /**
     * Only TownhallListItemHolder rows are filled, so footer rows are left as inflated; a null
     * model at the position skips binding entirely.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TownhallListItemHolder) {
            if (townhallViewModels != null && townhallViewModels.get(position) != null) {
                TownhallViewModel townhallViewModel = townhallViewModels.get(position);
                TownhallListItemHolder townhallListItemHolder = (TownhallListItemHolder) holder;
                // The title is set only when the name is non-empty, so an empty name leaves
                // whatever text the view already had.
                if (!StringUtils.isEmpty(townhallViewModel.getName()))
                    ((TownhallListItemHolder) holder).title.setText(townhallViewModel.getName());
                // With no author name, list rows show the logo text in the round iconCap instead;
                // iconCap and contentLayout exist only in the list layout, so banner rows fall
                // through to simply hiding the name.
                if (!StringUtils.isEmpty(townhallViewModel.getAuthorName())) {
                    townhallListItemHolder.authorName.setVisibility(View.VISIBLE);
                    ((TownhallListItemHolder) holder).authorName.setText(townhallViewModel.getAuthorName());
                }else if(townhallListItemHolder.iconCap!=null && !StringUtils.isEmpty(townhallViewModel.getLogo()) && townhallListItemHolder.contentLayout!=null){
                    townhallListItemHolder.authorName.setVisibility(View.GONE);
                    townhallListItemHolder.iconCap.setVisibility(View.VISIBLE);
                    townhallListItemHolder.iconCap.setText(townhallViewModel.getLogo());
                    // Centring contentLayout vertically makes the title line up with the logo
                    // circle when the author line is gone.
                    LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)townhallListItemHolder.contentLayout.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    townhallListItemHolder.contentLayout.setLayoutParams(layoutParams);
                    // The logo background uses the model's bgColor with "#" prefixed, for example
                    // "1e88e5" becomes "#1e88e5", and falls back to the accent colour when bgColor
                    // is empty.
                    townhallListItemHolder.iconCap.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, !StringUtils.isEmpty(townhallViewModel.getBgColor()) ? "#".concat(townhallViewModel.getBgColor()) : CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent), "", 0));
                }else {
                    townhallListItemHolder.authorName.setVisibility(View.GONE);
                }

                // The time and its separator dot are shown or hidden together; dotView exists only
                // in the list layout, hence the null checks.
                if (!StringUtils.isEmpty(townhallViewModel.getFormattedStartTime())) {
                    townhallListItemHolder.postTime.setVisibility(View.VISIBLE);
                    if(townhallListItemHolder.dotView!=null){
                        townhallListItemHolder.dotView.setVisibility(View.VISIBLE);
                    }
                    ((TownhallListItemHolder) holder).postTime.setText(townhallViewModel.getFormattedStartTime());
                    // Only the list layout has userDetailsFlexLayout. Posting waits until postTime
                    // has been measured, because getWidth returns 0 before layout.
                    if(townhallListItemHolder.userDetailsFlexLayout!=null){
                        townhallListItemHolder.postTime.post(() -> {
                            if(townhallListItemHolder.postTime.getWidth()>0){
                                ((Activity)mContext).runOnUiThread(()->{
                                    // Caps the author name to the space left on the line, so a
                                    // long name is truncated instead of pushing the time away; for
                                    // example 600 px flex width minus 180 px time minus 20 px dot
                                    // leaves 400 px for the name.
                                    townhallListItemHolder.authorName.setMaxWidth(townhallListItemHolder.userDetailsFlexLayout.getWidth() - townhallListItemHolder.postTime.getWidth() - townhallListItemHolder.dotView.getWidth());
                                });
                            }
                        });
                    }
                } else {
                    townhallListItemHolder.postTime.setVisibility(View.GONE);
                    if(townhallListItemHolder.dotView!=null){
                        townhallListItemHolder.dotView.setVisibility(View.GONE);
                    }
                }
                // Banner branch: sets the lock or globe icon, tinted event red for private and
                // accent for public, then position-dependent margins, question count, panel
                // avatars and the click handler.
                if(listType.equals("dashboard_liveTownhalls")){
                    townhallListItemHolder.townhallTypeImg.setImageDrawable(CommonUtils.getTintedDrawable(townhallViewModel.isPrivate() ? mContext.getResources().getDrawable(R.drawable.ic_private_appbar_white) : mContext.getResources().getDrawable(R.drawable.ic_grpdetail_public_lg), townhallViewModel.isPrivate() ?CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.event_red):CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent)).mutate());
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) townhallListItemHolder.bannerClickableLayout.getLayoutParams();
                    int marginStart,marginEnd;
                    // Margin rules, for example with three cards: first is 16dp start and 0 end,
                    // middle is 12dp start and 0 end, last is 12dp start and 16dp end. A single
                    // card instead stretches to full width with 16dp on both sides.
                    if(getItemCount()==1){
                        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                        marginStart=marginEnd= Utils.int2dp(mContext,16);
                    }else if(position==0){
                        marginStart= Utils.int2dp(mContext,16);
                        marginEnd=Utils.int2dp(mContext,0);
                    }else if(position==townhallViewModels.size()-1){
                        marginStart= Utils.int2dp(mContext,12);
                        marginEnd= Utils.int2dp(mContext,16);
                    }else{
                        marginStart= Utils.int2dp(mContext,12);
                        marginEnd= Utils.int2dp(mContext,0);
                    }
                    // setMargins sets left and right, and the following start and end calls set
                    // the relative margins used for right-to-left layouts.
                    layoutParams.setMargins(marginStart,0,marginEnd,0);
                    layoutParams.setMarginStart(marginStart);
                    layoutParams.setMarginEnd(marginEnd);
                    townhallListItemHolder.bannerClickableLayout.setLayoutParams(layoutParams);
                    // INVISIBLE rather than GONE keeps the question group's space in the layout
                    // when there are no questions.
                    if(townhallViewModel.getStreamsCount()>0){
                        townhallListItemHolder.questionGroup.setVisibility(View.VISIBLE);
                        townhallListItemHolder.quesCount.setText(String.valueOf(townhallViewModel.getStreamsCount()));
                    }else{
                        townhallListItemHolder.questionGroup.setVisibility(View.INVISIBLE);
                    }
                    setpanelMembers(townhallListItemHolder.pannelListLayout,townhallViewModel);
                    // The holder is stored as the tag so the click handler can read the holder's
                    // current position at click time rather than the position captured at bind
                    // time.
                    townhallListItemHolder.bannerClickableLayout.setTag(townhallListItemHolder);
                    ((TownhallListItemHolder) holder).bannerClickableLayout.setOnClickListener(view -> {
                        if (view.getTag() != null && view.getTag() instanceof TownhallListItemHolder) {
                            int pos = ((TownhallListItemHolder) view.getTag()).getBindingAdapterPosition();
                            // NO_POSITION means the row is being removed or the adapter is
                            // mid-update, so the click is ignored.
                            if (pos == RecyclerView.NO_POSITION) return;
                            TownhallViewModel townhallViewModel1 = townhallViewModels.get(pos);
                            Intent intent = new Intent(mContext, TownhallDetailActivity.class);
                            intent.putExtra("id", townhallViewModel1.getId());
                            intent.putExtra("name", townhallViewModel1.getName());
                            intent.putExtra("url", townhallViewModel1.getPartitionUrl());
                            intent.putExtra("authorName",townhallViewModel1.getAuthorName());
                            intent.putExtra("authorId",townhallViewModel1.getAuthorId());
                            intent.putExtra("date",townhallViewModel1.getFormattedStartTime());
                            intent.putExtra("quesCount",townhallViewModel1.getStreamsCount());
                            intent.putExtra("listType",listType);
                            intent.putExtra("position",pos);
                            // With an Activity context, the detail screen is started with request
                            // code 35 so its result comes back to that Activity; any other context
                            // can only start it without a result.
                            if(mContext instanceof Activity){
                                ((Activity) mContext).startActivityForResult(intent, 35);
                            }else {
                                mContext.startActivity(intent);
                            }
                        }

                    });
                }else {
                    // The author avatar uses the custom image URL when hasCustomImg is set,
                    // otherwise the standard user image for the author id; no image is requested
                    // when the id is empty.
                    if (!StringUtils.isEmpty(townhallViewModel.getAuthorId()))
                        ApiUtils.setBitmapImage(townhallViewModel.isHasCustomImg()?CommonUtils.getCustomUserImage(townhallViewModel.getAuthorId()):CommonUtils.getZohoUserImage(townhallViewModel.getAuthorId()), townhallListItemHolder.authorImg, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // A failed load falls back to the no_img placeholder.
                                townhallListItemHolder.authorImg.setImageResource(R.drawable.no_img);
                            }
                        });
                    // Same tag-based click handling as the banner branch, here on the list row's
                    // clickable layout and using getAdapterPosition.
                    townhallListItemHolder.clickableLayout.setTag(townhallListItemHolder);

                    ((TownhallListItemHolder) holder).clickableLayout.setOnClickListener(view -> {
                        if (view.getTag() != null && view.getTag() instanceof TownhallListItemHolder) {
                            int pos = ((TownhallListItemHolder) view.getTag()).getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            TownhallViewModel townhallViewModel1 = townhallViewModels.get(pos);
                            Intent intent = new Intent(mContext, TownhallDetailActivity.class);
                            intent.putExtra("id", townhallViewModel1.getId());
                            intent.putExtra("name", townhallViewModel1.getName());
                            intent.putExtra("url", townhallViewModel1.getPartitionUrl());
                            intent.putExtra("authorName",townhallViewModel1.getAuthorName());
                            intent.putExtra("authorId",townhallViewModel1.getAuthorId());
                            intent.putExtra("date",townhallViewModel1.getFormattedStartTime());
                            intent.putExtra("quesCount",townhallViewModel1.getStreamsCount());
                            intent.putExtra("listType",listType);
                            intent.putExtra("position",pos);
                            if(mContext instanceof Activity){
                                ((Activity) mContext).startActivityForResult(intent, 35);
                            }else {
                                mContext.startActivity(intent);
                            }
                        }

                    });

                    // outerLayout is the whole list row; it gets the same handler so taps outside
                    // clickableLayout also open the detail screen.
                    if(townhallListItemHolder.outerLayout!=null) {
                        townhallListItemHolder.outerLayout.setTag(townhallListItemHolder);

                        ((TownhallListItemHolder) holder).outerLayout.setOnClickListener(view -> {
                            if (view.getTag() != null && view.getTag() instanceof TownhallListItemHolder) {
                                int pos = ((TownhallListItemHolder) view.getTag()).getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION) return;
                                TownhallViewModel townhallViewModel1 = townhallViewModels.get(pos);
                                Intent intent = new Intent(mContext, TownhallDetailActivity.class);
                                intent.putExtra("id", townhallViewModel1.getId());
                                intent.putExtra("name", townhallViewModel1.getName());
                                intent.putExtra("url", townhallViewModel1.getPartitionUrl());
                                intent.putExtra("authorName",townhallViewModel1.getAuthorName());
                                intent.putExtra("authorId",townhallViewModel1.getAuthorId());
                                intent.putExtra("date",townhallViewModel1.getFormattedStartTime());
                                intent.putExtra("quesCount",townhallViewModel1.getStreamsCount());
                                intent.putExtra("listType",listType);
                                intent.putExtra("position", pos);
                                if(mContext instanceof Activity){
                                    ((Activity) mContext).startActivityForResult(intent, 35);
                                }else {
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds the avatar strip: the author first, then each panel member, then as many 24dp icons
     * as the strip's width allows, ending with a "+N" badge when there are more members than fit.
     */
    private void setpanelMembers(FlexboxLayout pannelListLayout,TownhallViewModel townhallViewModel) {
        JSONArray panelMembersList = new JSONArray();
        // Hidden and emptied right away so a recycled row does not briefly show the previous
        // item's avatars before the posted work runs.
        pannelListLayout.setVisibility(View.INVISIBLE);
        pannelListLayout.removeAllViews();
        // Posted so that getWidth returns the laid-out width. The views are cleared again inside,
        // so when the row is bound twice before layout, only the last posted run's avatars remain.
        pannelListLayout.post(()->{
            pannelListLayout.removeAllViews();
            JSONArray panelMembers = townhallViewModel.getPanelMembers();
            try {
                JSONObject author = new JSONObject();
                // org.json's put with a null value removes the key, so an author with no id has no
                // "id" entry and gets no avatar below.
                author.put("name", townhallViewModel.getAuthorName());
                author.put("id", townhallViewModel.getAuthorId());
                author.put("zuid",townhallViewModel.getAuthorId());
                author.put("hasCustomImg",townhallViewModel.isHasCustomImg());
                panelMembersList.put(author);

                if (panelMembers != null) {
                    for (int i = 0; i < panelMembers.length(); i++) {
                        panelMembersList.put(panelMembers.getJSONObject(i));
                    }
                }
                int parentWidth=pannelListLayout.getWidth();
                int maxWidthIcon = Utils.int2dp(mContext, 24);
                // Number of icons that fit side by side, plus one when the 5-unit overlap across
                // the gaps adds up to at least one icon width. For example, if int2dp gives 72 px:
                // a 500 px strip gives 6, and (6-1)*5 = 25 < 72 keeps 6; a 1200 px strip gives 16,
                // and 15*5 = 75 >= 72 raises it to 17.
                int maxWidthToGiiveIcons = parentWidth / maxWidthIcon;
                maxWidthToGiiveIcons = (maxWidthToGiiveIcons - 1) * 5 >= maxWidthIcon ? maxWidthToGiiveIcons + 1 : maxWidthToGiiveIcons;
                pannelListLayout.setVisibility(View.VISIBLE);

                // Stops at whichever is smaller, the fitting count or the number of members.
                for (int pMember = 0; pMember < maxWidthToGiiveIcons && pMember<panelMembersList.length(); pMember++) {
                    CircularImageView panelMember = new CircularImageView(mContext);
                    FlexboxLayout.LayoutParams threeDotParams = new FlexboxLayout.LayoutParams(maxWidthIcon, maxWidthIcon);

                    // Every avatar after the first gets a -5dp start margin so the circles
                    // overlap; the first starts flush.
                    if (pMember > 0) {
                        threeDotParams.setMargins(Utils.int2dp(mContext, - 5), 0, 0, 0);
                        threeDotParams.setMarginStart(Utils.int2dp(mContext, -5));
                        threeDotParams.setMarginEnd(0);
                    }else{
                        threeDotParams.setMargins(0, 0, 0, 0);
                        threeDotParams.setMarginStart(0);
                        threeDotParams.setMarginEnd(0);
                    }
                    panelMember.setLayoutParams(threeDotParams);
                    panelMember.setPaddingRelative(Utils.int2dp(mContext, 1), Utils.int2dp(mContext, 1), Utils.int2dp(mContext, 1), Utils.int2dp(mContext, 1));
                    panelMember.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.transparent), CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.view_bg), Utils.int2dp(mContext, 1)));

                    // Entries without an "id" are skipped and add no view, but they still use up a
                    // loop index.
                    if (panelMembersList.getJSONObject(pMember).has("id")) {
                        ApiUtils.setBitmapImage(panelMembersList.getJSONObject(pMember).optBoolean("hasCustomImg",false)?CommonUtils.getCustomUserImage(panelMembersList.getJSONObject(pMember).getString("id")):CommonUtils.getZohoUserImage(panelMembersList.getJSONObject(pMember).getString("id")), panelMember, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                panelMember.setImageResource(R.drawable.no_img);
                            }
                        });
                        pannelListLayout.addView(panelMember);
                    }
                    // When the list is longer than the fitting count, the badge replaces the last
                    // slot. For example, with 6 slots and 9 entries, indices 0 to 4 get avatars,
                    // then at index 4 the badge reads "+" + (9 - 6 + 1) = "+4", and 5 + 4 accounts
                    // for all 9.
                    if (pMember == maxWidthToGiiveIcons - 2 && panelMembersList.length() > maxWidthToGiiveIcons) {
                        CustomTextView threeDots = new CustomTextView(mContext);
                        threeDots.setText("+" + (panelMembersList.length() - maxWidthToGiiveIcons + 1));
                        threeDots.setFont(mContext, mContext.getString(R.string.semibold_font));

                        FlexboxLayout.LayoutParams countParams = new FlexboxLayout.LayoutParams(maxWidthIcon, maxWidthIcon);

                        countParams.setMargins(Utils.int2dp(mContext, -5), 0, 0, 0);
                        countParams.setMarginStart(Utils.int2dp(mContext, -5));
                        countParams.setMarginEnd(0);
                        threeDots.setLayoutParams(countParams);
                        pannelListLayout.addView(threeDots);
                        // The badge is always the strip's last view, so the loop ends here.
                        break;
                    }
                }
            } catch (Exception e) {
                // A JSON error ends the posted run early and leaves whatever avatars were already
                // added.
                PrintStackTrack.printStackTrack(e);
            }
        });
    }

    /**
     * Item count plus one footer slot when the footer is enabled; with a null list this gives 1 or
     * 0.
     */
    @Override
    public int getItemCount() {
        if(isFooterEnabled){
            if(townhallViewModels!=null){
                return townhallViewModels.size() + 1;
            }else{
                return 1;
            }
        }else{
            if(townhallViewModels!=null){
                return townhallViewModels.size();
            }else{
                return 0;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 marks the footer. A null list counts as empty, so only the footer slot
        // exists then.
        if (isFooterEnabled && (townhallViewModels == null || position >= townhallViewModels.size())) {
            return 2;
        }else if(listType.equals("dashboard_liveTownhalls")){
            return bannerType;
        }else{
            return defaultType;
        }
    }

    /**
     * One holder class for both row layouts; views not present in the chosen layout stay null,
     * which is why onBindViewHolder null-checks list-only views and branches on listType before
     * using banner-only ones.
     */
    class TownhallListItemHolder extends RecyclerView.ViewHolder {
        CustomTextView title,authorName,postTime,quesCount,panelistLabel,dotView,iconCap,liveText;
        RelativeLayout clickableLayout;
        ConstraintLayout bannerClickableLayout;
        LinearLayout commentSection,iconLayout,outerLayout,contentLayout;
        FlexboxLayout pannelListLayout,userDetailsFlexLayout;
        CircularImageView authorImg;
        ImageView quesIcon,townhallTypeImg;
        Group questionGroup;
        TownhallListItemHolder(View view) {
            super(view);
            // The banner layout's views are looked up, and the question icon is tinted once here
            // rather than on every bind.
            if(listType.equals("dashboard_liveTownhalls")){
                liveText=view.findViewById(R.id.live_text);
                townhallTypeImg=view.findViewById(R.id.townhall_type_img);
                title = view.findViewById(R.id.townhall_title);
                bannerClickableLayout = view.findViewById(R.id.banner_clickable_layout);
                quesIcon = view.findViewById(R.id.question_icon);
                CommonUtils.setTintColor(quesIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.townhall_ques_count_color), null);
                authorName = view.findViewById(R.id.townhall_author_name);
                postTime = view.findViewById(R.id.townhall_date);
                quesCount = view.findViewById(R.id.ques_count);
                panelistLabel = view.findViewById(R.id.panelist_label);
                pannelListLayout = view.findViewById(R.id.panel_members_list);
                // The banner layout always keeps its panel strip visible; setpanelMembers controls
                // it from then on.
                pannelListLayout.setVisibility(View.VISIBLE);
                questionGroup = view.findViewById(R.id.question_group);
            }else {
                // The list layout is shared, so fonts, colours and sizes are applied here to adapt
                // it for townhall rows.
                title = view.findViewById(R.id.blog_list_title);
                title.setTypeface(TypeFaceUtil.getFontFromAssets(mContext, mContext.getResources().getString(R.string.semibold_font)));
                title.setTextColor(mContext.getResources().getColor(R.color.list_title_font));
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.group_list_title_size));
                iconCap = view.findViewById(R.id.list_item_icon_cap);
                contentLayout = view.findViewById(R.id.blog_content_layout);
                userDetailsFlexLayout=view.findViewById(R.id.user_details_layout_flex);
                outerLayout = view.findViewById(R.id.blog_layout);
                authorName = view.findViewById(R.id.user_name);
                authorName.setTypeface(TypeFaceUtil.getFontFromAssets(mContext, mContext.getResources().getString(R.string.semibold_font)));
                authorName.setTextColor(mContext.getResources().getColor(R.color.townhall_list_author_name));
                authorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.group_list_type_size));
                dotView = view.findViewById(R.id.blog_time_dot);
                dotView.setVisibility(View.VISIBLE);
                authorName.setVisibility(View.VISIBLE);
                postTime = view.findViewById(R.id.date_of_blog);
                postTime.setTypeface(TypeFaceUtil.getFontFromAssets(mContext, mContext.getResources().getString(R.string.regular_font)));
                postTime.setTextColor(mContext.getResources().getColor(R.color.feed_time));
                postTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.group_list_type_size));
                pannelListLayout = view.findViewById(R.id.category_flexbox);
                commentSection = view.findViewById(R.id.blog_comment_section);
                clickableLayout = view.findViewById(R.id.blog_parent_layout);
                iconLayout = view.findViewById(R.id.forum_icon_layout);
                // The list layout's icon, category and comment sections are hidden because
                // townhall rows don't use them, and the author image is sized to 41dp square.
                iconLayout.setVisibility(View.GONE);
                pannelListLayout.setVisibility(View.GONE);
                commentSection.setVisibility(View.GONE);
                authorImg = view.findViewById(R.id.user_img);
                authorImg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) authorImg.getLayoutParams();
                layoutparams.width = Utils.int2dp(mContext, 41);
                layoutparams.height = Utils.int2dp(mContext, 41);
                authorImg.setLayoutParams(layoutparams);
            }
        }
    }
    /**
     * Only reports the flag; changing it through setFooterEnabled does not notify observers, so
     * the caller must refresh the list.
     */
    public boolean isFooterEnabled() {
        return isFooterEnabled;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.isFooterEnabled = footerEnabled;
    }
    /**
     * Holder for the footer row; it only looks up the progress bar, and nothing is bound to it.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressHolder(View view) {
            super(view);
            progressBar=view.findViewById(R.id.progressBar1);
        }
    }

}
