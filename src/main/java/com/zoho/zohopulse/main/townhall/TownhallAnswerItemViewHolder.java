/*
 * Binds answer-specific controls on top of the views and layout inherited from
 * TownhallStreamItemParentViewHolder, and changes the inherited layout's constraints for the
 * answer layout. The constructor looks up the moderation, best-answer, panelist and like views and
 * creates a ReactionViewMenu. It then hides the selectable view and the like count, rewrites three
 * constraints in one ConstraintSet pass, and removes the comment list's padding.
 */
package com.zoho.zohopulse.main.townhall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

public class TownhallAnswerItemViewHolder extends TownhallStreamItemParentViewHolder {

    public CustomTextView bestAnsText;
    public Group moderateGroup;
    public Group likeActionTextGroup;
    public CustomTextView positiveModerateText;
    public CustomTextView negativeModerateText;
    public CustomTextView bestAnsMark;
    public ImageView panelistTag;
    public View selectableView;
    public LinearLayout reactionViewLayout;
    public CustomTextView likeActionText;
    public CustomTextView likeCount;
    public CustomTextView likeDot;
    public ReactionViewMenu reactionViewMenu;

    public TownhallAnswerItemViewHolder(View view){
        super(view);
        // With a null view, the parent constructor still runs but every field declared here stays
        // null.
        if(view!=null){
            reactionViewMenu = new ReactionViewMenu();
            bestAnsText = view.findViewById(R.id.best_ans_option);
            moderateGroup = view.findViewById(R.id.comment_moderate_group);
            likeActionTextGroup = view.findViewById(R.id.like_action_text_group);
            positiveModerateText = view.findViewById(R.id.positive_moderate_text);
            negativeModerateText = view.findViewById(R.id.negative_moderate_text);
            bestAnsMark = view.findViewById(R.id.best_ans_mark);
            panelistTag = view.findViewById(R.id.panelist_tag);
            selectableView = view.findViewById(R.id.selectable_view);
            // The selectable view and the like count start hidden on every new holder.
            selectableView.setVisibility(View.GONE);
            reactionViewLayout = view.findViewById(R.id.reaction_view);
            likeActionText = view.findViewById(R.id.like_action_text);

            likeCount = view.findViewById(R.id.like_count);
            likeDot = view.findViewById(R.id.like_action_dot);
            likeCount.setVisibility(View.GONE);

            // Cloning copies the inherited layout's current constraints, so only the three
            // connections below change when applyTo writes the set back. addCommentTopLine's left
            // edge aligns to questionText's left edge plus 4 converted by int2dp.
            // commentCountMidLine's top is placed 16, converted the same way, below bestAnsText.
            // The selectable view's bottom lines up with commentCountMidLine's bottom.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(questionStreamItemLayout);
            constraintSet.connect(addCommentTopLine.getId(),ConstraintSet.LEFT, questionText.getId(), ConstraintSet.LEFT, Utils.int2dp(AppController.getInstance().applicationContext,4));
            constraintSet.connect(selectableView.getId(),ConstraintSet.BOTTOM, commentCountMidLine.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(commentCountMidLine.getId(),ConstraintSet.TOP, bestAnsText.getId(), ConstraintSet.BOTTOM,Utils.int2dp(view.getContext(),16));
            constraintSet.applyTo(questionStreamItemLayout);

            // All padding is cleared from the inherited comment list.
            commentStreamRecyclerview.setPaddingRelative(0,0,0,0);
        }
    }

}
