/*
 * Binds the shared row views to public fields by looking each one up in itemView exactly once,
 * when the holder is constructed, so binding code reads the fields instead of searching the view
 * tree on every bind. The holder keeps no other state and sets no listeners, text or visibility;
 * all of that is left to whatever code binds it. A field whose id is absent from the inflated
 * layout stays null.
 */
package com.zoho.zohopulse.main.townhall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The views that a townhall question row and an answer row share: author, time, question text,
 * votes, comment count, the add-comment row, the nested comment list and the attachments. Looked
 * up once here for the townhall adapters.
 */
public class TownhallStreamItemParentViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout questionStreamItemLayout;
    public FlexboxLayout authorTimeFlexLayout;
    public ImageView authorImage;
    public CustomTextView authorName;
    public CustomTextView postTime;
    public CustomTextView questionText;
    public ImageView streamOptionIcon;
    public LinearLayout translateViewLayout;
    public LinearLayout imageAttachmentsLayout;
    public LinearLayout fileAttachmentsLayout;
    /**
     * A ConstraintLayout Group: changing its visibility shows or hides all the views its layout
     * entry references together, so the vote controls are toggled as one unit; the same holds for
     * commentCountGroup and addCommentGroup.
     */
    public Group voteGroup;
    public ImageView upvoteBtn;
    public ImageView downvoteBtn;
    public CustomTextView upvoteText;
    public CustomTextView downVoteText;
    public Group commentCountGroup;
    public CustomTextView commentCount;
    public View commentCountMidLine;
    public Group addCommentGroup;
    public View addCommentTopLine;
    public CustomTextView addCommentText;
    /**
     * A list nested inside the row; the holder gives it no layout manager or adapter, so it shows
     * nothing until the binding code sets both.
     */
    public RecyclerView commentStreamRecyclerview;
    public View cardTopShadow;
    public View cardBottomShadow;

    /**
     * itemView must be the inflated row layout that carries these ids; each findViewById searches
     * only itemView's own subtree, so one holder never reaches into another row.
     */
    public TownhallStreamItemParentViewHolder(@NonNull View itemView) {
        super(itemView);
        questionStreamItemLayout = itemView.findViewById(R.id.townhall_stream_view_layout);
        authorTimeFlexLayout = itemView.findViewById(R.id.author_time_flexbox_layout);
        authorImage = itemView.findViewById(R.id.author_img);
        authorName = itemView.findViewById(R.id.ques_author);
        postTime = itemView.findViewById(R.id.post_time);
        questionText = itemView.findViewById(R.id.townhall_textview);
        streamOptionIcon = itemView.findViewById(R.id.stream_option_view);
        translateViewLayout = itemView.findViewById(R.id.translate_view_layout);
        imageAttachmentsLayout = itemView.findViewById(R.id.image_attachment_view);
        fileAttachmentsLayout = itemView.findViewById(R.id.file_attachment_view);
        voteGroup = itemView.findViewById(R.id.vote_group);
        upvoteBtn = itemView.findViewById(R.id.upvote_img);
        downvoteBtn = itemView.findViewById(R.id.downvote_img);
        upvoteText = itemView.findViewById(R.id.upvote_count);
        downVoteText = itemView.findViewById(R.id.downvote_count);
        commentCountGroup = itemView.findViewById(R.id.comment_count_group);
        commentCount = itemView.findViewById(R.id.comment_count);
        commentCountMidLine = itemView.findViewById(R.id.comment_recyclerview_mid_line);
        addCommentGroup = itemView.findViewById(R.id.add_comment_group);
        addCommentTopLine = itemView.findViewById(R.id.add_comment_top_line);
        addCommentText = itemView.findViewById(R.id.add_comment_text);
        commentStreamRecyclerview = itemView.findViewById(R.id.townhall_comments_recyclerview);
        cardTopShadow = itemView.findViewById(R.id.card_top_shadow);
        cardBottomShadow = itemView.findViewById(R.id.card_bottom_shadow);
    }
}
