/*
 * Binds a list of townhall stream models to RecyclerView rows, covering questions, answers and the
 * comments nested under answers, and handles what users do on each row. onBindViewHolder fills
 * either a full item holder, with author, content, votes, comment toggles and attachments, or a
 * lighter holder with only author, time and the options icon. Vote taps change the counts on
 * screen at once. likeStreamAction and updateLikes then post to the server, and updateLikeView
 * writes the reply into the model and rebinds the row. The options icon opens a popup built by
 * streamActionsList, and streamActions matches the chosen label to local model changes and server
 * calls. Rows are found through getAbsoluteAdapterPosition, or by stream id through
 * getPosUsingStreamId inside request callbacks, and views carry their holder and model as tags
 * that the click handlers read back.
 */
package com.zoho.zohopulse.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.MandatoryReadCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack;
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack;
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment;
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.ReactionLikedListActivity;
import com.zoho.zohopulse.main.model.ConnectStreamModel;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.readlater.ReadLaterListActivity;
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity;
import com.zoho.zohopulse.main.townhall.TownhallOtherTypeViewHolder;
import com.zoho.zohopulse.main.townhall.TownhallStreamItemParentViewHolder;
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.main.translate.TranslateContentCallBack;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getItemCount, onCreateViewHolder and setViewLinesVisibility. The same type may
 * also drive the comment list nested inside an answer row: processForAnswerCommentsTranslation
 * looks for an adapter of this type there, and setMarginsBetweenItems and streamActions read that
 * nested list's tag to learn the parent answer's position.
 */
public abstract class TownhallParentRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Expected to be an Activity. Several paths cast it to Activity, ParentActivity, BaseActivity
     * or TownhallDetailActivity to show dialogs, request permissions or call back into the screen,
     * and the instanceof checks decide which screen method runs.
     */
    Context context;
    /**
     * Set in onAttachedToRecyclerView and null before that. For a nested comment adapter this is
     * the inner list, whose R.id.tag1 tag holds the position of the answer that owns it.
     * translateViewCallUsingPos also uses it to look up holders by position.
     */
    RecyclerView currentRecyclerView;
    /**
     * Backing list shared by every bind, click handler and request callback. The single-argument
     * constructor leaves it null until setSingleStreamModels is called, and the binding code
     * indexes it without a null check, so it must be set before rows are bound.
     */
    private ArrayList<TownhallStreamModel> singleStreamModels;
    /**
     * Adapter-wide switch set by setAnonymousEnabled. The anonymous-comment toggle appears in the
     * options menu only when this is true and the row's model also allows editing.
     */
    private boolean isAnonymousEnabled = false;
    ConnectContentBuilder connectContentBuilder = new ConnectContentBuilder();
    /**
     * Set, together with itemChangedPos, only by notifyAddComment, and read by
     * setCommentViewVisibility to force the matching answer row's comment list open after a
     * comment is added. Neither value is cleared here, so the override holds for that position on
     * every later bind until the next notifyAddComment call.
     */
    private boolean isAddComment = false;
    /**
     * Chooses the start inset for COMMENT rows in onBindViewHolder: 64 dp when true, 16 dp when
     * false. The other two constructors leave it true.
     */
    private boolean isParentAnswer = true;
    /**
     * A value of -1 never equals an absolute adapter position, so the override in
     * setCommentViewVisibility stays off until notifyAddComment stores a real position.
     */
    private int itemChangedPos = -1;
    /**
     * Reassigned on each showPopup call. The item click listener and the backdrop tap dismiss
     * whatever popup is stored here, which is always the most recent one.
     */
    RecyclerView list;
    PopupWindow popup;

    /**
     * All three constructors turn on stable ids, so getItemId has to return a distinct, unchanging
     * id for each row for RecyclerView to match views across changes.
     */
    TownhallParentRecyclerViewAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);
    }

    TownhallParentRecyclerViewAdapter(Context context,
                                      ArrayList<TownhallStreamModel> singleStreamArray) {
        this.context = context;
        this.singleStreamModels = singleStreamArray;
        setHasStableIds(true);
    }

    TownhallParentRecyclerViewAdapter(Context context,
                                      ArrayList<TownhallStreamModel> singleStreamArray, boolean isParentAnswer) {
        this.context = context;
        this.singleStreamModels = singleStreamArray;
        this.isParentAnswer = isParentAnswer;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the stream id parsed as a long: "1024" gives 1024. The stream id must hold
        // only decimal digits, or Long.valueOf throws. When the list is null, the position is past
        // its end or the id is empty, the base class value is returned, which is
        // RecyclerView.NO_ID.
        if (singleStreamModels != null && singleStreamModels.size() > position && !StringUtils.isEmpty(singleStreamModels.get(position).getStreamId()))
            return Long.valueOf(singleStreamModels.get(position).getStreamId());
        else
            return super.getItemId(position);
    }

    abstract void setViewLinesVisibility(TownhallStreamItemParentViewHolder holder, int position);

    /**
     * Returns a fresh empty list when none is set, so items added to that returned list never
     * reach the adapter.
     */
    public ArrayList<TownhallStreamModel> getSingleStreamModels() {
        return singleStreamModels == null ? new ArrayList<>() : singleStreamModels;
    }

    /**
     * Only swaps the reference. The caller has to call one of the notify methods for the rows to
     * change.
     */
    public void setSingleStreamModels(ArrayList<TownhallStreamModel> singleStreamModels) {
        this.singleStreamModels = singleStreamModels;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that code outside binding can look up holders and read the list's tag.
        this.currentRecyclerView = recyclerView;
    }

    /**
     * The model list must already be updated before this call. A position of zero or more rebinds
     * that row, and the stored flag and position let setCommentViewVisibility open its comments. A
     * negative position reports an insert at the last index instead: a list of size 6 gives
     * notifyItemInserted(5).
     */
    public void notifyAddComment(int pos,boolean isAddComment){
        this.isAddComment = isAddComment;
        this.itemChangedPos = pos;
        if(pos>=0) notifyItemChanged(pos); else notifyItemInserted(singleStreamModels.size()-1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TownhallStreamItemParentViewHolder itemHolder;
        // Any exception while binding is logged and the rest of the steps for that row are
        // skipped, so a row can be left partly bound.
        try {
            if (holder instanceof TownhallStreamItemParentViewHolder) {
                itemHolder = (TownhallStreamItemParentViewHolder) holder;
                // The model is read at the holder's absolute adapter position rather than at the
                // position argument. Both name the same row during a normal bind.
                TownhallStreamModel singleStreamModel = singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition());

                // The translate bar shows only when translation is allowed, a language was
                // detected and its code differs from the user's language. Every other path sets it
                // GONE because holders are recycled and may still show the bar from an earlier
                // row.
                if (singleStreamModel.getCanTranslate() != null && singleStreamModel.getCanTranslate()) {
                    if (singleStreamModel.getIsTranslateDetected() != null && singleStreamModel.getIsTranslateDetected()) {//show translate view
                        itemHolder.translateViewLayout.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(singleStreamModel.getTranslateLangCode()) && !singleStreamModel.getTranslateLangCode().equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                            itemHolder.translateViewLayout.setVisibility(View.VISIBLE);
                            addTranslateView(context, itemHolder.translateViewLayout, singleStreamModel, null);
                        } else
                            itemHolder.translateViewLayout.setVisibility(View.GONE);
                    } else
                        itemHolder.translateViewLayout.setVisibility(View.GONE);
                } else
                    itemHolder.translateViewLayout.setVisibility(View.GONE);

                // The author image shows for ANSWER rows and rows with no comment type. Any other
                // non-empty type, such as COMMENT, hides it.
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType())) {
                    if (singleStreamModel.getCommentType().equals("ANSWER")) {
                        itemHolder.authorImage.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.authorImage.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.authorImage.setVisibility(View.VISIBLE);
                }

                // Reset before loading so a recycled holder does not keep the previous author's
                // picture or the guest tint.
                itemHolder.authorImage.setImageResource(R.drawable.no_img);
                itemHolder.authorImage.clearColorFilter();

                // An author id of "-1" is a guest. The guest icon is tinted with the model's
                // background colour, with '#' prepended, or with the accent colour when none is
                // set. No profile click listeners are attached on this path, and
                // loadProfileActivity also ignores "-1".
                if (!StringUtils.isEmpty(singleStreamModel.getStreamAuthorId())) {
                    if (singleStreamModel.getStreamAuthorId().equals("-1")) {
                        itemHolder.authorImage.setTag(R.id.tag1, singleStreamModel);
                        itemHolder.authorImage.setImageResource(R.drawable.ic_guest_default);
                        if (!StringUtils.isEmpty(singleStreamModel.getBgColor())) {
                            itemHolder.authorImage.setColorFilter(Color.parseColor("#" + singleStreamModel.getBgColor()), PorterDuff.Mode.OVERLAY);
                        } else {
                            itemHolder.authorImage.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)), PorterDuff.Mode.OVERLAY);
                        }
                    } else {
                        itemHolder.authorImage.setTag(R.id.tag1, singleStreamModel);
                        String imgRequestUrl;
                        // Which image URL helper is used depends on whether the author has a
                        // custom image.
                        if (singleStreamModel.isAuthorHasCustomImage()) {
                            imgRequestUrl = CommonUtils.getCustomUserImage(singleStreamModel.getStreamAuthorId());
                        } else {
                            imgRequestUrl = CommonUtils.getZohoUserImage(singleStreamModel.getStreamAuthorId());
                        }

                        ApiUtils.setBitmapImage(imgRequestUrl, itemHolder.authorImage, R.drawable.no_img, R.drawable.no_img,
                                false, new EmptyCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    // On a failed load the placeholder is put back.
                                    @Override
                                    public void onError() {
                                        itemHolder.authorImage.setImageResource(R.drawable.no_img);
                                    }
                                });

                        // Both listeners read the model from the view's tag at tap time rather
                        // than capturing it, so after a rebind they open the profile of the row
                        // now shown.
                        itemHolder.authorImage.setOnClickListener(view -> {
                            TownhallStreamModel singleStreamModel1 = (TownhallStreamModel) view.getTag(R.id.tag1);
                            loadProfileActivity(singleStreamModel1.getStreamAuthorId(), singleStreamModel1.getStreamAuthorName(), view);
                        });
                        itemHolder.authorName.setOnClickListener(view -> {
                            TownhallStreamModel singleStreamModel1 = (TownhallStreamModel) view.getTag(R.id.tag1);
                            loadProfileActivity(singleStreamModel1.getStreamAuthorId(), singleStreamModel1.getStreamAuthorName(), view);

                        });
                    }
                } else
                    itemHolder.authorImage.setImageResource(R.drawable.no_img);

                // Set on every path, including guests, because the name's click listener reads
                // this tag.
                itemHolder.authorName.setTag(R.id.tag1, singleStreamModel);

                // Clears the nested comment list and tags it with this row's position. A nested
                // adapter of this type reads that tag through its currentRecyclerView to indent
                // comments and to pass the parent answer index when editing.
                if (singleStreamModel.getCommentArray() != null && singleStreamModel.getCommentArray().size() > 0) {
                    try {
                        itemHolder.commentStreamRecyclerview.removeAllViews();
                        itemHolder.commentStreamRecyclerview.setTag(R.id.tag1, itemHolder.getAbsoluteAdapterPosition());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                // Cloned from the current layout so that only the connections below change. ANSWER
                // rows put the name 12 dp after the image and pad the comment controls by 48 dp.
                // COMMENT rows anchor the name and midline to the parent at 64 or 16 dp, per
                // isParentAnswer, and the count at 16 dp. Other types keep whatever constraints
                // the layout already has.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(itemHolder.questionStreamItemLayout);
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType())) {
                    if (singleStreamModel.getCommentType().equals("ANSWER")) {
                        itemHolder.addCommentText.setPaddingRelative(Utils.int2dp(context, 48), itemHolder.addCommentText.getPaddingTop(), itemHolder.addCommentText.getPaddingEnd(), itemHolder.addCommentText.getPaddingBottom());
                        itemHolder.commentCount.setPaddingRelative(Utils.int2dp(context, 48), itemHolder.commentCount.getPaddingTop(), itemHolder.commentCount.getPaddingEnd(), itemHolder.commentCount.getPaddingBottom());
                        constraintSet.connect(itemHolder.authorName.getId(), ConstraintSet.LEFT, itemHolder.authorImage.getId(), ConstraintSet.RIGHT, Utils.int2dp(context, 12));
                        constraintSet.connect(itemHolder.commentCountMidLine.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                    } else if (singleStreamModel.getCommentType().equals("COMMENT")) {
                        constraintSet.connect(itemHolder.authorName.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, Utils.int2dp(context, isParentAnswer ? 64 : 16));
                        constraintSet.connect(itemHolder.commentCountMidLine.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, Utils.int2dp(context, isParentAnswer ? 64 : 16));
                        constraintSet.connect(itemHolder.commentCount.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, Utils.int2dp(context, 16));
                        itemHolder.addCommentText.setPaddingRelative(Utils.int2dp(context, 16), itemHolder.addCommentText.getPaddingTop(), itemHolder.addCommentText.getPaddingEnd(), itemHolder.addCommentText.getPaddingBottom());
                        itemHolder.commentCount.setPaddingRelative(Utils.int2dp(context, 16), itemHolder.commentCount.getPaddingTop(), itemHolder.commentCount.getPaddingEnd(), itemHolder.commentCount.getPaddingBottom());
                        itemHolder.commentStreamRecyclerview.setPaddingRelative(Utils.int2dp(context, 16), itemHolder.commentStreamRecyclerview.getPaddingTop(), itemHolder.commentStreamRecyclerview.getPaddingEnd(), itemHolder.commentStreamRecyclerview.getPaddingBottom());
                    }
                }

                // None of the connections above take effect until the set is applied to the
                // layout.
                constraintSet.applyTo(itemHolder.questionStreamItemLayout);
                // The plain tag carries the holder so the click can read the row's position when
                // tapped. tag1 carries the model handed to the screen.
                itemHolder.addCommentText.setTag(itemHolder);
                itemHolder.addCommentText.setTag(R.id.tag1, singleStreamModel);

                itemHolder.addCommentText.setOnClickListener(view -> {
                    int position1 = ((TownhallStreamItemParentViewHolder) view.getTag()).getAbsoluteAdapterPosition();
                    TownhallStreamModel singleStreamModel1 = (TownhallStreamModel) view.getTag(R.id.tag1);

                    // The detail screen is checked before BaseActivity. The label is "Reply" when
                    // the bound row is an ANSWER and "Comment" otherwise, and any other context
                    // type ignores the tap.
                    if (context instanceof TownhallDetailActivity) {//For comment from detail screen
                        if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("ANSWER")) {
                            ((TownhallDetailActivity) context).replyAndCmntBtnClick("Reply", singleStreamModel1, position1, false);
                        } else {
                            ((TownhallDetailActivity) context).replyAndCmntBtnClick("Comment", singleStreamModel1, position1, false);
                        }
                    } else if (context instanceof BaseActivity) {
                        if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("ANSWER")) {
                            ((BaseActivity) context).replyAndCmntBtnClick("Reply", singleStreamModel1, position1, false);
                        } else {
                            ((BaseActivity) context).replyAndCmntBtnClick("Comment", singleStreamModel1, position1, false);
                        }
                    }
                });

                itemHolder.addCommentText.setText(context.getResources().getString(R.string.townhall_comment_hint) + "...");
                itemHolder.authorName.setVisibility(View.VISIBLE);
                // The name falls back from author name to display name, and the field is hidden
                // when both are empty.
                if (!StringUtils.isEmpty(singleStreamModel.getStreamAuthorName())) {
                    itemHolder.authorName.setText(singleStreamModel.getStreamAuthorName());
                    itemHolder.authorName.setText(singleStreamModel.getStreamAuthorName());
                } else if (!StringUtils.isEmpty(singleStreamModel.getDisplayName())) {
                    itemHolder.authorName.setText(singleStreamModel.getDisplayName());
                } else {
                    itemHolder.authorName.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(singleStreamModel.getStreamFormatedTime()))
                    itemHolder.postTime.setText(singleStreamModel.getStreamFormatedTime());
                // Content that starts with '[' and ends with ']' is treated as a JSON array of
                // content parts. ConnectContentBuilder draws it into a width of the screen minus
                // Utils.int2dp(context, 64), with its flag true for ANSWER and COMMENT rows.
                // Anything else is parsed as HTML. A malformed array makes JSONArray throw, and
                // the outer catch ends the bind for this row.
                if (!StringUtils.isEmpty(singleStreamModel.getStreamStringContent())) {
                    itemHolder.questionText.setVisibility(View.VISIBLE);
                    if (singleStreamModel.getStreamStringContent().startsWith("[") && singleStreamModel.getStreamStringContent().endsWith("]")) {
                        int canvasWidth = CommonUtils.getScreenWidth(context) - Utils.int2dp(context, 64);
                        itemHolder.questionText.setText(connectContentBuilder.updateContent(new JSONArray(singleStreamModel.getStreamStringContent()), itemHolder.questionText, canvasWidth, -1, singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType() != null && (singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType().equals("ANSWER") || singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType().equals("COMMENT")), context, this, "", null));
                    } else {
                        itemHolder.questionText.setText(new SpannableString(Html.fromHtml(singleStreamModel.getStreamStringContent())));
                    }
                    // Makes links in the text respond to taps.
                    itemHolder.questionText.setMovementMethod(new LinkMovementMethod());
                } else {
                    itemHolder.questionText.setVisibility(View.GONE);
                }

                // Bottom shadow rule: COMMENT rows never show it, the last row hides it unless it
                // is an ANSWER, and every other row shows it. In three rows, a QUESTION at index 2
                // hides it while an ANSWER at index 2 shows it.
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("COMMENT")) {
                    itemHolder.cardBottomShadow.setVisibility(View.GONE);
                } else if (itemHolder.getAbsoluteAdapterPosition() >= getItemCount() - 1 && (StringUtils.isEmpty(singleStreamModel.getCommentType()) || !singleStreamModel.getCommentType().equals("ANSWER"))) {
                    itemHolder.cardBottomShadow.setVisibility(View.GONE);
                } else {
                    itemHolder.cardBottomShadow.setVisibility(View.VISIBLE);
                }
                itemHolder.commentCount.setTag(itemHolder);

                // The singular label is used only for exactly one comment, so 1 gives "1 comment"
                // and 7 gives "7 comments". At zero the text is left alone, and
                // setCommentViewVisibility hides the whole count group.
                if (singleStreamModel.getCommentCount() > 0) {
                    itemHolder.commentCount.setText(singleStreamModel.getCommentCount() + " " + (singleStreamModel.getCommentCount() == 1 ? context.getString(R.string.comment) : context.getString(R.string.comments)));
                }

                setCommentViewVisibility(itemHolder);

                // Tapping the count toggles the nested comment list. Collapsing restores 16 dp of
                // bottom padding and hides the add-comment row. Expanding removes that padding and
                // shows add-comment only if the model allows comments. 200 ms later it checks the
                // visible comments for translation, because the visible-position queries need the
                // inner list to have laid out its children.
                itemHolder.commentCount.setOnClickListener(view -> {
                    TownhallStreamItemParentViewHolder parentViewHolder = (TownhallStreamItemParentViewHolder) view.getTag();
                    if (parentViewHolder.commentStreamRecyclerview.getVisibility() == View.VISIBLE) {
                        parentViewHolder.commentStreamRecyclerview.setVisibility(View.GONE);
                        parentViewHolder.commentCount.setPaddingRelative(parentViewHolder.commentCount.getPaddingStart(), parentViewHolder.commentCount.getPaddingTop(), parentViewHolder.commentCount.getPaddingEnd(), Utils.int2dp(context, 16));
                        parentViewHolder.addCommentGroup.setVisibility(View.GONE);
                    } else {
                        parentViewHolder.commentStreamRecyclerview.setVisibility(View.VISIBLE);
                        parentViewHolder.commentCount.setPaddingRelative(parentViewHolder.commentCount.getPaddingStart(), parentViewHolder.commentCount.getPaddingTop(), parentViewHolder.commentCount.getPaddingEnd(), 0);
                        // The model is read at the holder's current position, not at the one
                        // captured at bind time.
                        if (singleStreamModels.get(parentViewHolder.getAbsoluteAdapterPosition()).isCanComment() )
                            parentViewHolder.addCommentGroup.setVisibility(View.VISIBLE);
                        else
                            parentViewHolder.addCommentGroup.setVisibility(View.GONE);
                        new Handler().postDelayed(()->processForAnswerCommentsTranslation(parentViewHolder),200);
                    }
                });
                // COMMENT rows have no vote controls; questions and answers do.
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("COMMENT")) {
                    itemHolder.voteGroup.setVisibility(View.GONE);
                } else {
                    itemHolder.voteGroup.setVisibility(View.VISIBLE);
                    itemHolder.upvoteText.setText(String.valueOf(singleStreamModel.getUpvoteCount()));
                    itemHolder.downVoteText.setText(String.valueOf(singleStreamModel.getDownvoteCount()));
                    itemHolder.upvoteText.setTag(itemHolder);
                    itemHolder.upvoteBtn.setTag(itemHolder);
                    itemHolder.downvoteBtn.setTag(itemHolder);
                    itemHolder.downVoteText.setTag(itemHolder);
                    Drawable upvoteDrawable;
                    Drawable downvoteDrawable;
                    // Answers use the small arrows and other rows the large ones. mutate() gives
                    // each row its own drawable state, so tinting one row's arrow does not
                    // recolour the same resource elsewhere.
                    if (singleStreamModel.getCommentType() != null && singleStreamModel.getCommentType().equals("ANSWER")) {
                        upvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_sm).mutate();
                        downvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_sm).mutate();

                    } else {
                        upvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_lg).mutate();
                        downvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_lg).mutate();
                    }
                    itemHolder.upvoteBtn.setImageDrawable(upvoteDrawable);
                    itemHolder.downvoteBtn.setImageDrawable(downvoteDrawable);

                    // Only the arrow matching the user's current vote is tinted. With no vote,
                    // both arrows stay untinted.
                    if (singleStreamModel.getLikeType() != null) {
                        if (singleStreamModel.getLikeType().equals("UPVOTE")) {
                            upvoteDrawable = upvoteDrawable.mutate();
                            upvoteDrawable = CommonUtils.getTintedDrawable(upvoteDrawable, CommonUtils.getHtmlColorCodeFromColor(context, R.color.townhall_upvote_color)).mutate();
                            itemHolder.upvoteBtn.setImageDrawable(upvoteDrawable);
                        } else if (singleStreamModel.getLikeType().equals("DOWNVOTE")) {
                            downvoteDrawable = downvoteDrawable.mutate();
                            downvoteDrawable = CommonUtils.getTintedDrawable(downvoteDrawable, CommonUtils.getHtmlColorCodeFromColor(context, R.color.townhall_downvote_color)).mutate();
                            itemHolder.downvoteBtn.setImageDrawable(downvoteDrawable);
                        }
                    }

                    TownhallStreamItemParentViewHolder finalItemHolder = itemHolder;
                    // The upvote tap updates the screen before the server replies. If the row is
                    // not already upvoted, the upvote count shows one more; otherwise it shows one
                    // less, never below 0. A standing downvote is shown one lower. For up 4 and
                    // down 2 with a DOWNVOTE in place, the row shows 5 and 1. The model changes
                    // only in updateLikeView after a successful reply, and failure replies rebind
                    // the row to the model's counts.
                    itemHolder.upvoteBtn.setOnClickListener(view -> {
                        final int position1 = ((TownhallStreamItemParentViewHolder) view.getTag()).getAbsoluteAdapterPosition();
                        final TownhallStreamModel singleStreamModel1 = singleStreamModels.get(position1);
                        ((TownhallStreamItemParentViewHolder) view.getTag()).upvoteText.setText(String.valueOf(StringUtils.isEmpty(singleStreamModel1.getLikeType()) || !singleStreamModel1.getLikeType().equals("UPVOTE") ? singleStreamModel1.getUpvoteCount() + 1 : singleStreamModel1.getUpvoteCount() > 0 ? singleStreamModel1.getUpvoteCount() - 1 : 0));
                        ((TownhallStreamItemParentViewHolder) view.getTag()).downVoteText.setText(String.valueOf(StringUtils.isEmpty(singleStreamModel1.getLikeType()) || !singleStreamModel1.getLikeType().equals("DOWNVOTE") ? singleStreamModel1.getDownvoteCount() : singleStreamModel1.getDownvoteCount() > 0 ? singleStreamModel1.getDownvoteCount() - 1 : 0));

                        // Both icons are rebuilt untinted, and then the upvote arrow is tinted
                        // only when this tap adds an upvote. A tap that removes an upvote leaves
                        // both arrows plain.
                        Drawable tempUpvoteDrawable;
                        Drawable tempDownvoteDrawable;
                        if (singleStreamModel1.getCommentType() != null && singleStreamModel1.getCommentType().equals("ANSWER")) {
                            tempUpvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_sm).mutate();
                            tempDownvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_sm).mutate();
                        } else {
                            tempUpvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_lg).mutate();
                            tempDownvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_lg).mutate();
                        }
                        ((TownhallStreamItemParentViewHolder) view.getTag()).upvoteBtn.setImageDrawable(tempUpvoteDrawable);
                        ((TownhallStreamItemParentViewHolder) view.getTag()).downvoteBtn.setImageDrawable(tempDownvoteDrawable);

                        if (StringUtils.isEmpty(singleStreamModel1.getLikeType()) || !singleStreamModel1.getLikeType().equals("UPVOTE")) {
                            tempUpvoteDrawable = tempUpvoteDrawable.mutate();
                            tempUpvoteDrawable = CommonUtils.getTintedDrawable(tempUpvoteDrawable, CommonUtils.getHtmlColorCodeFromColor(context, R.color.townhall_upvote_color)).mutate();
                            ((TownhallStreamItemParentViewHolder) view.getTag()).upvoteBtn.setImageDrawable(tempUpvoteDrawable);
                        }

                        // The row's current model and position are passed on. The view itself
                        // tells likeStreamAction which arrow was tapped.
                        likeStreamAction(view, finalItemHolder, singleStreamModel1, position1, ReactionViewMenu.reactionTypeUsingName("UPVOTE"));
                    });
                    // Opens the list of voters only when the model holds at least one upvote.
                    // Comments and answers ask for commentLikedMembers and everything else for
                    // streamLikedMembers. The stream id comes from the model captured at bind
                    // time.
                    itemHolder.upvoteText.setOnClickListener(view -> {
                        TownhallStreamItemParentViewHolder viewHolder = (TownhallStreamItemParentViewHolder) view.getTag();
                        int position1 = viewHolder.getAbsoluteAdapterPosition();
                        int upvoteCount = singleStreamModels.get(position1).getUpvoteCount();

                        if (upvoteCount > 0) {
                            Intent upvoteActivity = new Intent(context, ReactionLikedListActivity.class);
                            upvoteActivity.putExtra("streamId", singleStreamModel.getStreamId());
                            upvoteActivity.putExtra("activity_type", "UPVOTE");
                            upvoteActivity.putExtra("action_type", !StringUtils.isEmpty(singleStreamModel.getCommentType()) && (singleStreamModel.getCommentType().equals("COMMENT") || singleStreamModel.getCommentType().equals("ANSWER")) ? "commentLikedMembers" : "streamLikedMembers");
                            context.startActivity(upvoteActivity);
                        }
                    });


                    // Mirror of the upvote tap. A new downvote shows the downvote count plus one
                    // and a standing upvote minus one, never below 0, while a repeat tap removes
                    // the downvote. With up 3 as UPVOTE and down 0, the row shows 2 and 1.
                    itemHolder.downvoteBtn.setOnClickListener(view -> {
                        final int position1 = ((TownhallStreamItemParentViewHolder) view.getTag()).getAbsoluteAdapterPosition();
                        final TownhallStreamModel townhallStreamModel = singleStreamModels.get(position1);

                        ((TownhallStreamItemParentViewHolder) view.getTag()).upvoteText.setText(String.valueOf(StringUtils.isEmpty(townhallStreamModel.getLikeType()) || !townhallStreamModel.getLikeType().equals("UPVOTE") ? townhallStreamModel.getUpvoteCount() : (townhallStreamModel.getUpvoteCount() > 0) ? townhallStreamModel.getUpvoteCount() - 1 : 0));
                        ((TownhallStreamItemParentViewHolder) view.getTag()).downVoteText.setText(String.valueOf(StringUtils.isEmpty(townhallStreamModel.getLikeType()) || !townhallStreamModel.getLikeType().equals("DOWNVOTE") ? townhallStreamModel.getDownvoteCount() + 1 : (townhallStreamModel.getDownvoteCount() > 0) ? townhallStreamModel.getDownvoteCount() - 1 : 0));

                        Drawable dupvoteDrawable;
                        Drawable ddownvoteDrawable;
                        if (townhallStreamModel.getCommentType() != null && townhallStreamModel.getCommentType().equals("ANSWER")) {
                            dupvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_sm).mutate();
                            ddownvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_sm).mutate();
                        } else {
                            dupvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_upvote_lg).mutate();
                            ddownvoteDrawable = context.getResources().getDrawable(R.drawable.ic_townhall_downvote_lg).mutate();

                        }

                        ((TownhallStreamItemParentViewHolder) view.getTag()).upvoteBtn.setImageDrawable(dupvoteDrawable);
                        ((TownhallStreamItemParentViewHolder) view.getTag()).downvoteBtn.setImageDrawable(ddownvoteDrawable);

                        if (StringUtils.isEmpty(townhallStreamModel.getLikeType()) || !townhallStreamModel.getLikeType().equals("DOWNVOTE")) {
                            ddownvoteDrawable = ddownvoteDrawable.mutate();
                            ddownvoteDrawable = CommonUtils.getTintedDrawable(ddownvoteDrawable, CommonUtils.getHtmlColorCodeFromColor(context, R.color.townhall_downvote_color)).mutate();
                            ((TownhallStreamItemParentViewHolder) view.getTag()).downvoteBtn.setImageDrawable(ddownvoteDrawable);
                        }
                        likeStreamAction(view, finalItemHolder, townhallStreamModel, position1, ReactionViewMenu.reactionTypeUsingName("DOWNVOTE"));
                    });
                    // Same rule as the upvote list: the list opens only for a positive downvote
                    // count.
                    itemHolder.downVoteText.setOnClickListener(view -> {
                        TownhallStreamItemParentViewHolder viewHolder = (TownhallStreamItemParentViewHolder) view.getTag();
                        int position1 = viewHolder.getAbsoluteAdapterPosition();

                        int downvoteCount = singleStreamModels.get(position1).getDownvoteCount();

                        if (downvoteCount > 0) {
                            Intent downVoteActivity = new Intent(context, ReactionLikedListActivity.class);
                            downVoteActivity.putExtra("activity_type", "DOWNVOTE");
                            downVoteActivity.putExtra("streamId", singleStreamModel.getStreamId());
                            downVoteActivity.putExtra("action_type", !StringUtils.isEmpty(singleStreamModel.getCommentType()) && (singleStreamModel.getCommentType().equals("COMMENT") || singleStreamModel.getCommentType().equals("ANSWER")) ? "commentLikedMembers" : "streamLikedMembers");
                            context.startActivity(downVoteActivity);
                        }

                    });
                }

                // The top shadow appears only on ANSWER rows below the first row.
                if (!StringUtils.isEmpty(singleStreamModels.get(position).getCommentType()) && singleStreamModels.get(position).getCommentType().equals("ANSWER")) {
                    if (holder.getAbsoluteAdapterPosition() == 0) {
                        itemHolder.cardTopShadow.setVisibility(View.GONE);
                    } else {
                        itemHolder.cardTopShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    itemHolder.cardTopShadow.setVisibility(View.GONE);
                }

                // The options icon shows on every full item row.
                itemHolder.streamOptionIcon.setVisibility(View.VISIBLE);

                if (singleStreamModel.getCommentType() != null)
                    itemHolder.streamOptionIcon.setVisibility(View.VISIBLE);

                // showPopup and streamActions read the model from the plain tag and the holder
                // from tag1, so both tags must be set on the icon that is passed along.
                itemHolder.streamOptionIcon.setTag(singleStreamModel);
                itemHolder.streamOptionIcon.setTag(R.id.tag1, itemHolder);
                itemHolder.streamOptionIcon.setOnClickListener(view -> {
                    try {
                        showPopup(view);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });

                // Both attachment sections are rebuilt on every bind, and each hides itself when
                // the model has nothing to show.
                bindFileAttachments(itemHolder.getAbsoluteAdapterPosition(), itemHolder.fileAttachmentsLayout);
                bindImageAttachments(itemHolder.getAbsoluteAdapterPosition(), itemHolder.imageAttachmentsLayout);

            } else if (holder instanceof TownhallOtherTypeViewHolder) {
                TownhallOtherTypeViewHolder itemHolder1 = (TownhallOtherTypeViewHolder) holder;

                setSelectableBackgroundForViews(itemHolder1.authorName);
                setSelectableBackgroundForViews(itemHolder1.streamOptionIcon);
                TownhallStreamModel singleStreamModel1 = singleStreamModels.get(itemHolder1.getAbsoluteAdapterPosition());


                // Panel members who write an answer or comment get a badge drawn after their name.
                // The trailing space is the character the image span replaces.
                if (!StringUtils.isEmpty(singleStreamModel1.getStreamAuthorName())) {
                    if (!StringUtils.isEmpty(singleStreamModel1.getCommentType()) && (singleStreamModel1.getCommentType().equals("ANSWER") || singleStreamModel1.getCommentType().equals("COMMENT")) && singleStreamModel1.getAuthorRole() != null && singleStreamModel1.getAuthorRole().equals("PANEL_MEMBER")) {
                        String panellistName = singleStreamModel1.getStreamAuthorName() + " ";//Need one space to add drawable
                        SpannableString nameWithDrawable = new SpannableString(panellistName);
                        nameWithDrawable.setSpan(new ImageSpan(context, R.drawable.ic_panelist_icon) {
                            @Override
                            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                                Drawable b = getDrawable();
                                canvas.save();
                                // Moves the badge down from the span's line bottom by half the
                                // font descent, then by 5 dp more. For bottom 60, a drawable
                                // bottom bound of 40 and descent 8, the offset is 60 − 40 − 4 = 16
                                // px plus Utils.int2dp(context, 5).
                                int transY = (bottom - b.getBounds().bottom - paint.getFontMetricsInt().descent / 2) + Utils.int2dp(context, 5);
                                canvas.translate(x, transY);
                                b.draw(canvas);
                                canvas.restore();
                            }
                        }, panellistName.length() - 1, panellistName.length(), 1);

                        // Adds 5 dp of bottom padding, the same amount the badge is shifted down.
                        itemHolder1.authorName.setPaddingRelative(itemHolder1.authorName.getPaddingStart(), itemHolder1.authorName.getPaddingTop(), itemHolder1.authorName.getPaddingEnd(), Utils.int2dp(context, 5));
                        itemHolder1.authorName.setText(nameWithDrawable);
                    } else {
                        itemHolder1.authorName.setText(singleStreamModel1.getStreamAuthorName());
                    }
                } else if (!StringUtils.isEmpty(singleStreamModel1.getDisplayName())) {
                    itemHolder1.authorName.setText(singleStreamModel1.getDisplayName());
                } else {
                    itemHolder1.authorName.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(singleStreamModel1.getStreamFormatedTime()))
                    itemHolder1.postTime.setText(singleStreamModel1.getStreamFormatedTime());

                itemHolder1.streamOptionIcon.setVisibility(View.VISIBLE);

                // Same tag pairing as the full row, so showPopup and streamActions work for both
                // holder types.
                itemHolder1.streamOptionIcon.setTag(singleStreamModel1);
                itemHolder1.streamOptionIcon.setTag(R.id.tag1, itemHolder1);
                itemHolder1.streamOptionIcon.setOnClickListener(view -> {
                    try {
                        showPopup(view);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Decides which comment controls an answer row shows. With comments, the count shows, and
     * add-comment appears only when the list is expanded, comments are allowed and the row is an
     * ANSWER. With none, the count hides and add-comment follows the same two model checks. The
     * block at the end then overrides this for the row named by notifyAddComment.
     */
    private void setCommentViewVisibility(TownhallStreamItemParentViewHolder itemHolder) {

        if (singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentCount() > 0) {
            itemHolder.commentCountGroup.setVisibility(View.VISIBLE);
            if (itemHolder.commentStreamRecyclerview.getVisibility() == View.VISIBLE) {
                if (singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).isCanComment()  && !StringUtils.isEmpty(singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType()) && singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType().equals("ANSWER")) {
                    itemHolder.addCommentGroup.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.addCommentGroup.setVisibility(View.GONE);
                }
            } else {
                itemHolder.addCommentGroup.setVisibility(View.GONE);
            }
        } else {
            itemHolder.commentCountGroup.setVisibility(View.GONE);
            if (singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).isCanComment()  && !StringUtils.isEmpty(singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType()) && singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType().equals("ANSWER")) {
                itemHolder.addCommentGroup.setVisibility(View.VISIBLE);
            } else {
                itemHolder.addCommentGroup.setVisibility(View.GONE);
            }
        }

        // Applies after notifyAddComment. For that ANSWER row, the list is forced open with zero
        // bottom padding when it has comments, or hidden along with the count when it has none,
        // and add-comment follows isCanComment. After notifyAddComment(3, true) and a first
        // comment on the answer at index 3, row 3 rebinds expanded with one comment.
        if(isAddComment && itemChangedPos == itemHolder.getAbsoluteAdapterPosition() && !StringUtils.isEmpty(singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType()) && singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentType().equals("ANSWER")){
            if(singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).getCommentCount()>0){
                itemHolder.commentCountGroup.setVisibility(View.VISIBLE);
                itemHolder.commentStreamRecyclerview.setVisibility(View.VISIBLE);
                itemHolder.commentCount.setPaddingRelative(itemHolder.commentCount.getPaddingStart(), itemHolder.commentCount.getPaddingTop(), itemHolder.commentCount.getPaddingEnd(), 0);
            }else{
                itemHolder.commentCountGroup.setVisibility(View.GONE);
                itemHolder.commentStreamRecyclerview.setVisibility(View.GONE);
            }
            if (singleStreamModels.get(itemHolder.getAbsoluteAdapterPosition()).isCanComment())
                itemHolder.addCommentGroup.setVisibility(View.VISIBLE);
            else
                itemHolder.addCommentGroup.setVisibility(View.GONE);

        }
    }

    /**
     * Adjusts spacing for a row. The holder's root layout params must be
     * RecyclerView.LayoutParams, or the cast fails.
     */
    void setMarginsBetweenItems(TownhallStreamItemParentViewHolder holder) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.questionStreamItemLayout.getLayoutParams();

        if (!StringUtils.isEmpty(singleStreamModels.get(holder.getAbsoluteAdapterPosition()).getCommentType()) && singleStreamModels.get(holder.getAbsoluteAdapterPosition()).getCommentType().equals("COMMENT")) {
            if (!StringUtils.isEmpty(singleStreamModels.get(holder.getAbsoluteAdapterPosition()).getCommentType()) && singleStreamModels.get(holder.getAbsoluteAdapterPosition()).getCommentType().equals("COMMENT")) {
                // A COMMENT row in a list whose tag holds an answer position of 0 or more is
                // indented 64 dp; otherwise it is indented 16 dp. The return skips the margin
                // update below, so comment rows keep their margins unchanged.
                if (currentRecyclerView.getTag(R.id.tag1) != null && Integer.parseInt(currentRecyclerView.getTag(R.id.tag1).toString()) >= 0) {
                    holder.questionStreamItemLayout.setPaddingRelative(Utils.int2dp(context, 64), holder.questionStreamItemLayout.getPaddingTop(), holder.questionStreamItemLayout.getPaddingEnd(), holder.questionStreamItemLayout.getPaddingBottom());
                } else {
                    holder.questionStreamItemLayout.setPaddingRelative(Utils.int2dp(context, 16), holder.questionStreamItemLayout.getPaddingTop(), holder.questionStreamItemLayout.getPaddingEnd(), holder.questionStreamItemLayout.getPaddingBottom());
                }
            }
            return;
        } else {
            // Other rows get an 8 dp gap above them, except the first row, which gets none.
            int topMargin = holder.getAbsoluteAdapterPosition() > 0 ? Utils.int2dp(context, 8) : 0;
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        }

        // Start and end margins are set from the left and right values before the params are
        // applied back to the layout.
        params.setMarginStart(params.leftMargin);
        params.setMarginEnd(params.rightMargin);
        holder.questionStreamItemLayout.setLayoutParams(params);
    }

    @Override
    public abstract int getItemCount();

    @NonNull
    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);


    /**
     * Sends a vote or reaction for a stream or comment. The tapped view is disabled first so
     * repeat taps are ignored until updateLikes re-enables it on a reply, an error or no network.
     */
    void likeStreamAction(View v, final TownhallStreamItemParentViewHolder holder, final TownhallStreamModel streamModel,
                          final int position, int reactionType) {
        try {
            v.setEnabled(false);

            // With no network, the view is re-enabled and the row rebound, which replaces the
            // optimistic counts and icons with the model's unchanged values.
            if (NetworkUtil.isInternetavailable(context)) {
                String url = null;
                String actionName = null;
                String updatePartName = streamModel.getStreamId();
                String likePartName = "Stream";
                // ANSWER and COMMENT rows are sent as comments with commentId, and anything else
                // as a stream with streamId.
                if (streamModel.getCommentType() != null && (streamModel.getCommentType().equals("ANSWER") || streamModel.getCommentType().equals("COMMENT"))) {
                    likePartName = "Comment";
                } else {
                    likePartName = "Stream";
                }
                Bundle params;
                // The action name is "like" or "unlike" plus the part, for example "likeComment"
                // or "unlikeStream". Tapping the arrow that matches the current vote unlikes. Any
                // other tap likes with that vote type, so an upvote on a downvoted row sends a
                // like with the UPVOTE type.
                if (v.getId() == R.id.upvote_img) {
                    actionName = !StringUtils.isEmpty(streamModel.getLikeType()) && streamModel.getLikeType().equals("UPVOTE") ? "unlike" : "like";
                    actionName += likePartName;
                    params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    if (likePartName.equals("Stream"))
                        params.putString("streamId", updatePartName);
                    else
                        params.putString("commentId", updatePartName);
                    if (actionName.startsWith("like")) {
                        params.putInt("likeType", ReactionViewMenu.reactionTypeUsingName("UPVOTE"));
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.likeComment(params);
                    } else {
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.unlikeComment(params);
                    }
                } else if (v.getId() == R.id.downvote_img) {
                    actionName = !StringUtils.isEmpty(streamModel.getLikeType()) && streamModel.getLikeType().equals("DOWNVOTE") ? "unlike" : "like";
                    actionName += likePartName;
                    params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    if (likePartName.equals("Stream"))
                        params.putString("streamId", updatePartName);
                    else
                        params.putString("commentId", updatePartName);
                    if (actionName.startsWith("like")) {
                        params.putInt("likeType", ReactionViewMenu.reactionTypeUsingName("DOWNVOTE"));
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.likeComment(params);
                    } else
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.unlikeComment(params);
                } else if (v.getId() == R.id.like_action_text) {
                    // For the reaction text, a non-negative reactionType or no current reaction
                    // means like with that type; otherwise it is an unlike.
                    actionName = StringUtils.isEmpty(streamModel.getLikeType()) || reactionType >= 0 ? "like" : "unlike";
                    actionName += likePartName;
                    params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    if (likePartName.equals("Stream"))
                        params.putString("streamId", updatePartName);
                    else
                        params.putString("commentId", updatePartName);
                    if (actionName.startsWith("like")) {
                        params.putInt("likeType", reactionType);
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.likeComment(params);
                    } else
                        url = likePartName.equals("Stream") ? ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.unlikeComment(params);
                }
                // The reaction number is turned back into its name, which updateLikeView compares
                // with the model's current vote.
                updateLikes(actionName, ReactionViewMenu.reactionTypeUsingInt(reactionType), url, holder, streamModel, position, v);
            } else {
                CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
                v.setEnabled(true);
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /*for like the stream*/
    void updateLikes(String action, final String likeType, String url, final TownhallStreamItemParentViewHolder holder,
                     final TownhallStreamModel singleStreamModel, final int position, final View v) {
        // Posts the like or unlike request built by likeStreamAction and applies the reply through
        // updateLikeView. Network availability is checked again here; with no network it only
        // re-enables the view.
        try {
            JsonRequest request = new JsonRequest();
            JSONObject jsonObject = new JSONObject();
            int upvoteCount = singleStreamModel.getUpvoteCount();
            int downvoteCount = singleStreamModel.getDownvoteCount();
            int likeCount = singleStreamModel.getLikeCount();

            if (action.contains("unlike")) {
                if (likeType != null) {
                    switch (likeType) {
                        case "UPVOTE":
                            upvoteCount--;
                            break;
                        case "DOWNVOTE":
                            downvoteCount--;
                            break;
                    }
                    likeCount--;
                }
            } else {
                switch (likeType) {
                    case "UPVOTE":
                        upvoteCount++;
                        if (singleStreamModel.isAuthorLiked())
                            downvoteCount--;
                        else
                            likeCount++;
                        break;
                    case "DOWNVOTE":
                        downvoteCount++;
                        if (singleStreamModel.isAuthorLiked())
                            upvoteCount--;
                        else
                            likeCount++;
                        break;
                    default:
                        likeCount++;
                        break;
                }
            }

            jsonObject.put("upvoteCount", upvoteCount);
            jsonObject.put("downvoteCount", downvoteCount);
            jsonObject.put("likeCount", likeCount);

            if (NetworkUtil.isInternetavailable(context)) {

                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            v.setEnabled(true);

                            // The reply is keyed by the action that ran: likeStream or likeComment
                            // for likes, and the unlike keys otherwise. A success result hands the
                            // inner object to updateLikeView. Any other result shows the server's
                            // reason, or a generic message, and rebinds the row to drop the
                            // optimistic display.
                            if (jsonObject.has("likeStream") || jsonObject.has("likeComment")) {
                                JSONObject likeObj = jsonObject.has("likeStream") ?
                                        jsonObject.getJSONObject("likeStream") : jsonObject.getJSONObject("likeComment");
                                if (likeObj.has("result") && likeObj.getString("result").equalsIgnoreCase("success")) {
                                    updateLikeView(action, likeObj, singleStreamModel, position, likeType);
                                } else {
                                    CommonUtilUI.showToast(likeObj.optString("reason", context.getString(R.string.something_went_wrong)));
                                    notifyItemChanged(position);
                                }
                            } else if (jsonObject.has("unlikeStream") || jsonObject.has("unlikeComment")) {
                                JSONObject likeObj = jsonObject.has("unlikeStream") ? jsonObject.getJSONObject("unlikeStream") : jsonObject.getJSONObject("unlikeComment");
                                if (likeObj != null && likeObj.has("result") && likeObj.getString("result").equalsIgnoreCase("success")) {
                                    updateLikeView(action, likeObj, singleStreamModel, position, likeType);
                                } else {
                                    CommonUtilUI.showToast(likeObj.optString("reason", context.getString(R.string.something_went_wrong)));
                                    notifyItemChanged(position);
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    // A failed request re-enables the view and rebinds the row, restoring the
                    // counts from the model.
                    @Override
                    public void onError(String error) {
                        v.setEnabled(true);
                        notifyItemChanged(position);
                    }
                };
                // The action name doubles as the request name given to JsonRequest.
                request.requestPost(context, action, url, restRequestCallback);//for like the stream
            } else {
                v.setEnabled(true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            v.setEnabled(true);
        }
    }

    /**
     * Writes a successful vote reply into the model and rebinds the row. The liked flag follows
     * the action. When either vote count is present, up and down counts come from the reply. A
     * like count alone zeroes both vote counts, and a reply with none of the three zeroes them
     * all.
     */
    private void updateLikeView(String action, JSONObject jsonObject, TownhallStreamModel singleStreamModel, int position, final String likeType) {
        try {
            if (action.contains("unlike")) {
                singleStreamModel.setAuthorLiked(false);
            } else {
                singleStreamModel.setAuthorLiked(true);
            }
            if (jsonObject.has("reactions"))
                singleStreamModel.setReactionsArray(jsonObject.getJSONArray("reactions"));

            if (jsonObject.has("upvoteCount") || jsonObject.has("downvoteCount")) {
                if (jsonObject.has("upvoteCount"))
                    singleStreamModel.setUpvoteCount(jsonObject.getInt("upvoteCount"));
                if (jsonObject.has("downvoteCount"))
                    singleStreamModel.setDownvoteCount(jsonObject.getInt("downvoteCount"));
                if (jsonObject.has("likeCount"))
                    singleStreamModel.setLikeCount(jsonObject.getInt("likeCount"));
            } else if (jsonObject.has("likeCount")) {
                singleStreamModel.setLikeCount(jsonObject.getInt("likeCount"));
                singleStreamModel.setUpvoteCount(0);
                singleStreamModel.setDownvoteCount(0);
            } else {
                singleStreamModel.setUpvoteCount(0);
                singleStreamModel.setDownvoteCount(0);
                singleStreamModel.setLikeCount(0);
            }

            // Works out the user's vote after the tap from the vote before it. Repeating the same
            // vote clears it, switching between UPVOTE and DOWNVOTE takes the new one, a different
            // reaction replaces the old one, and with no earlier vote the new type is stored.
            // UPVOTE followed by an UPVOTE tap gives null; UPVOTE followed by a DOWNVOTE tap gives
            // DOWNVOTE.
            if (likeType == null) {
                singleStreamModel.setLikeType(null);
            } else if (singleStreamModel.getLikeType() != null) {

                if (singleStreamModel.getLikeType().equals("UPVOTE") && likeType.equals("DOWNVOTE")) {//if prev is up and sel down
                    singleStreamModel.setLikeType("DOWNVOTE");
                } else if (singleStreamModel.getLikeType().equals("UPVOTE") && likeType.equals("UPVOTE")) {//if prev already up and sel same up
                    singleStreamModel.setLikeType(null);
                } else if (singleStreamModel.getLikeType().equals("DOWNVOTE") && likeType.equals("UPVOTE")) {// if prev already down and sel up
                    singleStreamModel.setLikeType("UPVOTE");
                } else if (singleStreamModel.getLikeType().equals("DOWNVOTE") && likeType.equals("DOWNVOTE"))//if prev already down and sel same down
                    singleStreamModel.setLikeType(null);
                else if (singleStreamModel.getLikeType().equals("LIKE") && likeType.equals("LIKE")) {//if prev already like and sel same like
                    singleStreamModel.setLikeType(null);
                } else if (!StringUtils.isEmpty(singleStreamModel.getLikeType()) && !singleStreamModel.getLikeType().equals(likeType)) {//if prev already reaction and sel different
                    singleStreamModel.setLikeType(likeType);
                } else if (singleStreamModel.getLikeType().equals(null) && likeType.equals("LIKE")) {//if prev not reaction and sel like
                    singleStreamModel.setLikeType("LIKE");
                } else
                    singleStreamModel.setLikeType(null);

            } else
                singleStreamModel.setLikeType(likeType);

            // The updated object is stored back at its position, and the row then rebinds from it.
            singleStreamModels.set(position, singleStreamModel);
            notifyItemChanged(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the options popup for the icon that was tapped. The icon must carry its holder in tag1
     * and its model in the plain tag, both set during binding.
     */
    public void showPopup(final View anchorView) throws Exception {
        try {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) anchorView.getTag(R.id.tag1);
            int position = holder.getAbsoluteAdapterPosition();

            // A null list, from a null model or an error, shows nothing.
            List optionsList = streamActionsList((TownhallStreamModel) anchorView.getTag());

            if (optionsList != null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The popup fills the screen, with both sizes -1 meaning MATCH_PARENT, and is
                // focusable. main_layout acts as a backdrop around the options list.
                View layout = inflater.inflate(R.layout.feed_more_option_recview, null, false);
                // Creating the PopupWindow
                popup = new PopupWindow(layout, -1, -1, true);
                //set the data to the list
                list = (RecyclerView) layout.findViewById(R.id.options_list);
                list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                RelativeLayout mainLayout = (RelativeLayout) layout.findViewById(R.id.main_layout);
                if (optionsList.size() > 0) {
                    // The option adapter gets the anchor view so each item's click can hand it
                    // back to streamActions.
                    OptionArrayAdapter adapter = new OptionArrayAdapter(context, optionsList, true);
                    adapter.setTagView(anchorView);
                    adapter.setListItemClickListener(getOptionItemClickListener(optionsList, anchorView));
                    list.setAdapter(adapter);

                    // To show popup window
                    int[] locArray = new int[2];
                    anchorView.getLocationInWindow(locArray);
                    Point point = new Point();
                    point.x = locArray[0];
                    point.y = locArray[1];

                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    // Shown at the window origin with no gravity over the full screen, fading in
                    // over 200 ms.
                    popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    anim.setDuration(200);
                    mainLayout.setAnimation(anim);
                }
                // A tap on the backdrop outside the options closes the popup.
                mainLayout.setVisibility(View.VISIBLE);
                // To close the popup with cancel on touch outside
                mainLayout.setOnClickListener(view -> {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The label is taken from optionList at the tapped index, so this list must be the same one
     * given to the option adapter. The popup is dismissed before the action runs, and the action
     * runs only when the clicked row's tag is a View.
     */
    private AdapterView.OnItemClickListener getOptionItemClickListener(List<String> optionList, View view) {
        return (adapterView, view1, i, l) -> {
            try {
                popup.dismiss();
                if (view1.getTag() instanceof View)
                    streamActions(optionList.get(i), (View) view1.getTag());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }

    /**
     * Builds the option labels for a row in a fixed order: edit, copy link, copy text, follow,
     * bookmark, read later and reminder, mandatory read, anonymous comments, comments lock, poll
     * and delete. The labels are localized strings, and streamActions matches them against the
     * same resources, so both methods have to use the same string ids.
     */
    public List streamActionsList(TownhallStreamModel singleStreamModel) {
        if (singleStreamModel != null) {
            try {
                List strAction = new ArrayList<String>();

                // Edit, like delete further down, needs the model to be approved as well as
                // editable.
                if (singleStreamModel.isCanEditStream() && singleStreamModel.isApproved()) {
                    if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && (singleStreamModel.getCommentType().equals("COMMENT") || singleStreamModel.getCommentType().equals("ANSWER"))) {
                        strAction.add(context.getResources().getString(R.string.edit));
                    } else if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("QUESTION")) {
                        strAction.add(context.getResources().getString(R.string.edit_question));
                    } else {
                        strAction.add(context.getResources().getString(R.string.edit_post));
                    }
                }
                // Every row gets exactly one copy-link option. Its label depends on the type:
                // comments and answers get one label, polls and announcements another, and
                // everything else gets the question label.
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType()) && (singleStreamModel.getCommentType().equals("COMMENT") || singleStreamModel.getCommentType().equals("ANSWER"))) {
                    strAction.add(context.getResources().getString(R.string.copy_url));
                } else if (!StringUtils.isEmpty(singleStreamModel.getStreamType()) && (singleStreamModel.getStreamType().equals("POLL") || singleStreamModel.getStreamType().equals("ANNOUNCEMENT"))) {
                    strAction.add(context.getResources().getString(R.string.copy_post_link));
                } else {
                    strAction.add(context.getResources().getString(R.string.copy_question_url));
                }

                // Copy text depends on a global AppController flag, not on the row.
                if (AppController.enableCopy) {
                    strAction.add(context.getResources().getString(R.string.copy_text));
                }
                if (singleStreamModel.isCanFollowStream()) {
                    if (singleStreamModel.isFollowingFeed()) {
                        strAction.add(context.getResources().getString(R.string.unfollow_post));
                    } else {
                        strAction.add(context.getResources().getString(R.string.follow_post));
                    }
                }
                // Bookmarks apply only to stream rows, not to answers or comments.
                if (StringUtils.isEmpty(singleStreamModel.getCommentType()) || (!singleStreamModel.getCommentType().equals("COMMENT") && !singleStreamModel.getCommentType().equals("ANSWER"))) {
                    if (singleStreamModel.isStreamBookmarked()) {
                        strAction.add(context.getResources().getString(R.string.remove_bookmark));
                    } else {
                        strAction.add(context.getResources().getString(R.string.bookmark_post));
                    }
                }

                if (singleStreamModel.canMarkAsReadLater()) {
                    if (singleStreamModel.isReadLater()) {
                        strAction.add(context.getResources().getString(R.string.remove_from_read_later));
                    } else {
                        strAction.add(context.getResources().getString(R.string.read_later));
                    }

                    // Reminder options appear only on the read-later screen, and only when read
                    // later is allowed for the row.
                    if (context instanceof ReadLaterListActivity) {
                        if (!StringUtils.isEmpty(singleStreamModel.getReadLaterReminderTime())) {
                            strAction.add(context.getResources().getString(R.string.update_reminder));
                        } else {
                            strAction.add(context.getResources().getString(R.string.set_reminder));
                        }
                    }
                }

                if (singleStreamModel.canMarkAsMustRead() != null && singleStreamModel.canMarkAsMustRead()) {
                    strAction.add(context.getResources().getString(R.string.manage_mandatory_read));
                }

                // The adapter switch and the model's edit permission must both be true.
                if (isAnonymousEnabled && singleStreamModel.isCanEditStream() != null && singleStreamModel.isCanEditStream()) {
                    if (singleStreamModel.isAnonymousEnabled()) {
                        strAction.add(context.getString(R.string.disable_anonymous_comment));
                    } else {
                        strAction.add(context.getString(R.string.enable_anonymous_comment));
                    }
                }

                // Each toggle pair offers the opposite of the current state. A locked stream
                // offers enabling comments and an open one offers disabling them; the poll pair
                // follows the same rule.
                if (singleStreamModel.isCanLockStream()) {
                    if (singleStreamModel.isStreamLocked()) {
                        strAction.add(context.getResources().getString(R.string.enable_comments));
                    } else {
                        strAction.add(context.getResources().getString(R.string.disable_comments));
                    }
                }

                if (singleStreamModel.canDisablePoll()) {
                    if (singleStreamModel.isPollDisabled()) {
                        strAction.add(context.getResources().getString(R.string.enable_poll));
                    } else {
                        strAction.add(context.getResources().getString(R.string.disable_poll));
                    }
                }

                if (singleStreamModel.isCanDeleteStream() && singleStreamModel.isApproved()) {
                    strAction.add(context.getResources().getString(R.string.delete));
                }

                return strAction;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        // Returned for a null model and after an error.
        return null;
    }

    /**
     * Carries out a chosen option on the row behind view. Toggle options change the model at once,
     * rebind and show a toast, then set apiName and url for the single request at the end. Edit,
     * copy, delete, read-later and mandatory-read options do their own work and leave url null, so
     * that final call sends nothing for them.
     */
    public void streamActions(String action, View view) {

        try {
            // The holder in tag1 gives the current position and the plain tag gives the model.
            // These are the option icon's tags, passed through the popup.
            int position = ((RecyclerView.ViewHolder) view.getTag(R.id.tag1)).getAbsoluteAdapterPosition();
            String apiName = null;
            String url = null;
            TownhallStreamModel singleStreamModel = (TownhallStreamModel) view.getTag();
            String streamId = singleStreamModel.getStreamId();

            // Edit opens the editor through the screen. For a COMMENT, the parent answer's
            // position is read from the list tag; otherwise -1 is passed. The last argument is
            // true for answers and comments.
            if (action.equals(context.getResources().getString(R.string.edit)) || action.equals(context.getResources().getString(R.string.edit_question)) || action.equals(context.getResources().getString(R.string.edit_post))) {
                try {
                    if (context instanceof TownhallDetailActivity)
                        ((TownhallDetailActivity) context).openStatusActivity(!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("COMMENT") ? Integer.parseInt(currentRecyclerView.getTag(R.id.tag1).toString()) : -1, position, singleStreamModel, StringUtils.isEmpty(singleStreamModel.getCommentType()) || (!singleStreamModel.getCommentType().equals("COMMENT") && !singleStreamModel.getCommentType().equals("ANSWER")) ? false : true);

                    else if (context instanceof BaseActivity)
                        ((BaseActivity) context).openStatusActivity(!StringUtils.isEmpty(singleStreamModel.getCommentType()) && singleStreamModel.getCommentType().equals("COMMENT") ? Integer.parseInt(currentRecyclerView.getTag(R.id.tag1).toString()) : -1, position, singleStreamModel, StringUtils.isEmpty(singleStreamModel.getCommentType()) || (!singleStreamModel.getCommentType().equals("COMMENT") && !singleStreamModel.getCommentType().equals("ANSWER")) ? false : true);

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(context.getResources().getString(R.string.copy_post_link)) || action.equals(context.getResources().getString(R.string.copy_question_url)) || action.equals(context.getResources().getString(R.string.copy_url))) {
                try {
                    // Copies the row's URL to the clipboard under the label "copy" and confirms
                    // with a toast.
                    String copyText = singleStreamModel.getStreamUrl();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", copyText);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    CommonUtilUI.showToast(context.getResources().getString(R.string.copied_msg));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.copy_text))) {
                try {
                    // Copies the plain text joined by copyText. Nothing happens when the content
                    // array is missing or empty.
                    if (singleStreamModel.getStreamContentJson() != null && singleStreamModel.getStreamContentJson().length() > 0) {
                        String copyText = copyText(singleStreamModel.getStreamContentJson());
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("copy", copyText);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        CommonUtilUI.showToast(context.getResources().getString(R.string.copied_msg));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.unfollow_post))) {
                // The model is changed before the request, and the request's callbacks are empty,
                // so the row shows the new state whatever the server answers.
                try {
                    singleStreamModel.setFollowingFeed(false);
                    singleStreamModels.set(position, singleStreamModel);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                notifyItemChanged(position);
                // The toast template's placeholder is replaced with the lowercase type name. A
                // null type uses the question wording, and a type other than QUESTION, POLL or
                // ANNOUNCEMENT gets no toast.
                if (singleStreamModels.get(position) != null && singleStreamModels.get(position).getStreamType() != null) {
                    if (singleStreamModels.get(position).getStreamType().equals("QUESTION")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("POLL")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.poll).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("ANNOUNCEMENT")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.announcement).toLowerCase()));
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                }
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("streamId", streamId);
                apiName = "unfollowStream";
                url = ConnectAPIHandler.INSTANCE.unfollowStream(params);
            } else if (action.equals(context.getResources().getString(R.string.follow_post))) {
                // Same pattern as unfollow, with the follow message and the followStream request.
                try {
                    singleStreamModel.setFollowingFeed(true);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                notifyItemChanged(position);
                if (singleStreamModels.get(position) != null && singleStreamModels.get(position).getStreamType() != null) {
                    if (singleStreamModels.get(position).getStreamType().equals("QUESTION")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.follow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("POLL")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.follow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.poll).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("ANNOUNCEMENT")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.follow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.announcement).toLowerCase()));
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.follow_post_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                }
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("streamId", streamId);
                apiName = "followStream";
                url = ConnectAPIHandler.INSTANCE.followStream(params);
            } else if (action.equals(context.getResources().getString(R.string.bookmark_post))) {
                // Bookmarking sets the flag and rebinds before the request, and shows a toast with
                // the same type wording as follow.
                try {
                    singleStreamModel.setStreamBookmarked(true);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("streamId", streamId);
                apiName = "bookmarkStream";
                url = ConnectAPIHandler.INSTANCE.bookmarkStream(params);
                if (singleStreamModels.get(position) != null && singleStreamModels.get(position).getStreamType() != null) {
                    if (singleStreamModels.get(position).getStreamType().equals("QUESTION")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.bookmarked_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("POLL")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.bookmarked_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.poll).toLowerCase()));
                    } else if (singleStreamModels.get(position).getStreamType().equals("ANNOUNCEMENT")) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.bookmarked_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.announcement).toLowerCase()));
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.bookmarked_general_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.question).toLowerCase()));
                }
            } else if (action.equals(context.getResources().getString(R.string.remove_bookmark))) {
                // Removing a bookmark shows one fixed message regardless of type.
                try {
                    singleStreamModel.setStreamBookmarked(false);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("streamId", streamId);
                apiName = "unbookmarkStream";
                url = ConnectAPIHandler.INSTANCE.unbookmarkStream(params);
                CommonUtilUI.showToast(context.getResources().getString(R.string.bookmark_removed_msg));
            } else if (action.equals(context.getResources().getString(R.string.enable_activity)) || action.equals(context.getResources().getString(R.string.enable_comments))) {
                // Both the enable-activity and the enable-comments labels unlock the stream.
                try {
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "unlockStream";
                    url = ConnectAPIHandler.INSTANCE.unlockStream(params);
                    singleStreamModel.setStreamLocked(false);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.comments_enabled));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.disable_comments))) {
                // Lock, and the anonymous and poll toggles below, all follow the same pattern:
                // local change, rebind and toast, plus the request parameters for the final call.
                try {
                    singleStreamModel.setStreamLocked(true);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.comments_disabled));
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "lockStream";
                    url = ConnectAPIHandler.INSTANCE.lockStream(params);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.enable_anonymous_comment))) {
                try {
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "enableAnonymousComments";
                    url = ConnectAPIHandler.INSTANCE.enableAnonymousComments(params);

                    singleStreamModel.setAnonymousEnabled(true);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.anonymous_comments_enabled));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.disable_anonymous_comment))) {
                try {
                    singleStreamModel.setAnonymousEnabled(false);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.anonymous_comments_disabled));
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "disableAnonymousComments";
                    url = ConnectAPIHandler.INSTANCE.disableAnonymousComments(params);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.enable_poll))) {
                try {
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "enablePoll";
                    url = ConnectAPIHandler.INSTANCE.enablePoll(params);
                    singleStreamModel.setIsPollDisabled(false);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.enable_poll_msg));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.disable_poll))) {
                try {
                    singleStreamModel.setIsPollDisabled(true);
                    singleStreamModels.set(position, singleStreamModel);
                    notifyItemChanged(position);
                    CommonUtilUI.showToast(context.getResources().getString(R.string.disable_poll_option_msg));
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);
                    apiName = "disablePoll";
                    url = ConnectAPIHandler.INSTANCE.disablePoll(params);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                // Delete is matched ignoring case and only opens the confirmation dialog; the
                // request is sent from there.
                try {
                    openDialog(action, position, singleStreamModel);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.read_later))) {
                // Read later goes through markAsReadLater, which updates the row only after the
                // server confirms.
                try {
                    final Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);

                    markAsReadLater(params, streamId);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.remove_from_read_later))) {
                try {
                    final Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("streamId", streamId);

                    unMarkAsReadLater(params, streamId);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(context.getResources().getString(R.string.manage_mandatory_read))) {
                // Passes the model's current must-read object to the dialog.
                mandatoryReadClick(streamId, singleStreamModel.getMustRead());
            }

            // The callbacks do nothing, and apiCallMethod skips a null url or a device with no
            // network.
            apiCallMethod(apiName, url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {

                }

                @Override
                public void onError(String error) {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks a stream for read later and updates its row after the server's success result. The row
     * is found by stream id at reply time, since positions can change while the request runs.
     */
    private void markAsReadLater(Bundle params, String streamId) {

        String apiName = "MarkAsReadLater";
        String reminderUrl = ConnectAPIHandler.INSTANCE.MarkAsReadLater(params);

        apiCallMethod(apiName, reminderUrl, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    if (jsonResponse.has("markAsReadLater")) {
                        JSONObject pinObj = jsonResponse.getJSONObject("markAsReadLater");
                        if (pinObj.has("result") && pinObj.getString("result").equalsIgnoreCase("success")) {
                            int pos = getPosUsingStreamId(streamId);
                            singleStreamModels.get(pos).isReadLater(true);
                            notifyItemChanged(pos);

                            // The snackbar action lets the user set a reminder right away, through
                            // the date and time pickers with the set-reminder label.
                            SnackBarCallBack snackBarCallBack = v -> {
                                try {
                                    reSchedulePostClick(streamId, context.getString(R.string.set_reminder));
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            };

                            Utils.toastMsgSnackBarWithClickOnSelectedText(context,
                                    context.getString(R.string.post_saved),
                                    context.getString(R.string.set_a_reminder),
                                    context.getString(R.string.read_later_dialog), snackBarCallBack, (context instanceof ParentActivity) ? ((ParentActivity) context).parentContainer : null,
                                    R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Collects a date and a time through two pickers and sends them as a reminder or as a new
     * schedule, according to type. The type also labels the time picker's confirm button.
     */
    private void reSchedulePostClick(String streamId, String type) {
        // One-element arrays let the date callback store values that the later time callback
        // reads.
        final String[] createdYear = new String[1];
        final String[] createdMonth = new String[1];
        final String[] createdDate = new String[1];
        final String[] createdHour = new String[1];
        final String[] createdMin = new String[1];
        DatePickerDialogFragment selectDateDialog = new DatePickerDialogFragment();

        selectDateDialog.setCancelable(true);
        // Dates before now cannot be picked.
        selectDateDialog.setMinDate(Calendar.getInstance().getTimeInMillis());
        final TimePickerDialogFragment startTimePickerDialog = new TimePickerDialogFragment();
        startTimePickerDialog.setCancelable(true);
        startTimePickerDialog.positiveButtonText(type);
        selectDateDialog.setDatePickerCallBack(new DateDialogCallBack() {
            @Override
            public void onFinishDialog(Date date) {
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar months count from 0, so one is added: a date in March is stored as
                    // "3".
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    createdYear[0] = year + "";
                    createdMonth[0] = month + "";
                    createdDate[0] = day + "";
                    boolean isToday = DateUtils.isToday(date.getTime());
                    // For today, the minimum time is the next minute, so a reminder cannot be set
                    // in the past. At minute 59 the minimum is minute 0 of the next hour.
                    if (isToday) {
                        // At 14:30 the earliest time is 14:31, and at 14:59 it is 15:00. On any
                        // other day the whole day is open.
                        boolean isLastMinute = Calendar.getInstance().get(Calendar.MINUTE) == 59;
                        int minMinute = 0;
                        int minHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        if (isLastMinute) {
                            minMinute = 0;
                            minHour++;
                        } else {
                            minMinute = Calendar.getInstance().get(Calendar.MINUTE) + 1;
                        }
                        startTimePickerDialog.setMinTime(minHour, minMinute);
                    } else {
                        startTimePickerDialog.setMinTime(0, 0);
                    }
                    // The time picker opens only after a date is chosen and only if it is not
                    // already showing. The context must be a ParentActivity.
                    if (!startTimePickerDialog.isAdded()) {
                        startTimePickerDialog.show(((ParentActivity) context).getSupportFragmentManager(), "Time_picker");
                    }
                }
            }

            @Override
            public void onClearDialog() {

            }
        });
        startTimePickerDialog.setTimePickerCallBack(new TimeDialogCallBack() {
            @Override
            public void onFinishDialog(String time) {
                // The result holds hours and minutes split by ':'. A null or "error" result is
                // ignored. Parsing drops leading zeros, so "09:05" is stored as "9" and "5".
                if (time != null && !time.equalsIgnoreCase("error")) {
                    String[] timeStr = time.split(":");
                    int hours = Integer.parseInt(timeStr[0]);
                    int minAmPm = Integer.parseInt(timeStr[1]);
                    createdHour[0] = hours + "";
                    createdMin[0] = minAmPm + "";

                    // All five parts must be set, which happens only when a date was picked first.
                    if (!TextUtils.isEmpty(createdYear[0]) && !TextUtils.isEmpty(createdMonth[0]) && !TextUtils.isEmpty(createdDate[0]) && !TextUtils.isEmpty(createdHour[0]) && !TextUtils.isEmpty(createdMin[0])) {

                        final Bundle params = new Bundle();
                        params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        params.putString("streamId", streamId);
                        try {
                            // Each part is trimmed and URL-encoded as UTF-8 before it goes into
                            // the request.
                            params.putString("createdYear", URLEncoder.encode(createdYear[0].trim(), "utf-8"));
                            params.putString("createdMonth", URLEncoder.encode(createdMonth[0].trim(), "utf-8"));
                            params.putString("createdDate", URLEncoder.encode(createdDate[0].trim(), "utf-8"));
                            params.putString("createdHour", URLEncoder.encode(createdHour[0].trim(), "utf-8"));
                            params.putString("createdMin", URLEncoder.encode(createdMin[0].trim(), "utf-8"));
                            // The re_schedule label updates a scheduled post's time, and the set
                            // or update reminder labels store a reminder. Any other type label
                            // sends nothing.
                            if (type.equalsIgnoreCase(context.getResources().getString(R.string.re_schedule))) {//for re-schedule the post
                                postScheduledPost(params, streamId, false, type);
                            } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.set_reminder)) || type.equalsIgnoreCase(context.getResources().getString(R.string.update_reminder))) {
                                //for post Reminder
                                setPostReminder(params, streamId);
                            }
                        } catch (UnsupportedEncodingException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            }

            @Override
            public void onClearDialog() {

            }
        });
        // The flow starts with the date picker; the time picker is opened from its callback.
        openCalenderDialog(selectDateDialog);
    }

    /**
     * Resets the picker to the current date each time and hides the keyboard. The context must be
     * a ParentActivity and therefore an Activity.
     */
    public void openCalenderDialog(DatePickerDialogFragment selectDateDialog) {
        try {
            selectDateDialog.setCurrentDate(Calendar.getInstance().getTimeInMillis());
            if (!selectDateDialog.isAdded()) {
                selectDateDialog.show(((ParentActivity) context).getSupportFragmentManager(), "Date_picker");
            }
            CommonUtilUI.hideKeyboard((Activity) context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends a new time for a scheduled post. On success with a formatted time in the reply,
     * share-now removes the row and refreshes the whole list. Otherwise the row's time text is
     * replaced, and the re_schedule type shows a snackbar. In this file it is called only with
     * isShareNow false.
     */
    private void postScheduledPost(Bundle params, String streamId, boolean isShareNow, String type) {
        String apiName = "updateScheduledPostTime";
        String reminderUrl = ConnectAPIHandler.INSTANCE.updateScheduledPostTime(params);
        apiCallMethod(apiName, reminderUrl, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    if (jsonResponse.has("updateScheduledPostTime")) {
                        JSONObject postObj = jsonResponse.getJSONObject("updateScheduledPostTime");
                        if (postObj.has("result") && postObj.getString("result").equalsIgnoreCase("success")) {
                            if (postObj.has("formatedTime")) {
                                int pos = getPosUsingStreamId(streamId);
                                if (isShareNow) {
                                    singleStreamModels.remove(pos);
                                    notifyDataSetChanged();
                                    CommonUtilUI.showToast(context.getString(R.string.post_shared_succes));
                                } else {
                                    singleStreamModels.get(pos).setStreamFormatedTime(postObj.getString("formatedTime"));
                                    notifyItemChanged(pos);
                                    if (type.equalsIgnoreCase(context.getString(R.string.re_schedule))) {
                                        Utils.toastMsgSnackBarPinPost(context, context.getString(R.string.reschedule_post_message), (context instanceof ParentActivity) ? ((ParentActivity) context).parentContainer : null, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt,
                                                R.drawable.ic_info);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void setPostReminder(Bundle params, String streamId) {
        String apiName = "setPostReminder";
        String reminderUrl = ConnectAPIHandler.INSTANCE.setPostReminder(params);
        // The position is looked up once, when the request is sent, and reused in the callback.
        int pos = getPosUsingStreamId(streamId);
        apiCallMethod(apiName, reminderUrl, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    if (jsonResponse.has("setPostReminder")) {
                        JSONObject pinObj = jsonResponse.getJSONObject("setPostReminder");
                        if (pinObj.has("result") && pinObj.getString("result").equalsIgnoreCase("success")) {
                            // The reply's reminderTime is copied to the model, so the options menu
                            // then offers to update rather than set the reminder.
                            singleStreamModels.get(pos).setReadLaterReminderTime(pinObj.getString("reminderTime"));
                            notifyItemChanged(pos);
                            Utils.toastMsgSnackBarPinPost(context, context.getString(R.string.reminder_read_later_dialog), (context instanceof ParentActivity) ? ((ParentActivity) context).parentContainer : null, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt,
                                    R.drawable.ic_info);
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Searches the list for the first row whose stream id matches, ignoring case. Returns -1 when
     * none matches or the list is empty. Callers in request callbacks index the list with the
     * result, so a -1 throws there and their catch blocks log it.
     */
    public int getPosUsingStreamId(String streamId) {
        if (singleStreamModels != null && singleStreamModels.size() > 0) {
            for (int i = 0; i < singleStreamModels.size(); i++) {
                try {
                    TownhallStreamModel singleStreamModel = singleStreamModels.get(i);
                    if (!StringUtils.isEmpty(singleStreamModel.getStreamId()) && singleStreamModel.getStreamId().equalsIgnoreCase(streamId)) {
                        return i;
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        return -1;
    }

    /**
     * Removes the read-later mark after the server confirms.
     */
    private void unMarkAsReadLater(Bundle params, String streamId) {

        String apiName = "unMarkAsReadLater";
        String reminderUrl = ConnectAPIHandler.INSTANCE.unMarkAsReadLater(params);

        apiCallMethod(apiName, reminderUrl, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    if (jsonResponse.has("unMarkAsReadLater")) {
                        JSONObject pinObj = jsonResponse.getJSONObject("unMarkAsReadLater");
                        if (pinObj.has("result") && pinObj.getString("result").equalsIgnoreCase("success")) {
                            int pos = getPosUsingStreamId(streamId);
                            // On the read-later screen, the row leaves the list and its id is
                            // passed to addUnreadStreamId, and once the list is empty the screen's
                            // updateFilterData runs. On other screens the row only loses its flag.
                            if (context instanceof ReadLaterListActivity) {
                                singleStreamModels.remove(pos);
                                notifyDataSetChanged();
                                ((ReadLaterListActivity) context).addUnreadStreamId(streamId);
                                if (singleStreamModels.size() == 0) {
                                    ((ReadLaterListActivity) context).updateFilterData();
                                }
                            } else {
                                singleStreamModels.get(pos).isReadLater(false);
                                notifyItemChanged(pos);
                            }
                            Utils.toastMsgSnackBarPinPost(context, context.getString(R.string.remove_read_later_dialog), (context instanceof ParentActivity) ? ((ParentActivity) context).parentContainer : null, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt,
                                    R.drawable.ic_info);
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Lets a screen clear the read-later flag by stream id without sending a request. An unknown
     * id is logged and ignored.
     */
    public void changeReadLaterStatus(String streamId) {
        try {
            int pos = getPosUsingStreamId(streamId);
            singleStreamModels.get(pos).isReadLater(false);
            notifyItemChanged(pos);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the mandatory-read dialog for a stream and sends the choices made in it. The fragment
     * is added to R.id.content on the back stack only when the context is a ParentActivity;
     * otherwise nothing appears.
     */
    private void mandatoryReadClick(String streamId, JSONObject singleObj) {
        try {
            final String[] acknowledgeMessageTxt = {""};
            final String[] buttonTxt = {""};
            final int[] colorCode = {0};

            MandatoryReadDialogFragment mandatoryReadDialogFragment = new MandatoryReadDialogFragment();
            mandatoryReadDialogFragment.setIsEnabled(true);
            mandatoryReadDialogFragment.setMustReadObj(singleObj);
            mandatoryReadDialogFragment.setMandatoryCallBack(new MandatoryReadCallBack() {
                @Override
                public void isMarkAsReadEnabled(boolean enabled) {
                    // Turning the switch off sends unMarkAsMustRead. On success the row loses its
                    // must-read flag and any view count is reset to 0.
                    if (!enabled) {
                        //for unMarkReadMandatory
                        Bundle params = new Bundle();
                        params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        params.putString("streamId", streamId);
                        String apiName = "unMarkAsMustRead";
                        String redMandatoryUrl = ConnectAPIHandler.INSTANCE.unMarkAsMustRead(params);
                        apiCallMethod(apiName, redMandatoryUrl, new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonResponse) {
                                try {
                                    if (jsonResponse.has("unMarkAsMustRead") && jsonResponse.getJSONObject("unMarkAsMustRead").optString("result", "").equalsIgnoreCase("success")) {
                                        Toast.makeText(context, context.getString(R.string.un_read_mandatory_read), Toast.LENGTH_LONG).show();
                                        int pos = getPosUsingStreamId(streamId);
                                        singleStreamModels.get(pos).setIsMustRead(false);
                                        if (singleStreamModels.get(pos).getMustReadPostViewCount() != null && singleStreamModels.get(pos).getMustReadPostViewCount() > 0) {
                                            singleStreamModels.get(pos).setMustReadPostViewCount(0);
                                        }
                                        notifyItemChanged(pos);
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    } else {
                        // Turning the switch back on re-marks the post with the description,
                        // button text and colour from the existing must-read object, when there is
                        // one.
                        if (singleObj != null)
                            markAsMustRead(streamId, singleObj.optString("description"), singleObj.optString("buttonText"), singleObj.optInt("color"));
                    }
                }

                @Override
                public void onMandatoryReadSaved(String acknowledgeMessage, String buttonText, int color) {
                    acknowledgeMessageTxt[0] = acknowledgeMessage;
                    buttonTxt[0] = buttonText;
                    colorCode[0] = color;
                    // Saving the dialog marks the post with the values just entered.
                    markAsMustRead(streamId, acknowledgeMessageTxt[0], buttonText, color);
                }

                @Override
                public void onMandatoryReadCleared() {

                }
            });
            if (context instanceof ParentActivity) {
                ((ParentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.content, mandatoryReadDialogFragment).addToBackStack("mandatory_read").commit();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Button text and description are trimmed and URL-encoded as UTF-8, so both must be non-null.
     * On success the row gets the must-read flag, a view count of 0 and the must-read object
     * returned by the server.
     */
    public void markAsMustRead(String streamId, String acknowledgeMessage, String mandatoryReadButton, int colorCode) {
        try {
            Bundle params = new Bundle();
            params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            params.putString("streamId", streamId);
            params.putString("buttonText", URLEncoder.encode(mandatoryReadButton.trim(), "utf-8"));
            params.putInt("color", colorCode);
            params.putString("description", URLEncoder.encode(acknowledgeMessage.trim(), "utf-8"));
            String apiName = "markAsMustRead";
            String redMandatoryUrl = ConnectAPIHandler.INSTANCE.markAsMustRead(params);

            apiCallMethod(apiName, redMandatoryUrl, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    try {
                        if (jsonResponse.has("markAsMustRead") && jsonResponse.getJSONObject("markAsMustRead").optString("result", "").equalsIgnoreCase("success")) {
                            Toast.makeText(context, context.getString(R.string.enable_read_mandatory_read), Toast.LENGTH_LONG).show();
                            int pos = getPosUsingStreamId(streamId);
                            singleStreamModels.get(pos).setIsMustRead(true);
                            singleStreamModels.get(pos).setMustReadPostViewCount(0);
                            singleStreamModels.get(pos).setMustRead(jsonResponse.getJSONObject("markAsMustRead").optJSONObject("mustRead"));
                            notifyItemChanged(pos);
                        }
                    } catch (Exception e) {
                        try {
                            PrintStackTrack.printStackTrack(e);
                        } catch (Exception e1) {
                            PrintStackTrack.printStackTrack(e1);
                        }
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Joins the text and linkUrl fields of each part in array order: for parts [{"text":"See
     * "},{"linkUrl":"x"}] the result is "See x". An entry that is not an object stops the loop,
     * and the text gathered so far is returned.
     */
    private String copyText(JSONArray jsonArray) {
        String copyStr = "";
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj.has("text")) {
                    copyStr += obj.getString("text");
                }
                if (obj.has("linkUrl")) {
                    copyStr += obj.getString("linkUrl");
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return copyStr;
    }

    /**
     * Shows a confirmation dialog for msg and carries it out on confirm. Only the delete label has
     * an action here.
     */
    public void openDialog(final String msg, final int pos, final TownhallStreamModel singleStreamModel) {
        try {
            String confirmText = context.getString(R.string.yes);
            String title = "";
            String cancelTxt = context.getString(R.string.no);

            String message = msg;

            if (msg.equals(context.getResources().getString(R.string.delete))) {
                confirmText = context.getString(R.string.delete);
                cancelTxt = context.getString(R.string.dialog_button_cancel);
                // Answers and comments get a title and message built from a template with their
                // type name, and a row with no comment type gets the post wording. Any other
                // non-empty type leaves the title empty and uses msg as the message.
                if (!StringUtils.isEmpty(singleStreamModel.getCommentType())) {
                    if (singleStreamModel.getCommentType().equals("ANSWER")) {
                        title = context.getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.answer));
                        message = context.getResources().getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.answer).toLowerCase());
                    } else if (singleStreamModel.getCommentType().equals("COMMENT")) {
                        title = context.getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.comment));
                        message = context.getResources().getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.comment).toLowerCase());
                    }
                } else {
                    title = context.getString(R.string.delete_post_title);
                    message = context.getResources().getString(R.string.delete_warning_msg);
                }
            }

            AlertDialogCallback alertDialogCallback = new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        String apiName = "";
                        String url = "";
                        // Network availability is checked at confirm time. With no network a toast
                        // shows and nothing is sent.
                        if (NetworkUtil.isInternetavailable(context)) {
                            if (msg.equals(context.getResources().getString(R.string.delete))) {
                                String title = msg.equals(context.getResources().getString(R.string.delete)) ? context.getResources().getString(R.string.deleting) : msg;
                                ProgressDialog progressDialog = CommonUtilUI.showProgressDialog(context, true, null, title);

                                try {
                                    Bundle deleteParams = new Bundle();
                                    deleteParams.putString("scopeID", AppController.getInstance().getCurrentScopeId());

                                    // Any non-empty comment type is deleted as a comment through
                                    // deleteComment, and anything else as a stream through
                                    // deleteStream. The model's stream id serves as either id.
                                    if (!StringUtils.isEmpty(singleStreamModel.getCommentType())) {
                                        deleteParams.putString("commentId", singleStreamModel.getStreamId());
                                        url = ConnectAPIHandler.INSTANCE.deleteComment(deleteParams);
                                        apiName = "deleteComment";
                                    } else {
                                        deleteParams.putString("streamId", singleStreamModel.getStreamId());
                                        url = ConnectAPIHandler.INSTANCE.deleteStream(deleteParams);
                                        apiName = "deleteStream";
                                    }
                                } catch (Exception e) {
                                    url = "";
                                    PrintStackTrack.printStackTrack(e);
                                }

                                apiCallMethod(apiName, url, new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonResponse) {
                                        String responseJsonString = jsonResponse.toString();
                                        CommonUtilUI.hideProgressDialog(progressDialog);
                                        // Success is detected by finding the text
                                        // "result":"success" anywhere in the serialised reply.
                                        if (responseJsonString.contains("\"result\":\"success\"")) {
                                            // Read before the removal, since the row is gone
                                            // afterwards.
                                            boolean deletedQuestion = singleStreamModels.get(pos) != null && singleStreamModels.get(pos).getStreamType() != null && singleStreamModels.get(pos).getStreamType().equals("QUESTION");
                                            singleStreamModels.remove(pos);
                                            notifyItemRemoved(pos);
                                            // Neighbouring rows are rebound so their shadows and
                                            // spacing are recomputed. If getItemCount follows the
                                            // list, deleting index 4 of 5 rebinds the new last row
                                            // 3, deleting index 0 rebinds the new first row, and
                                            // deleting index 2 rebinds rows 2 and 1.
                                            if (pos == getItemCount()) {
                                                notifyItemChanged(getItemCount() - 1);
                                            } else if (pos == 0) {
                                                notifyItemChanged(pos);
                                            } else if (pos < getItemCount()) {
                                                notifyItemChanged(pos);
                                                notifyItemChanged(pos - 1);
                                            }
                                            // The screen is told about the removal, and the detail
                                            // screen also learns whether a question was deleted.
                                            if (context instanceof TownhallDetailActivity) {
                                                ((TownhallDetailActivity) context).deleteQuestionFromList(pos, deletedQuestion);
                                            } else if (context instanceof BaseActivity) {
                                                if (!StringUtils.isEmpty(singleStreamModel.getCommentType())) {
                                                    ((BaseActivity) context).deleteQuestionFromTownhall(pos);
                                                } else {
                                                    ((BaseActivity) context).deleteQuestionFromTownhall(pos);
                                                }
                                            }
                                        } else
                                            CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                                    }

                                    @Override
                                    public void onError(String error) {
                                        CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                                        CommonUtilUI.hideProgressDialog(progressDialog);
                                    }
                                });
                            }
                        } else {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void negativeCallback() {

                }

                @Override
                public void onCancelClickedCallback() {

                }
            };

            CommonUtils.showAlertDialog(context, message, title, confirmText, cancelTxt, false, alertDialogCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shared POST helper. A null url or a device with no network sends nothing, and then neither
     * callback runs.
     */
    public void apiCallMethod(String apiName, String url, RestRequestCallback restRequestCallback) {
        try {
            if (url != null) {
                JsonRequest request = new JsonRequest();
                if (NetworkUtil.isInternetavailable(context)) {
                    request.requestPost(context, apiName, url, restRequestCallback);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the image strip when the row has images. Its first child, a LinearLayout, receives
     * them through AttachmentUtils, which needs an Activity. Answers and comments are flagged as
     * comments.
     */
    public void bindImageAttachments(int adapterPos, View view) {
        try {
            if (singleStreamModels.get(adapterPos).getImages() != null && singleStreamModels.get(adapterPos).getImages().length() > 0) {
                view.setVisibility(View.VISIBLE);
                boolean isComment = false;
                if (singleStreamModels.get(adapterPos).getCommentType() != null && (singleStreamModels.get(adapterPos).getCommentType().equals("ANSWER") || singleStreamModels.get(adapterPos).getCommentType().equals("COMMENT"))) {
                    isComment = true;
                } else {
                    isComment = false;
                }
                try {
                    LinearLayout layout = (LinearLayout) ((LinearLayout) view).getChildAt(0);
                    AttachmentUtils attachmentUtils = new AttachmentUtils((Activity) context, isComment);
                    attachmentUtils.showAttachedImages(singleStreamModels.get(adapterPos).getImages(), layout);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * view must be a LinearLayout whose first child is the attachments label and whose second is
     * the file list. Both are hidden when there are no files.
     */
    public void bindFileAttachments(int adapterPos, View view) {

        LinearLayout fileAttachmentMainLayout = (LinearLayout) view;
        CustomTextView tv_label_attachments = (CustomTextView) fileAttachmentMainLayout.getChildAt(0);
        LinearLayout fileAttachmentLayout = (LinearLayout) fileAttachmentMainLayout.getChildAt(1);

        if (singleStreamModels.get(adapterPos).getFileAttachments() != null && singleStreamModels.get(adapterPos).getFileAttachments().length() > 0) {
            view.setVisibility(View.VISIBLE);
            try {
                // The file list is emptied before getAttachments fills it, so repeated binds do
                // not stack rows.
                if (singleStreamModels.get(adapterPos).getFileAttachments().length() > 0) {
                    fileAttachmentMainLayout.setVisibility(View.VISIBLE);
                    fileAttachmentLayout.setVisibility(View.VISIBLE);
                    fileAttachmentLayout.removeAllViews();
                    tv_label_attachments.setVisibility(View.VISIBLE);
                    getAttachments(adapterPos, fileAttachmentLayout);
                } else
                    fileAttachmentMainLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        } else {

            fileAttachmentMainLayout.setVisibility(View.GONE);
            fileAttachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per file attachment into view. Each attachment object in the model gets an
     * isComment flag, true for answers and comments, which the viewers and downloads later read.
     * Videos get a thumbnail row with a play button; other files get a row with a type icon and
     * download and delete buttons.
     */
    public void getAttachments(int pos, View view) {
        try {
            LinearLayout attachmentLayout = (LinearLayout) view;

            try {
                boolean isComment = false;
                if (singleStreamModels.get(pos).getCommentType() != null && (singleStreamModels.get(pos).getCommentType().equals("ANSWER") || singleStreamModels.get(pos).getCommentType().equals("COMMENT"))) {
                    isComment = true;
                } else
                    isComment = false;

                final boolean isReply = isComment;

                // Held in a one-element array so the click lambdas read the array as it is at tap
                // time.
                final JSONArray[] attachments = {singleStreamModels.get(pos).getFileAttachments()};

                if (attachments[0].length() > 0) {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    attachmentLayout.removeAllViews();
                    for (int i = 0; i < attachments[0].length(); i++) {
                        attachments[0].getJSONObject(i).put("isComment", isReply);
                        // A contentType containing "video" selects the video row.
                        if (attachments[0].getJSONObject(i).has("contentType") && attachments[0].getJSONObject(i).getString("contentType").contains("video")) {//if video
                            LayoutInflater inflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View videoLayout = inflater.inflate(R.layout.attached_video_view, null,
                                    false);
                            ImageView media_thumbnail = (ImageView) videoLayout.findViewById(R.id.file_type_img);
                            ImageView play_img = (ImageView) videoLayout.findViewById(R.id.play_file);
                            CustomTextView file_name = (CustomTextView) videoLayout.findViewById(R.id.file_name);
                            CustomTextView file_size = (CustomTextView) videoLayout.findViewById(R.id.file_size);

                            if (attachments[0].getJSONObject(i).has("name") && !StringUtils.isEmpty(attachments[0].getJSONObject(i).getString("name"))) {
                                file_name.setVisibility(View.VISIBLE);
                                file_name.setText(attachments[0].getJSONObject(i).getString("name"));
                            } else {
                                file_name.setVisibility(View.GONE);
                            }
                            if (attachments[0].getJSONObject(i).has("size") && !StringUtils.isEmpty(attachments[0].getJSONObject(i).getString("size"))) {
                                file_size.setVisibility(View.VISIBLE);
                                file_size.setText(attachments[0].getJSONObject(i).getString("size"));
                            } else {
                                file_size.setVisibility(View.GONE);
                            }

                            try {
                                Bundle viewParams = new Bundle();
                                viewParams.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                viewParams.putBoolean("isComment", isReply);
                                viewParams.putString("fileId", attachments[0].getJSONObject(i).getString("fileId"));

                                // The thumbnail is loaded from the file's view URL.
                                String viewFileUrl = ConnectAPIHandler.INSTANCE.viewFile(viewParams);

                                LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                containerParam.setMargins(0, Utils.int2dp(context, 16), 0, 0);
                                containerParam.setMarginStart(0);
                                containerParam.setMarginEnd(0);
                                videoLayout.setLayoutParams(containerParam);
                                attachmentLayout.addView(videoLayout);
                                try {
                                    ApiUtils.setBitmapImage(viewFileUrl, media_thumbnail, 0, 0, true, null);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }

                            // JSONObject.put returns the object itself, so the play button's tag
                            // is the attachment with isComment set, which the viewer receives on
                            // tap.
                            play_img.setTag(attachments[0].getJSONObject(i).put("isComment", isReply));

                            play_img.setOnClickListener(view12 -> {
                                try {
                                    new AttachmentUtils((Activity) context, ((JSONObject) view12.getTag()).getBoolean("isComment")).imageViewer(new JSONArray().put((JSONObject) view12.getTag()), 0, null, true, false, false, null);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        } else {//if file
                            LayoutInflater inflater = (LayoutInflater) context
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View fileAttachmentLayout = inflater.inflate(R.layout.attached_file_view_details, null,
                                    false);
                            final int holderPos = i;
                            // Rows and buttons are tagged with their index, which the click
                            // handlers use to find the attachment.
                            fileAttachmentLayout.setTag(holderPos);
                            ImageView md_type = (ImageView) fileAttachmentLayout.findViewById(R.id.file_type_img);
                            ImageView download_img = (ImageView) fileAttachmentLayout.findViewById(R.id.download_file);
                            ImageView del_img = (ImageView) fileAttachmentLayout.findViewById(R.id.delete_file);
                            CustomTextView file_name = (CustomTextView) fileAttachmentLayout.findViewById(R.id.file_name);
                            CustomTextView file_size = (CustomTextView) fileAttachmentLayout.findViewById(R.id.file_size);

                            if (attachments[0].getJSONObject(i).has("name") && !StringUtils.isEmpty(attachments[0].getJSONObject(i).getString("name"))) {
                                file_name.setVisibility(View.VISIBLE);
                                file_name.setText(attachments[0].getJSONObject(i).getString("name"));
                            } else {
                                file_name.setVisibility(View.GONE);
                            }

                            if (attachments[0].getJSONObject(i).has("size") && !StringUtils.isEmpty(attachments[0].getJSONObject(i).getString("size"))) {
                                file_size.setVisibility(View.VISIBLE);
                                file_size.setText(attachments[0].getJSONObject(i).getString("size"));
                            } else {
                                file_size.setVisibility(View.GONE);
                            }

                            String fileType = attachments[0].getJSONObject(i).getString("name");
                            String contentType = attachments[0].getJSONObject(i).getString("contentType");
                            // The icon is chosen from the file name and the content type.
                            int imgResId = CommonUtils.getFileExtensionIcon(fileType, contentType);
                            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            containerParam.setMargins(0, Utils.int2dp(context, 16), 0, 0);
                            containerParam.setMarginStart(0);
                            containerParam.setMarginEnd(0);
                            fileAttachmentLayout.setLayoutParams(containerParam);
                            fileAttachmentLayout.setOnClickListener(view13 -> {
                                try {
                                    JSONObject fileObj = attachments[0].getJSONObject(Integer.parseInt(view13.getTag().toString()));
                                    // On tap, third-party documents open their tpUrl through a
                                    // view intent, and images and video or audio open in the
                                    // viewer. Anything else goes to openAttachment.
                                    if (fileObj.has("tpUrl")) {//third party documents
                                        Uri webpage = Uri.parse(fileObj.optString("tpUrl"));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                        context.startActivity(intent);
                                    } else if (fileObj.has("contentType") && fileObj.optString("contentType").contains("image")) {//if image
                                        try {
                                            fileObj.put("fileId", fileObj.optString("fileId"));
                                            fileObj.put("name", fileObj.optString("name"));
                                            new AttachmentUtils((Activity) context, isReply).imageViewer(new JSONArray().put(fileObj), 0, null, false, false, false, null);
                                        } catch (JSONException e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    } else if (fileObj.has("contentType") && (fileObj.optString("contentType").contains("video") || fileObj.optString("contentType").contains("audio"))) {//if video or audio
                                        try {
                                            fileObj.put("fileId", fileObj.optString("fileId"));
                                            fileObj.put("name", fileObj.optString("name"));
                                            new AttachmentUtils((Activity) context, isReply).imageViewer(new JSONArray().put(fileObj), 0, null, true, false, false, null);
                                        } catch (JSONException e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    } else {
                                        openAttachment(fileObj, isReply, context);
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                            md_type.setImageResource(imgResId);
                            attachmentLayout.addView(fileAttachmentLayout);

                            // Folders get no download button.
                            if (attachments[0].getJSONObject(i).optString("contentType").equalsIgnoreCase("folder")) {
                                download_img.setVisibility(View.GONE);
                            } else {
                                download_img.setVisibility(View.VISIBLE);
                            }

                            download_img.setTag(i);
                            del_img.setTag(i);

                            // Third-party files use their own downloadUrl with an empty file id;
                            // other files get a URL built from the file id. When
                            // PulseConstants.isTiramisuPlus() is true no storage permission is
                            // checked. Otherwise both storage permissions are needed, or they are
                            // requested with code 3.
                            download_img.setOnClickListener(view13 -> {
                                try {
                                    String downloadUrl = null, fileId = "";
                                    JSONObject fileObj;
                                    fileObj = attachments[0].getJSONObject(Integer.parseInt(view13.getTag().toString()));
                                    String fileName = attachments[0].optJSONObject(Integer.parseInt(view13.getTag().toString())).optString("name");
                                    boolean isComment1 = attachments[0].getJSONObject(Integer.parseInt(view13.getTag().toString())).optBoolean("isComment", false);
                                    if (fileObj.has("tpUrl")) {
                                        downloadUrl = fileObj.optString("downloadUrl");
                                    } else {
                                        fileId = attachments[0].getJSONObject(Integer.parseInt(view13.getTag().toString())).getString("fileId");
                                        Bundle params = new Bundle();
                                        params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                        params.putString("fileId", fileId);
                                        params.putBoolean("isComment", isComment1);
                                        downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(params);
                                    }

                                    if (PulseConstants.isTiramisuPlus()) {
                                        new DownloadManagerFile().downloadFile(fileId, downloadUrl, context, fileName, null, isComment1, false, false);
                                    } else if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED &&
                                            context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                                    PackageManager.PERMISSION_GRANTED) {

                                        new DownloadManagerFile().downloadFile(fileId, downloadUrl, context, fileName, null, isComment1, false, false);
                                    } else {
                                        if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_download));
                                        }
                                        int storagePermissionRequestCode = 3;
                                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                    }

                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });

                            // Deleting a file posts deleteStreamFile. On success it removes the
                            // row and the array entry at the tagged index, saves the array on the
                            // model and rebuilds the list. The rebuild re-tags the rows: after
                            // removing index 1 of 3, the old index 2 row would still be tagged 2,
                            // and the rebuild tags it 1.
                            del_img.setOnClickListener(v -> {
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    params.putString("fileId", attachments[0].getJSONObject(Integer.parseInt(v.getTag().toString())).getString("fileId"));

                                    String apiName = "deleteStreamFile";
                                    String deleteFileUrl = ConnectAPIHandler.INSTANCE.deleteStreamFile(params);
                                    if (NetworkUtil.isInternetavailable(context)) {

                                        JsonRequest jsonRequest = new JsonRequest();
                                        RestRequestCallback restRequestCallback = new RestRequestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {

                                                try {
                                                    if (jsonObject.has("deleteStreamFile") && jsonObject.getJSONObject("deleteStreamFile").has("result") && jsonObject.getJSONObject("deleteStreamFile").getString("result").equalsIgnoreCase("success")) {
                                                        attachmentLayout.removeViewAt(Integer.parseInt(v.getTag().toString()));
                                                        attachments[0].remove(Integer.parseInt(v.getTag().toString()));
                                                        singleStreamModels.get(pos).setFileAttachments(attachments[0]);
                                                        getAttachments(pos, attachmentLayout);
                                                    }
                                                } catch (Exception e) {
                                                    PrintStackTrack.printStackTrack(e);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {

                                            }
                                        };
                                        jsonRequest.requestPost(context, apiName, deleteFileUrl, restRequestCallback);
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        }
                    }
                } else {
                    attachmentLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hands a file to CommonUtils.downloadFile under the same permission rule as the download
     * button, but with request code 4, so the two permission requests can be told apart in the
     * result.
     */
    public void openAttachment(JSONObject jsonObject, boolean isComment, Context context) {
        try {
            if (PulseConstants.isTiramisuPlus()) {
                CommonUtils.downloadFile(context, jsonObject, isComment);
            } else {
                if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                        context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.downloadFile(context, jsonObject, isComment);
                } else {
                    if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_download));
                    }
                    int storagePermissionRequestCode = 4;
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a file by building a FileModel from its id, name and extension with a download URL
     * built from the id. isComment is always false here. The service type is read only when
     * tpService is present, and tpUrl defaults to empty.
     */
    public void downloadFile(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                FileModel fileModel = new FileModel(null);
                String fileId = jsonObject.optString("fileId");
                String fileName = jsonObject.optString("name");
                String extension = jsonObject.optString("extension");

                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("fileId", fileId);
                params.putBoolean("isComment", false);
                String downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(params);

                fileModel.setFileId(fileId);
                fileModel.setDownloadUrl(downloadUrl);
                fileModel.setFileName(fileName);
                fileModel.setExtension(extension);
                if (jsonObject.has("tpService"))
                    fileModel.setServiceType(jsonObject.getJSONObject("tpService").optString("type"));
                fileModel.setTpUrl(jsonObject.optString("tpUrl", ""));

                CommonUtils.openFileUsingExtension(fileModel, context);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Opens the profile screen for an author. The guest id "-1" opens nothing.
     */
    public void loadProfileActivity(String StreamAuthorId, final String streamAuthorName, View view) {
        try {
            if (!StreamAuthorId.equals("-1")) {
                Intent profileIntent = new Intent(context, ProfileDetailActivity.class);
                profileIntent.putExtra("user_id", StreamAuthorId);
                profileIntent.putExtra("selectedPartitionName", streamAuthorName);
                if (view == null) {
                    context.startActivity(profileIntent);
                } else {
                    context.startActivity(profileIntent);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets each image's contentType to the MIME type of its name, changing the given objects, then
     * opens the viewer at startPos.
     */
    public void imageViewer(JSONArray imageArray, int startPos, View imgView, boolean isComment) {
        try {
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject newObj = imageArray.getJSONObject(i);
                newObj.put("contentType", CommonUtils.getMimeType(newObj.optString("name", ""), context));
                newArray.put(newObj);
            }
            AttachmentUtils attachmentUtils = new AttachmentUtils((Activity) context, isComment);
            attachmentUtils.imageViewer(newArray, startPos, imgView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setSelectableBackgroundForViews(View view) {
        CommonUtils.setItemSelectableBackground(context, view);
    }

    public boolean isAnonymousEnabled() {
        return isAnonymousEnabled;
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        this.isAnonymousEnabled = anonymousEnabled;
    }

    /**
     * Runs translation handling for the row at pos. For an answer with comments it checks that
     * answer's visible comments, and if the row's language is not yet known it asks
     * TranslateContent to detect it. Out-of-range positions, including -1, do nothing.
     */
    public void translateViewCallUsingPos(int pos) {
        try {
            // Answer comments are checked only for visible children. The holder is looked up by
            // its adapter position.
            if (pos > -1 && singleStreamModels.size() > pos && singleStreamModels.get(pos).getCommentType() != null && singleStreamModels.get(pos).getCommentType().equalsIgnoreCase("ANSWER") && singleStreamModels.get(pos).getCommentArray() != null && singleStreamModels.get(pos).getCommentArray().size() > 0) {//if answer item having comments
                RecyclerView.ViewHolder holder = this.currentRecyclerView.findViewHolderForAdapterPosition(pos);
                if (holder instanceof TownhallStreamItemParentViewHolder)
                    processForAnswerCommentsTranslation((TownhallStreamItemParentViewHolder) holder);
            }

            // A row whose canTranslate is already true is not sent for detection again.
            if (pos >= 0 && singleStreamModels.size() > pos && (singleStreamModels.get(pos).getCanTranslate() == null || !singleStreamModels.get(pos).getCanTranslate())) {//if language not yet detected
                new TranslateContent().detectContentLanguageForTownhall(context, singleStreamModels.get(pos), new DetectLanguageCallBack() {
                    @Override
                    public void onLanguageDetected(String languageCode, String getModelId) {
                        try {
                            // The reply names the model by id, so the row is found again by stream
                            // id.
                            int posStream = getPosUsingStreamId(getModelId);
                            if (posStream > -1) {
                                // The callback updates the model at posStream, the item's current
                                // position, and rebinds it there.
                                singleStreamModels.get(posStream).setCanTranslate(true);
                                // An empty code or the text "null" leaves canTranslate true and
                                // the detected flag and code unchanged, so the row is not sent
                                // again.
                                if (!TextUtils.isEmpty(languageCode) && !languageCode.equalsIgnoreCase("null")) {
                                    singleStreamModels.get(posStream).setIsTranslateDetected(true);
                                    singleStreamModels.get(posStream).setTranslateLangCode(languageCode);

                                    // Only a language different from the user's needs the
                                    // translate bar, so only then is the row rebound.
                                    if (!languageCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                                        notifyItemChanged(posStream);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTranslationNotNeeded(String str) {

                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds the translate control for the model into viewGroup through TranslateContent, with
     * callbacks that do nothing.
     */
    private void addTranslateView(Context context, ViewGroup viewGroup, ConnectStreamModel singleStreamModel, TranslateContentCallBack translateContentCallBack) {
        try {
            TranslateContent streamTranslate = new TranslateContent();
            streamTranslate.translateViewAdding(viewGroup, context, null, new TranslateContentCallBack() {
                @Override
                public void onLanguageContentTranslated(String languageCode, String appMsg, String originalKey) {
                }

                @Override
                public void onCloseTranslate(String originalKey) {

                }
            }, -1, null, null, singleStreamModel);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Requests translation checks for the comments visible in an answer's nested list. The list
     * must be visible and use this adapter type and WrapContentLinearLayoutManager; otherwise
     * nothing happens.
     */
    void processForAnswerCommentsTranslation(TownhallStreamItemParentViewHolder answerHolder) {
        if (answerHolder.commentStreamRecyclerview != null && answerHolder.commentStreamRecyclerview.getVisibility() == View.VISIBLE && answerHolder.commentStreamRecyclerview.getAdapter() != null && answerHolder.commentStreamRecyclerview.getAdapter() instanceof TownhallParentRecyclerViewAdapter && answerHolder.commentStreamRecyclerview.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            WrapContentLinearLayoutManager linearLayoutManager = (WrapContentLinearLayoutManager) answerHolder.commentStreamRecyclerview.getLayoutManager();
            TownhallParentRecyclerViewAdapter townhallParentAdapter = (TownhallParentRecyclerViewAdapter) answerHolder.commentStreamRecyclerview.getAdapter();

            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastVisibleItemPosition();
            int firstCompleteVisibleIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompleteVisibleIndexItemPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // The first and last partly visible rows are handled first, then every fully visible
            // row, skipping those two. With first 0, last 4 and rows 1 to 3 fully visible, the
            // calls go to 0, 4, 1, 2 and 3.
            townhallParentAdapter.translateViewCallUsingPos(firstPos);

            if (lastPos != firstPos) {
                townhallParentAdapter.translateViewCallUsingPos(lastPos);
            }

            // The loop runs only when at least two rows are fully visible.
            if (lastCompleteVisibleIndexItemPos > firstCompleteVisibleIndex) {
                for (int j = firstCompleteVisibleIndex; j <= lastCompleteVisibleIndexItemPos; j++) {
                    if (j != firstPos && j != lastPos) { //first and last are already handled

                        townhallParentAdapter.translateViewCallUsingPos(j);
                    }
                }
            }
        }
    }

    /**
     * Opens the main screen on the feed filtered by a hashtag, with a zoom transition. The context
     * must be an Activity.
     */
    public void redirectToTagStream(String tagName) {
        try {
            Intent mainIntent = new Intent(context, BaseActivity.class);
            mainIntent.putExtra("fragmentToOpen", FeedMainActivity.class.getName());
            mainIntent.putExtra("tag_name", tagName);
            mainIntent.putExtra("shouldHideFragment", true);
            mainIntent.putExtra("activity_type", "hash_tag");
            mainIntent.putExtra("isClickedFromStream", true);
            context.startActivity(mainIntent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
