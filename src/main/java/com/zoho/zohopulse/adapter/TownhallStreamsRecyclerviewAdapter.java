/*
 * Binds a townhall stream list to a RecyclerView using three row layouts: question rows, one
 * shared row for polls and announcements, and a progress-bar footer row placed after the last item
 * while footer mode is on. getItemViewType maps each model's stream type to a view-type number,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row from the
 * model list held by the parent adapter. Binding also adjusts constraints, visibilities and
 * padding according to the current listType. Clicks on question rows go to the caller's callback
 * when one was given, and otherwise open TownhallQuestionActivity; clicks on poll or announcement
 * rows open ConversationActivity for a result. listType and the footer flag are read on every bind
 * and count, so rows already on screen keep their old look until they are rebound.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.townhall.TownhallOtherTypeViewHolder;
import com.zoho.zohopulse.main.townhall.TownhallQuestionActivity;
import com.zoho.zohopulse.main.townhall.TownhallQuestionStreamItemViewHolder;
import com.zoho.zohopulse.main.townhall.TownhallStreamItemParentViewHolder;
import com.zoho.zohopulse.viewutils.CustomTextView;

import kotlin.jvm.functions.Function2;

/**
 * Townhall Streams Recyclerview adapter class
 */
public class TownhallStreamsRecyclerviewAdapter extends TownhallParentRecyclerViewAdapter {
    /**
     * Used to inflate layouts, read strings, convert dp values and start the question activity in
     * the fallback click path.
     */
    Context context;
    /**
     * Optional click callback for question rows; it receives the bound position and the stream id.
     * When it is null, a question click starts TownhallQuestionActivity instead. Its return value
     * is ignored.
     */
    Function2<Integer, String, Void> onItemClicked;
    /**
     * When true, getItemCount adds one extra row past the model list, and getItemViewType reports
     * that row as progressType.
     */
    private boolean isFooterEnabled = false;
    /**
     * Name of the list being shown. The value "bookmarkedTownhallStreams" switches question rows
     * to the bookmark layout and hides the bookmark icon on every row. Null or empty counts as a
     * regular list.
     */
    private String listType;
    /**
     * View-type number for the footer row. onCreateViewHolder also inflates the footer for any
     * view type other than the three stream types.
     */
    int progressType = 0;
    /**
     * Holder for the footer row. It only keeps a reference to the progress bar, and this adapter's
     * binding code sets nothing on it.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    public TownhallStreamsRecyclerviewAdapter(Context context, Function2<Integer, String, Void> onItemClicked) {
        super(context);
        this.context = context;
        this.onItemClicked = onItemClicked;
    }
    /**
     * View-type numbers returned by getItemViewType. They must stay distinct from each other and
     * from progressType (0), or onCreateViewHolder would pick the wrong layout.
     */
    int questionType = 1;
    int pollType = 2;
    int announcementType = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == questionType) {
            View streamItemView = LayoutInflater.from(context).inflate(R.layout.townhall_questions_stream_view, parent, false);
            return new TownhallQuestionStreamItemViewHolder(streamItemView);
        }else if(viewType == pollType || viewType == announcementType){
            View streamItemView = LayoutInflater.from(context).inflate(R.layout.townhall_stream_type_layout, parent, false);
            return new TownhallOtherTypeViewHolder(streamItemView);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs the parent adapter's binding before the type-specific steps below, so those steps
        // have the final say on any view that both of them set.
        super.onBindViewHolder(holder, position);
        // An exception while binding a row is caught and logged here, which leaves that row partly
        // bound but keeps the list running.
        try {
            if (holder instanceof TownhallQuestionStreamItemViewHolder) {
                TownhallQuestionStreamItemViewHolder townhallQuestionStreamItemViewHolder = (TownhallQuestionStreamItemViewHolder) holder;
                TownhallStreamModel singleStreamModel = getSingleStreamModels().get(holder.getAdapterPosition());
                if (singleStreamModel != null) {
                    // The number shows only when the order is set and non-negative. When it is
                    // skipped, the number text is cleared.
                    if (singleStreamModel.getOrderOfStream() !=null && singleStreamModel.getOrderOfStream() >= 0) {
                        townhallQuestionStreamItemViewHolder.questionNumber.setText(context.getString(R.string.question) + " " + singleStreamModel.getOrderOfStream());
                    } else {
                        townhallQuestionStreamItemViewHolder.questionNumber.setText("");
                    }
                    //setting question title
                    if (!StringUtils.isEmpty(singleStreamModel.getStreamTitle())){
                        townhallQuestionStreamItemViewHolder.questionTitle.setText(singleStreamModel.getStreamTitle());
                        townhallQuestionStreamItemViewHolder.questionTitle.setVisibility(View.VISIBLE);
                    }
                    else {
                        townhallQuestionStreamItemViewHolder.questionTitle.setVisibility(View.GONE);
                    }

                    // The author image is hidden on every question row in this adapter. The
                    // constraint block further down depends on this visibility.
                    townhallQuestionStreamItemViewHolder.authorImage.setVisibility(View.GONE);

                    // The constraint set starts as a copy of the row's current constraints, so
                    // applying it back changes only the connections altered below.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);

                    // A null or empty listType counts as a regular list, never as the bookmarks
                    // list.
                    boolean isBookmarksList = false;
                    if (!StringUtils.isEmpty(listType) && listType.equals("bookmarkedTownhallStreams")){
                        isBookmarksList = true;
                    }
                    if (isBookmarksList){
                        // Bookmarks list: the option icon is centred vertically on the author/time
                        // line, and that line now ends 16 dp before the icon. The townhall name is
                        // shown and the question number is hidden.
                        constraintSet.connect(townhallQuestionStreamItemViewHolder.streamOptionIcon.getId(), ConstraintSet.TOP,
                                townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.TOP, 0);

                        constraintSet.connect(townhallQuestionStreamItemViewHolder.streamOptionIcon.getId(), ConstraintSet.BOTTOM,
                                townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.BOTTOM,0);

                        constraintSet.connect(townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.RIGHT,
                                townhallQuestionStreamItemViewHolder.streamOptionIcon.getId(), ConstraintSet.LEFT, Utils.int2dp(context,16));

                        constraintSet.applyTo(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                        // The townhall name is set only when the partition details hold both
                        // "name" and "id". Otherwise the title keeps whatever text the recycled
                        // view last had, even though it is still made visible.
                        if (singleStreamModel.getPartitionDetails() !=null && singleStreamModel.getPartitionDetails().has("name") && singleStreamModel.getPartitionDetails().has("id")){
                            townhallQuestionStreamItemViewHolder.townhallTitle.setText(singleStreamModel.getPartitionDetails().getString("name"));
                        }
                        townhallQuestionStreamItemViewHolder.townhallTitle.setVisibility(View.VISIBLE);
                        townhallQuestionStreamItemViewHolder.panelListGroup.setVisibility(View.GONE);
                        townhallQuestionStreamItemViewHolder.questionNumber.setVisibility(View.GONE);

                    }else {
                        // Regular list: the option icon is aligned with the question number, and
                        // the author/time line stretches to the parent's right edge. The townhall
                        // name is hidden.
                        constraintSet.connect(townhallQuestionStreamItemViewHolder.streamOptionIcon.getId(), ConstraintSet.TOP,
                                townhallQuestionStreamItemViewHolder.questionNumber.getId(), ConstraintSet.TOP, 0);

                        constraintSet.connect(townhallQuestionStreamItemViewHolder.streamOptionIcon.getId(), ConstraintSet.BOTTOM,
                                townhallQuestionStreamItemViewHolder.questionNumber.getId(), ConstraintSet.BOTTOM,0);


                        constraintSet.connect(townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);

                        constraintSet.applyTo(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                        // The panelist tag needs both the panelist-answered flag and at least one
                        // answer. The panel list group is hidden in both branches.
                        if (singleStreamModel.isPanelistAnswered() && singleStreamModel.getAnswersCount()  > 0){
                            townhallQuestionStreamItemViewHolder.panelistTag.setVisibility(View.VISIBLE);
                            townhallQuestionStreamItemViewHolder.panelListGroup.setVisibility(View.GONE);
                        }else {
                            townhallQuestionStreamItemViewHolder.panelistTag.setVisibility(View.GONE);
                            townhallQuestionStreamItemViewHolder.panelListGroup.setVisibility(View.GONE);
                        }
                        townhallQuestionStreamItemViewHolder.townhallTitle.setVisibility(View.GONE);
                        townhallQuestionStreamItemViewHolder.questionNumber.setVisibility(View.VISIBLE);
                    }
                    if (singleStreamModel.isBestAnswered() ){
                        townhallQuestionStreamItemViewHolder.bestAnsIcon.setVisibility(View.VISIBLE);
                    }else{
                        townhallQuestionStreamItemViewHolder.bestAnsIcon.setVisibility(View.GONE);
                    }

                    // Re-anchors the author/time line against the author image. With one flex line
                    // it is centred on the image; with more lines it sits 16 dp below the question
                    // number.
                    if (townhallQuestionStreamItemViewHolder.authorImage.getVisibility() == View.VISIBLE) {
                        ConstraintSet constraint3 = new ConstraintSet();
                        constraint3.clone(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                        if (townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getFlexLines().size() == 1) {
                            constraint3.connect(townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.TOP, townhallQuestionStreamItemViewHolder.authorImage.getId(), ConstraintSet.TOP, 0);
                            constraint3.connect(townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.BOTTOM, townhallQuestionStreamItemViewHolder.authorImage.getId(), ConstraintSet.BOTTOM, 0);

                        } else {
                            constraint3.connect(townhallQuestionStreamItemViewHolder.authorTimeFlexLayout.getId(), ConstraintSet.TOP,
                                    townhallQuestionStreamItemViewHolder.questionNumber.getId(), ConstraintSet.BOTTOM, Utils.int2dp(context,16));

                        }
                        constraint3.applyTo(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                    }

                    // The condition reduces to this: the stream is bookmarked and listType is not
                    // "bookmarkedTownhallStreams". For example, a bookmarked stream shows the icon
                    // when listType is null or "liveTownhalls", but not in the bookmarks list.
                    if((!StringUtils.isEmpty(listType) && !listType.equals("bookmarkedTownhallStreams") && singleStreamModel.isStreamBookmarked()) ||
                            (StringUtils.isEmpty(listType) || (!StringUtils.isEmpty(listType) && !listType.equals("bookmarkedTownhallStreams"))) && singleStreamModel.isStreamBookmarked()){
                        townhallQuestionStreamItemViewHolder.bookmarkIcon.setVisibility(View.VISIBLE);
                    }else{
                        townhallQuestionStreamItemViewHolder.bookmarkIcon.setVisibility(View.GONE);
                    }

                    // The comment count shows only for a positive count whose comment type is
                    // empty or is neither "COMMENT" nor "ANSWER". Showing it hides the comment
                    // count group. A count of 1 uses the singular string, and 3 uses the plural.
                    if (singleStreamModel.getCommentCount() > 0 && (StringUtils.isEmpty(singleStreamModel.getCommentType()) || (!singleStreamModel.getCommentType().equals("COMMENT") && !singleStreamModel.getCommentType().equals("ANSWER")))){
                        townhallQuestionStreamItemViewHolder.listCommentCount.setText(singleStreamModel.getCommentCount() + " " + (singleStreamModel.getCommentCount() == 1 ? context.getString(R.string.comment) : context.getString(R.string.comments)));
                        townhallQuestionStreamItemViewHolder.listCommentCount.setVisibility(View.VISIBLE);
                        townhallQuestionStreamItemViewHolder.commentCountGroup.setVisibility(View.GONE);
                    }else {
                        townhallQuestionStreamItemViewHolder.listCommentCount.setVisibility(View.GONE);
                    }


                    if (singleStreamModel.getAnswersCount()  > 0 ) {
                        // Unlike the comment count, this test uses "> 1": one answer takes the
                        // singular string, and two or more take the plural.
                        townhallQuestionStreamItemViewHolder.ansCount.setText(singleStreamModel.getAnswersCount() + " " + ((singleStreamModel.getAnswersCount() > 1) ? context.getString(R.string.answers) : context.getString(R.string.answer)));
                        townhallQuestionStreamItemViewHolder.ansCount.setVisibility(View.VISIBLE);
                        ConstraintSet constraint3 = new ConstraintSet();
                        constraint3.clone(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                        // The 16 dp gone margin applies to the answer count's end side only while
                        // the view it is anchored to on that side is gone.
                        constraint3.setGoneMargin(townhallQuestionStreamItemViewHolder.ansCount.getId(), ConstraintSet.END, Utils.int2dp(context, 16));
                        constraint3.applyTo(townhallQuestionStreamItemViewHolder.questionStreamItemLayout);
                    } else {
                        townhallQuestionStreamItemViewHolder.ansCount.setVisibility(View.GONE);
                    }

                    // Must run after the answer count's visibility has been settled, because it
                    // reads that visibility together with the upvote text's to set the divider and
                    // the text's bottom padding.
                    checkBottomLayout(townhallQuestionStreamItemViewHolder);


                    // Tag1 on each clickable view stores the binding position as of this bind.
                    // questionDetailViewListener passes that value to the callback, so it can
                    // differ from the live position if items move without a rebind.
                    townhallQuestionStreamItemViewHolder.questionText.setTag(R.id.tag1, townhallQuestionStreamItemViewHolder.getBindingAdapterPosition());
                    townhallQuestionStreamItemViewHolder.questionStreamItemLayout.setTag(R.id.tag1, townhallQuestionStreamItemViewHolder.getBindingAdapterPosition());
                    townhallQuestionStreamItemViewHolder.questionTitle.setTag(R.id.tag1, townhallQuestionStreamItemViewHolder.getBindingAdapterPosition());
                    townhallQuestionStreamItemViewHolder.townhallTitle.setTag(R.id.tag1, townhallQuestionStreamItemViewHolder.getBindingAdapterPosition());

                    // The default tag stores the holder itself. The click listener uses it to look
                    // up the current model by absolute position.
                    townhallQuestionStreamItemViewHolder.questionText.setTag(townhallQuestionStreamItemViewHolder);
                    townhallQuestionStreamItemViewHolder.questionStreamItemLayout.setTag(townhallQuestionStreamItemViewHolder);
                    townhallQuestionStreamItemViewHolder.questionTitle.setTag(townhallQuestionStreamItemViewHolder);
                    townhallQuestionStreamItemViewHolder.townhallTitle.setTag(townhallQuestionStreamItemViewHolder);

                    townhallQuestionStreamItemViewHolder.questionStreamItemLayout.setOnClickListener(questionDetailViewListener);
                    townhallQuestionStreamItemViewHolder.questionText.setOnClickListener(questionDetailViewListener);
                    townhallQuestionStreamItemViewHolder.questionTitle.setOnClickListener(questionDetailViewListener);
                    townhallQuestionStreamItemViewHolder.townhallTitle.setOnClickListener(questionDetailViewListener);

                }
                // Runs after checkBottomLayout and sets the question text's bottom padding again,
                // so this result wins. The padding is 16 dp when the add-comment group, comment
                // list and upvote text are all hidden, and 0 otherwise.
                setViewLinesVisibility(townhallQuestionStreamItemViewHolder, holder.getAdapterPosition());
                setMarginsBetweenItems((TownhallStreamItemParentViewHolder) holder);

                ((TownhallQuestionStreamItemViewHolder) holder).seeMoreText.setTag(R.id.tag2, ((TownhallQuestionStreamItemViewHolder) holder).questionText);
                // The see-more view keeps the question text under tag2 so its click handler can
                // expand the text. getLineCount is 0 before the text has been laid out, so an
                // unspecified measure is used to get a count to test against the five-line limit.
                int linesCount = ((TownhallQuestionStreamItemViewHolder) holder).questionText.getLineCount();

                if (linesCount == 0){
                    ((TownhallQuestionStreamItemViewHolder) holder).questionText.measure(0,0);
                    linesCount = ((TownhallQuestionStreamItemViewHolder) holder).questionText.getLineCount();
                }


                TownhallStreamModel streamModel = getSingleStreamModels().get(holder.getAdapterPosition());
                // Questions longer than five lines are cut to five and show a see-more link until
                // the model's can-see-more flag is cleared. Because the flag is stored on the
                // model, an expanded question stays expanded after its row is recycled and
                // rebound.
                if (streamModel.isCanSeeMoreVisible() && linesCount > 5) {
                    ((TownhallQuestionStreamItemViewHolder) holder).seeMoreText.setVisibility(View.VISIBLE);
                    ((TownhallQuestionStreamItemViewHolder) holder).questionText.setMaxLines(5);
                } else {
                    ((TownhallQuestionStreamItemViewHolder) holder).seeMoreText.setVisibility(View.GONE);
                    ((TownhallQuestionStreamItemViewHolder) holder).questionText.setMaxLines(Integer.MAX_VALUE);
                }

                ((TownhallQuestionStreamItemViewHolder) holder).seeMoreText.setTag(R.id.tag1, holder);
                ((TownhallQuestionStreamItemViewHolder) holder).seeMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The holder comes from tag1 and the question text view from tag2,
                            // both set on this view during binding. The model flag is cleared
                            // first so that later binds keep the full text.
                            TownhallQuestionStreamItemViewHolder holder = (TownhallQuestionStreamItemViewHolder) v.getTag(R.id.tag1);
                            TownhallStreamModel streamModel = getSingleStreamModels().get(holder.getAdapterPosition());
                            streamModel.setCanSeeMoreVisible(false);

                            CustomTextView questionTextView = ((CustomTextView) v.getTag(R.id.tag2));
                            questionTextView.setMaxLines(Integer.MAX_VALUE);
                            v.setVisibility(View.GONE);
                        }catch (Exception ex){
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }
                });
            }

            else if(holder instanceof TownhallOtherTypeViewHolder) {
                TownhallOtherTypeViewHolder townhallOtherTypeViewHolder = (TownhallOtherTypeViewHolder) holder;
                TownhallStreamModel singleStreamModel = getSingleStreamModels().get(holder.getAdapterPosition());

                // Each poll or announcement row gets an 8 dp top margin, except the row at
                // position 0, which gets none.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((TownhallOtherTypeViewHolder) holder).outerLayout.getLayoutParams();
                layoutParams.topMargin = (position == 0 ? 0 : Utils.int2dp(context, 8));
                ((TownhallOtherTypeViewHolder) holder).outerLayout.setLayoutParams(layoutParams);

                if (singleStreamModel != null) {
                    //setting title, or content when there is no title
                    if (!StringUtils.isEmpty(singleStreamModel.getStreamTitle())){
                        townhallOtherTypeViewHolder.titleText.setText(singleStreamModel.getStreamTitle());
                        townhallOtherTypeViewHolder.titleText.setVisibility(View.VISIBLE);
                    }else if(!StringUtils.isEmpty(singleStreamModel.getStreamStringContent())) {
                        townhallOtherTypeViewHolder.titleText.setVisibility(View.VISIBLE);
                        townhallOtherTypeViewHolder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
                        townhallOtherTypeViewHolder.titleText.setText(singleStreamModel.getStreamContent(),TextView.BufferType.SPANNABLE);
                    }else{
                        townhallOtherTypeViewHolder.titleText.setVisibility(View.GONE);
                    }

                    // Same rule as for question rows: the bookmark image shows only for a
                    // bookmarked stream outside the bookmarks list.
                    if((!StringUtils.isEmpty(listType) && !listType.equals("bookmarkedTownhallStreams") && singleStreamModel.isStreamBookmarked()) ||
                            (StringUtils.isEmpty(listType) || (!StringUtils.isEmpty(listType) && !listType.equals("bookmarkedTownhallStreams"))) && singleStreamModel.isStreamBookmarked()){
                        townhallOtherTypeViewHolder.bookmarkImg.setVisibility(View.VISIBLE);
                    }else{
                        townhallOtherTypeViewHolder.bookmarkImg.setVisibility(View.GONE);
                    }

                    if (!StringUtils.isEmpty(singleStreamModel.getStreamType())){
                        // This check ignores case, whereas getItemViewType compares "POLL"
                        // exactly. Any non-empty type that is not a poll is labelled here as an
                        // announcement.
                        if (singleStreamModel.getStreamType().equalsIgnoreCase("POLL")){
                            townhallOtherTypeViewHolder.streamTypeText.setText(context.getString(R.string.poll));
                            townhallOtherTypeViewHolder.streamTypeImg.setImageResource(R.drawable.ic_poll_announcement);
                        }else{
                            townhallOtherTypeViewHolder.streamTypeText.setText(context.getString(R.string.announcement));
                            townhallOtherTypeViewHolder.streamTypeImg.setImageResource(R.drawable.ic_announcement);
                        }
                    }
                }
                // Each clickable view stores the holder as its tag, and
                // otherStreamDetailViewListener reads it back to find the row's current position.
                // These tags and listeners are set even when the model is null.
                townhallOtherTypeViewHolder.outerLayout.setTag(townhallOtherTypeViewHolder);
                townhallOtherTypeViewHolder.titleText.setTag(townhallOtherTypeViewHolder);
                townhallOtherTypeViewHolder.streamTypeText.setTag(townhallOtherTypeViewHolder);

                townhallOtherTypeViewHolder.outerLayout.setOnClickListener(otherStreamDetailViewListener);
                townhallOtherTypeViewHolder.titleText.setOnClickListener(otherStreamDetailViewListener);
                townhallOtherTypeViewHolder.streamTypeText.setOnClickListener(otherStreamDetailViewListener);
            }

        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Sets only the question text's bottom padding and keeps its other paddings. The padding is 16
     * dp when the add-comment group, comment list and upvote text are all hidden, and 0 when any
     * of them is visible. onBindViewHolder calls it only with question holders.
     */
    @Override
    void setViewLinesVisibility(TownhallStreamItemParentViewHolder holder, int position) {
        boolean isAddCommentViewVisible = false;
        boolean isCommentViewViewVisible = false;
        boolean isUpvoteVisible = false;
        if (holder instanceof TownhallQuestionStreamItemViewHolder) {
            TownhallQuestionStreamItemViewHolder groupMsgStreamItemViewHolder = (TownhallQuestionStreamItemViewHolder) holder;
            if (groupMsgStreamItemViewHolder != null) {
                isCommentViewViewVisible = ((TownhallQuestionStreamItemViewHolder) holder).commentStreamRecyclerview.getVisibility() == View.VISIBLE;
                isUpvoteVisible = ((TownhallQuestionStreamItemViewHolder) holder).upvoteText.getVisibility() == View.VISIBLE;
                isAddCommentViewVisible = ((TownhallQuestionStreamItemViewHolder) holder).addCommentGroup.getVisibility() == View.VISIBLE;
            }
        }

        if (!isAddCommentViewVisible && !isCommentViewViewVisible && !isUpvoteVisible) {
            ((TownhallQuestionStreamItemViewHolder) holder).questionText.setPaddingRelative(((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingStart(), ((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingTop(), ((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingEnd(), Utils.int2dp(context, 16));
        } else {
            ((TownhallQuestionStreamItemViewHolder) holder).questionText.setPaddingRelative(((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingStart(), ((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingTop(), ((TownhallQuestionStreamItemViewHolder) holder).questionText.getPaddingEnd(), 0);
        }
    }

    /**
     * When the answer count or the upvote text is visible, shows the bottom divider and removes
     * the text's bottom padding. When both are hidden, it hides the divider and gives the text 16
     * dp of bottom padding instead.
     */
    private void checkBottomLayout(TownhallQuestionStreamItemViewHolder holder){
        boolean isAnswersCountVisible = holder.ansCount.getVisibility() == View.VISIBLE;
        boolean isUpvoteVisible = holder.upvoteText.getVisibility() == View.VISIBLE;

        if(isAnswersCountVisible || isUpvoteVisible){
            holder.questionText.setPaddingRelative(holder.questionText.getPaddingStart(), holder.questionText.getPaddingTop(), holder.questionText.getPaddingEnd(), 0);
            holder.streamBottomLine.setVisibility(View.VISIBLE);
        }else{
            holder.questionText.setPaddingRelative(holder.questionText.getPaddingStart(), holder.questionText.getPaddingTop(), holder.questionText.getPaddingEnd(), Utils.int2dp(context, 16));
            holder.streamBottomLine.setVisibility(View.GONE);
        }

    }
    /**
     * Changing the flag changes getItemCount and the last row's view type. Nothing here notifies
     * the RecyclerView, so the caller has to do that.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        isFooterEnabled = footerEnabled;
    }

    /**
     * With the footer on, a null list or a position at or past the model count maps to
     * progressType; with 10 models, for example, position 10 is the footer. Stream types are
     * compared case-sensitively, so anything other than exactly "POLL" or "ANNOUNCEMENT",
     * including null, becomes a question row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooterEnabled){
            int viewType;
            if (getSingleStreamModels() == null || position >= getSingleStreamModels().size()) {
                viewType = progressType;
            } else if (getSingleStreamModels().get(position).getStreamType()!=null && getSingleStreamModels().get(position).getStreamType().equals("POLL")) {
                viewType = pollType;
            }  else if (getSingleStreamModels().get(position).getStreamType() != null && getSingleStreamModels().get(position).getStreamType().equals("ANNOUNCEMENT")) {
                viewType = announcementType;
            }else{
                viewType = questionType;
            }
            return viewType;
        }else{
            // This branch reads the list without a null check. getItemCount returns 0 for a null
            // list when the footer is off.
            if (getSingleStreamModels().get(position).getStreamType() != null && getSingleStreamModels().get(position).getStreamType().equals("POLL")){
                return pollType;
            }
            else if (getSingleStreamModels().get(position).getStreamType() != null && getSingleStreamModels().get(position).getStreamType().equals("ANNOUNCEMENT")) {
                return announcementType;
            }
            else{
                return questionType;
            }
        }
    }

    public boolean isFooterEnabled(){
        return isFooterEnabled;
    }

    @Override
    public int getItemCount() {
        // Footer mode adds one row, so a null list still yields the single footer row. Without
        // footer mode, a null list yields no rows.
        if (isFooterEnabled) {
            if (getSingleStreamModels() != null)
                return getSingleStreamModels().size() + 1;
            else
                return 1;
        } else {
            if (getSingleStreamModels() != null)
                return getSingleStreamModels().size();
            else
                return 0;
        }
    }

    public String getListType() {
        return listType;
    }

    /**
     * Read on every bind, so rows that are already bound keep their old layout until they are
     * rebound.
     */
    public void setListType(String listType) {
        this.listType = listType;
    }



    //region others onClickListener
    private View.OnClickListener otherStreamDetailViewListener = v -> {
        // Handles only poll and announcement holders. The range check skips a row that has been
        // removed or is not yet placed, which reports position -1.
        if (v.getTag() instanceof TownhallOtherTypeViewHolder){
            TownhallOtherTypeViewHolder holder = (TownhallOtherTypeViewHolder) v.getTag();
            if (getSingleStreamModels().size() > holder.getAdapterPosition() && holder.getAdapterPosition() >= 0) {
                TownhallStreamModel streamModel = getSingleStreamModels().get(holder.getAdapterPosition());
                if (streamModel.getStreamType() != null){
                    // Opens the stream details with request code 5 and a zoom animation, passing
                    // the stream id, the type and the row's current position. The casts below
                    // require the view's context to be an Activity.
                    Intent intent = new Intent(v.getContext(), ConversationActivity.class);
                    intent.putExtra("streamId", streamModel.getStreamId());
                    intent.putExtra("viewType", "Details");
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("singleStreamType", streamModel.getStreamType());
                    ((Activity) v.getContext()).startActivityForResult(intent, 5);
                    ((Activity) v.getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                }
            }
        }
    };
    //endregion

    //region question onClickListener
    private final View.OnClickListener questionDetailViewListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder comes from the default tag, and the model is found by its absolute
            // position. A position outside the list, such as -1 after a removal, ends the click
            // without doing anything.
            TownhallQuestionStreamItemViewHolder holder = (TownhallQuestionStreamItemViewHolder) v.getTag();
            int adapterPosition = holder.getAbsoluteAdapterPosition();
            if (adapterPosition < 0 || adapterPosition >= getSingleStreamModels().size()) {
                return;
            }
            TownhallStreamModel streamModel = getSingleStreamModels().get(adapterPosition);

            // The position passed on comes from tag1, the binding position recorded at bind time.
            // It stays -1 if that tag is not an Integer.
            int position = -1;

            if (v.getTag(R.id.tag1) instanceof Integer){
                position = (int)v.getTag(R.id.tag1);
            }

            // When a callback is present, it replaces the default navigation entirely.
            if (onItemClicked != null){

                onItemClicked.invoke(position, streamModel.getStreamId());
            }else{
                // Fallback navigation starts the question screen from the adapter's context,
                // passing the bound position and the stream id.
                Intent intent = new Intent(context, TownhallQuestionActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("streamId", streamModel.getStreamId());
                context.startActivity(intent);
            }
        }
    };
    //endregion
}
